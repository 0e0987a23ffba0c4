package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.event.data.LoginEventData;

/**
 * 本包的一种登录方式：name 为登录类型，label 为显示名。
 * 向 ThirdSDKManager.register 注册后，THIRD_LOGIN / THIRD_SWITCH_ACCOUNT 中 sdkName 为 name 的事件交给它
 */
public abstract class ThirdSDK {
    private final String name;
    private final String label;

    public ThirdSDK(String name, String label) {
        this.name = name;
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    /**
     * 是否可用于登录
     */
    public boolean isLogin() {
        return true;
    }

    /**
     * 以 cb 为登录回调，用本方式登录
     */
    public void login(SDKCallBack.Login cb) {
        SDKAPI.getIns().loginByType(name, cb);
    }

    /**
     * THIRD_LOGIN：登录
     */
    public abstract void onLogin(LoginEventData.Login data);

    /**
     * THIRD_SWITCH_ACCOUNT：切换帐号
     */
    public abstract void onSwitchAccount(LoginEventData.Login data);

    /**
     * SDKAPI.thirdExtend：本方式的扩展功能，默认不支持
     */
    public void extend(String action, SDKCallBack.Extend cb) {
        cb.callback(1, "不支持的扩展:" + action);
    }
}
