package com.alritra.gamesdk.api;

import android.app.Activity;
import android.content.Context;

import com.alritra.gamecenter.android.thirdSDK.ThirdSDK;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.log.LogManager;
import com.alritra.gamesdk.log.network.LogEvents;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.activity.AlriTraBindMobAct;
import com.alritra.gamesdk.login.loginimpl.LoginApiImpl;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;

/**
 * SDK 的基础接口：初始化、登录、扩展、退出、切换服务器
 */
public class SDKAPI {
    private static final SDKAPI ins = new SDKAPI();

    public static SDKAPI getIns() {
        return ins;
    }

    public void init(Activity act) {
        init(act, 0);
    }

    public void init(Activity act, int appId) {
        init(act, appId, null, null);
    }

    /**
     * 顺序：全局状态与服务器（SDKWrapper），本地帐号与登录网络（LoginManager），登录方式的注册与事件订阅，上报初始化
     */
    public void init(Activity act, int appId, String clientId, String server) {
        SDKWrapper.getInstance().init(act, appId, clientId, server);
        LoginManager.getInstance().init();
        ThirdSDKConfig.init();
        AlriTraBindMobAct.subscribe();
        LogManager.getInstance().reportLog(LogEvents.SDK_INITED);
    }

    /**
     * 按登录配置登录，结果回到 cb
     */
    public void login(boolean singleEnable, SDKCallBack.Login cb) {
        LoginApiImpl.getIns().addLoginListener(cb);
        LoginManager.getInstance().login(SDKWrapper.getInstance().getAct(), singleEnable);
    }

    /**
     * 用指定的登录方式登录，本包没有该方式时登录失败
     */
    public void loginByType(String type, SDKCallBack.Login cb) {
        LoginApiImpl.getIns().addLoginListener(cb);
        if (!thirdLogin(SDKWrapper.getInstance().getAct(), type)) {
            LoginManager.getInstance().loginFailed("本包不存在SDK:" + type);
        }
    }

    public boolean thirdLogin(Context context, String sdkName) {
        return LoginManager.getInstance().thirdLogin(context, sdkName);
    }

    /**
     * 交给上次登录方式的扩展功能
     */
    public void thirdExtend(String action, SDKCallBack.Extend cb) {
        ThirdSDK sdk = ThirdSDKManager.getIns().getThirdSDK(SDKWrapper.getInstance().getLastLoginSdk());
        if (sdk == null) {
            cb.callback(1, "没有可扩展的登录方式");
        } else {
            sdk.extend(action, cb);
        }
    }

    /**
     * 本包的登录方式都没有自己的退出界面：释放本地库，回调 0，由游戏自己退出
     */
    public void exit(SDKCallBack.Exit cb) {
        LocalDataManager.getIns().release();
        cb.callback(0);
    }

    public void exit(String sdkName, SDKCallBack.Exit cb) {
        exit(cb);
    }

    /**
     * 换服务器地址，登录接口随之重建
     */
    public void updateServer(String url) {
        SDKWrapper.getInstance().updateServer(url);
        LoginNetMsgCenter.getInstance().refreshApi();
    }
}
