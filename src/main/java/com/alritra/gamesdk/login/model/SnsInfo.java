package com.alritra.gamesdk.login.model;

import android.os.Bundle;

import java.util.HashMap;

/**
 * 第三方登录信息：indentity 为 snsId（如 "wx:openid"），ids 中有 snsOthers 和 sdkName
 */
public class SnsInfo {
    public String indentity;
    public HashMap<String, String> ids;
    public Bundle extras;
    public String snsType;
    public String type;
}
