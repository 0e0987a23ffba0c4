/*
 * Builds and sends the SDK's login, account-binding, SMS-code and user-report requests, returning
 * each as an RxJava Observable. Most methods call an endpoint on the UserService proxy that init()
 * creates from SDKWrapper's Retrofit. They fill appId, clientId and device identifiers from
 * SDKWrapper, AlriTraUtil or the cached PhoneInfo, then compose TyTransformer's JSON transformer,
 * which turns the Gson JsonObject reply into an org.json JSONObject. A few methods map that
 * JSONObject further into SMSConfigResult or TokenResult. tyIdLogin and loginBySnsInfo bypass
 * UserService and send a Bundle through ApiHelper, and reportUser builds its own service for a
 * separate host. init() must run on the singleton before any UserService-backed call, since
 * sdkWrapper and userService stay null until then.
 */
package com.alritra.gamesdk.login.network;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.alritra.gamesdk.android.TyTransformer;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.model.SMSConfigResult;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.model.PhoneInfo;
import com.alritra.gamesdk.util.AntiEmulatorUtil;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.gamesdk.util.MD5Util;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit.Retrofit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Obtained through getInstance(); construction only reads a Retrofit from SDKWrapper, so callers
 * must follow it with init() before using the request methods.
 */
public class LoginNetMsgCenter {
    private static LoginNetMsgCenter instance = null;
    private Retrofit _retrofit = SDKWrapper.getInstance().getRetrofit();
    private UserService userService = null;
    private SDKWrapper sdkWrapper = null;

    /**
     * Caches SDKWrapper and builds the UserService proxy from whatever Retrofit SDKWrapper holds
     * at this moment; calling it again replaces the proxy, so a new Retrofit takes effect only
     * after a re-run.
     */
    public void init() {
        sdkWrapper = SDKWrapper.getInstance();

        userService = SDKWrapper.getInstance().getRetrofit().create(UserService.class);

    }

