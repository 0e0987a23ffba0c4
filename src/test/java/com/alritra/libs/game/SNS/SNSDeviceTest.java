/*
 * Covers the device-facing SNSWrapper calls: third-party extend and exit, the float button with
 * its home-key receiver, picture uploads through GameActivity's picker results, dialing, restart,
 * and WeChat picture sharing. Each call is checked by its reply to the engine, by the views on the
 * content frame, or by the activity intents the app starts. Where a call posts its work to the
 * main thread, the test idles the main looper before looking.
 */
package com.alritra.libs.game.SNS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.alritra.baohuang.main.wxapi.WXEntryActivity;
import com.alritra.gamesdk.api.TySdk;
import com.alritra.main.GameActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class SNSDeviceTest extends SNSBase {

    // the action comes back with the last login type's answer; exit answers 0
    @Test
    public void thirdExtendAndExit() throws Exception {
        guest();
        // With tyGuest as the last login type, the share action comes back with code 1.
        sns.thirdExtend("share", "tyGuest");
        JSONObject r = got("third_extend_ret");
        assertEquals("share|1", r.getString("action") + "|" + r.getInt("code"));
        sns.thirdExit("tyGuest");
        assertEquals(0, got("third_sdk_exit_ret").getInt("code"));
    }

    // the button shows on the game's window; the home key hides it while the receiver is registered
    @Test
    public void floatWindowAndHomeKey() throws Exception {
        // Every float-button check counts children of the activity's content frame, so the button
        // is the only child added there.
        ViewGroup content = activity.findViewById(android.R.id.content);
        sns.openFloatCrossWnd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, content.getChildCount());
        sns.hideFloatCrossWnd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, content.getChildCount());
        sns.registerHomeKeyReceiver();
        sns.openFloatCrossWnd();
        // The close-system-dialogs broadcast with reason "homekey" hides the button only while the
        // receiver is registered. Unregistering leaves no receivers at all.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, content.getChildCount());
        sns.unregisterHomeKeyReceiver();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
    }

    // GameActivity hands the picked image to the head and life picture uploads
    @Test
    public void gameActivityJobs() throws Exception {
        // The uploads need GameActivity, because it starts the picker for a result and hands the
        // picked image on. TySdk is pointed at the stub server after it is set up.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        TySdk.getIns().updateServer(server.url());
        guest();
        File png = png();
        sns.setUserAvatar();
        // Feeding back the picker result with a file URI completes the avatar upload, whose URL
        // has "/head/" in its path. postLifePic then repeats the same picker round trip.
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        assertTrue(got("set_user_avatar_success_ret").getString("purl").contains("/head/"));
        sns.postLifePic();
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        got("post_life_pic_success_ret");
        // Earlier launches are drained first, so the dial intent is the only one read next.
        lastStarted();
        sns.callTelephone("10086");
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = lastStarted();
        assertEquals(Intent.ACTION_DIAL + " tel:10086", dial.getAction() + " " + dial.getData());
        sns.rebootApp();
        assertEquals(GameActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void weixinShareWithPic() throws Exception {
        installWeChat();
        // With invalid image data not allowed, decoding a path that does not exist gives no
        // bitmap, and nothing is launched.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        SNSWrapper.weixinShareWithPic("t", "d", "/nonexistent.png", 1);
        assertNull(lastStarted());
        SNSWrapper.weixinShareWithPic("t", "d", png().getPath(), 1);
        // A real PNG reaches WeChat, and the launched entry activity's transaction starts with
        // "img".
        assertTrue(launch(WXEntryActivity.class).getIntent().getStringExtra("wx_transaction").startsWith("img"));
    }

    private File png() throws Exception {
        File f = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A real 100x60 PNG, so the decode in the share and upload code succeeds.
            Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
