/*
 * Registers this package's login methods with the ThirdSDKManager singleton, then initializes the
 * manager. init registers five anonymous TyLogin subclasses and one WeixinSDK instance. Each
 * TyLogin subclass maps a name and a display label to a single LoginManager or LoginManagerV3
 * call. All TyLogin variants share one switch-account action and one rule for picking a Context.
 * getThirdSDKByName and getString are plain lookups into the manager and SDKWrapper.
 */
package com.alritra.gamesdk.api;

import android.content.Context;

import com.alritra.gamecenter.android.thirdSDK.ThirdSDK;
import com.alritra.gamecenter.android.thirdSDK.WeixinSDK;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.v3.LoginManagerV3;

/**
 * 本包的登录方式及其显示名，和各登录方式的配置值
 */
public class ThirdSDKConfig {

    /**
     * Finds a login method by the name it was registered under; for example, "tyGuest" returns the
     * guest entry registered in init.
     */
    public static ThirdSDK getThirdSDKByName(String name) {
        return ThirdSDKManager.getIns().getThirdSDK(name);
    }

    public static String getString(String key) {
        return SDKWrapper.getInstance().getStringData(key);
    }

    /**
     * SDK 初始化时注册本包的登录方式，并订阅登录事件
     */
    public static void init() {
        ThirdSDKManager manager = ThirdSDKManager.getIns();
        manager.register(new TyLogin("tyGuest", "游客登录") {
            @Override
            public void onLogin(LoginEventData.Login data) {
                LoginManager.getInstance().guestLogin(context(data));
            }
        });
        // 有本地帐号时用其 token 登录，否则游客登录
        manager.register(new TyLogin("tyGuestPro", "游客登录") {
            @Override
            public void onLogin(LoginEventData.Login data) {
                LoginManager.getInstance().loginByLocalData(context(data));
            }
        });
        manager.register(new TyLogin("tyAccount", "账号登录") {
            @Override
            public void onLogin(LoginEventData.Login data) {
                // This entry is the only one that needs no Context, so the event data is not read
                // here.
                LoginManagerV3.getInstance().tyAccount();
            }
        });
        manager.register(new TyLogin("tyOneKey", "一键登录") {
            @Override
            public void onLogin(LoginEventData.Login data) {
                LoginManager.getInstance().onekeyLogin(context(data));
            }
        });
        // ID 和密码登录，填入上次登录的帐号
        manager.register(new TyLogin("tyId", "ID登录") {
            @Override
            public void onLogin(LoginEventData.Login data) {
                LoginManager.getInstance().showPwdLogin(context(data), LocalDataManager.getIns().getLastLoginInfo());
            }
        });
        manager.register(new WeixinSDK());
        // Called only after every register call above, so initialization runs with the full set of
        // login methods in place.
        manager.init();
    }

    /**
     * AlriTra 帐号的登录方式：切换帐号都是切换AlriTra 帐号
     */
    private abstract static class TyLogin extends ThirdSDK {
        TyLogin(String name, String label) {
            super(name, label);
        }

        /**
         * Shared by every TyLogin entry: whichever TyLogin name handled the login, switching
         * account always goes through switchAlritra.
         */
        @Override
        public void onSwitchAccount(LoginEventData.Login data) {
            LoginManager.getInstance().switchAlritra();
        }

        /**
         * Uses the Context carried in the event when there is one; when it is null it falls back
         * to the SDK wrapper's Context, so a login fired without a UI context still gets one.
         */
        static Context context(LoginEventData.Login data) {
            return data.context != null ? data.context : SDKWrapper.getInstance().getContext();
        }
    }
}
