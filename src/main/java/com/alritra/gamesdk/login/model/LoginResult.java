/*
 * Parses a login response. The whole result object maps onto LoginInfo. A separate "bindList"
 * array becomes a list of ServerUserInfo, and the field stays null when the array is absent.
 */
package com.alritra.gamesdk.login.model;

import com.alritra.gamesdk.login.model.data.LoginInfo;
import com.alritra.gamesdk.login.model.data.ServerUserInfo;
import com.alritra.gamesdk.model.response.ResultBase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class LoginResult extends ResultBase<LoginResult> {
    public LoginInfo loginInfo;
    public List<ServerUserInfo> bindList;

    @Override
    protected void parseResult(JSONObject result) {
        Gson gson = new Gson();
        // LoginInfo is read from the entire result object, so its fields sit at the top level of
        // result.
        loginInfo = gson.fromJson(result.toString(), LoginInfo.class);
        JSONArray list = result.optJSONArray("bindList");
        if (list != null) {
            // The TypeToken keeps the element type, which erasure would otherwise lose when
            // parsing List<ServerUserInfo>.
            bindList = gson.fromJson(list.toString(), new TypeToken<List<ServerUserInfo>>() {}.getType());
        }
    }
}
