/*
 * Third-party user profile data (platform, display name, head image URL, sex) plus the callback
 * that receives the outcome.
 */
package com.alritra.gamesdk.gameutil.model;

import com.alritra.gamesdk.api.SDKCallBack;

/**
 * 平台用户信息相关的数据
 */
public class GameUtilModel {

    /**
     * 三方平台（如微信）取到的用户资料，callback 接收结果
     */
    public static class USERINFO {
        public String platform;
        public String name;
        public String headurl;
        public String sex;
        public SDKCallBack.UserInfo callback;
    }
}
