/*
 * Realm row for one saved account. Both factories go through create, which sets the time field to
 * the current epoch milliseconds as a decimal string. fromLoginInfo keeps the user's password.
 * fromServerUserInfo leaves pwd null because ServerUserInfo supplies none. Only token and time
 * have setters, so those are the only fields that change after creation.
 */
package com.alritra.gamesdk.login.model;

import com.alritra.gamesdk.login.model.data.LoginInfo;
import com.alritra.gamesdk.login.model.data.ServerUserInfo;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 本地保存的帐号，按 id 存入 Realm；time 为最近登录时间，列表按它倒序
 */
public class LocalLoginData extends RealmObject {
    /**
     * id is the primary key, so Realm holds at most one row per user id.
     */
    @PrimaryKey
    private String id;
    private String name;
    private String phone;
    private String pwd;
    private String token;
    /**
     * Stored as a string of epoch milliseconds, set in create and changed only through setTime.
     */
    private String time;

    public static LocalLoginData fromLoginInfo(LoginInfo info) {
        return create(info.userId, info.userName, info.mobile, info.userPwd, info.token);
    }

    public static LocalLoginData fromServerUserInfo(ServerUserInfo info) {
        return create(info.userId, info.userName, info.mobile, null, info.token);
    }

    private static LocalLoginData create(String id, String name, String phone, String pwd, String token) {
        LocalLoginData data = new LocalLoginData();
        data.id = id;
        data.name = name;
        data.phone = phone;
        data.pwd = pwd;
        data.token = token;
        // Concatenating with "" turns the long into its decimal string.
        data.time = "" + System.currentTimeMillis();
        return data;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPwd() {
        return pwd;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
