package com.alritra.gamesdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.activity.AlriTraPreLoginAct;
import com.alritra.gamesdk.tyenum.TyEnum;

import org.junit.Test;

public class LoginFailedTest extends LoginBase {

    @Test // API mode: a network failure is 6 (the game's -2) with the default text; a wrapped error JSON passes as it is
    public void apiModeMapsCodesAndWrapsMessages() throws Exception {
        sdk.updateServer("http://127.0.0.1:1/");
        assertEquals("-2 {\"error\":{\"code\":6,\"info\":\"登录失败，请重试\"}}", ask(() -> sdk.v2LoginGuest(cb)));
        String wrapped = "{\"error\":{\"code\":9,\"info\":\"x\"}}";
        assertEquals("2 " + wrapped, ask(() -> LoginManager.getInstance().loginFailed(3, wrapped)));
    }

    @Test // light mode: the code's configured text (else alritra_login_error_msg_0), negative codes become 2
    public void lightModeMapsCodesAndWrapsMessages() throws Exception {
        SDKWrapper.getInstance().setmSdkMode(TyEnum.ESdkMode.LIGHT);
        String a = ask(() -> sdk.v2LoginWithType("nope", null, false, cb));
        assertEquals("1 {\"error\":{\"code\":-1,\"info\":\"本包不存在SDK:nope\"}}", a);
        sdk.updateServer("http://127.0.0.1:1/");
        assertEquals("-2 {\"error\":{\"code\":6,\"info\":\"登录失败\"}}", ask(() -> sdk.v2LoginGuest(cb)));
    }

    @Test // neither mode (the SDK's screens): a failure reopens the login ways and tells the game nothing; 4 is told
    public void screenModeReopensTheLoginWays() throws Exception {
        SDKWrapper.getInstance().setmSdkMode(TyEnum.ESdkMode.CP);
        got.clear();
        sdk.v2LoginWithToken("nope", cb);
        waitFor(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        Intent i = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(AlriTraPreLoginAct.class.getName(), i.getComponent().getClassName());
        assertTrue(got.isEmpty());
        assertEquals(3, code(ask(() -> LoginManager.getInstance().loginFailed(4, "x"))));
    }
}
