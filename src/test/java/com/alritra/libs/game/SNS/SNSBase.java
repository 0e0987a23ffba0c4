package com.alritra.libs.game.SNS;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alritra.AppBase;
import com.alritra.stub.ShadowNativeOut;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** SNSWrapper on the test's activity, as GameActivity sets it up; helpers to log in and to read the next reply. */
public abstract class SNSBase extends AppBase {
    protected SNSWrapper sns;

    @Before
    public void setContext() {
        sns = SNSWrapper.getInstance();
        sns.setContext(activity);
    }

    /** Waits for the reply, then forgets every reply so far. */
    protected JSONObject got(String cmd) throws Exception {
        JSONObject r = engineGot(cmd);
        ShadowNativeOut.received.clear();
        return r;
    }

    /** The guest of this device logged in through SNSWrapper: its login_success_ret. */
    protected JSONObject guest() throws Exception {
        ShadowNativeOut.received.clear();
        sns.LoginGuest();
        return got("login_success_ret");
    }

    /** The user of this mobile logged in by SMS code through SNSWrapper. */
    protected JSONObject mobileUser(String mobile) throws Exception {
        sns.getVerifyCode(mobile, "login", "");
        got("get_verify_code_ret");
        sns.LoginWithCode(mobile, server.lastSmsCode(mobile));
        return got("login_success_ret");
    }

    /** Drains the activities that the app started, returning the first of them (Robolectric hands out the latest first). */
    protected Intent lastStarted() {
        Intent last = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            last = i;
        }
        return last;
    }

    /** Launches the first activity that the app started since the last drain, as the device would. */
    protected <T extends Activity> T launch(Class<T> type) throws Exception {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(type, lastStarted()).setup().get();
    }
}
