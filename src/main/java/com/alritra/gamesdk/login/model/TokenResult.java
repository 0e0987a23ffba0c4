/*
 * Reads the user token from result.token. optString turns a missing token into an empty string
 * rather than null.
 */
package com.alritra.gamesdk.login.model;

import com.alritra.gamesdk.model.response.ResultBase;

import org.json.JSONObject;

/**
 * 返回用户 token 的结果（result.token）
 */
public class TokenResult extends ResultBase<TokenResult> {
    public String token;

    @Override
    protected void parseResult(JSONObject result) {
        token = result.optString("token");
    }
}
