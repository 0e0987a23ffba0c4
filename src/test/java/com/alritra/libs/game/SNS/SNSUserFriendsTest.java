package com.alritra.libs.game.SNS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.provider.ContactsContract;

import com.alritra.baohuang.main.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.BaseCursor;

import java.io.File;
import java.nio.file.Files;

public class SNSUserFriendsTest extends SNSBase {

    @Test
    public void setAndGetUserInfo() throws Exception {
        guest();
        // Sex "1" is accepted here, while "3" below is rejected, and the success reply echoes the
        // name, sex, phone number and sdk.
        sns.setUserInfo("Bob", "Bob Li", "Beijing", "110", "13900000000", "1", "alritra");
        JSONObject r = got("set_user_info_success_ret");
        assertEquals("Bob|1|13900000000|alritra", r.getString("name") + "|" + r.getInt("sex") + "|"
                + r.getString("phonenumber") + "|" + r.getString("sdk"));
        // Only the sex differs in kind from the call above (the other fields are empty), and the
        // failure text names the sex as the error.
        sns.setUserInfo("Bob", "", "", "", "", "3", "alritra");
        assertTrue(got("set_user_info_failed_ret").getString("errorinfo").contains("性别错误"));
        sns.getUserInfo();
        assertEquals("Bob", got("get_platform_user_success_ret").getString("name"));
        sns.logoutAccount("alritra");
        got("login_out_ret");
        // After the logout there is no session, so the server's refusal comes back with its JSON,
        // containing code 17, embedded in `errorinfo`.
        sns.getUserInfo();
        assertTrue(got("get_platform_user_failed_ret").getString("errorinfo").contains("\"code\":17"));
    }

    // with sdk "weixin" the profile comes from WeChat: no WeChat or a refused authorisation is a failure
    @Test
    public void setUserInfoFromWeixin() throws Exception {
        guest();
        // WeChat is not installed yet, so the call fails at once without any authorisation step.
        sns.setUserInfo("", "", "", "", "", "", "weixin");
        assertEquals("没有安装微信客户端", got("set_user_info_failed_ret").getString("errorinfo"));
        installWeChat();
        // `authErrCode` is static and shared by every test, so the finally block restores ERR_OK
        // whatever happens.
        WXAPIFactory.authErrCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        try {
            sns.setUserInfo("", "", "", "", "", "", "weixin");
            // The refusal only arrives when WeChat's callback activity WXEntryActivity is
            // launched, as WeChat itself would do after asking the player.
            launch(WXEntryActivity.class);
        } finally {
            WXAPIFactory.authErrCode = BaseResp.ErrCode.ERR_OK;
        }
        assertEquals("授权失败！", got("set_user_info_failed_ret").getString("errorinfo"));
    }

