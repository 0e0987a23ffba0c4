package com.alritra.framework.util;

import android.graphics.Bitmap;

import com.alritra.libs.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapScale {

    /**
     * 以 JPEG 保存到 path，已有文件被覆盖
     */
    public static void savePic(Bitmap bm, String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e("BitmapScale", "save " + path + " failed: " + e);
        }
    }
}
