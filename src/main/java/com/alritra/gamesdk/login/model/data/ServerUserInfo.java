/*
 * Plain public-field record of one bound account returned by the server, with no behavior.
 */
package com.alritra.gamesdk.login.model.data;

/**
 * 服务器返回的绑定帐号（bindList 的一项）
 */
public class ServerUserInfo {
    public String userId;
    public String userName;
    public String mobile;
    public String snsId;
    public String token;
    public String userType;
}
