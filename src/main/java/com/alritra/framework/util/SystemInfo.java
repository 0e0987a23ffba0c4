package com.alritra.framework.util;

import com.alritra.gamesdk.api.SDKWrapper;

public class SystemInfo {
    private static SystemInfo instance = null;
    public String product;

    /**
     * product 为应用的包名
     */
    public static SystemInfo getInstance() {
        if (instance == null) {
            instance = new SystemInfo();
            instance.product = SDKWrapper.getInstance().getPackageName();
        }
        return instance;
    }
}