    @Test
    public void headsAndLifePic() throws Exception {
        String id = guest().getString("userId");
        sns.setPreHeadUrl("http://heads/1.jpg");
        assertEquals("http://heads/1.jpg", got("set_pre_head_success_ret").getString("purl"));
        // The same path with an ftp scheme is refused, so only http-style URLs pass.
        sns.setPreHeadUrl("ftp://heads/1.jpg");
        got("set_pre_head_failed_ret");
        sns.setDefineHead(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        // The uploaded avatar's URL is built from the server's URL, "head/", the user id and
        // "_1.jpg"; for id 10001 it would be server.url() + "head/10001_1.jpg".
        assertEquals(server.url() + "head/" + id + "_1.jpg", got("set_user_avatar_success_ret").getString("purl"));
        sns.setDefineHeadByFile("/nonexistent.jpg");
        assertTrue(got("set_user_avatar_failed_ret").getString("errorinfo").contains("读取图片失败"));
        File pic = File.createTempFile("life", ".jpg");
        // The temp file is still empty, which the app rejects as bad picture data.
        sns.userPostLifePic(pic.getPath());
        assertTrue(got("post_life_pic_failed_ret").getString("errorinfo").contains("图片数据错误"));
        // Three bytes that are no JPEG are then accepted, so the check seen here is on emptiness.
        Files.write(pic.toPath(), new byte[]{1, 2, 3});
        sns.userPostLifePic(pic.getPath());
        got("post_life_pic_success_ret");
    }

    // b asks a to be friends, a agrees; the lists and the rank follow
    @Test
    public void friends() throws Exception {
        JSONObject a = guest();
        // `mobileUser` logs in as b, so adding b is adding oneself and fails.
        String b = mobileUser("13800000011").getString("userId");
        sns.addFriend(b);
        assertTrue(got("add_friend_failed_ret").getString("errorinfo").contains("不能加自己为好友"));
        sns.addFriend(a.getString("userId"));
        got("add_friend_success_ret");
        // Switching back to a, who now holds b's pending request.
        sns.LoginWithToken(a.getString("token"));
        got("login_success_ret");
        sns.getReqAddFriendList();
        assertEquals(b, got("get_friend_req_list_success_ret").getJSONArray("data").getJSONObject(0).getString("userId"));
        sns.sendFriendReqVerify(b, 1);
        got("send_friend_request_verify_success_ret");
        // The request has already been accepted, so a second verify fails.
        sns.sendFriendReqVerify(b, 1);
        got("send_friend_request_verify_failed_ret");
        sns.getFriendList();
        assertEquals(b, got("get_friend_list_success_ret").getJSONArray("data").getJSONObject(0).getString("userId"));
        // a scores 5 and b scores 9, so with the higher score first b heads the friend rank and a
        // is second.
        server.setScore("coin", a.getString("userId"), 5);
        server.setScore("coin", b, 9);
        sns.getRank("friend", "coin", "10");
        JSONObject rank = got("get_rank_list_success_ret").getJSONObject("data");
        assertEquals(2, rank.getInt("myRank"));
        assertEquals(b, rank.getJSONArray("list").getJSONObject(0).getString("userId"));
        // A topCount that is not a number is rejected.
        sns.getRank("friend", "coin", "x");
        assertTrue(got("get_rank_list_failed_ret").getString("errorinfo").contains("topCount错误"));
        sns.deleteFriend(b);
        got("delete_friend_success_ret");
        sns.deleteFriend(b);
        got("delete_friend_failed_ret");
    }

    // the device's contacts: players among them, the others to invite with the sms
    @Test
    public void contacts() throws Exception {
        // b is registered under 13800000013 before the guest logs in, so the guest is the current
        // user for the contact calls.
        String b = mobileUser("13800000013").getString("userId");
        String id = guest().getString("userId");
        // The first number, in the form "+86 138-0000-0013", must be normalised to 13800000013 to
        // match b, and its row is named "Bee".
        contacts("+86 138-0000-0013", "139 0000 0022");
        sns.getFriendContact();
        JSONObject player = got("get_contact_list_success_ret").getJSONArray("data").getJSONObject(0);
        assertEquals(b + "|Bee", player.getString("userId") + "|" + player.getString("contactName"));
        // The cursor from `contacts` cannot be rewound (its index is never reset), so a fresh one
        // is installed before the second read.
        contacts("+86 138-0000-0013", "139 0000 0022");
        sns.inviteFriendContact();
        JSONObject r = got("invite_contact_friend_success_ret");
        // The contact that is not a player comes back with its spaces removed, as 13900000022.
        assertEquals("13900000022", r.getJSONArray("data").getJSONObject(0).getString("mobile"));
        assertTrue(r.getString("sms").length() > 0);
        sns.inviteFriend();
        // `inviteFriend` starts a chooser, and the actual send intent travels inside it as
        // EXTRA_INTENT.
        Intent send = lastStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("我的ID是" + id));
    }

    /**
     * Installs a one-pass fake phone cursor: column 0 gives the name ("Bee" for the first row,
     * "Cee" for all later rows), and every other column gives that row's number.
     */
    private void contacts(final String... mobiles) {
        shadowOf(activity.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new BaseCursor() {
            int i = -1;

            public boolean moveToNext() {
                return ++i < mobiles.length;
            }

            public String getString(int col) {
                return col == 0 ? (i == 0 ? "Bee" : "Cee") : mobiles[i];
            }

            public void close() {
            }
        });
    }

    // the last known location is reported; without one, result.code says failure
    @Test
    public void reportLBSAndNearby() throws Exception {
        guest();
        // No location provider is enabled yet, so the report fails with code 1 in its embedded
        // result.
        sns.reportLBS();
        assertTrue(got("report_lbs_failed_ret").getString("errorinfo").contains("\"code\":1"));
        sns.getNearByList();
        got("get_nearby_player_failed_ret");
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(39.9);
        l.setLongitude(116.4);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        sns.reportLBS();
        got("report_lbs_success_ret");
        // A second user logs in and reports from 0.01° further north, so the guest is the nearby
        // player that user sees.
        mobileUser("13800000012");
        l.setLatitude(39.91);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        sns.reportLBS();
        got("report_lbs_success_ret");
        sns.getNearByList();
        // At about 111.2 km per degree of latitude, 0.01° is about 1.112 km, which gives the
        // expected 1112.
        assertEquals(1112, got("get_nearby_player_success_ret").getJSONArray("data").getJSONObject(0).getInt("distance"));
    }
}
