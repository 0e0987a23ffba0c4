package com.alritra.gamecenter.android.thirdSDK.manager;

import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.ThirdSDK;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.api.ThirdSDKConfig;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.util.SDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录方式的注册表：注册的 ThirdSDK、登录方式的显示名，并把 THIRD_LOGIN / THIRD_SWITCH_ACCOUNT 交给对应的 ThirdSDK
 */
public class ThirdSDKManager {
    private static final ThirdSDKManager ins = new ThirdSDKManager();
    private final Map<String, ThirdSDK> sdks = new HashMap<>();
    private final Map<String, String> labels = new HashMap<>();
    private boolean subscribed = false;

    public static ThirdSDKManager getIns() {
        return ins;
    }

    public static String getString(String key) {
        return ThirdSDKConfig.getString(key);
    }

    /**
     * 订阅登录与切换帐号事件（只订阅一次）
     */
    public void init() {
        if (subscribed) {
            return;
        }
        subscribed = true;
        EventBus.subscribe("THIRD_LOGIN", new EventBus.Listener<LoginEventData.Login>() {
            @Override
            public void onEvent(LoginEventData.Login data) {
                ThirdSDK sdk = getThirdSDK(data.sdkName);
                if (sdk != null) {
                    sdk.onLogin(data);
                } else {
                    SDKLog.e("THIRD_LOGIN: 未注册的SDK " + data.sdkName);
                }
            }
        });
        EventBus.subscribe("THIRD_SWITCH_ACCOUNT", new EventBus.Listener<LoginEventData.Login>() {
            @Override
            public void onEvent(LoginEventData.Login data) {
                ThirdSDK sdk = getThirdSDK(data.sdkName);
                if (sdk != null) {
                    sdk.onSwitchAccount(data);
                } else {
                    SDKLog.e("THIRD_SWITCH_ACCOUNT: 未注册的SDK " + data.sdkName);
                }
            }
        });
    }

    public void register(ThirdSDK sdk) {
        sdks.put(sdk.getName(), sdk);
        if (!labels.containsKey(sdk.getName())) {
            labels.put(sdk.getName(), sdk.getLabel());
        }
    }

    public ThirdSDK getThirdSDK(String name) {
        return name == null ? null : sdks.get(name);
    }

    /**
     * 服务器下发的显示名替换注册时的
     */
    public void putLoginLabel(String name, String label) {
        labels.put(name, label);
    }

    public String getSDKLabel(String name) {
        return labels.get(name);
    }

    public boolean validateLoginType(String name) {
        return getThirdSDK(name) != null;
    }

    /**
     * 本包打包的登录方式：alritra_login_sdk 逗号分隔，每项取第一个 "_" 前的部分
     */
    public List<String> getSdkNames() {
        List<String> names = new ArrayList<>();
        String loginSDK = SDKWrapper.getInstance().getStringData("alritra_login_sdk");
        if (!TextUtils.isEmpty(loginSDK)) {
            for (String sdk : loginSDK.split(",")) {
                names.add(sdk.split("_")[0]);
            }
        }
        return names;
    }
}
