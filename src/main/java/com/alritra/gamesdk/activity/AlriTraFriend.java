package com.alritra.gamesdk.activity;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.config.AlriTraInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录好友：把设备通讯录交给服务器，得到其中的玩家或可邀请的联系人
 */
public class AlriTraFriend {

    /**
     * 通讯录里还不是玩家的联系人，以及邀请短信的内容
     */
    public static void inviteContact(AlriTraInterface.FriendCallback cb) {
        postContacts("friend/inviteContact", cb);
    }

    public static void postContacts(String api, AlriTraInterface.FriendCallback cb) {
        JSONArray contacts = new JSONArray();
        String[] columns = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor cursor = AlriTra.getAct().getContentResolver()
                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, columns, null, null, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                contacts.put(new JSONObject().put("name", cursor.getString(0))
                        .put("mobile", cursor.getString(1).replaceAll("[^0-9]", "")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("contacts", contacts.toString());
        AlriTra.friendRequest(api, fields, cb);
    }
}
