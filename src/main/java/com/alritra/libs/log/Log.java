/*
 * Forwards game-layer log calls to android.util.Log with the same tag; Alert logs at error level,
 * just like e.
 */
package com.alritra.libs.log;

/**
 * 游戏层日志，转给 android.util.Log
 */
public class Log {
    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null".
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void Alert(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
