/*
 * Login event payload: the target method's sdkName, a Context that may be null, a result callback,
 * and extra string pairs.
 */
package com.alritra.gamesdk.event.data;

import android.content.Context;

import com.alritra.gamesdk.api.SDKCallBack;

import java.util.HashMap;

/*
  login event data
 */
public class LoginEventData {

    // THIRD_LOGIN / THIRD_SWITCH_ACCOUNT：由 sdkName 对应的登录方式登录或切换
    public static class Login {
        public SDKCallBack.Login login;
        public String sdkName;
        public Context context;
        public HashMap<String, String> extras;
    }
}
