package com.alritra.gamesdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.alritra.gamesdk.android.SDKSnsLogin;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.login.model.data.LoginConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LoginJobsTest extends LoginBase {

    @Test // TySdk.login: the server's config, then the last type (tyGuest) logs the last local account in by its token
    public void sdkLoginLogsTheLastAccountIn() throws Exception {
        JSONObject g = guest();
        String a = ask(() -> sdk.login(true, cb));
        assertEquals(g.get("userId"), res(a).get("userId"));
        LoginConfig c = SDKWrapper.getInstance().getLoginConfig();
        assertTrue(c.single);
        assertEquals("weixin", c.sdks.get(2).name);
    }

    @Test // the server gives no config (bad clientId): the packaged config, keeping the forced type, logs in by it
    public void sdkLoginFallsBackToTheLocalConfigAndItsForcedType() throws Exception {
        LoginConfig forced = new LoginConfig();
        forced.forceLogin = "tyGuest";
        SDKWrapper.getInstance().setLoginConfig(forced);
        sdk.init(activity, 0, "bad", server.url());
        String a = ask(() -> sdk.login(false, cb));
        assertEquals(1, res(a).getInt("userType"));
        LoginConfig c = SDKWrapper.getInstance().getLoginConfig();
        assertEquals("tyGuest", c.forceLogin);
        assertEquals("账号登录", c.sdks.get(1).label);
        assertTrue(c.account && c.local && !c.single);
        SDKWrapper.getInstance().setLoginConfig(null);
    }

    @Test // no valid last type: in API mode loginFailed goes to loginFailedCustomAPI, -1 becomes 2 (the game's 1), msg wrapped
    public void sdkLoginWithoutALastTypeFails() throws Exception {
        assertEquals("1 {\"error\":{\"code\":-1,\"info\":\"本地记录中上次使用的登录方式（null）无效\"}}",
                ask(() -> sdk.login(false, cb)));
    }

    @Test // a last type that is a third SDK (weixin) runs its login again; not installed, it fails with 5 (the game's -1)
    public void sdkLoginRunsTheLastThirdLogin() throws Exception {
        String a = ask(() -> sdk.loginByType("weixin", cb));
        assertEquals("-1 {\"error\":{\"code\":5,\"info\":\"没有安装微信客户端\"}}", a);
        assertEquals(a, ask(() -> sdk.login(false, cb)));
    }

    @Test // v2LoginGuest, the tyGuest and tyGuestPro ways: the device's guest, saved in the local store, its token not logged
    public void guestLogin() throws Exception {
        JSONObject g = guest();
        assertEquals(1, g.getInt("userType"));
        assertEquals(g.get("userId").toString(), LocalDataManager.getIns().getLastLoginInfo().getId());
        assertEquals("tyGuest", sdk.v2GetLastSuccessLoginType());
        assertEquals(g.get("userId"), res(ask(() -> sdk.loginByType("tyGuest", cb))).get("userId"));
        assertEquals(g.get("userId"), res(ask(() -> sdk.loginByType("tyGuestPro", cb))).get("userId"));
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) assertFalse(l.msg, l.msg.contains(g.getString("token")));
    }

    @Test // v2LoginWithToken: a known token logs its user in; an unknown one fails with the server's info
    public void tokenLogin() throws Exception {
        JSONObject g = guest();
        assertEquals(g.get("userId"), res(ask(() -> sdk.v2LoginWithToken(g.getString("token"), cb))).get("userId"));
        assertEquals("1 {\"error\":{\"code\":2,\"info\":\"token已失效，请重新登录\"}}",
                ask(() -> sdk.v2LoginWithToken("nope", cb)));
    }

    @Test // v2GetVerifyCode then v2LoginWithCode: the mobile's account, saved with its phone
    public void mobileLogin() throws Exception {
        assertEquals(0, code(ask(() -> sdk.v2GetVerifyCode("13800000001", "login", "", reply))));
        String a = ask(() -> sdk.v2LoginWithCode("13800000001", server.lastSmsCode("13800000001"), cb));
        assertEquals(0, code(a));
        assertEquals("13800000001", res(a).getString("mobile"));
        assertEquals("13800000001", LocalDataManager.getIns().getLastLoginInfo().getPhone());
    }

    @Test // v2LoginWithPassword: the password gets a token that logs in; a wrong one fails with the server's info
    public void passwordLogin() throws Exception {
        JSONObject m = mobile("13800000002");
        String a = ask(() -> sdk.v2LoginWithPassword("13800000002", m.getString("userPwd"), "", cb));
        assertEquals(m.get("userId"), res(a).get("userId"));
        assertEquals("1 {\"error\":{\"code\":2,\"info\":\"密码错误\"}}",
                ask(() -> sdk.v2LoginWithPassword("13800000002", "bad", "", cb)));
    }

    @Test // v2LoginWithTyId: the user id and password (sent encoded) log in
    public void idLogin() throws Exception {
        JSONObject g = guest();
        String a = ask(() -> sdk.v2LoginWithTyId(g.get("userId").toString(), g.getString("userPwd"), cb));
        assertEquals(g.get("userId"), res(a).get("userId"));
        assertEquals("tyId", sdk.v2GetLastSuccessLoginType());
    }

    @Test // v2LoginWithType: a packaged type runs its login; an unknown one fails
    public void loginWithType() throws Exception {
        assertEquals(1, res(ask(() -> sdk.v2LoginWithType("tyGuest", null, false, cb))).getInt("userType"));
        String a = ask(() -> sdk.v2LoginWithType("nope", null, false, cb));
        assertEquals("1 {\"error\":{\"code\":-1,\"info\":\"本包不存在SDK:nope\"}}", a);
    }

    @Test // v2GetSnsInfo hands its hook to SDKSnsLogin; the SnsInfo then checks, logs in and binds by its sns id
    public void snsInfo() throws Exception {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wx);
        List<SnsInfo> infos = new ArrayList<SnsInfo>();
        sdk.v2GetSnsInfo("weixin", (c, info, m) -> infos.add(info));
        SDKSnsLogin.getIns().snsLogin("wx:openid1", "access1"); // as WXEntryActivity does after WeChat's web API
        SnsInfo info = infos.get(0);
        assertEquals("weixin wx access1", info.type + " " + info.snsType + " " + info.ids.get("snsOthers"));
        assertEquals(1, code(ask(() -> sdk.v2CheckSnsInfo(info, reply))));
        JSONObject s = res(ask(() -> sdk.v2LoginBySnsInfo(info, cb)));
        assertEquals("wx:openid1", s.getString("snsId"));
        assertEquals(s.get("userId"), res(ask(() -> sdk.v2CheckSnsInfo(info, reply))).get("userId"));
        JSONObject g = guest();
        info.indentity = "wx:openid2";
        JSONObject b = res(ask(() -> sdk.v2BindBySnsId(info, g.get("userId").toString(), reply)));
        assertEquals(g.get("userId") + " wx:openid2", b.get("userId") + " " + b.getString("snsId"));
    }

    @Test // the tyOneKey way: the configured SMS is sent; checkSmsBind is polled until the server has it; its mobile logs in
    public void oneKeyLogin() throws Exception {
        got.clear();
        sdk.loginByType("tyOneKey", cb);
        ShadowSmsManager.TextSmsParams sms = smsSent(null, true);
        assertEquals("10690000", sms.getDestinationAddress());
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        waitFor(() -> main.getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis()
                && main.getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis() + 3000);
        server.smsArrived("13900000001", sms.getText());
        main.idleFor(3, TimeUnit.SECONDS);
        waitFor(() -> !got.isEmpty());
        assertEquals("13900000001", res(got.get(0)).getString("mobile"));
        assertEquals("13900000001", LocalDataManager.getIns().getLastLoginInfo().getPhone());
    }

    @Test // one-key bind: the local account's bind SMS binds the sender's mobile to it and logs it in
    public void oneKeyBind() throws Exception {
        JSONObject g = guest();
        got.clear();
        LoginManager.getInstance().oneKeyBindMobile(activity, LocalDataManager.getIns().getLastLoginInfo());
        smsSent("13900000002", true);
        waitFor(() -> !got.isEmpty());
        assertEquals(g.get("userId"), res(got.get(0)).get("userId"));
        assertEquals("13900000002", res(got.get(0)).getString("mobile"));
    }
}
