package com.alritra.gamesdk.android;

import android.os.Bundle;

import com.alritra.gamesdk.api.SDKCallBack;

/**
 * 第三方登录拿到 snsId 后的处理：SDKSnsLogin 默认向服务器登录，设置 hook 后交给 hook
 */
public interface SnsCallbackHook {
    void snsLogin(String snsId, String snsOthers, Bundle parameters, SDKCallBack.Sns callback);
}
