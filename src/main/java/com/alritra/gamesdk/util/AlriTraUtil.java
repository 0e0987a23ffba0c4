/*
 * Static helpers that read device identifiers through the context held by SDKWrapper, plus the
 * DES-and-Base64 encoding used for the MAC value. The telephony and MAC getters catch
 * SecurityException and return an empty string, and nullToEmpty turns null platform values into
 * empty strings, so callers check for empty rather than null. getDeviceId chains them: IMEI, then
 * ANDROID_ID, then the stored UUID from CMacAddr2.
 */
package com.alritra.gamesdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.alritra.gamesdk.api.SDKWrapper;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 设备信息（取自 SDKWrapper 的上下文）与服务器协议的 DES 编码
 */
public class AlriTraUtil {
    /**
     * Its UTF-8 bytes are the DES key in desEncodeString, so changing it changes every encoded
     * output.
     */
    private static final String DES_KEY = "alritra!";

    private static Context context() {
        return SDKWrapper.getInstance().getContext();
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * IMEI，没有时依次用 ANDROID_ID、本机保存的 uuid
     */
    public static String getDeviceId() {
        // For example, without phone permission getIMEI returns "", and ANDROID_ID is used if it
        // is non-empty. Only when both are empty does the UUID come back, and CMacAddr2 creates
        // that once and reuses it.
        String id = getIMEI();
        if (TextUtils.isEmpty(id)) {
            id = getAndroidId();
        }
        return TextUtils.isEmpty(id) ? CMacAddr2.getins().getUuid() : id;
    }

    // 读取电话信息需要 READ_PHONE_STATE，无权限时返回 ""
    public static String getIMEI() {
        try {
            return nullToEmpty(telephony().getDeviceId());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getIMSI() {
        try {
            return nullToEmpty(telephony().getSubscriberId());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getICCID() {
        try {
            return nullToEmpty(telephony().getSimSerialNumber());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getAndroidId() {
        // ANDROID_ID needs no runtime permission, so unlike the telephony values it has no
        // SecurityException catch.
        return nullToEmpty(Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /**
     * wifi 的 MAC 地址，按协议 DES 编码
     */
    public static String getEncryptMac() {
        // Taken from the application context, so the service is not tied to a short-lived activity
        // context.
        WifiManager wifi = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            // A null MAC is turned into a string before encoding, so desEncodeString never
            // receives null.
            return desEncodeString(nullToEmpty(wifi.getConnectionInfo().getMacAddress()));
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    public static String getPhoneType() {
        // Returns the model name from Build.MODEL, not a telephony phone type.
        return Build.MODEL;
    }

    public static int getPackageVersionCode() {
        try {
            // Returns 0 when the package manager cannot find the app's own package.
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * DES/ECB/PKCS5Padding 加密后 Base64（不换行）
     */
    public static String desEncodeString(String str) {
        try {
            // ECB with PKCS5 padding is deterministic and pads to 8-byte blocks: a 17-character
            // MAC string pads to 24 bytes, which Base64 turns into 32 characters.
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8), "DES"));
            return Base64.encodeToString(cipher.doFinal(str.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            SDKLog.e(e.toString());
            // Any cipher failure is logged and yields "", matching the empty-string convention of
            // the other getters.
            return "";
        }
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
