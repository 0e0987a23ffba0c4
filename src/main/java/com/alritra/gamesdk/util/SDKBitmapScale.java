/*
 * Scales a bitmap to a given width and height.
 */
package com.alritra.gamesdk.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class SDKBitmapScale {

    /**
     * 把图片缩放到指定宽高
     */
    public static Bitmap scaleImg(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        Matrix matrix = new Matrix();
        // Each axis is scaled separately: 200×100 to 100×100 gives factors 0.5 and 1.0, so the
        // aspect ratio changes. The true argument requests filtering.
        matrix.postScale((float) newWidth / width, (float) newHeight / height);
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }
}
