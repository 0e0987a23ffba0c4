// Stand-in for the device and the engine's console: runs the app under Robolectric, reads one JSON command a line
// from standard input as the engine would send it, and prints what the app sends back to the engine. It also plays
// the phone: its SMS in and out, a location fix, the gallery, coming back from other apps, and touches typed as
// lines that are not JSON (tap <text>, type <hint> <text>, back, pick <image file>).
package com.alritra.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alritra.main.GameActivity;
import com.alritra.nativeIO.NativeIn;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class Console {
    /** The phone's own number and its location fix. */
    static final String PHONE = "13800138000";
    static final double LAT = 39.9042, LON = 116.4074;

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
        private GameServer server;
        /** The app's screens, the top one last. */
        private final List<ActivityController<?>> screens = new ArrayList<>();
        /** The open gallery's request, answered by pick. */
        private Intent galleryRequest;
        private int dialogs, toasts;

        @Test
        public void run() throws Exception {
            server = GameServer.start();
            // the report host and WeChat's sign-in API that the code names go to the server stand-in on this machine
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(URI.create(server.url()).getPort()));
            server.serveWeChatApi();
            screens.add(Robolectric.buildActivity(GameActivity.class).setup());
            installWeChat();
            locate();
            System.out.println("game started; server stand-in at " + server.url() + "; the phone is " + PHONE + " at "
                    + LAT + "," + LON);
            NativeIn.onCallJavaFunction("{\"cmd\":\"updateUrl\",\"url\":\"" + server.url() + "\"}");
            settle();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            for (String line; (line = in.readLine()) != null; ) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                if (line.trim().startsWith("{")) {
                    System.out.println("engine -> " + line);
                    NativeIn.onCallJavaFunction(line);
                } else {
                    touch(line.trim());
                }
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

        private void locate() {
            LocationManager lm = (LocationManager) screens.get(0).get().getSystemService(Context.LOCATION_SERVICE);
            shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(LAT);
            fix.setLongitude(LON);
            fix.setTime(System.currentTimeMillis());
            shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        }

        /** Lets the main looper and background work finish, launching each activity the app started. */
        private void settle() throws Exception {
            for (int quiet = 0; quiet < 10; ) {
                Thread.sleep(100);
                boolean idle = shadowOf(Looper.getMainLooper()).isIdle();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                boolean acted = phone();
                quiet = intent == null && idle && !acted ? quiet + 1 : 0;
                if (intent != null) {
                    launch(intent);
                }
            }
        }

        private void launch(Intent intent) {
            ComponentName component = intent.getComponent();
            Class<?> activity;
            try {
                activity = Class.forName(component.getClassName());
            } catch (ClassNotFoundException | NullPointerException e) {
                System.out.println("intent sent to another app: " + intent);
                // the player leaves for the other app and comes back, but from the gallery only with a picked image
                top().pause();
                if (Intent.ACTION_GET_CONTENT.equals(intent.getAction())) {
                    galleryRequest = intent;
                } else {
                    top().resume();
                }
                return;
            }
            top().pause();
            screens.add(Robolectric.buildActivity(activity.asSubclass(Activity.class), intent).setup());
            System.out.println("screen opened: " + activity.getSimpleName() + texts(top().get().getWindow().getDecorView()));
        }

        private ActivityController<?> top() {
            return screens.get(screens.size() - 1);
        }

        /**
         * The phone's part in a round: an SMS that the app sent reaches the server's gateway from this phone and is
         * reported sent; a finished screen closes and the one below comes back; new dialogs and toasts print.
         */
        private boolean phone() throws Exception {
            boolean acted = false;
            ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
            ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
            if (sent != null) {
                sms.clearLastSentTextMessageParams();
                System.out.println("sms from " + PHONE + " to " + sent.getDestinationAddress() + ": " + sent.getText());
                server.smsArrived(PHONE, sent.getText());
                // The sent intent is always answered with RESULT_OK, whereas a real phone can
                // report a send failure through the same PendingIntent.
                sent.getSentIntent().send(RuntimeEnvironment.getApplication(), Activity.RESULT_OK, null);
                acted = true;
            }
            for (int i = screens.size() - 1; i > 0; i--) {
                if (screens.get(i).get().isFinishing()) {
                    boolean wasTop = i == screens.size() - 1;
                    screens.remove(i).pause().stop().destroy();
                    if (wasTop) {
                        top().resume();
                    }
                    acted = true;
                }
            }
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (; dialogs < shown.size(); dialogs++, acted = true) {
                System.out.println("dialog:" + texts(shown.get(dialogs).getWindow().getDecorView()));
            }
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                acted = true;
            }
            return acted;
        }

        /** A touch line: tap <text>, type <hint> <text>, back, or pick <image file>. */
        private void touch(String line) {
            String[] words = line.split(" ", 2);
            String arg = words.length > 1 ? words[1] : "";
            Dialog dialog = null;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                dialog = d.isShowing() ? d : dialog;
            }
            List<View> views = new ArrayList<>();
            visible(dialog != null ? dialog.getWindow().getDecorView() : top().get().getWindow().getDecorView(), views);
            if (words[0].equals("tap")) {
                for (View v : views) {
                    if (v instanceof AdapterView) {
                        AdapterView<?> list = (AdapterView<?>) v;
                        for (int i = 0; i < list.getCount(); i++) {
                            if (String.valueOf(list.getItemAtPosition(i)).equals(arg)) {
                                // The click passes a null view, whereas a real tap on a list row
                                // passes that row's view.
                                list.performItemClick(null, i, list.getItemIdAtPosition(i));
                                return;
                            }
                        }
                    } else if (v instanceof TextView && !(v instanceof EditText) && v.isClickable()
                            && ((TextView) v).getText().toString().equals(arg)) {
                        v.performClick();
                        return;
                    }
                }
                System.out.println("nothing shown to tap reads " + arg);
            } else if (words[0].equals("type")) {
                for (View v : views) {
                    CharSequence hint = v instanceof EditText ? ((EditText) v).getHint() : null;
                    if (hint != null && arg.startsWith(hint + " ")) {
                        ((EditText) v).setText(arg.substring(hint.length() + 1));
                        return;
                    }
                }
                System.out.println("no field shown has the hint of " + arg);
            } else if (line.equals("back")) {
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    top().get().onBackPressed();
                }
            } else if (words[0].equals("pick")) {
                pick(new File(arg));
            } else {
                System.out.println("neither a command nor a touch: " + line);
            }
        }

        /** The picked image goes to the screen that asked for it (the one that started an activity for a result). */
        private void pick(File image) {
            if (galleryRequest == null) {
                System.out.println("no screen asks for an image");
            } else if (!image.isFile()) {
                System.out.println("no such image file: " + image);
            } else {
                for (int i = screens.size() - 1; i >= 0; i--) {
                    Activity screen = screens.get(i).get();
                    if (ReflectionHelpers.<Boolean>getField(screen, "mStartedActivity")) {
                        ReflectionHelpers.setField(screen, "mStartedActivity", false);
                        // The picked image is delivered straight to the first screen, counted from
                        // the top, whose private mStartedActivity flag is set. That flag is
                        // cleared by reflection first, rather than by a real gallery returning its
                        // result through the system.
                        shadowOf(screen).receiveResult(galleryRequest, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
                        break;
                    }
                }
                galleryRequest = null;
                top().resume();
            }
        }

        private static void visible(View v, List<View> out) {
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
            out.add(v);
            for (int i = 0; v instanceof ViewGroup && !(v instanceof AdapterView) && i < ((ViewGroup) v).getChildCount(); i++) {
                visible(((ViewGroup) v).getChildAt(i), out);
            }
        }

        /** The texts that a screen or dialog shows: [hint] for a field, (text) for what can be tapped, else the text. */
        private static String texts(View root) {
            StringBuilder s = new StringBuilder();
            List<View> views = new ArrayList<>();
            visible(root, views);
            for (View v : views) {
                if (v instanceof AdapterView) {
                    for (int i = 0; i < ((AdapterView<?>) v).getCount(); i++) {
                        s.append(" (").append(((AdapterView<?>) v).getItemAtPosition(i)).append(')');
                    }
                } else if (v instanceof EditText) {
                    s.append(" [").append(((EditText) v).getHint()).append(']');
                } else if (v instanceof TextView && ((TextView) v).length() > 0) {
                    CharSequence text = ((TextView) v).getText();
                    s.append(v.isClickable() ? " (" + text + ")" : " " + text);
                }
            }
            return s.toString();
        }
    }
}
