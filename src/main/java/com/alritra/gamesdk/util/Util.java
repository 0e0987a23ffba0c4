/*
 * Converts JSON text to objects through one shared Gson instance, and copies a new authorCode from
 * a server response into the SDK's current login info.
 */
package com.alritra.gamesdk.util;

import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.model.data.LoginInfo;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * 服务器回包的 result 带有新的 authorCode 时，更新当前登录信息里的 authorCode
     */
    public static void renewAuthorCode(String response) {
        try {
            JSONObject result = new JSONObject(response).optJSONObject("result");
            String authorCode = result == null ? null : result.optString("authorCode");
            LoginInfo loginInfo = SDKWrapper.getInstance().getLoginInfo();
            // A missing result object gives null and a missing key gives an empty string; either
            // one, or having no login info, leaves the stored code as it was.
            if (!TextUtils.isEmpty(authorCode) && loginInfo != null) {
                loginInfo.authorCode = authorCode;
            }
        } catch (JSONException e) {
            SDKLog.e(e.toString());
        }
    }
}
