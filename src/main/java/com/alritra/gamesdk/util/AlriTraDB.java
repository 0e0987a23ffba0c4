/*
 * Reads the legacy account list, stored as one JSON array under the accounts key of the alritra_db
 * preferences, and parses it with Gson into LocalLoginData objects.
 */
package com.alritra.gamesdk.util;

import android.content.Context;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.model.LocalLoginData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 旧版的本地账号库：账号记录以 JSON 数组保存在 SharedPreferences，LocalDataManager 读出后转存到 Realm
 */
public class AlriTraDB {
    private static final AlriTraDB db = new AlriTraDB();

    public static AlriTraDB getDB() {
        return db;
    }

    /**
     * 旧库中的全部账号，没有时为空列表
     */
    public ArrayList<LocalLoginData> getOldAll() {
        String json = SDKWrapper.getInstance().getContext()
                .getSharedPreferences("alritra_db", Context.MODE_PRIVATE)
                .getString("accounts", null);
        // A missing key yields a new empty list, so callers such as
        // LocalLoginDataWrapper.isOldData can iterate without a null check.
        if (json == null) {
            return new ArrayList<>();
        }
        // The TypeToken keeps the element type, so Gson builds LocalLoginData items rather than
        // generic maps; malformed JSON makes Gson throw.
        return new Gson().fromJson(json, new TypeToken<ArrayList<LocalLoginData>>() {
        }.getType());
    }
}
