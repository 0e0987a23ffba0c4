/*
 * Login screen input handed to network calls; AlriTraLoginAct.click fills it, leaving smsCode or
 * password null when there is no field for them.
 */
package com.alritra.gamesdk.event.data;

import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;

/*
  view event data
 */
public class ViewEventData {

    // 登录界面的输入
    public static class LoginClick {
        public String account; // 手机号或用户ID
        public String password;
        public String smsCode; // 短信验证码
        public String typeVerifyCode; // 验证码用途（whatfor）
        public LocalLoginDataWrapper localLoginData; // 选中的本地帐号
    }
}
