package com.alritra.gamesdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.login.model.data.LoginInfo;
import com.alritra.gamesdk.model.PhoneInfo;
import com.alritra.gamesdk.tyenum.TyEnum;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKToast;

import java.io.IOException;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

/**
 * SDK 的全局状态：上下文、应用配置、设备信息、登录配置与登录信息
 */
public class SDKWrapper {
    private static final SDKWrapper instance = new SDKWrapper();
    private static final String PREFS = "alritra_sdk";

    public static SDKWrapper getInstance() {
        return instance;
    }

    private Activity act;
    private Context context;
    private String appId;
    private String clientId;
    private String server;
    private TyEnum.ESdkMode mSdkMode;
    private PhoneInfo phoneInfo;
    private LoginConfig loginConfig;
    private LoginInfo loginInfo;
    private Retrofit retrofit;

    /**
     * appId、clientId、server 为空时取打包的字符串
     */
    public void init(Activity act, int appId, String clientId, String server) {
        this.act = act;
        context = act.getApplicationContext();
        this.appId = appId > 0 ? String.valueOf(appId) : getStringData("alritra_appId");
        this.clientId = TextUtils.isEmpty(clientId) ? getStringData("alritra_clientId") : clientId;
        updateServer(TextUtils.isEmpty(server) ? getStringData("ty_server_url") : server);
        phoneInfo = new PhoneInfo(context);
    }

    public void updateServer(String server) {
        this.server = server.endsWith("/") ? server : server + "/";
        retrofit = null;
    }

    public Activity getAct() {
        return act;
    }

    public Context getContext() {
        return context;
    }

    public String getStringData(String name) {
        return ResourceUtil.getString(context, name);
    }

    public String getAppId() {
        return appId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getServer() {
        return server;
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public PhoneInfo getPhoneInfo() {
        return phoneInfo;
    }

    public TyEnum.ESdkMode getmSdkMode() {
        return mSdkMode;
    }

    public void setmSdkMode(TyEnum.ESdkMode mSdkMode) {
        this.mSdkMode = mSdkMode;
    }

    public boolean isForCP() {
        return mSdkMode == TyEnum.ESdkMode.CP;
    }

    public boolean isLightMode() {
        return mSdkMode == TyEnum.ESdkMode.LIGHT;
    }

    public LoginConfig getLoginConfig() {
        return loginConfig;
    }

    public void setLoginConfig(LoginConfig loginConfig) {
        this.loginConfig = loginConfig;
    }

    public String getForceLoginSDKName() {
        return loginConfig == null ? null : loginConfig.forceLogin;
    }

    public void saveLoginInfo(LoginResult loginResult) {
        loginInfo = loginResult.loginInfo;
    }

    public void clearLoginInfo() {
        loginInfo = null;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public String getUid() {
        return loginInfo == null ? null : loginInfo.userId;
    }

    public String getLastLoginSdk() {
        return prefs().getString("lastLoginSdk", null);
    }

    public void setLastLoginSdk(String sdkName) {
        prefs().edit().putString("lastLoginSdk", sdkName).apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = getRetrofit(server);
        }
        return retrofit;
    }

    public Retrofit getRetrofit(String url) {
        return new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * 网络故障时提示用户并返回 true，其它错误返回 false
     */
    public boolean handledNetworkError(Throwable e) {
        if (e instanceof IOException) {
            SDKToast.Toast(getStringData("net_error_tip"));
            return true;
        }
        return false;
    }
}
