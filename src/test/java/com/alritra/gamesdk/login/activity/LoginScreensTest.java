package com.alritra.gamesdk.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alritra.baohuang.main.R;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginBase;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.tyenum.TyEnum;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginScreensTest extends LoginBase {

    @Before
    public void screenMode() {
        SDKWrapper.getInstance().setmSdkMode(TyEnum.ESdkMode.CP);
    }

    /** Launches the next activity that the app started, as the device would. */
    private <T extends Activity> T open(Class<T> c) throws Exception {
        waitFor(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        Intent i = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the view and waits for the toast that the request's answer shows. */
    private void clickForToast(Activity a, int id) throws Exception {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test // SDK login without a last type opens the config's login ways; the tyGuest button logs in and closes it
    public void preLogin() throws Exception {
        sdk.login(false, cb);
        AlriTraPreLoginAct pre = open(AlriTraPreLoginAct.class);
        LinearLayout ways = pre.findViewById(R.id.alritra_ways);
        assertEquals(3, ways.getChildCount());
        assertEquals("微信登录", ((Button) ways.getChildAt(2)).getText());
        assertEquals(View.VISIBLE, pre.findViewById(R.id.alritra_pwd_login).getVisibility());
        assertEquals(View.GONE, pre.findViewById(R.id.alritra_single).getVisibility());
        assertEquals(0, code(ask(() -> ways.getChildAt(0).performClick())));
        assertTrue(pre.isFinishing());
    }

    @Test // tyAccount: mobile and SMS code log in, then the form shows it; its password button and tyId open the password form
    public void mobileAndPasswordLogin() throws Exception {
        sdk.loginByType("tyAccount", cb);
        AlriTraLoginAct login = open(AlriTraLoginAct.class);
        type(login, R.id.alritra_mobile, "13800000020");
        clickForToast(login, R.id.alritra_get_code);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        type(login, R.id.alritra_code, server.lastSmsCode("13800000020"));
        String uid = res(ask(() -> login.findViewById(R.id.alritra_login).performClick())).get("userId").toString();
        assertEquals("13800000020", SDKWrapper.getInstance().getLoginInfo().mobile);
        assertTrue(login.isFinishing());
        sdk.loginByType("tyAccount", cb);
        AlriTraLoginAct again = open(AlriTraLoginAct.class);
        assertEquals("13800000020", text(again, R.id.alritra_mobile));
        again.findViewById(R.id.alritra_pwd_login).performClick();
        assertEquals("13800000020", text(open(AlriTraPwdLoginAct.class), R.id.alritra_account));
        sdk.loginByType("tyId", cb);
        AlriTraPwdLoginAct pwd = open(AlriTraPwdLoginAct.class);
        type(pwd, R.id.alritra_password, LocalDataManager.getIns().getLastLoginInfo().getPwd());
        assertEquals(uid, res(ask(() -> pwd.findViewById(R.id.alritra_login).performClick())).get("userId").toString());
    }

    @Test // forgot password: the SMS code and new password reset it, and the new password logs in
    public void resetPassword() throws Exception {
        String uid = mobile("13800000021").get("userId").toString();
        AlriTraPwdLoginAct.start(activity, null);
        open(AlriTraPwdLoginAct.class).findViewById(R.id.alritra_forget_pwd).performClick();
        AlriTraResetPwdAct reset = open(AlriTraResetPwdAct.class);
        type(reset, R.id.alritra_mobile, "13800000021");
        clickForToast(reset, R.id.alritra_get_code);
        type(reset, R.id.alritra_code, server.lastSmsCode("13800000021"));
        type(reset, R.id.alritra_password, "newpass");
        assertEquals(uid, res(ask(() -> reset.findViewById(R.id.alritra_reset_pwd).performClick())).get("userId").toString());
        assertEquals("newpass", LocalDataManager.getIns().getLastLoginInfo().getPwd());
    }

    @Test // the bind screen binds the SMS-checked mobile to the logged-in guest, who logs in with it
    public void bindMobile() throws Exception {
        String uid = guest().get("userId").toString();
        LoginManager.getInstance().showBindActivity();
        AlriTraBindMobAct bind = open(AlriTraBindMobAct.class);
        type(bind, R.id.alritra_mobile, "13800000022");
        clickForToast(bind, R.id.alritra_get_code);
        type(bind, R.id.alritra_code, server.lastSmsCode("13800000022"));
        assertEquals(uid, res(ask(() -> bind.findViewById(R.id.alritra_bind).performClick())).get("userId").toString());
        assertEquals("13800000022", SDKWrapper.getInstance().getLoginInfo().mobile);
    }

    @Test // a one-key bind whose SMS fails: NET_ONEKEY_BIND_FAILED opens the bind screen for the account
    public void oneKeyBindFailedOpensTheBindScreen() throws Exception {
        String uid = guest().get("userId").toString();
        LoginManager.getInstance().oneKeyBindMobile(activity, LocalDataManager.getIns().getLastLoginInfo());
        smsSent(null, false);
        assertEquals(uid, open(AlriTraBindMobAct.class).getIntent().getStringExtra("userId"));
    }

    @Test // a one-key login whose SMS fails opens the mobile form without the password way
    public void oneKeyLoginFailedOpensTheNoPasswordForm() throws Exception {
        sdk.loginByType("tyOneKey", cb);
        smsSent(null, false);
        assertEquals(View.GONE, open(AlriTraLoginAct.class).findViewById(R.id.alritra_pwd_login).getVisibility());
    }

    @Test // local accounts: one with a token logs in; the logout screen logs out; then it opens the password form
    public void switchAccountAndLogout() throws Exception {
        String uid = mobile("13800000025").get("userId").toString();
        LoginManager.getInstance().showLocalAccount(activity);
        ListView list = open(AlriTraSwitchAccount.class).findViewById(R.id.alritra_accounts);
        assertTrue(list.getItemAtPosition(0).toString().endsWith("(13800000025)"));
        assertEquals(uid, res(ask(() -> list.performItemClick(null, 0, 0))).get("userId").toString());
        AlriTraLogoutAct.start(activity, LocalDataManager.getIns().getLastLoginInfo());
        AlriTraLogoutAct logout = open(AlriTraLogoutAct.class);
        assertTrue(text(logout, R.id.alritra_account).endsWith("(13800000025)"));
        assertEquals("3 null", ask(() -> logout.findViewById(R.id.alritra_logout).performClick()));
        open(AlriTraPreLoginAct.class);
        list.performItemClick(null, 0, 0);
        assertEquals("13800000025", text(open(AlriTraPwdLoginAct.class), R.id.alritra_account));
    }
}
