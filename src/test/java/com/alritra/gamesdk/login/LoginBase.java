package com.alritra.gamesdk.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.SmsManager;

import com.alritra.AppBase;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.api.TySdk;
import com.alritra.gamesdk.tyenum.TyEnum;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * AppBase in API mode that records what the game's login listener and the account callbacks get, as "code msg".
 */
public abstract class LoginBase extends AppBase {
    protected final List<String> got = new CopyOnWriteArrayList<String>();
    protected final SDKCallBack.Login cb = (c, m) -> got.add(c + " " + m);
    protected final SDKCallBack.Base1 reply = (c, m) -> got.add(c + " " + m);
    protected final TySdk sdk = TySdk.getIns();

    @Before
    @After
    public void apiMode() {
        SDKWrapper.getInstance().setmSdkMode(TyEnum.ESdkMode.API);
    }

    protected interface Call {
        void run() throws Exception;
    }

    /** Runs the call and returns the first answer it brings. */
    protected String ask(Call call) throws Exception {
        got.clear();
        call.run();
        waitFor(() -> !got.isEmpty());
        return got.get(0);
    }

    protected static int code(String answer) {
        return Integer.parseInt(answer.substring(0, answer.indexOf(' ')));
    }

    /** The answer's JSON: its "result" object, or its "error" object. */
    protected static JSONObject res(String answer) throws JSONException {
        JSONObject json = new JSONObject(answer.substring(answer.indexOf(' ') + 1));
        return json.has("error") ? json.getJSONObject("error") : json.getJSONObject("result");
    }

    protected JSONObject guest() throws Exception {
        return res(ask(() -> sdk.v2LoginGuest(cb)));
    }

    /** Logs the mobile in with the SMS code that the server sent it. */
    protected JSONObject mobile(String mobile) throws Exception {
        ask(() -> sdk.v2GetVerifyCode(mobile, "login", "", reply));
        return res(ask(() -> sdk.v2LoginWithCode(mobile, server.lastSmsCode(mobile), cb)));
    }

    /** Waits for the SMS, has it reach the server from the mobile (if given), and the radio report it sent or not. */
    protected ShadowSmsManager.TextSmsParams smsSent(String mobile, boolean sent) throws Exception {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        waitFor(() -> sms.getLastSentTextMessageParams() != null);
        ShadowSmsManager.TextSmsParams p = sms.getLastSentTextMessageParams();
        if (mobile != null) {
            server.smsArrived(mobile, p.getText());
        }
        activity.getApplicationContext().sendOrderedBroadcast(shadowOf(p.getSentIntent()).getSavedIntent(), null, null, null,
                sent ? Activity.RESULT_OK : SmsManager.RESULT_ERROR_GENERIC_FAILURE, null, null);
        return p;
    }
}
