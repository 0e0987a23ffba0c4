/*
 * Holds a plain field-by-field copy of a LocalLoginData account, filled by read, and checks
 * whether that account's id also appears in the legacy account list that AlriTraDB.getOldAll
 * returns.
 */
package com.alritra.gamesdk.login.model.data;

import com.alritra.gamesdk.login.model.LocalLoginData;
import com.alritra.gamesdk.util.AlriTraDB;

/**
 * 本地帐号的普通对象副本（不受 Realm 管理），可直接转为 JSON
 */
public class LocalLoginDataWrapper {
    private String id;
    private String name;
    private String phone;
    private String pwd;
    private String token;
    private String time;

    /**
     * Copies every field as it is at the time of the call, so later changes to data are not seen
     * here; a null data throws on the first getter.
     */
    public void read(LocalLoginData data) {
        id = data.getId();
        name = data.getName();
        phone = data.getPhone();
        pwd = data.getPwd();
        token = data.getToken();
        time = data.getTime();
    }

    /**
     * 帐号来自旧版本地库 AlriTraDB
     */
    public boolean isOldData() {
        // Reads and parses the whole legacy list on every call. A null id never matches, so a
        // wrapper that has not been read returns false.
        for (LocalLoginData old : AlriTraDB.getDB().getOldAll()) {
            if (id != null && id.equals(old.getId())) {
                return true;
            }
        }
        return false;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPwd() {
        return pwd;
    }

    public String getToken() {
        return token;
    }

    public String getTime() {
        return time;
    }
}
