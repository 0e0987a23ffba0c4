/*
 * Returns a per-install random UUID kept in the alritra_uuid preferences, creating and storing it
 * on first use.
 */
package com.alritra.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alritra.gamesdk.api.SDKWrapper;

import java.util.UUID;

/**
 * 本机的 uuid（v4），首次生成后保存在 SharedPreferences
 */
public class CMacAddr2 {
    private static final CMacAddr2 ins = new CMacAddr2();

    public static CMacAddr2 getins() {
        return ins;
    }

    /**
     * Synchronized so that two first-time callers cannot each generate and store a different UUID.
     */
    public synchronized String getUuid() {
        SharedPreferences sp = SDKWrapper.getInstance().getContext().getSharedPreferences("alritra_uuid", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid_v4", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // commit writes synchronously, so the value is saved before it is returned.
            sp.edit().putString("uuid_v4", uuid).commit();
        }
        return uuid;
    }
}
