/*
 * Groups login-related lookups behind one lazily created singleton. It offers a server request for
 * the app's login configuration and local reads of the last login type, third-party SDK labels,
 * stored login data and per-user values kept in UserSourceHelper. The stored login data is a JSON
 * array of account objects, which getPwdByUserId scans by id.
 */
package com.alritra.gamesdk.api;

import android.os.Bundle;
import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.data.ApiResult;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.UserSourceHelper;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class LightModeHelper {

    /**
     * Holder class: the JVM initializes it, and so creates the instance, once on the first
     * getInstance call.
     */
    private static final class LightModeHelperCreator {
        private static final LightModeHelper modeHelper = new LightModeHelper();
    }


    public static LightModeHelper getInstance() {
        return LightModeHelperCreator.modeHelper;
    }

    /**
     * Asks the server for this app's login types, keyed by app id, package name and client id. On
     * success the callback gets the parsed result code and JSON; on failure it gets code 1 and the
     * error message.
     */
    public void getLoginConfig(final SDKCallBack.Base1 callback) {
        final String requestUrl = SDKWrapper.getInstance().getServer() + "open/v4/sdk/util/login/getLoginType";
        Bundle params = new Bundle();
        params.putString("appId", SDKWrapper.getInstance().getAppId());
        params.putString("packageName", SDKWrapper.getInstance().getContext().getPackageName());
        params.putString("clientId", SDKWrapper.getInstance().getClientId());
        ApiHelper.getInstance()
                .get(requestUrl, params, true, 0)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.i(e.toString());
                        SDKWrapper.getInstance().handledNetworkError(e);
                        if (callback != null)
                            callback.callback(1, e.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // A null response or a missing callback results in no callback call at
                        // all.
                        if (jsonObject != null && callback != null){
                            ApiResult result = new ApiResult().parse(jsonObject);
                            callback.callback(result.getCode(), result.getJson());
                        }
                    }
                });
    }

    /**
     * 获取上一次登录的用户类型
     */
    public String getLastLoginType() {
        return LoginManager.getInstance().getLastLoginType();
    }

    public String getTypeName(String type){
        return ThirdSDKManager.getIns().getSDKLabel(type);
    }

    public String getLoginData() {
        return LocalDataManager.getIns().getLocalLoginData();
    }

    /**
     * 通过tyuid获取用户来源，来源意味着用户登录方式
     *
     * @param tyUid 用户ID
     * @return 用户来源，为类型名称
     */
    public String getTyUidSource(String tyUid) {
        return UserSourceHelper.get(tyUid);
    }

    /**
     * 通过tyuid获取保存到本地的邮箱
     *
     * @param tyUid 用户ID
     * @return 该用户ID绑定的邮箱
     */
    public String getEmail(String tyUid) {
        // Per-user values are stored under the uid plus a suffix; for example, uid 42 reads the
        // key "42:email".
        return UserSourceHelper.get(tyUid + ":email");
    }

    public String getSnsId(String tyUid) {
        return UserSourceHelper.get(tyUid + ":snsid");
    }

    /**
     * 通过tyuid获取优惠卷
     */
    public long getCoupon(String tyUid) {
        long coupon = 0;
        try {
            // parseLong throws on null or non-numeric text. For example, "150" gives 150, while
            // "1.5" throws and leaves 0.
            coupon = Long.parseLong(UserSourceHelper.get(tyUid + ":coupon"));
        } catch (Throwable e) {
            // missing or invalid value, keep 0
        }
        return coupon;
    }

    /**
     * 账号是否为默认账号(手机用户为显示为手机号,非手机用户显示的账号)，
     * 用于判断用户是否可以修改用户名，并非用于判断用户名是否以手机号来显示
     * 账号信息为空时返回false
     *
     * @param tyUid 用户ID
     * @return 用户名是否默认
     */
    public boolean getTyUidDefaultVisibility(String tyUid) {
        LocalLoginDataWrapper userInfo = LocalDataManager.getIns().getUserInfoWrapperById(tyUid);
        // A non-empty phone number alone makes this true; otherwise the visibility flag stored for
        // the uid decides.
        return userInfo == null ? false : !TextUtils.isEmpty(userInfo.getPhone()) || UserSourceHelper.visible(tyUid);
    }

    public String getPwdByUserId(String userId){
        try {
            // Any parse failure, or finding no account with a matching id, ends with an empty
            // string.
            JSONArray accounts = new JSONArray(getLoginData());
            for (int i = 0; i < accounts.length(); i++){
                JSONObject account = (JSONObject) accounts.get(i);
                String id = account.optString("id");
                // Returns the first account whose "id" matches; optString gives "" when that
                // account has no pwd.
                if (userId.equals(id)){
                    return account.optString("pwd");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

}
