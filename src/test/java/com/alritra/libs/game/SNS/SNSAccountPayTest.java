/*
 * Exercises the SNSWrapper account and pay entry points that the engine calls, reading each answer
 * as the JSON reply it gets back by command name. Logins go through SNSBase's guest and mobileUser
 * helpers, so the stub server holds real users whose ids, tokens and passwords later calls reuse.
 * The pay cases replay WeChat's answer by building WXPayEntryActivity from the intent the SDK
 * launched, as the pay tests do.
 */
package com.alritra.libs.game.SNS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alritra.baohuang.main.wxapi.WXPayEntryActivity;
import com.alritra.gamesdk.login.activity.AlriTraSwitchAccount;
import com.alritra.stub.GameServer;
import com.alritra.stub.PaidOrders;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SNSAccountPayTest extends SNSBase {

    @Test
    public void deviceLoginDataAndConfig() throws Exception {
        // Before any guest has logged in on this device, the check answers code 1. After the
        // login, its result contains that guest's userId.
        sns.checkDevice();
        assertEquals(1, got("check_tyguest_device_ret").getInt("code"));
        JSONObject g = guest();
        sns.checkDevice();
        assertTrue(got("check_tyguest_device_ret").getString("result").contains("\"userId\":" + g.getInt("userId")));
        sns.getLoginData();
        assertTrue(got("get_login_data_ret").getString("result").contains(g.getString("token")));
        sns.getGameConfig();
        JSONObject config = new JSONObject(got("get_game_config_ret").getString("result")).getJSONObject("result");
        // The game config lists the three WeChat pay types as a JSON array string. The login type
        // list starts with the guest login.
        assertEquals("[\"weixinPay\",\"weixinWap\",\"wxh5\"]", config.getJSONObject("config").getString("payTypes"));
        sns.GetGameLoginType();
        JSONArray sdks = got("get_game_login_type_success_ret").getJSONObject("config").getJSONArray("sdks");
        assertEquals("游客登录", sdks.getJSONObject(0).getString("label"));
    }

    @Test
    public void localLoginTypesAndAccounts() throws Exception {
        // A mobile user and then a guest are stored locally, so the last login type is tyGuest.
        JSONObject u = mobileUser("13800000021");
        guest();
        assertTrue(sns.GetLoginTypes().contains("weixin"));
        assertEquals("tyGuest", sns.GetLastLoginType());
        assertEquals("账号登录", SNSWrapper.GetTypeName("tyAccount"));
        assertTrue(sns.HasLocalAccount());
        assertTrue(sns.GetTyUidDefaultVisibility(u.getString("userId")));
        // Only ids of stored accounts are visible by default, so "1" is not.
        assertFalse(sns.GetTyUidDefaultVisibility("1"));
        sns.ShowLocalAccount();
        launch(AlriTraSwitchAccount.class);
    }

    @Test
    public void verifyAndBindCode() throws Exception {
        // A 10-digit mobile is refused with code 1.
        sns.getVerifyCode("1380000000", "login", "");
        assertEquals(1, got("get_verify_code_ret").getInt("code"));
        JSONObject g = guest();
        // A bind code is given only when the password matches the guest's stored userPwd. "bad"
        // gets code 1.
        sns.getBindCode("13800000022", g.getString("userPwd"), g.getString("userId"));
        assertEquals(0, got("get_bind_code_ret").getInt("code"));
        sns.getBindCode("13800000022", "bad", g.getString("userId"));
        assertEquals(1, got("get_bind_code_ret").getInt("code"));
    }

    // the calls after updateServer go to the new server
    @Test
    public void updateServer() throws Exception {
        GameServer other = GameServer.start();
        try {
            sns.updateServer(other.url());
            // Stopping the first server proves the guest login after updateServer can only have
            // reached the new one.
            server.stop();
            guest();
        } finally {
            other.stop();
        }
    }

    // charge paid in WeChat: code 0 with the product; pay cancelled: code 1
    @Test
    public void chargeAndPay() throws Exception {
        installWeChat();
        String uid = guest().getString("userId");
        sns.v2Charge("diamond60", "60钻石", "6", uid, "9999", "60");
        waitFor(() -> server.lastOrderId() != null);
        // The order is marked paid before WeChat's OK answer, so the query that follows the answer
        // finds it paid and the charge reply carries code 0.
        PaidOrders.markPaid(server, server.lastOrderId());
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Robolectric.buildActivity(WXPayEntryActivity.class, lastStarted().putExtra("wx_errCode", BaseResp.ErrCode.ERR_OK)).setup();
        JSONObject r = got("v2_charge_code_ret");
        assertEquals(0, r.getInt("code"));
        assertEquals("diamond60", new JSONObject(r.getString("produce")).getString("prodId"));
        // Paying again with WeChat's answer left unchanged gives code 1 in the pay reply.
        sns.v2Pay("weixinPay", 1, false, "diamond60", "60钻石", "6", "", 60, uid, "", "9999", 0, "");
        launch(WXPayEntryActivity.class);
        assertEquals(1, got("v2_pay_code_ret").getInt("code"));
    }

    @Test
    public void consume() throws Exception {
        String uid = guest().getString("userId");
        server.setDiamonds(uid, 100);
        // With 100 diamonds, price 30 times count 2 costs 60 and leaves 40. The same request again
        // needs 60 of the 40 left, so it fails with code 1 and a not-enough-diamonds message.
        sns.v2Consume("item", "道具", "30", uid, "9999", "2", "");
        JSONObject r = got("v2_consume_code_ret");
        assertEquals(0, r.getInt("code"));
        assertEquals("40", new JSONObject(r.getString("consumeInfoResult")).getString("leftCoin"));
        sns.v2Consume("item", "道具", "30", uid, "9999", "2", "");
        r = got("v2_consume_code_ret");
        assertEquals(1, r.getInt("code"));
        assertTrue(r.getString("result").contains("钻石不足"));
    }
}