    /**
     * Re-runs init() so later requests go through SDKWrapper's current Retrofit; Observables
     * already returned keep the proxy they were built with.
     */
    public void refreshApi(){
        init();
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards; the
     * instance stays uninitialised until init() is called on it.
     */
    public static LoginNetMsgCenter getInstance() {
        if (instance == null)
            instance = new LoginNetMsgCenter();
        return instance;
    }

    /**
     * Returns null until init() has run.
     */
    public UserService getUserService() {
        return userService;
    }




    /**
     * Sends sdkNames as clientSdk, plus the package name read from the alritra_packageName string
     * resource; device identifiers are read fresh from AlriTraUtil on every call rather than from
     * PhoneInfo.
     */
    public Observable<JSONObject> configLoginWay(Context context, String sdkNames){
        return userService.configLoginWay(
                sdkWrapper.getAppId(),
                AlriTraUtil.getDeviceId(),
                sdkWrapper.getClientId(),
                AlriTraUtil.getPhoneType(),
                AlriTraUtil.getDeviceName(),
                AlriTraUtil.getEncryptMac(),
                AlriTraUtil.getIMEI(),
                AlriTraUtil.getIMSI(),
                AlriTraUtil.getAndroidId(),
                AlriTraUtil.getICCID(),
                sdkNames,
                ResourceUtil.getString(context,"alritra_packageName"))
                .compose(TyTransformer.<JsonObject>getJsonTransformer(context));
    }
    /**
     * Passes the access token straight through as the only query value; no appId, clientId or
     * device fields are added.
     */
    public Observable<JSONObject> get360UserInfo(Context context,String access_token){
        return userService.get360UserInfo(access_token)
                .compose(TyTransformer.<JsonObject>getJsonTransformer(context));
    }

	/**
	 * phone is sent as mobile and id as alritraId in the query, while pwd travels in the form body
	 * as passwd.
	 */
	public Observable<JSONObject> requestBindTyIDCode(Context context, String phone, String id, String pwd){
		return userService.bindByTyId(
                sdkWrapper.getAppId(),
		      sdkWrapper.getClientId(),
		      phone, id, pwd).compose(TyTransformer.<JsonObject>getJsonTransformer(context));
	}

    /**
     * Calls the listUser endpoint with only appId, clientId and the given token.
     */
    public Observable<JSONObject> listUserByToken(Context context, String token){
        return userService.listSamePhoneUser(sdkWrapper.getAppId(),
                sdkWrapper.getClientId(),
                token).compose(TyTransformer.<JsonObject>getJsonTransformer(context));
    }

    /**
     * The typed account is sent as mobile and smsCode as vcode.
     */
    public Observable<JSONObject> checkSmsVerifyCode(Context context, ViewEventData.LoginClick loginClickData){
        return userService.checkSmsVerifyCode(sdkWrapper.getAppId(),
                sdkWrapper.getClientId(),
                loginClickData.account,
                loginClickData.smsCode).compose(TyTransformer.<JsonObject>getJsonTransformer(context));
    }


    public Observable<JSONObject> requestVerifyCode(Context context, ViewEventData.LoginClick data){
        // userId falls back to "0" when there is no local login record with a non-empty id; e.g.
        // localLoginData null sends "0", while an id of "42" sends "42". typeVerifyCode goes out
        // as whatfor.
        String id =  "0";
        if(data != null && data.localLoginData != null && !TextUtils.isEmpty(data.localLoginData.getId())){
            id = data.localLoginData.getId();
        }
        return userService.getSmsLoginVerifyCode(sdkWrapper.getAppId(),
                sdkWrapper.getClientId(),
                data.account,
                data.typeVerifyCode,
                id).compose(TyTransformer.<JsonObject>getJsonTransformer(context));
    }

    /**
     * Uses the transformer overload that takes no Context, so callers need not supply one.
     */
    public Observable<JSONObject> checkSmsBind(String bindId){
        return userService.checkSmsBind(
                sdkWrapper.getAppId(),
                sdkWrapper.getClientId(),
                bindId).compose(TyTransformer.<JsonObject>getJsonTransformer());
    }

    /**
     * Unlike the guest and SNS calls, device fields come from the PhoneInfo cached in SDKWrapper.
     * Channel name, build number, version code, the CMacAddr2 UUID and the anti-emulator map are
     * added, and each map entry becomes an extra query parameter. subscribeOn(Schedulers.io())
     * sits ahead of the transformer, so it is the subscribeOn nearest the request.
     */
    public Observable<JSONObject> loginByToken(Context context, String token){
        PhoneInfo phoneInfo = sdkWrapper.getPhoneInfo();
        return userService.loginByToken(
                sdkWrapper.getAppId(),
                sdkWrapper.getClientId(),
                token,
                phoneInfo.getPhoneType(),
                phoneInfo.getDeviceName(),
                phoneInfo.getMac(),
                phoneInfo.getIMEI(),
                phoneInfo.getIMSI(),
                phoneInfo.getAndroidId(),
                phoneInfo.getICCID(),
                ResourceUtil.getString(context,"alritra_packageName"),
                ResourceUtil.getString(context,"alritra_channelName"),
                ResourceUtil.getString(context,"alritra_build_number"),
                AlriTraUtil.getPackageVersionCode(),
                CMacAddr2.getins().getUuid(),
                AntiEmulatorUtil.getInstance().getAntiMap())
                .subscribeOn(Schedulers.io())
                .compose(TyTransformer.<JsonObject>getJsonTransformer(context));
    }

    /**
     * Argument order differs from the other calls: clientId comes first, then appId, token, id as
     * userId, and pwd as the form field passwd. Each JSON reply is parsed into a new
     * SMSConfigResult.
     */
    public Observable<SMSConfigResult> smsConfigBind(Context context, String token, String id, String pwd){
        return userService.getGuestBindCode(sdkWrapper.getClientId(),
                sdkWrapper.getAppId(),
                token,
                id,
                pwd).compose(TyTransformer.<JsonObject>getJsonTransformer(context))
                .compose(new Observable.Transformer<JSONObject, SMSConfigResult>() {
                    @Override
                    public Observable<SMSConfigResult> call(Observable<JSONObject> old) {
                        return old.map(new Func1<JSONObject, SMSConfigResult>() {
                            @Override
                            public SMSConfigResult call(JSONObject json) {
                                // A fresh result object is made for each emission, so no parse
                                // state carries over between replies.
                                return new SMSConfigResult().parse(json);
                            }
                        });
                    }
                });
    }

    /**
     * Parses replies the same way as smsConfigBind, but calls the getSmsBindCode endpoint with
     * only clientId and appId.
     */
    public Observable<SMSConfigResult> smsConfigLogin(Context context){
        return userService.getSmsConfig(
                sdkWrapper.getClientId(),
                sdkWrapper.getAppId()).compose(TyTransformer.<JsonObject>getJsonTransformer(context))
                .compose(new Observable.Transformer<JSONObject, SMSConfigResult>() {
                    @Override
                    public Observable<SMSConfigResult> call(Observable<JSONObject> old) {
                        return old.map(new Func1<JSONObject, SMSConfigResult>() {
                            @Override
                            public SMSConfigResult call(JSONObject json) {
                                return new SMSConfigResult().parse(json);
                            }
                        });
                    }
                });
    }

    /**
     * Creates a guest account from device identifiers; as in loginByToken, the IO scheduler is set
     * before the transformer.
     */
    public Observable<JSONObject> loginGuest(Context context) {
        return userService.guestLogin(
                sdkWrapper.getAppId(),
                AlriTraUtil.getDeviceId(),
                sdkWrapper.getClientId(),
                AlriTraUtil.getPhoneType(),
                AlriTraUtil.getDeviceName(),
                AlriTraUtil.getEncryptMac(),
                AlriTraUtil.getIMEI(),
                AlriTraUtil.getIMSI(),
                AlriTraUtil.getAndroidId(),
                AlriTraUtil.getICCID())
                .subscribeOn(Schedulers.io())
                .compose(TyTransformer.<JsonObject>getJsonTransformer(context));
    }

    public Observable<TokenResult> loginNormal(final Context context, ViewEventData.LoginClick loginClickData) {
        // userId defaults to an empty string here, unlike the "0" in requestVerifyCode; e.g. with
        // no saved local login, userId="" is sent. The password goes in the form body, and the
        // reply is parsed into a TokenResult.
        String id = "";
        if (loginClickData.localLoginData != null && !TextUtils.isEmpty(loginClickData.localLoginData.getId())) {
            id = loginClickData.localLoginData.getId();
        }

        return userService.checkPassword(sdkWrapper.getAppId(),
                sdkWrapper.getClientId(),
                loginClickData.account,
                loginClickData.password,
                id).compose(TyTransformer.<JsonObject>getJsonTransformer(context))
                .compose(new Observable.Transformer<JSONObject, TokenResult>() {
                    @Override
                    public Observable<TokenResult> call(Observable<JSONObject> old) {
                        return old.map(new Func1<JSONObject, TokenResult>() {
                            @Override
                            public TokenResult call(JSONObject json) {
                                return new TokenResult().parse(json);
                            }
                        });
                    }
                });
    }

    /**
     * account is sent as mobile, the new password as the form field, and smsCode as vcode, which
     * authorises the change.
     */
    public Observable<JSONObject> setPwdByVerifyCode(Context context, ViewEventData.LoginClick data) {
        return userService.changePassword(sdkWrapper.getAppId(),
                sdkWrapper.getClientId(),
                data.account,
                data.password,
                data.smsCode).compose(TyTransformer.<JsonObject>getJsonTransformer(context));
    }

    public  Observable<JSONObject> reportUser(Context context,String userId){
        // Builds a one-off UserService against the report host instead of using the shared proxy,
        // and reads everything through SDKWrapper.getInstance(), so this call does not depend on
        // init().
        UserService reportServer = SDKWrapper.getInstance().getRetrofit("http://report.example").create(UserService.class);
        // request signature: MD5 over the query values wrapped in the report host prefix/suffix
        String signstr = String.format("report.example-api" + "userid=%s" + "accused_userid=%s" + "clientid=%s" + "gameid=%s" + "type=%s" + "-" + "report.example" + "-api",
                SDKWrapper.getInstance().getUid(),
                userId,
                SDKWrapper.getInstance().getClientId(),
                SDKWrapper.getInstance().getAppId(),
                "1");
        // The signed string lists userid, accused_userid, clientid, gameid and type in that fixed
        // order. The format arguments must keep that order, and the type "1" here must equal the
        // one sent below, or sign will no longer match the query values.
        String md5signstr = MD5Util.MD5(signstr);
        // Query values go out in a different order from the signature string; only their names
        // matter to the request. act is fixed to api.reportUser.
        return reportServer.reportUser("api.reportUser",
                SDKWrapper.getInstance().getUid(),
                SDKWrapper.getInstance().getClientId(),
                SDKWrapper.getInstance().getAppId(),
                userId,
                "1",
                md5signstr).compose(TyTransformer.<JsonObject>getJsonTransformer(context));

    }



    public Observable<JSONObject> tyIdLogin(String alritraId, String passwd) {
        // Parameters go into a Bundle for ApiHelper rather than a UserService method; only
        // alritraId and passwd pass through desEncodeString, and the device fields are taken as-is
        // from PhoneInfo.
        Bundle parameters = new Bundle();
        parameters.putString("alritraId", AlriTraUtil.desEncodeString(alritraId));
        parameters.putString("passwd", AlriTraUtil.desEncodeString(passwd));
        parameters.putString("appId", SDKWrapper.getInstance().getAppId());
        parameters.putString("clientId", SDKWrapper.getInstance().getClientId());
        parameters.putString("deviceId", SDKWrapper.getInstance().getPhoneInfo().getDevice());
        parameters.putString("mac", SDKWrapper.getInstance().getPhoneInfo().getMac());
        parameters.putString("imei", SDKWrapper.getInstance().getPhoneInfo().getIMEI());
        parameters.putString("androidId", SDKWrapper.getInstance().getPhoneInfo().getAndroidId());

        parameters.putString("phoneType", SDKWrapper.getInstance().getPhoneInfo().getPhoneType());
        parameters.putString("iccid", SDKWrapper.getInstance().getPhoneInfo().getICCID());
        parameters.putString("imsi", SDKWrapper.getInstance().getPhoneInfo().getIMSI());
        parameters.putString("deviceName", SDKWrapper.getInstance().getPhoneInfo().getDeviceName());

        // The path is appended straight onto getServer(), so the server string must already end
        // with a separator.
        String url = SDKWrapper.getInstance().getServer() + "open/v6/user/loginByTyID";
        // observeOn delivers the results on the Android main thread.
        return ApiHelper.getInstance().get(url, parameters, true, null)
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Device fields come from AlriTraUtil; snsId, snsToken and userId go in the query, and passwd
     * goes in the form body.
     */
    public Observable<JSONObject> LoginBySnsId(Context context, String snsId, String snsToken, String userId, String passwd) {
        return userService.v6LoginBySnsId(sdkWrapper.getAppId(),
                AlriTraUtil.getDeviceId(),
                sdkWrapper.getClientId(),
                AlriTraUtil.getPhoneType(),
                AlriTraUtil.getDeviceName(),
                AlriTraUtil.getEncryptMac(),
                AlriTraUtil.getIMEI(),
                AlriTraUtil.getIMSI(),
                AlriTraUtil.getAndroidId(),
                AlriTraUtil.getICCID(),
                snsId, snsToken, userId, passwd)
                .subscribeOn(Schedulers.io())
                .compose(TyTransformer.<JsonObject>getJsonTransformer(context));
    }

    /**
     * Takes no Context, so the transformer gets SDKWrapper's context instead; each entry of map is
     * added as an extra query parameter.
     */
    public Observable<JSONObject> bindBySnsId(String snsId, String snsToken, String userId, String passwd, HashMap<String, String> map) {
        return userService.v6BindBySnsId(sdkWrapper.getAppId(),
                AlriTraUtil.getDeviceId(),
                sdkWrapper.getClientId(),
                AlriTraUtil.getPhoneType(),
                AlriTraUtil.getDeviceName(),
                AlriTraUtil.getEncryptMac(),
                AlriTraUtil.getIMEI(),
                AlriTraUtil.getIMSI(),
                AlriTraUtil.getAndroidId(),
                AlriTraUtil.getICCID(),
                snsId, snsToken, userId, passwd, map)
                .subscribeOn(Schedulers.io())

                .compose(TyTransformer.<JsonObject>getJsonTransformer(SDKWrapper.getInstance().getContext()));
    }

    /**
     * Calls the deviceAccountExistCheck endpoint with appId, clientId and device identifiers
     * alone.
     */
    public Observable<JSONObject> deviceAccountExistCheck(Context context) {
        return userService.v6deviceAccountExistCheck(sdkWrapper.getAppId(),
                AlriTraUtil.getDeviceId(),
                sdkWrapper.getClientId(),
                AlriTraUtil.getPhoneType(),
                AlriTraUtil.getDeviceName(),
                AlriTraUtil.getEncryptMac(),
                AlriTraUtil.getIMEI(),
                AlriTraUtil.getIMSI(),
                AlriTraUtil.getAndroidId(),
                AlriTraUtil.getICCID())
                .subscribeOn(Schedulers.io())
                .compose(TyTransformer.<JsonObject>getJsonTransformer(context));
    }

    /**
     * Sends the same fields as deviceAccountExistCheck plus snsId, to the accountExistCheck
     * endpoint.
     */
    public Observable<JSONObject> accountExistCheck(Context context, String snsId) {
        return userService.v6accountExistCheck(sdkWrapper.getAppId(),
                AlriTraUtil.getDeviceId(),
                sdkWrapper.getClientId(),
                AlriTraUtil.getPhoneType(),
                AlriTraUtil.getDeviceName(),
                AlriTraUtil.getEncryptMac(),
                AlriTraUtil.getIMEI(),
                AlriTraUtil.getIMSI(),
                AlriTraUtil.getAndroidId(),
                AlriTraUtil.getICCID(),
                snsId)
                .subscribeOn(Schedulers.io())
                .compose(TyTransformer.<JsonObject>getJsonTransformer(context));
    }

    /**
     * Sends mobile and type with the IMEI, Android ID and CMacAddr2 UUID; since no Context is
     * passed in, the transformer uses SDKWrapper's context.
     */
    public Observable<JSONObject> v6sendBindCode(String mobile, String type) {

        return userService.v6sendBindCode(sdkWrapper.getAppId(),
                sdkWrapper.getClientId(),
                AlriTraUtil.getIMEI(),
                AlriTraUtil.getAndroidId(),
                CMacAddr2.getins().getUuid(), mobile, type)
                .subscribeOn(Schedulers.io())
                .compose(TyTransformer.<JsonObject>getJsonTransformer(sdkWrapper.getContext()));
    }

    public Observable<JSONObject> loginBySnsInfo(SnsInfo snsInfo) {

        // Built as a Bundle for ApiHelper, like tyIdLogin. snsInfo.indentity passes through
        // desEncodeString as snsId, and ty_uid carries SDKWrapper's current uid.
        Bundle parameters = new Bundle();
        parameters.putString("appId", SDKWrapper.getInstance().getAppId());
        parameters.putString("clientId", SDKWrapper.getInstance().getClientId());
        parameters.putString("deviceId", SDKWrapper.getInstance().getPhoneInfo().getDevice());
        parameters.putString("mac", SDKWrapper.getInstance().getPhoneInfo().getMac());
        parameters.putString("imei", SDKWrapper.getInstance().getPhoneInfo().getIMEI());
        parameters.putString("androidId", SDKWrapper.getInstance().getPhoneInfo().getAndroidId());

        parameters.putString("snsId", AlriTraUtil.desEncodeString(snsInfo.indentity));
        parameters.putString("phoneType", SDKWrapper.getInstance().getPhoneInfo().getPhoneType());
        parameters.putString("iccid", SDKWrapper.getInstance().getPhoneInfo().getICCID());
        parameters.putString("imsi", SDKWrapper.getInstance().getPhoneInfo().getIMSI());
        parameters.putString("deviceName", SDKWrapper.getInstance().getPhoneInfo().getDeviceName());

        parameters.putString("ty_uid", SDKWrapper.getInstance().getUid());
        parameters.putString("uuid_v4", CMacAddr2.getins().getUuid());

        parameters.putString("packageName", SDKWrapper.getInstance().getPackageName());
        // snsOthers is sent only when ids holds a non-null value for it; otherwise the key is left
        // out.
        if(snsInfo.ids.get("snsOthers") != null)
            parameters.putString("snsOthers", snsInfo.ids.get("snsOthers"));

        Bundle data = snsInfo.extras;
        if (data != null) {
            // Extras are copied last, so an extra with the same key as a fixed parameter, e.g.
            // "appId", overwrites it; getString yields null for any extra that is not a String.
            for (String key : data.keySet()) {
                parameters.putString(key, data.getString(key));
            }
        }

        // Uses the same path as UserService.v6LoginBySnsId, but the values here come from SnsInfo
        // rather than from explicit arguments.
        String url = SDKWrapper.getInstance().getServer() + "open/v6/user/LoginBySnsId";
        return ApiHelper.getInstance().get(url, parameters, true, null)
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread());
    }


}
