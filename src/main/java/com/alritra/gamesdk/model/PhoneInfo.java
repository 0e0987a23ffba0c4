/*
 * Snapshots device identifiers once, in the constructor, by calling each AlriTraUtil getter. The
 * getters here then return those stored values, so later permission or network changes show only
 * in a new instance.
 */
package com.alritra.gamesdk.model;

import android.content.Context;

import com.alritra.gamesdk.util.AlriTraUtil;

/**
 * 初始化时读取一次的设备信息，随登录请求上报
 */
public class PhoneInfo {
    private final String device;
    private final String mac;
    private final String imei;
    private final String imsi;
    private final String iccid;
    private final String androidId;
    private final String phoneType;
    private final String deviceName;

    /**
     * Each value comes from AlriTraUtil, which reads the SDKWrapper context. Telephony values are
     * empty strings when the permission is missing, and mac holds the DES-encoded Base64 form
     * rather than the raw address.
     */
    public PhoneInfo(Context context) {
        device = AlriTraUtil.getDeviceId();
        mac = AlriTraUtil.getEncryptMac();
        imei = AlriTraUtil.getIMEI();
        imsi = AlriTraUtil.getIMSI();
        iccid = AlriTraUtil.getICCID();
        androidId = AlriTraUtil.getAndroidId();
        phoneType = AlriTraUtil.getPhoneType();
        deviceName = AlriTraUtil.getDeviceName();
    }

    public String getDevice() {
        return device;
    }

    public String getMac() {
        return mac;
    }

    public String getIMEI() {
        return imei;
    }

    public String getIMSI() {
        return imsi;
    }

    public String getICCID() {
        return iccid;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
