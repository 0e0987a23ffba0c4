/*
 * Sends one text message through SmsManager and reports a result code to the listener. The
 * sent-status broadcast maps to 1, 3 or 0, an exception while sending gives 0, and a 30-second
 * timer gives 2. Each call registers its own receiver for the sent broadcast. The broadcast and
 * the timer both run on the main thread, and whichever runs first unregisters the receiver before
 * reporting.
 */
package com.alritra.gamesdk.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;

import com.alritra.gamesdk.api.SDKWrapper;

/**
 * 发送一键登录/绑定的短信，结果：0 发送失败，1 已发送，2 超时，3 服务不可用（无信号、飞行模式）
 */
public class SMSSender {
    private static final SMSSender ins = new SMSSender();
    private static final String ACTION_SENT = "com.alritra.gamesdk.SMS_SENT";
    /**
     * After 30 s without a sent broadcast, the listener gets 2.
     */
    private static final long TIMEOUT = 30000;

    public interface OnSMSEventListener {
        void onResult(int result);
    }

    public static SMSSender getIns() {
        return ins;
    }

    public void sendSMS(String port, String sms, final OnSMSEventListener listener) {
        final Context context = SDKWrapper.getInstance().getContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Cancels this call's timeout first, so the timer cannot report as well.
                handler.removeCallbacksAndMessages(null);
                context.unregisterReceiver(this);
                int code = getResultCode();
                if (code == Activity.RESULT_OK) {
                    listener.onResult(1);
                } else if (code == SmsManager.RESULT_ERROR_NO_SERVICE || code == SmsManager.RESULT_ERROR_RADIO_OFF) {
                    listener.onResult(3);
                } else {
                    listener.onResult(0);
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_SENT);
        // The export flag exists from Android 13 (TIRAMISU); RECEIVER_NOT_EXPORTED keeps other
        // apps from delivering this action to the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        // setPackage makes the broadcast explicit to this app, which a not-exported receiver needs
        // in order to get it.
        Intent sent = new Intent(ACTION_SENT).setPackage(context.getPackageName());
        // A mutability flag is required when targeting Android 12 and later; FLAG_ONE_SHOT lets
        // the intent fire once.
        PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, sent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        try {
            // Only a sent intent is given, no delivery intent, so the result reflects hand-off to
            // the network, not receipt.
            SmsManager.getDefault().sendTextMessage(port, null, sms, sentIntent, null);
        } catch (Exception e) {
            SDKLog.e("sendSMS failed", e);
            // The receiver is already registered and the timer not yet posted, so only the
            // receiver needs removing before reporting 0.
            context.unregisterReceiver(receiver);
            listener.onResult(0);
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                context.unregisterReceiver(receiver);
                listener.onResult(2);
            }
        }, TIMEOUT);
    }
}
