/*
 * Plain data holder for login options, with one nested SdkInfo entry per listed SDK; the fields
 * are public and have no logic behind them.
 */
package com.alritra.gamesdk.login.model.data;

import java.util.List;

/**
 * 登录方式配置：服务器下发或由打包的字符串生成
 */
public class LoginConfig {
    public boolean single;
    public boolean account;
    public boolean local;
    public String forceLogin;
    public String tips;
    public List<SdkInfo> sdks;

    public static class SdkInfo {
        public String name;
        public String label;
        public boolean force;
    }
}
