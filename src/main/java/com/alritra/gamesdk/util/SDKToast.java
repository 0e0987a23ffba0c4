/*
 * Shows a short toast from any thread by posting to the main looper.
 */
package com.alritra.gamesdk.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alritra.gamesdk.api.SDKWrapper;

public class SDKToast {

    /**
     * 在主线程弹出提示
     */
    public static void Toast(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Reads the SDKWrapper context when the post runs, not when Toast was called.
                Toast.makeText(SDKWrapper.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
