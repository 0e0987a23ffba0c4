/*
 * Drives WeChat login, SNS info, user info and sharing through the SDK under Robolectric,
 * answering each WeChat intent the app starts by launching WXEntryActivity with it. A login
 * listener added before each test records codes and messages in order, and
 * WXAPIFactory.authErrCode chooses how the next auth reply ends. Tests assert on those codes, on
 * log lines, toasts, shared preferences and the intents the application starts.
 */
package com.alritra.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alritra.AppBase;
import com.alritra.baohuang.main.wxapi.WXEntryActivity;
import com.alritra.gamecenter.android.third.CWeiXin;
import com.alritra.gamesdk.android.SDKSnsLogin;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.api.TySdk;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.gameutil.model.GameUtilModel;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.tyenum.TyEnum;
import com.alritra.libs.game.SNS.SNSWrapper;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class WeChatTest extends AppBase {
    /**
     * Login callback codes in arrival order, so index n holds the (n+1)th callback; waitCodes
     * polls the size of this list.
     */
    private final List<Integer> codes = new ArrayList<Integer>();
    /**
     * Messages that match codes by index; the first test parses one as JSON.
     */
    private final List<String> msgs = new ArrayList<String>();

    @Before
    public void listen() {
        SDKWrapper.getInstance().setmSdkMode(TyEnum.ESdkMode.API);
        SDKCallBacks.getIns().addLoginListener((code, msg) -> {
            codes.add(code);
            msgs.add(msg);
        });
    }

    @After
    public void reset() {
        // authErrCode is static, so without this reset a cancel or denial set by one test would
        // carry into the next.
        WXAPIFactory.authErrCode = BaseResp.ErrCode.ERR_OK;
    }

    /**
     * Pops the next activity the application started, or null when there is none; each call
     * consumes one intent.
     */
    private Intent sent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private Intent answer() {
        Intent i = sent();
        // The reply must target WXEntryActivity, and that activity must be exported so another app
        // can start it.
        assertEquals(WXEntryActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(activity.getPackageManager().resolveActivity(i, 0).activityInfo.exported);
        // Creating WXEntryActivity from the intent runs its handling of the reply.
        Robolectric.buildActivity(WXEntryActivity.class, i).setup();
        // Returned so the test can read the intent's extras or deliver it a second time.
        return i;
    }

    private void waitCodes(final int n) throws Exception {
        waitFor(() -> codes.size() >= n);
    }

    private boolean logged(String text) {
        // Matches a substring in any log entry since the last ShadowLog.reset.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private String png(int w, int h) throws Exception {
        File f = File.createTempFile("wxpic", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A blank ARGB_8888 bitmap of the given size, written as PNG at quality 100, e.g. 200
            // by 100 for the thumbnail test.
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    // weixin THIRD_LOGIN -> auth request -> state matched once -> WeChat's sign-in stand-in -> logged in by the openid
    @Test
    public void weixinLoginAnswersOnceAndSignsIn() throws Exception {
        server.serveWeChatApi();
        installWeChat();
        // Clearing the token keeps login on the auth-intent path; with a stored refresh token the
        // intent is skipped, as loginBranches shows.
        new CWeiXin(activity).clearToken();
        assertTrue(TySdk.getIns().thirdLogin(activity, "weixin"));
        Intent i = answer();
        // The state extra names the request: authLogin@ for login, getSnsUserInfo@ for user info.
        assertTrue(i.getStringExtra("wx_state").startsWith("authLogin@"));
        waitCodes(1);
        assertEquals(1, (int) codes.get(0));
        // Delivering the same intent again must only log the repeat and leave codes at one entry.
        Robolectric.buildActivity(WXEntryActivity.class, i).setup();
        assertTrue(logged("微信登录重复回调"));
        assertEquals(1, codes.size());
        assertTrue(new JSONObject(msgs.get(0)).getJSONObject("result").getString("snsId").startsWith("wx:o"));
        // The refresh token lives in the package-named preferences under the clientId followed by
        // "_refresh_token".
        String key = SDKWrapper.getInstance().getClientId() + "_refresh_token";
        assertFalse(activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString(key, "").isEmpty());
        TySdk.getIns().v2CleanLoginStatus(); // logging out drops WeChat's refresh token
        assertTrue(activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString(key, "").isEmpty());
    }

    // v2GetSnsInfo ended by a cancelled WeChat auth answers a failure and drops its hook: the next sns login logs in
    @Test
    public void snsInfoCancelledDropsTheHook() throws Exception {
        installWeChat();
        new CWeiXin(activity).clearToken();
        final List<Integer> got = new ArrayList<Integer>();
        TySdk.getIns().v2GetSnsInfo("weixin", (code, data, msg) -> got.add(code));
        // Set after the request starts but before answer, this code still decides how the reply
        // ends.
        WXAPIFactory.authErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer();
        assertEquals("[1]", got.toString());
        // A plain sns login now reaches the login listener as the second recorded code, 1.
        SDKSnsLogin.getIns().snsLogin("wx:after", "tk");
        waitCodes(2);
        assertEquals(1, (int) codes.get(1));
    }

    // not installed -> 5; cancel -> 5; denial -> 2; stored refresh token -> refresh request first; switch drops it
    @Test
    public void loginBranches() throws Exception {
        new CWeiXin(activity).login();
        waitCodes(1);
        assertEquals(5, (int) codes.get(0));
        // With WeChat absent, no intent is started.
        assertNull(sent());
        installWeChat();
        CWeiXin wx = new CWeiXin(activity);
        wx.clearToken();
        WXAPIFactory.authErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        wx.login();
        answer();
        WXAPIFactory.authErrCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        wx.login();
        answer();
        waitCodes(3);
        assertEquals(5, (int) codes.get(1));
        assertEquals(2, (int) codes.get(2));
        // A stored token, here "rt", gives code 6 with a message naming refresh_token, and no auth
        // intent.
        activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString(SDKWrapper.getInstance().getClientId() + "_refresh_token", "rt").commit();
        wx.login();
        waitCodes(4);
        assertEquals(6, (int) codes.get(3));
        assertTrue(msgs.get(3).contains("refresh_token"));
        assertNull(sent());
        LoginEventData.Login sw = new LoginEventData.Login();
        sw.sdkName = "weixin";
        EventBus.publish("THIRD_SWITCH_ACCOUNT", sw);
        // After the switch event, login starts a fresh auth intent again.
        assertTrue(sent().getStringExtra("wx_state").startsWith("authLogin@"));
    }

    // snsLogin logs in through the server; NET_SET_USERINFO saves the WeChat profile; with a hook the SNS info goes to it
    @Test
    public void snsLoginThenProfileAndHook() throws Exception {
        // nanoTime makes the openid unique per run, so the message can be checked for this exact
        // id.
        String openid = "wx:o" + System.nanoTime();
        SDKSnsLogin.getIns().snsLogin(openid, "token");
        waitCodes(1);
        assertEquals(1, (int) codes.get(0));
        assertTrue(msgs.get(0), msgs.get(0).contains(openid));
        final List<String> got = new ArrayList<String>();
        GameUtilModel.USERINFO ui = new GameUtilModel.USERINFO();
        ui.name = "wxname";
        ui.sex = "1";
        ui.platform = "weixin";
        // The callback joins code and message, e.g. "0" followed by a body naming wxname.
        ui.callback = (code, msg) -> got.add(code + msg);
        EventBus.publish("NET_SET_USERINFO", ui);
        waitFor(() -> !got.isEmpty());
        assertTrue(got.get(0), got.get(0).startsWith("0") && got.get(0).contains("wxname"));
        installWeChat();
        final SnsInfo[] info = new SnsInfo[1];
        TySdk.getIns().v2GetSnsInfo("weixin", (code, data, msg) -> info[0] = data);
        // This hook's auth intent is checked but never answered.
        assertTrue(sent().getStringExtra("wx_state").startsWith("authLogin@"));
        SDKSnsLogin.getIns().snsLogin("wx:hooked", "tk");
        // The hook is filled synchronously: info is asserted without any wait.
        assertEquals("wx:hooked", info[0].indentity);
        assertEquals("weixin", info[0].type);
    }

    // getSnsUserInfo: denial answers 1, cancel -1
    @Test
    public void snsUserInfoRefused() throws Exception {
        installWeChat();
        final List<Integer> got = new ArrayList<Integer>();
        GameUtilModel.USERINFO ui = new GameUtilModel.USERINFO();
        ui.callback = (code, msg) -> got.add(code);
        CWeiXin wx = new CWeiXin(activity);
        WXAPIFactory.authErrCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        wx.getSnsUserInfo(ui);
        assertTrue(answer().getStringExtra("wx_state").startsWith("getSnsUserInfo@"));
        WXAPIFactory.authErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        wx.getSnsUserInfo(ui);
        answer();
        assertEquals("[1, -1]", got.toString());
        // Both refusals go only to the USERINFO callback; the login listener stays empty.
        assertTrue(codes.isEmpty());
    }

    // share a page with the icon resource, with an icon file, a missing file, no WeChat; helpPay
    @Test
    public void shareApp() throws Exception {
        SNSWrapper.weixinShare("room", "prize", "http://x", 1);
        assertTrue(logged("onWeixinCallback code=-3 msg=没有安装微信客户端"));
        installWeChat();
        SNSWrapper.weixinShare("room", "prize", "http://x", 1);
        assertTrue(answer().getStringExtra("wx_transaction").startsWith("webpage"));
        assertTrue(logged("onWeixinCallback code=0 msg=微信分享成功"));
        assertEquals("微信分享成功", ShadowToast.getTextOfLatestToast());
        // Cleared so the next check needs a new success line, not the one just logged.
        ShadowLog.reset();
        SNSWrapper.weixinShareWithIconFile("room", "prize", "http://x", png(100, 60), 0);
        answer();
        assertTrue(logged("onWeixinCallback code=0 msg=微信分享成功"));
        // With invalid image data disallowed, decoding a missing file yields no bitmap, so the
        // share stops on an empty thumbnail with code -3 and starts no intent.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        SNSWrapper.weixinShareWithIconFile("room", "prize", "http://x", "/nonexistent.png", 0);
        assertTrue(logged("onWeixinCallback code=-3 msg=微信分享用的缩略图为空"));
        assertNull(sent());
        ShadowLog.reset();
        // helpPay accepts null here and still completes with code 0 after the reply.
        new CWeiXin(activity).helpPay(null);
        answer();
        assertTrue(logged("onWeixinCallback code=0"));
    }

    // picture share: the thumbnail's short side is 48, the ratio kept
    @Test
    public void sharePicture() throws Exception {
        installWeChat();
        CWeiXin wx = new CWeiXin(activity);
        Field f = CWeiXin.class.getDeclaredField("mWeChatApi");
        f.setAccessible(true);
        final IWXAPI api = (IWXAPI) f.get(wx);
        final List<BaseReq> reqs = new ArrayList<BaseReq>();
        // The proxy records each request passed as first argument, then delegates to the original
        // api taken from mWeChatApi.
        f.set(wx, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class}, (p, m, args) -> {
            if (args[0] instanceof BaseReq) {
                reqs.add((BaseReq) args[0]);
            }
            return m.invoke(api, args);
        }));
        // 200 by 100 has a short side of 100; scaling that to 48 keeps the 2:1 ratio, giving 96 by
        // 48.
        assertTrue(wx.SendPicToWeChat("t", "d", 0, png(200, 100), 1));
        byte[] thumb = ((SendMessageToWX.Req) reqs.get(0)).message.thumbData;
        Bitmap b = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
        assertEquals(96, b.getWidth());
        assertEquals(48, b.getHeight());
        assertEquals(SendMessageToWX.Req.WXSceneSession, ((SendMessageToWX.Req) reqs.get(0)).scene);
        answer();
        assertTrue(logged("onWeixinCallback code=0 msg=微信分享成功"));
    }
}
