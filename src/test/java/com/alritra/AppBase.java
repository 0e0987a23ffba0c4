package com.alritra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.SmsManager;

import com.alritra.gamesdk.android.SDKSnsLogin;
import com.alritra.gamesdk.api.TySdk;
import com.alritra.stub.GameServer;
import com.alritra.stub.ShadowNativeOut;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * The app's SDK initialised on an activity against a fresh server stand-in; helpers to wait for the
 * main looper and background work, and to read what reached the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppBase {
    protected GameServer server;
    protected Activity activity;

    @Before
    public void startApp() throws Exception {
        // SDKSnsLogin keeps its loading dialog; one from an earlier test's main looper would never be dismissed
        Field snsLogin = SDKSnsLogin.class.getDeclaredField("snsLogin");
        snsLogin.setAccessible(true);
        snsLogin.set(null, null);
        server = GameServer.start();
        ShadowNativeOut.received.clear();
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams(); // the shadow keeps it between tests
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TySdk.getIns().init(activity, 0, null, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** WeChat installed on the device, with its launcher screen. */
    protected void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.installPackage(wechat);
        ComponentName main = new ComponentName("com.tencent.mm", "com.tencent.mm.Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, f);
    }

    /** Runs the main looper until the condition holds (at most 5 s). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /** Waits for the engine stand-in to receive a message with this cmd, and returns it. */
    protected JSONObject engineGot(final String cmd) throws Exception {
        final JSONObject[] found = new JSONObject[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                for (String s : ShadowNativeOut.received) {
                    JSONObject json = new JSONObject(s);
                    if (cmd.equals(json.optString("cmd"))) {
                        found[0] = json;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }
}
