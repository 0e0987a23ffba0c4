package com.alritra.gamesdk.api;

import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存游戏与 SDK 内部注册的回调
 */
public class SDKCallBacks {
    private static final SDKCallBacks ins = new SDKCallBacks();

    public static SDKCallBacks getIns() {
        return ins;
    }

    private SDKCallBack.Login loginListener;
    private final List<SDKCallBack.Login> sdkLoginListeners = new ArrayList<SDKCallBack.Login>();
    private SDKCallBack.Pay payCallBack;
    private SDKCallBack.UserInfo weixinUserInfo;

    /**
     * 游戏的登录回调，后注册的替换先注册的
     */
    public void addLoginListener(SDKCallBack.Login listener) {
        loginListener = listener;
    }

    /**
     * SDK 内部（如微信）监听登录状态，收到游戏的编号（LoginManager.getLoginCallbackCode），如 3 表示登出
     */
    public void setSDKLoginListener(SDKCallBack.Login listener) {
        sdkLoginListeners.add(listener);
    }

    /**
     * 通知游戏与 SDK 内部的登录监听
     */
    public SDKCallBack.Login getLoginListener() {
        return new SDKCallBack.Login() {
            @Override
            public void callback(int code, String msg) {
                loginCallback(code, msg);
            }
        };
    }

    public void loginCallback(int code, String msg) {
        SDKLog.i("loginCallback code=" + code);
        for (SDKCallBack.Login listener : new ArrayList<SDKCallBack.Login>(sdkLoginListeners)) {
            listener.callback(LoginManager.getInstance().getLoginCallbackCode(code), msg);
        }
        if (loginListener != null) {
            loginListener.callback(code, msg);
        }
    }

    public SDKCallBack.Pay getPayCallBack() {
        return payCallBack;
    }

    public void setPayCallBack(SDKCallBack.Pay payCallBack) {
        this.payCallBack = payCallBack;
    }

    /**
     * 向微信请求资料期间等待的设置资料回调（null 为没有）
     */
    public void setWeixinUserInfo(SDKCallBack.UserInfo callback) {
        weixinUserInfo = callback;
    }

    /**
     * 微信的结果：等待中的设置资料请求收到失败，其它消息提示给玩家
     */
    public void onWeixinCallback(int code, String msg) {
        SDKLog.i("onWeixinCallback code=" + code + " msg=" + msg);
        SDKCallBack.UserInfo callback = weixinUserInfo;
        weixinUserInfo = null;
        if (callback != null) {
            callback.callback(code, msg);
        } else {
            SDKToast.Toast(msg);
        }
    }
}
