/*
 * Runs each SNSWrapper login path against the stub server and checks the reply the engine
 * receives: guest, token, id and password, SMS code, login type, and the login screen. It also
 * covers password reset, logout, account upgrade through the account screen, SMS one-key bind, and
 * binding a social id. Failure cases use wrong credentials, unknown types, or a server that has
 * been started and stopped, so nothing listens at its URL and the error carries code 6. Tests
 * chain replies: ids, tokens, passwords and SMS codes from one login feed the next calls.
 */
package com.alritra.libs.game.SNS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.SmsManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.alritra.baohuang.main.R;
import com.alritra.gamesdk.login.activity.AlriTraSwitchAccount;
import com.alritra.stub.GameServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.HashMap;

public class SNSLoginTest extends SNSBase {

    // the fields that onSuccess reads, and the float button that a login opens
    @Test
    public void loginGuest() throws Exception {
        // The guest reply must carry every field the success handler reads: a positive userId,
        // userType 1, a 32-character token, a 6-character password and a connect timeout of 35.
        JSONObject g = guest();
        assertTrue(g.getInt("userId") > 0);
        assertEquals(1, g.getInt("userType"));
        assertEquals(32, g.getString("token").length());
        assertEquals(6, g.getString("userPwd").length());
        assertEquals(35, g.getInt("connectTimeOut"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // A login adds the float button as the last child of the content frame.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof ImageView);
    }

    @Test
    public void loginWithTokenAndTyId() throws Exception {
        JSONObject g = guest();
        sns.LoginWithToken(g.getString("token"));
        assertEquals(g.getInt("userId"), got("login_success_ret").getInt("userId"));
        // An unknown token fails with a token-expired message, and a wrong password fails with a
        // wrong-password message.
        sns.LoginWithToken("stale");
        assertTrue(got("login_failed_ret").getString("errorinfo").contains("token已失效"));
        sns.LoginWithTyId(g.getString("userId"), g.getString("userPwd"));
        assertEquals(g.getInt("userId"), got("login_success_ret").getInt("userId"));
        sns.LoginWithTyId(g.getString("userId"), "bad");
        assertTrue(got("login_failed_ret").getString("errorinfo").contains("密码错误"));
    }

    // resetPassword's mobile, new password and SMS code each reach their place
    @Test
    public void loginWithCodeAndPassword() throws Exception {
        JSONObject u = mobileUser("13800000001");
        assertEquals("13800000001", u.getString("mobile"));
        // A wrong SMS code fails with a wrong-code message.
        sns.LoginWithCode("13800000001", "x");
        assertTrue(got("login_failed_ret").getString("errorinfo").contains("验证码错误"));
        sns.LoginWithPassword("13800000001", u.getString("userPwd"), "");
        assertEquals(u.getInt("userId"), got("login_success_ret").getInt("userId"));
        sns.getVerifyCode("13800000001", "resetPwd", "");
        got("get_verify_code_ret");
        // The reset code is the one the server last sent for resetPwd. Afterwards the new password
        // logs in and the old one is refused.
        sns.resetPassword("13800000001", "newpw1", server.lastSmsCode("13800000001"));
        assertEquals(0, got("reset_moblie_password_ret").getInt("code"));
        sns.LoginWithPassword("13800000001", "newpw1", "");
        assertEquals(u.getInt("userId"), got("login_success_ret").getInt("userId"));
        sns.LoginWithPassword("13800000001", u.getString("userPwd"), "");
        assertTrue(got("login_failed_ret").getString("errorinfo").contains("密码错误"));
    }

    @Test
    public void loginByTypeAndSdk() throws Exception {
        sns.LoginByType("tyGuest");
        got("login_success_ret");
        sns.Login("tyGuest");
        got("login_success_ret");
        sns.V2LoginWithType("tyGuest", new HashMap<String, String>(), false);
        got("login_success_ret");
        // An unknown type fails by LoginByType with a message naming the missing SDK.
        // V2LoginWithType also fails for it.
        sns.LoginByType("nosuch");
        assertTrue(got("login_failed_ret").getString("errorinfo").contains("本包不存在SDK:nosuch"));
        sns.V2LoginWithType("nosuch", new HashMap<String, String>(), false);
        got("login_failed_ret");
    }

    // the login screen logs in again by the last login type
    @Test
    public void loginSingleEnable() throws Exception {
        JSONObject g = guest();
        // Login(false) logs in again with the last type, the guest, so the same userId comes back.
        sns.Login(false);
        assertEquals(g.getInt("userId"), got("login_success_ret").getInt("userId"));
    }

    // a network failure (code 6) is a failure
    @Test
    public void loginNetworkError() throws Exception {
        // Starting and then stopping a server gives a URL with nothing listening, so the login
        // fails on the network with code 6.
        GameServer gone = GameServer.start();
        gone.stop();
        sns.updateServer(gone.url());
        sns.LoginGuest();
        assertTrue(got("login_failed_ret").getString("errorinfo").contains("\"code\":6"));
    }

    @Test
    public void logoutAccount() throws Exception {
        guest();
        sns.logoutAccount("alritra");
        got("login_out_ret");
    }

    // the account screen lists the local accounts: picking one ends the upgrade, also when the login fails
    @Test
    public void upgradeAccount() throws Exception {
        mobileUser("13800000002");
        JSONObject g = guest();
        // Drains the launches from the logins, so launch in pick opens the account screen that
        // upgradeAccount starts.
        lastStarted();
        sns.upgradeAccount("alritra");
        pick(g.getString("userId"));
        got("upgrade_account_success_ret");
        // The second upgrade picks the same guest with no server behind it. It still ends, this
        // time with the failure reply carrying code 6.
        sns.upgradeAccount("alritra");
        GameServer gone = GameServer.start();
        gone.stop();
        sns.updateServer(gone.url());
        pick(g.getString("userId"));
        assertTrue(got("upgrade_account_failed_ret").getString("errorinfo").contains("\"code\":6"));
    }

    private void pick(String id) throws Exception {
        // launch waits for the account screen and builds it, then the list is scanned for entries
        // whose text contains the id in brackets.
        ListView list = launch(AlriTraSwitchAccount.class).findViewById(R.id.alritra_accounts);
        for (int p = 0; p < list.getCount(); p++) {
            if (list.getItemAtPosition(p).toString().contains("(" + id + ")")) {
                // Clicks every matching entry. The view argument is null and the position doubles
                // as the row id.
                list.performItemClick(null, p, p);
            }
        }
    }

    // one-key bind: the SMS is sent, the server gets it, the guest now has the mobile
    @Test
    public void bindMobile() throws Exception {
        guest();
        sns.bindMobile("alritra");
        waitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // The stub server learns the SMS text as if it had come from this mobile. Only then does
        // the sent intent report RESULT_OK back to the app.
        server.smsArrived("13800000003", sms.getText());
        sms.getSentIntent().send(RuntimeEnvironment.getApplication(), Activity.RESULT_OK, null);
        // engineGot waits without clearing, so the login reply that follows the upgrade is still
        // there for got.
        engineGot("upgrade_account_success_ret");
        assertEquals("13800000003", got("login_success_ret").getString("mobile"));
    }

    // the password that the engine gives reaches the server, not only the one stored locally
    @Test
    public void bindBySnsId() throws Exception {
        JSONObject g = guest();
        sns.BindBySnsId(g.getString("userId"), g.getString("userPwd"), "wx:abc", new HashMap<String, String>());
        assertTrue(got("bind_by_sns_id_ret").getString("result").contains("\"snsId\":\"wx:abc\""));
        JSONObject u = mobileUser("13800000004");
        sns.getVerifyCode("13800000004", "resetPwd", "");
        got("get_verify_code_ret");
        sns.resetPassword("13800000004", "newpw1", server.lastSmsCode("13800000004"));
        got("reset_moblie_password_ret");
        // After the reset, the new password has to reach the server for the bind of wx:def to
        // succeed. Binding wx:abc, already bound to the guest, fails with code 1.
        sns.BindBySnsId(u.getString("userId"), "newpw1", "wx:def", new HashMap<String, String>());
        assertEquals(0, got("bind_by_sns_id_ret").getInt("code"));
        sns.BindBySnsId(u.getString("userId"), "newpw1", "wx:abc", new HashMap<String, String>());
        assertEquals(1, got("bind_by_sns_id_ret").getInt("code"));
    }
}
