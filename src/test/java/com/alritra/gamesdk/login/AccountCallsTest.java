package com.alritra.gamesdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.activity.AlriTraSwitchAccount;
import com.alritra.gamesdk.tyenum.TyEnum;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountCallsTest extends LoginBase {

    @Test // v2GetLoginData and v2LastUserInfo: the local accounts, the last login first
    public void loginDataAndLastUser() throws Exception {
        JSONObject g = guest();
        JSONObject first = new JSONArray(ask(() -> sdk.v2GetLoginData(reply)).substring(2)).getJSONObject(0);
        assertEquals(g.get("userId") + " " + g.getString("userPwd"), first.getString("id") + " " + first.getString("pwd"));
        assertEquals(g.getString("token"), new JSONObject(ask(() -> sdk.v2LastUserInfo(reply)).substring(2)).getString("token"));
    }

    @Test // v2GetGameConfig: the server's config for the packaged clientId; v2GetRegistLoginTypes: the packaged types
    public void gameConfigAndRegisteredTypes() throws Exception {
        JSONObject c = res(ask(() -> sdk.v2GetGameConfig(reply))).getJSONObject("config");
        assertEquals("9999", c.getString("appId"));
        assertEquals("[\"weixinPay\",\"weixinWap\",\"wxh5\"]", c.getJSONArray("payTypes").toString());
        assertEquals(Arrays.asList("tyGuest", "tyAccount", "weixin"), sdk.v2GetRegistLoginTypes());
    }

    @Test // v2CheckSmsVerifyCode: the code sent to the mobile passes, another fails; v2CheckMobile checks the form
    public void checkSmsCodeAndMobile() throws Exception {
        ask(() -> sdk.v2GetVerifyCode("13800000003", "login", "", reply));
        assertEquals(0, code(ask(() -> sdk.v2CheckSmsVerifyCode("13800000003", server.lastSmsCode("13800000003"), reply))));
        assertEquals(1, code(ask(() -> sdk.v2CheckSmsVerifyCode("13800000003", "x", reply))));
        assertEquals("0 13800000003", ask(() -> sdk.v2CheckMobile("13800000003", reply)));
        assertEquals(1, code(ask(() -> sdk.v2CheckMobile("123", reply))));
    }

    @Test // v2ResetPassword(mobile, password, smsCode): each value in its place; the new password then logs in; no URL holds it
    public void resetPasswordThenLogIn() throws Exception {
        final List<String> urls = new CopyOnWriteArrayList<String>();
        SDKWrapper.getInstance().getRetrofit().client().interceptors().add(chain -> {
            urls.add(chain.request().urlString());
            return chain.proceed(chain.request());
        });
        JSONObject m = mobile("13800000004");
        ask(() -> sdk.v2GetVerifyCode("13800000004", "resetPwd", "", reply));
        assertEquals(0, code(ask(() -> sdk.v2ResetPassword("13800000004", "newpass", server.lastSmsCode("13800000004"), reply))));
        assertEquals(m.get("userId"), res(ask(() -> sdk.v2LoginWithPassword("13800000004", "newpass", "", cb))).get("userId"));
        assertEquals("newpass", LocalDataManager.getIns().getLastLoginInfo().getPwd());
        assertTrue(urls.toString(), urls.toString().contains("changePassword") && !urls.toString().contains("newpass"));
    }

    @Test // v2ListUserByToken: the accounts on the token's mobile
    public void listUserByToken() throws Exception {
        JSONObject m = mobile("13800000005");
        JSONObject r = res(ask(() -> sdk.v2ListUserByToken(m.getString("token"), reply)));
        assertEquals(m.get("userId"), r.getJSONArray("bindList").getJSONObject(0).get("userId"));
        assertEquals(17, code(ask(() -> sdk.v2ListUserByToken("nope", reply))));
    }

    @Test // v2GetBindCode(mobile, userId, password): with the password a code for the user goes to the mobile and
    // binds it; v2SendBindCode sends a code
    public void bindCodes() throws Exception {
        JSONObject g = guest();
        String id = g.get("userId").toString();
        assertEquals(0, code(ask(() -> sdk.v2GetBindCode("13800000006", id, g.getString("userPwd"), reply))));
        JSONObject bound = res(ask(() -> sdk.v2LoginWithCode("13800000006", server.lastSmsCode("13800000006"), cb)));
        assertEquals(id + " 13800000006", bound.get("userId") + " " + bound.getString("mobile"));
        assertEquals(1, code(ask(() -> sdk.v2GetBindCode("13800000006", id, "bad", reply))));
        assertEquals(0, code(ask(() -> sdk.v2SendBindCode("13800000007", "bind", reply))));
        assertNotNull(server.lastSmsCode("13800000007"));
    }

    @Test // v2CheckDevice: this device's guest account once there is one
    public void checkDevice() throws Exception {
        assertEquals(1, code(ask(() -> sdk.v2CheckDevice(activity, reply))));
        JSONObject g = guest();
        assertEquals(g.get("userId"), res(ask(() -> sdk.v2CheckDevice(activity, reply))).get("userId"));
    }

    @Test // v2ValidationPayType: WeChat counts once its package is installed; Alipay is not
    public void validationPayType() {
        assertFalse(sdk.v2ValidationPayType(TyEnum.EPayType.WECAHT, activity));
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wx);
        assertTrue(sdk.v2ValidationPayType(TyEnum.EPayType.WECAHT, activity));
        assertFalse(sdk.v2ValidationPayType(TyEnum.EPayType.ALI, activity));
    }

    @Test // v2CleanLoginStatus: tokens and login info cleared, the game told 3 (logout); again: 4 (not logged in)
    public void logout() throws Exception {
        guest();
        assertEquals("3 退出账号成功", ask(() -> sdk.v2CleanLoginStatus()));
        assertEquals("", LocalDataManager.getIns().getLastLoginInfo().getToken());
        assertNull(SDKWrapper.getInstance().getUid());
        assertEquals("", LoginManager.getInstance().getLastLoginType());
        assertEquals("4 账号未登录", ask(() -> sdk.v2CleanLoginStatus()));
    }

    @Test // switchAccount: the last type's THIRD_SWITCH_ACCOUNT; with several local accounts the account list opens
    public void switchAccount() throws Exception {
        mobile("13800000008");
        mobile("13800000009");
        assertEquals(0, code(ask(() -> sdk.login(false, cb))));
        shadowOf(activity.getApplication()).clearNextStartedActivities();
        LoginManager.getInstance().switchAccount();
        Intent i = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(AlriTraSwitchAccount.class.getName(), i.getComponent().getClassName());
    }
}
