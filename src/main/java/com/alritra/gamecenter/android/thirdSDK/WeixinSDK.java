package com.alritra.gamecenter.android.thirdSDK;

import android.content.Context;

import com.alritra.gamecenter.android.third.CWeiXin;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.gameutil.GameUtil;
import com.alritra.gamesdk.gameutil.model.GameUtilModel;
import com.alritra.gamesdk.util.SDKLog;

/**
 * 微信登录：登录与切换帐号交给 CWeiXin；微信资料（NET_SET_USERINFO）设为平台用户信息
 */
public class WeixinSDK extends ThirdSDK {

    static {
        EventBus.subscribe("NET_SET_USERINFO", new EventBus.Listener<GameUtilModel.USERINFO>() {
            @Override
            public void onEvent(final GameUtilModel.USERINFO userinfo) {
                GameUtil.getIns().setUserInfo(userinfo.name, null, null, null, null, userinfo.sex,
                        userinfo.headurl, userinfo.platform, new SDKCallBack.UserInfo() {
                            @Override
                            public void callback(int retCode, String msg) {
                                SDKLog.i("weixin set userinfo code=" + retCode);
                                // 没有等待中的请求时，发布的资料不带回调
                                if (userinfo.callback != null) {
                                    userinfo.callback.callback(retCode, msg);
                                }
                            }
                        });
            }
        });
    }

    public WeixinSDK() {
        super("weixin", "微信登录");
    }

    @Override
    public void onLogin(LoginEventData.Login data) {
        new CWeiXin(context(data)).login();
    }

    /**
     * 清除保存的 refresh token，重新授权登录
     */
    @Override
    public void onSwitchAccount(LoginEventData.Login data) {
        CWeiXin wx = new CWeiXin(context(data));
        wx.clearToken();
        wx.login();
    }

    private static Context context(LoginEventData.Login data) {
        return data.context != null ? data.context : SDKWrapper.getInstance().getContext();
    }
}
