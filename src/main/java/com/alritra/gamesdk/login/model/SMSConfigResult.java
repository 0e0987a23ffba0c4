/*
 * Parses the SMS configuration for one-key login or binding, which sits directly in result.
 * configInfo is filled only when result contains "bindOrderId" and stays null otherwise.
 */
package com.alritra.gamesdk.login.model;

import com.alritra.gamesdk.login.model.data.SMSConfigInfo;
import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.util.Util;

import org.json.JSONObject;

/**
 * 一键登录/绑定的短信配置：port、sms、bindOrderId 直接在 result 中
 */
public class SMSConfigResult extends ResultBase<SMSConfigResult> {
    public SMSConfigInfo configInfo;

    @Override
    protected void parseResult(JSONObject result) {
        if (result.has("bindOrderId")) {
            configInfo = Util.fromJson(result.toString(), SMSConfigInfo.class);
        }
    }
}
