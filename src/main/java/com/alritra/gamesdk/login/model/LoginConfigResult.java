/*
 * Reads the login-method configuration from the "config" object of the response result.
 * loginConfig stays null when that object is absent.
 */
package com.alritra.gamesdk.login.model;

import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.util.Util;

import org.json.JSONObject;

/**
 * 登录方式配置的返回，配置在 result.config 中
 */
public class LoginConfigResult extends ResultBase<LoginConfigResult> {
    public LoginConfig loginConfig;

    @Override
    protected void parseResult(JSONObject result) {
        JSONObject config = result.optJSONObject("config");
        if (config != null) {
            // Mapped with Util.fromJson, so field names in the JSON must match LoginConfig's
            // fields.
            loginConfig = Util.fromJson(config.toString(), LoginConfig.class);
        }
    }
}
