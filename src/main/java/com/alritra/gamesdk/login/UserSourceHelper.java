/*
 * Stores per-user string values in a private SharedPreferences file, keyed by user id or by the id
 * plus a suffix. write returns the editor without saving, so callers must call apply or commit.
 * visible counts any non-empty value under the bare user id as a recorded source.
 */
package com.alritra.gamesdk.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKWrapper;

/**
 * 按用户ID记录用户来源（登录方式），以及 "<userId>:email"、":snsid"、":coupon" 等附加信息
 */
public class UserSourceHelper {

    private static SharedPreferences prefs() {
        return SDKWrapper.getInstance().getContext().getSharedPreferences("alritra_user_source", Context.MODE_PRIVATE);
    }

    public static String get(String key) {
        return prefs().getString(key, null);
    }

    public static SharedPreferences.Editor write(String key, String value) {
        return prefs().edit().putString(key, value);
    }

    /**
     * 在本机记录过登录方式的账号可见；只随其它账号绑定而保存下来的账号隐藏
     */
    public static boolean visible(String userId) {
        return !TextUtils.isEmpty(get(userId));
    }
}
