/*
 * Holds one signed-in user's account, token, balance and social-profile values as public mutable
 * fields, with no logic of its own.
 */
package com.alritra.gamesdk.login.model.data;

public class LoginInfo {
    public long coins;
    public long coupon;
    public String userId;
    public String userName;
    public String snsPic;
    public String snsName;
    public String snsId;
    /**
     * Serializers that honour transient, such as Gson by default, skip this field.
     */
    public transient String bindList;
    public String mobile;
    public int    snsSex;
    public String userType;
    public String token;
    public String exception_report;
    public String log_report;
    public String isCreate;
    public String userPwd;
    public String userEmail;
    public String heartBeat;
    public String connectTimeOut;
    public String changePwdCount;
    public String appId;
    public String authorCode;
}
