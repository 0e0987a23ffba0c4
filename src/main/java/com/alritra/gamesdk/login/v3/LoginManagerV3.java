/*
 * A single shared instance whose tyAccount opens the mobile login screen through LoginManager,
 * prefilled with the last login record from LocalDataManager.
 */
package com.alritra.gamesdk.login.v3;

import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;

/**
 * AlriTra 帐号的登录：打开帐号界面（手机号与验证码、密码）；一键登录/绑定由 QuerySMSSend 以
 * parseLoginResultForV3、loginSuccessV3 结束
 */
public class LoginManagerV3 {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final LoginManagerV3 ins = new LoginManagerV3();

    public static LoginManagerV3 getInstance() {
        return ins;
    }

    /**
     * 打开帐号登录界面，填入上次登录的帐号
     */
    public void tyAccount() {
        LoginManager.getInstance().showMobileLogin(LocalDataManager.getIns().getLastLoginInfo());
    }
}
