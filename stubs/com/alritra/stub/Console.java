// Stand-in for the device and the engine's console: runs the app under Robolectric, reads one JSON command a line
// from standard input as the engine would send it, and prints what the app sends back to the engine.
package com.alritra.stub;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.alritra.main.GameActivity;
import com.alritra.nativeIO.NativeIn;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.time.Duration;

public class Console {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        org.junit.runner.Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {

        @Test
        public void run() throws Exception {
            GameServer server = GameServer.start();
            // the report host that the code names goes to the server stand-in on this machine
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(URI.create(server.url()).getPort()));
            Robolectric.buildActivity(GameActivity.class).setup();
            installWeChat();
            System.out.println("game started; server stand-in at " + server.url());
            NativeIn.onCallJavaFunction("{\"cmd\":\"updateUrl\",\"url\":\"" + server.url() + "\"}");
            settle();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            for (String line; (line = in.readLine()) != null; ) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                System.out.println("engine -> " + line);
                NativeIn.onCallJavaFunction(line);
                settle();
            }
            server.stop();
        }

        private void installWeChat() {
            PackageInfo wechat = new PackageInfo();
            wechat.packageName = "com.tencent.mm";
            ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
            pm.installPackage(wechat);
            ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            pm.addActivityIfNotPresent(launcher);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(launcher, filter);
        }

        /** Lets the main looper and background work finish, launching each activity the app started. */
        private void settle() throws Exception {
            for (int quiet = 0; quiet < 10; ) {
                Thread.sleep(100);
                boolean idle = shadowOf(Looper.getMainLooper()).isIdle();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                quiet = intent == null && idle ? quiet + 1 : 0;
                if (intent != null) {
                    launch(intent);
                }
            }
        }

        private void launch(Intent intent) {
            ComponentName component = intent.getComponent();
            try {
                Class<?> activity = Class.forName(component.getClassName());
                System.out.println("screen opened: " + activity.getSimpleName());
                Robolectric.buildActivity(activity.asSubclass(android.app.Activity.class), intent).setup();
            } catch (ClassNotFoundException | NullPointerException e) {
                System.out.println("intent sent to another app: " + intent);
            }
        }
    }
}
