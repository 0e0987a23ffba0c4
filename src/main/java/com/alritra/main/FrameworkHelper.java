/*
 * Lets the player pick an image through the system content picker and routes the result by request
 * code. userDefineHead or postLifePic starts the picker on AlriTra's current activity, and
 * GameActivity later forwards its onActivityResult here. The chosen image is then decoded and
 * handed to SNSWrapper, either as a custom head or as a saved and posted life picture.
 */
package com.alritra.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alritra.framework.util.BitmapScale;
import com.alritra.framework.util.BufDir;
import com.alritra.framework.util.SystemInfo;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 从相册选图：自定义头像与生活照。GameActivity 把 onActivityResult 交给这里
 */
public class FrameworkHelper {
    static final String TAG = FrameworkHelper.class.getSimpleName();
    /**
     * The two request codes only need to differ from each other and from other requests of the
     * activity, because onActivityResult ignores any other code.
     */
    private static final int REQUEST_HEAD = 0x4e01;
    private static final int REQUEST_LIFE_PIC = 0x4e02;

    public static void userDefineHead() {
        pickImage(REQUEST_HEAD);
    }

    public static void postLifePic() {
        pickImage(REQUEST_LIFE_PIC);
    }

    private static void pickImage(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        AlriTra.getAct().startActivityForResult(intent, requestCode);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode != REQUEST_HEAD && requestCode != REQUEST_LIFE_PIC)
                || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap bm;
        try (InputStream in = AlriTra.getAct().getContentResolver().openInputStream(data.getData())) {
            bm = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e(TAG, "read picked image failed: " + e);
            return;
        }
        // decodeStream gives null for data it cannot decode; the head branch passes that result on
        // as it is, while the life picture is only saved and posted when a bitmap was decoded.
        if (requestCode == REQUEST_HEAD) {
            SNSWrapper.getInstance().setDefineHead(bm);
        } else if (bm != null) {
            // The file name is fixed, so every posted life picture is written to the same path.
            String path = BufDir.GetBufDir(SystemInfo.getInstance().product) + File.separator + "user_life_pic.jpg";
            BitmapScale.savePic(bm, path);
            SNSWrapper.getInstance().userPostLifePic(path);
        }
    }
}
