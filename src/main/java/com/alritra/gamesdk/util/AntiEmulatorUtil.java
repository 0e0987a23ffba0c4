/*
 * Collects five Build properties into a new map on each call, keyed by short lowercase names;
 * since the map is new each time, callers may add entries without affecting later calls.
 */
package com.alritra.gamesdk.util;

import android.os.Build;

import java.util.HashMap;

/**
 * 供服务器识别模拟器的设备属性，随 loginByToken 上报
 */
public class AntiEmulatorUtil {
    private static final AntiEmulatorUtil instance = new AntiEmulatorUtil();

    public static AntiEmulatorUtil getInstance() {
        return instance;
    }

    public HashMap<String, String> getAntiMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("brand", Build.BRAND);
        map.put("manufacturer", Build.MANUFACTURER);
        map.put("hardware", Build.HARDWARE);
        map.put("product", Build.PRODUCT);
        map.put("fingerprint", Build.FINGERPRINT);
        return map;
    }
}
