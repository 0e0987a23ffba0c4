/*
 * Checks how the local account store orders, hides and merges saved accounts. Each test writes
 * JSON records into the "accounts" preference of "alritra_db" and logs accounts in through the
 * LoginBase helpers. It then reads them back through getLocalList for the shown accounts,
 * getLocalLoginData for the full JSON, and getUserInfoWrapperById for one record.
 */
package com.alritra.gamesdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class LocalDataManagerTest extends LoginBase {

    /**
     * Maps wrappers to their ids in list order, so a test can check both position and membership.
     */
    private static List<String> ids(List<LocalLoginDataWrapper> list) {
        List<String> ids = new ArrayList<String>();
        for (LocalLoginDataWrapper w : list) {
            ids.add(w.getId());
        }
        return ids;
    }

    @Test // accounts newest first; a non-phone account that never logged in here (a legacy one) is hidden, phone ones shown
    public void newestFirstAndHiddenNonPhoneAccounts() throws Exception {
        // Only the second seeded record lacks a phone, and that is the one expected to be hidden
        // from the shown list.
        activity.getSharedPreferences("alritra_db", Context.MODE_PRIVATE).edit().putString("accounts",
                "[{id:'900001',name:'old',phone:'13600000001',pwd:'p1',token:'t1',time:'1500000000000'},"
                        + "{id:'900002',name:'oldGuest',pwd:'p2',token:'t2',time:'1500000000001'}]").commit();
        String m = mobile("13800000010").get("userId").toString();
        String g = guest().get("userId").toString();
        List<String> shown = ids(LocalDataManager.getIns().getLocalList());
        assertEquals(g, shown.get(0));
        assertEquals(m, shown.get(1));
        assertTrue(shown.contains("900001"));
        assertFalse(shown.contains("900002"));
        // The hidden record is still stored; only getLocalList leaves it out.
        assertTrue(LocalDataManager.getIns().getLocalLoginData().contains("\"id\":\"900002\""));
    }

    @Test // legacy AlriTraDB records: merged after the Realm ones and copied into Realm, an id already there not twice
    public void legacyRecordsMerged() throws Exception {
        JSONObject g = guest();
        String id = g.get("userId").toString();
        // The first record reuses the guest's id with a stale token, so the checks below show the
        // store's own record wins over the legacy copy.
        activity.getSharedPreferences("alritra_db", Context.MODE_PRIVATE).edit().putString("accounts",
                "[{id:'" + id + "',name:'stale',token:'old'},"
                        + "{id:'900003',name:'legacy',phone:'13600000003',pwd:'p3',time:'1'}]").commit();
        String all = LocalDataManager.getIns().getLocalLoginData();
        // Equal first and last index means the id occurs exactly once in the merged JSON.
        assertEquals(all.indexOf("\"id\":\"" + id + "\""), all.lastIndexOf("\"id\":\"" + id + "\""));
        assertEquals(g.getString("token"), LocalDataManager.getIns().getUserInfoWrapperById(id).getToken());
        LocalLoginDataWrapper legacy = LocalDataManager.getIns().getUserInfoWrapperById("900003");
        assertEquals("p3", legacy.getPwd());
        assertTrue(legacy.isOldData());
        assertTrue(ids(LocalDataManager.getIns().getLocalList()).contains("900003"));
    }
}
