/*
 * Runs the SDK login flow, starting by asking the server for a login configuration and falling
 * back to one built from packaged string data. With that configuration it picks a forced
 * third-party login, an automatic token login from locally stored accounts, or a third-party login
 * by the last stored type. Server replies go through parseLoginResult, which stores the
 * LoginResult field and reports success to the login listener. Failures go through loginFailed,
 * which wraps messages as error JSON and either reports them or reopens the login-ways screen. The
 * singleton keeps the last result for logout, account switching and loginSuccessV3, and keeps the
 * last login type in SharedPreferences under "login_type". init must run before configLoginWay,
 * since it sets netMsgCenter. The class also covers SMS-based one-key login and phone binding,
 * plus a check for installed payment apps.
 */
package com.alritra.gamesdk.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.activity.ActivityStack;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.log.LogManager;
import com.alritra.gamesdk.log.network.LogEvents;
import com.alritra.gamesdk.login.activity.AlriTraBindMobAct;
import com.alritra.gamesdk.login.activity.AlriTraLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraLogoutAct;
import com.alritra.gamesdk.login.activity.AlriTraPreLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraPwdLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraResetPwdAct;
import com.alritra.gamesdk.login.activity.AlriTraSwitchAccount;
import com.alritra.gamesdk.login.model.LocalLoginData;
import com.alritra.gamesdk.login.model.LoginConfigResult;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.login.model.SMSConfigResult;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.login.model.data.SMSConfigInfo;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.login.network.QuerySMSSend;
import com.alritra.gamesdk.login.v3.LoginManagerV3;
import com.alritra.gamesdk.tyenum.TyEnum;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.SMSSender;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Singleton coordinator; as an APILoginCallbackHook it supplies the API-mode result and failure
 * handlers used when the SDK runs in API mode.
 */
public class LoginManager implements APILoginCallbackHook {

    /**
     * Separator between an SDK name and its suffix in the packaged SDK list entries read by
     * getLocalConfig.
     */
    private static final String LOGIN_TYPE_SPLIT = "_";
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static LoginManager loginManager = null;
    /**
     * Stays null until init runs; configLoginWay dereferences it.
     */
    private LoginNetMsgCenter netMsgCenter = null;

    /**
     * Overwritten on every parse, including failed ones, and cleared by both logout methods.
     * logout, v2logout and switchAlritra read it to decide whether a user is logged in, and
     * loginSuccessV3 reports it.
     */
    private LoginResult loginResult = null;

    public LoginResult getLoginResult() {
        return loginResult;
    }

    public static LoginManager getInstance() {
        if (loginManager == null) {
            loginManager = new LoginManager();
        }
        return loginManager;
    }

    /**
     * Local account storage is initialised before the network center, and both must be ready
     * before any login call.
     */
    public void init() {
        LocalDataManager.getIns().init();
        netMsgCenter = LoginNetMsgCenter.getInstance();
        netMsgCenter.init();
    }

    /**
     * A server result counts only when it is non-null with code 0. A null result or a nonzero code
     * falls back to getLocalConfig, and so does a stream error. In every branch the single flag is
     * copied in and the config is stored in SDKWrapper before configLogin runs.
     */
    public void login(final Context context, boolean singleEnable) {
        configLoginWay(context).map(new Func1<LoginConfigResult, LoginConfig>() {
            @Override
            public LoginConfig call(LoginConfigResult loginConfigResult) {
                return loginConfigResult != null && loginConfigResult.getCode() == 0 ? loginConfigResult.loginConfig : null;
            }
        }).subscribe(new Subscriber<LoginConfig>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e(e.toString(), e);
                LoginConfig loginConfig = getLocalConfig();
                loginConfig.single = singleEnable;
                SDKWrapper.getInstance().setLoginConfig(loginConfig);
                // The local config has already been stored at this point, so a later switchAccount
                // still has one even when this network failure ends the login with code 6.
                if (SDKWrapper.getInstance().handledNetworkError(e)) {
                    LoginManager.this.loginFailed(6);
                    return;
                }
                configLogin(context, loginConfig);
            }

            @Override
            public void onNext(LoginConfig loginConfig) {
                if (loginConfig == null) {
                    loginConfig = LoginManager.this.getLocalConfig();
                }
                loginConfig.single = singleEnable;
                SDKWrapper.getInstance().setLoginConfig(loginConfig);
                configLogin(context, loginConfig);
            }
        });
    }

    /**
     * Same as login(context, false): single mode off.
     */
    public void login(final Context context) {
        login(context, false);
    }

    /**
     * Registers every configured SDK label with ThirdSDKManager first, so a third-party login has
     * its label available. A non-empty forceLogin always wins. Otherwise the stored last type
     * decides: if ThirdSDKManager rejects it, the login fails with a message that names the type.
     */
    private void configLogin(Context context, LoginConfig loginConfig) {
        if (loginConfig.sdks != null && loginConfig.sdks.size() > 0) {
            for (int i = 0, size = loginConfig.sdks.size(); i < size; i++) {
                LoginConfig.SdkInfo sdk = loginConfig.sdks.get(i);
                ThirdSDKManager.getIns().putLoginLabel(sdk.name, sdk.label);
            }
        }
        if (!TextUtils.isEmpty(loginConfig.forceLogin)) {
            thirdLogin(context, loginConfig.forceLogin);
        } else {
            String lastLoginType = getLastLoginType();
            if (ThirdSDKManager.getIns().validateLoginType(lastLoginType)) {
                // The comparison ignores case, so "TYGUEST" also takes the automatic local login
                // path. Any other valid type is handed to its third-party SDK.
                if (lastLoginType.equalsIgnoreCase("tyAccount")
                        || lastLoginType.equalsIgnoreCase("tyGuest")
                        || lastLoginType.equalsIgnoreCase("tyOneKey")
                        || lastLoginType.equalsIgnoreCase("tyId")
                        || lastLoginType.equalsIgnoreCase("tyOld")) {
                    tyAutoLogin();
                } else {
                    thirdLogin(context, lastLoginType);
                }
            } else {
                loginFailed("本地记录中上次使用的登录方式（" + lastLoginType + "）无效");
            }
        }
    }

    /**
     * Builds a LoginConfig only from packaged string data, for use when the server config is
     * missing or fails.
     */
    public LoginConfig getLocalConfig() {
        LoginConfig config = new LoginConfig();
        String loginSDK = SDKWrapper.getInstance().getStringData("alritra_login_sdk");
        String hideLocalAccount = SDKWrapper.getInstance().getStringData("hideLocalAccount");
        String forceLoginSDK = SDKWrapper.getInstance().getForceLoginSDKName();
        String tips = SDKWrapper.getInstance().getStringData("alritra_login_tips");
        final String tuyo_passwd_login = SDKWrapper.getInstance().getStringData("alritra_passwd_login");
        // Password login follows the flag: exactly "true" enables it and exactly "false" disables
        // it. Any other value gives false for CP builds and true otherwise.
        if (tuyo_passwd_login != null && tuyo_passwd_login.equals("true")) {
            config.account = true;
        } else if (tuyo_passwd_login != null && tuyo_passwd_login.equals("false")) {
            config.account = false;
        } else if (SDKWrapper.getInstance().isForCP()) {
            config.account = false;
        } else {
            config.account = true;
        }


        // Only the exact value "true" hides the local account list; every other value shows it.
        if (hideLocalAccount.equals("true")) {
            config.local = false;
        } else {
            config.local = true;
        }

        if (!TextUtils.isEmpty(forceLoginSDK)) {
            config.forceLogin = forceLoginSDK;
        }

        if (!TextUtils.isEmpty(tips)) {
            config.tips = tips;
        }
        if (!TextUtils.isEmpty(loginSDK)) {
            // alritra_login_sdk is comma-separated; each entry's name is the part before the first
            // "_". For example "abc_2,xyz" gives "abc" and "xyz".
            String[] split = loginSDK.split(",");
            config.sdks = new ArrayList<LoginConfig.SdkInfo>();
            for (String sdk :
                    split) {
                LoginConfig.SdkInfo sdkInfo = new LoginConfig.SdkInfo();
                // An entry such as "abc_2_x" keeps only "abc", because split returns the part
                // before the first separator.
                if (sdk.contains(LOGIN_TYPE_SPLIT)) {
                    sdkInfo.name = sdk.split(LOGIN_TYPE_SPLIT)[0];
                } else {
                    sdkInfo.name = sdk;
                }
                sdkInfo.label = ThirdSDKManager.getIns().getSDKLabel(sdkInfo.name);
                // A packaged SDK with no registered label aborts the whole build with an exception
                // naming that SDK, instead of returning a partial list.
                if (TextUtils.isEmpty(sdkInfo.label)) {
                    throw new NullPointerException("sdk:" + sdkInfo.name + ".label == null");
                }
                // Entries built from local data are never marked as forced.
                sdkInfo.force = false;
                config.sdks.add(sdkInfo);
            }
        }


        return config;
    }

    /**
     * 向服务器请求登录配置信息
     */
    public Observable<LoginConfigResult> configLoginWay(Context activity) {
        StringBuilder loginSdks = new StringBuilder("");
        List<String> sdkNames = ThirdSDKManager.getIns().getSdkNames();
        if (sdkNames != null && sdkNames.size() > 0) {
            for (String sdk :
                    sdkNames) {
                loginSdks.append(sdk).append(",");
            }
            loginSdks.deleteCharAt(loginSdks.lastIndexOf(","));
        }
        return netMsgCenter.configLoginWay(activity, loginSdks.toString())
                .map(new Func1<JSONObject, LoginConfigResult>() {
                    @Override
                    public LoginConfigResult call(JSONObject loginConfig) {
                        return new LoginConfigResult().parse(loginConfig);
                    }
                });
    }


    /**
     * Reads every stored LocalLoginData on an IO thread and delivers the result on the main
     * thread. If records exist, alritraLogin runs. With no records, CP builds fail, while other
     * builds open the V3 account login. A read error also opens the V3 account login.
     */
    private void tyAutoLogin() {
        Observable.create(new Observable.OnSubscribe<ArrayList<LocalLoginData>>() {
            @Override
            public void call(Subscriber<? super ArrayList<LocalLoginData>> subscriber) {
                Realm realm = Realm.getDefaultInstance();
                RealmResults<LocalLoginData> localLoginData = realm.allObjects(LocalLoginData.class);
                localLoginData.load();
                if (localLoginData.size() > 0) {
                    // The results are copied into a plain list before realm.close(), so the data
                    // the subscriber gets does not depend on the closed Realm.
                    subscriber.onNext(new ArrayList<>(localLoginData));
                } else {
                    subscriber.onNext(null);
                }
                realm.close();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<LocalLoginData>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getLocalizedMessage(), e);
                        LoginManagerV3.getInstance().tyAccount();
                    }

                    @Override
                    public void onNext(ArrayList<LocalLoginData> localLoginData) {
                        if (localLoginData != null
                                && localLoginData.size() > 0) {
                            LoginManager.this.alritraLogin(SDKWrapper.getInstance().getContext());
                        } else {
                            if (SDKWrapper.getInstance().isForCP()) {
                                LoginManager.this.loginFailed("无本地数据，自动登录失败");
                            } else {
                                LoginManagerV3.getInstance().tyAccount();
                            }
                        }
                    }
                });
    }

    /**
     * The type is persisted only after ThirdSDKManager accepts it. saveLoginType also logs
     * SDK_LOGIN_BEGIN, and SDKWrapper records it as the last SDK. The THIRD_LOGIN event then
     * carries the login listener, the context and the caller's extras to the SDK's handler. An
     * unknown type is only logged. The return value tells the caller which case happened.
     */
    public boolean thirdLogin(Context context, final String sdkName, HashMap<String, String> cpParams, boolean isFromSwitchAccount) {
        boolean flag = ThirdSDKManager.getIns().validateLoginType(sdkName);
        if (flag) {
            saveLoginType(sdkName);
            SDKWrapper.getInstance().setLastLoginSdk(sdkName);
            LoginEventData.Login eventData = new LoginEventData.Login();
            eventData.login = SDKCallBacks.getIns().getLoginListener();
            eventData.sdkName = sdkName;
            eventData.context = context;
            eventData.extras = cpParams;
            EventBus.publish("THIRD_LOGIN", eventData);
            SDKLog.i("third SDK Login:[" + sdkName + "]");
        } else {
            SDKLog.e("本包不存在SDK:"+sdkName);
        }
        return flag;
    }

    /**
     * 转发到第三方登录
     *
     * @param context
     * @param sdkName
     */
    public boolean thirdLogin(Context context, String sdkName) {
        // Convenience form with no extra parameters, and not treated as an account switch.
        return thirdLogin(context, sdkName, null, false);
    }

    public void showBindActivity() {
        showBindActivity(true, null);
    }

    /**
     * Opens the phone binding screen. needValidate and userId go straight to the activity; the
     * no-argument form passes true and null.
     */
    public void showBindActivity(boolean needValidate, String userId) {
        AlriTraBindMobAct.start(SDKWrapper.getInstance().getContext(), needValidate, userId);
    }

    /**
     * 本地用户登出
     */
    public void logout() {
        // Logout needs a successful login with account info. Otherwise the user sees a toast and
        // the failure flow runs with code 7, which in normal mode reopens the login-ways screen.
        if (loginResult == null || loginResult.loginInfo == null || loginResult.getCode() != 0) {
            SDKToast.Toast("账号未登录!");
            loginFailed(7, "账号未登录!");
            return;
        }
        // Cleared before the local cleanup. LogoutDataCleanCallback finishes the logout.
        loginResult = null;
        LocalDataManager.getIns().logout(logoutDataCleanCallback);
    }

    public void v2logout() {
        // Unlike logout, this reports code 7 straight to the login listener, with no toast and no
        // failure flow. After local cleanup it clears the saved type and the SDKWrapper login
        // info, then reports code 4 with a message. It never opens the login-ways screen.
        if (loginResult == null || loginResult.loginInfo == null || loginResult.getCode() != 0) {
            SDKCallBacks.getIns().getLoginListener().callback(7, "账号未登录");
            return;
        }
        SDKLog.i("TySdk v2logout");
        loginResult = null;
        LocalDataManager.getIns().logout(new SDKCallBack.Base() {
            @Override
            public void callback(int resultCode) {
                LoginManager.this.saveLoginType("");
                SDKWrapper.getInstance().clearLoginInfo();
                SDKCallBacks.getIns().getLoginListener().callback(4, "退出账号成功");
            }
        });
    }

    /**
     * 切换默认登录方式
     */
    public void switchAccount() {
        // forceLogin is used if it is valid, else the last type; if neither is valid, Alritra
        // account switching runs. Without a config, only light mode can still switch.
        SDKLog.i("switchAccount()");
        LoginConfig loginConfig = SDKWrapper.getInstance().getLoginConfig();
        if (loginConfig != null) {
            boolean forceLoginValid = ThirdSDKManager.getIns().validateLoginType(loginConfig.forceLogin);
            String loginType = loginConfig.forceLogin;
            if (!forceLoginValid) {
                loginType = getLastLoginType();
            }
            if (!ThirdSDKManager.getIns().validateLoginType(loginType)) {
                switchAlritra();
            } else {
                switchAccount(loginType);
            }
        } else {
            if (SDKWrapper.getInstance().isLightMode()) {
                //轻量化模式，无配置情况下，取上次登录类型切换
                String lastLoginType = getLastLoginType();
                boolean isValid = ThirdSDKManager.getIns().validateLoginType(lastLoginType);
                if (isValid) {
                    switchAccount(lastLoginType);
                } else {
                    loginFailed("登录方式错误:[" + lastLoginType + "]");
                }
            } else {
                // Outside light mode a missing config is treated as an error, without looking at
                // the last login type.
                loginFailed("登录配置异常");
            }
        }
    }

    /**
     * Performs no validation itself; both callers in switchAccount() check the type with
     * ThirdSDKManager first. The THIRD_SWITCH_ACCOUNT event carries the type and the login
     * listener.
     */
    private void switchAccount(final String loginType) {
        SDKLog.i("switchAccount(" + loginType + ")");

        LoginEventData.Login eventData = new LoginEventData.Login();
        eventData.login = SDKCallBacks.getIns().getLoginListener();
        eventData.sdkName = loginType;
        EventBus.publish("THIRD_SWITCH_ACCOUNT", eventData);
        SDKLog.i("switchAccount end:[" + loginType + "]");
    }

    /**
     * 切换途游账号
     */
    public void switchAlritra() {
        SDKLog.i("switchAlritra");
        // With no logged-in account, the stored account list opens. With exactly one stored
        // account, a user with no bound mobile is sent to binding with their userId, and other
        // users see the logout screen for that account. Several accounts open the list, and an
        // empty or null list fails.
        if (null == loginResult || null == loginResult.loginInfo) {
            AlriTraSwitchAccount.start(SDKWrapper.getInstance().getContext());
        } else {
            if (LocalDataManager.getIns().getLocalList() != null && LocalDataManager.getIns().getLocalList().size() > 0) {
                if (LocalDataManager.getIns().getLocalList().size() == 1) {
                    LocalLoginDataWrapper localData = LocalDataManager.getIns().getLocalList().get(0);
                    if (TextUtils.isEmpty(loginResult.loginInfo.mobile)) {
                        showBindActivity(true, loginResult.loginInfo.userId);
                    } else {
                        AlriTraLogoutAct.start(SDKWrapper.getInstance().getContext(), localData);
                    }
                } else {
                    AlriTraSwitchAccount.start(SDKWrapper.getInstance().getContext());
                }
            } else {
                loginFailed("无本地数据，切换途游账号失败");
            }
        }
    }

    /**
     * 一键绑定失败
     *
     * @param id
     * @param isFromOnekeyLogin
     */
    public void onekeyBindFailed(String id, boolean isFromOnekeyLogin) {
        // When the bind attempt came from one-key login, the binding screen opens without
        // validation for that id. Otherwise the failure is published as NET_ONEKEY_BIND_FAILED
        // with the id, for whichever screen is waiting.
        SDKToast.Toast("一键绑定失败!");
        if (isFromOnekeyLogin) {
            showBindActivity(false, id);
        } else {
            EventBus.publish("NET_ONEKEY_BIND_FAILED", id);
        }
    }

    /**
     * In light mode with a saved token, a token login is tried before any screen is shown. A
     * success goes through parseLoginResult. A server error code shows its message and opens the
     * login screen. A network error handled by SDKWrapper ends with code 6, and other errors open
     * the login screen. Outside light mode the login screen opens at once.
     */
    public void showMobileLogin(final LocalLoginDataWrapper dataWrapper) {
        if (SDKWrapper.getInstance().isLightMode()) {
            final LocalLoginDataWrapper data = LocalDataManager.getIns().getLastLoginInfo();
            if (data == null || TextUtils.isEmpty(data.getToken())) {
                AlriTraLoginAct.start(SDKWrapper.getInstance().getContext(), dataWrapper);
            } else {
                getTokenLoginObservable(SDKWrapper.getInstance().getContext(), data.getToken()).subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (SDKWrapper.getInstance().handledNetworkError(e)) {
                            LoginManager.this.loginFailed(6);
                            return;
                        }
                        AlriTraLoginAct.start(SDKWrapper.getInstance().getContext(), dataWrapper);
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        SDKLog.i("JSON", jsonObject.optString("cmd"));
                        // Parsed here only to check the code. parseLoginResult parses the JSON
                        // text again and stores that copy in the field.
                        LoginResult loginResult = new LoginResult().parse(jsonObject);
                        if (loginResult.getCode() == 0) {
                            LoginManager.this.parseLoginResult(SDKWrapper.getInstance().getContext(), jsonObject.toString(), data.getToken());
                        } else {
                            SDKToast.Toast(loginResult.getInfo());
                            AlriTraLoginAct.start(SDKWrapper.getInstance().getContext(), dataWrapper);
                        }
                    }
                });
            }
        } else {
            AlriTraLoginAct.start(SDKWrapper.getInstance().getContext(), dataWrapper);
        }
    }

    public void showMobileLoginWithOutPwd(Context activity) {
        AlriTraLoginAct.start(activity, true);
    }

    public void showPwdLogin(Context activity, LocalLoginDataWrapper data) {
        AlriTraPwdLoginAct.start(activity, data);
    }

    /**
     * The value is always written, but SDK_LOGIN_BEGIN is logged only for a non-empty type. The
     * logout paths pass "" so they can clear the type without logging a login start.
     */
    public void saveLoginType(final String loginType) {
        updateLoginType(loginType);
        if (!TextUtils.isEmpty(loginType)) {
            LogManager.getInstance().reportLog(LogEvents.SDK_LOGIN_BEGIN, loginType);
        }
    }

    public void updateLoginType(String loginType) {
        Context context = SDKWrapper.getInstance().getContext();
        // Uses preferences named after the app package; apply() writes asynchronously, but later
        // reads through the same preferences already see the new value.
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("login_type", loginType);
        editor.apply();
    }

    public String getLastLoginType() {
        Context context = SDKWrapper.getInstance().getContext();
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Activity.MODE_PRIVATE);
        // Null when no type has ever been saved; callers check for that with TextUtils.isEmpty or
        // the SDK validation.
        return sp.getString("login_type", null);
    }


    /**
     * Marks single mode as the last type, reports code 3 with an empty message and closes every
     * activity on the SDK stack.
     */
    public void singleLogin() {
        saveLoginType("tySingle");
        SDKCallBacks.getIns().getLoginListener().callback(3, "");
        ActivityStack.getInstance().finishAll();
    }

    /**
     * When tyGuestPro is packaged, a different packaged last type is used instead; otherwise the
     * type is set to tyGuestPro. Without tyGuestPro, the stored type is normalised before the
     * token login. A null SDK list means the SDK configuration is broken.
     */
    public void alritraLogin(Context context) {
        List<String> sdkNames = ThirdSDKManager.getIns().getSdkNames();
        if (sdkNames != null) {
            if (sdkNames.contains("tyGuestPro")) {
                String lastLoginType = getLastLoginType();
                // For example, with packaged SDKs [tyGuestPro, abc] and last type "abc", the login
                // goes to the abc SDK. If the last type is null, "tyGuestPro" or not packaged, it
                // becomes tyGuestPro and the stored token is used.
                if (!TextUtils.isEmpty(lastLoginType) && !lastLoginType.equals("tyGuestPro") && sdkNames.contains(lastLoginType)) {
                    SDKAPI.getIns().thirdLogin(context, lastLoginType);
                } else {
                    saveLoginType("tyGuestPro");
                    loginByLocalData(context);
                }
            } else {
                String lastLoginType = getLastLoginType();
                boolean isOneKey = false;
                if (!TextUtils.isEmpty(lastLoginType)) {
                    isOneKey = "tyOneKey".equalsIgnoreCase(lastLoginType);
                }
                // Any last type other than tyOneKey (case-insensitive) becomes "tyId". For example
                // "tyGuest" is saved as "tyId" before the token login.
                if (!isOneKey) {
                    lastLoginType = "tyId";
                }
                saveLoginType(lastLoginType);
                loginByLocalData(context);
            }
        } else {
            loginFailed("三方SDK配置错误");
        }
    }

    /**
     * Uses only the most recent stored account. With a non-empty token the login goes through the
     * server. An empty token fails. No stored account at all sends the login to the tyGuest SDK
     * through SDKAPI.
     */
    public void loginByLocalData(Context context) {
        LocalLoginDataWrapper lastLoginInfo = LocalDataManager.getIns().getLastLoginInfo();
        if (lastLoginInfo != null) {
            if (!TextUtils.isEmpty(lastLoginInfo.getToken())) {
                loginByToken(context, lastLoginInfo.getToken());
            } else {
                loginFailed("本地用户数据的Token为空");
            }
        } else {
            SDKAPI.getIns().thirdLogin(context, "tyGuest");
        }
    }

    /**
     * Asks the server for a guest account and then logs in with the token it returns. A nonzero
     * server code only shows a toast and does not call loginFailed.
     */
    public void guestLogin(final Context context) {
        LoginNetMsgCenter.getInstance().loginGuest(context).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e(e.getLocalizedMessage(), e);
                if (SDKWrapper.getInstance().handledNetworkError(e)) {
                    LoginManager.this.loginFailed(6);
                    return;
                }
                LoginManager.this.loginFailed("游客登录失败");
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                TokenResult tokenResult = new TokenResult().parse(jsonObject);
                if (tokenResult.getCode() != 0) {
                    SDKToast.Toast(tokenResult.getInfo());
                } else {
                    LoginManager.this.loginByToken(context, tokenResult.token);
                }
            }
        });
    }

    /**
     * The shared token login request: network work on an IO thread and delivery on the main
     * thread, so subscribers may touch UI.
     */
    public Observable<JSONObject> getTokenLoginObservable(Context context, String token) {
        return LoginNetMsgCenter.getInstance().loginByToken(context, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The token travels with the reply into parseLoginResult, so code 17 can find the stored
     * account that owns this token.
     */
    public void loginByToken(final Context context, final String token) {
        getTokenLoginObservable(context, token).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (SDKWrapper.getInstance().handledNetworkError(e)) {
                    LoginManager.this.loginFailed(6);
                    return;
                }
                LoginManager.this.loginFailed("用户Token鉴定失败");
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                SDKLog.i("JSON", jsonObject.optString("cmd"));
                LoginManager.this.parseLoginResult(context, jsonObject.toString(), token);
            }
        });
    }

    /**
     * Handles server code 17. An empty token does nothing, with no callback. Otherwise the stored
     * account matching the token is looked up. Only old-format data with both an id and a password
     * is retried; every other case fails with its own message.
     */
    private void tokenInvalidate(Context context, String token) {
        if (!TextUtils.isEmpty(token)) {
            LocalLoginDataWrapper wrapper = LocalDataManager.getIns().getUserInfoWrapperByToken(token);
            if (wrapper != null) {
                if (wrapper.isOldData()) {
                    if (TextUtils.isEmpty(wrapper.getId())
                            || TextUtils.isEmpty(wrapper.getPwd())) {
                        loginFailed("没有能够尝试登录的老账号数据");
                    } else {
                        tryLoginAgainWithOldData(context, wrapper);
                    }
                } else {
                    loginFailed("不是老账号");
                }
            } else {
                loginFailed("本地数据没有找到与此token匹配的账号信息");
            }
        }
    }

    private void tryLoginAgainWithOldData(final Context context,final LocalLoginDataWrapper wrapper) {
        // Sends the old account's phone, id and password. A reply goes to parseTokenResult, which
        // starts a new token login on success.
        LoginNetMsgCenter.getInstance().requestBindTyIDCode(context, wrapper.getPhone(), wrapper.getId(), wrapper.getPwd())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getLocalizedMessage(), e);
                        if (SDKWrapper.getInstance().handledNetworkError(e)) {
                            LoginManager.this.loginFailed(6);
                            return;
                        }
                        LoginManager.this.loginFailed("使用老账号ID和密码登录失败");
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        parseTokenResult(jsonObject, context);
                    }
                });
    }

    /**
     * Code 0 starts a token login with the new token. Any other code only shows the server
     * message, with no failure callback.
     */
    private void parseTokenResult(JSONObject jsonObject, Context context) {
        TokenResult tokenResult = new TokenResult().parse(jsonObject);
        int code = tokenResult.getCode();
        switch (code) {
            case 0:
                loginByToken(context, tokenResult.token);
                break;
            default:
                SDKToast.Toast(tokenResult.getInfo());
                break;
        }
    }

    public void parseLoginResult(Context context, String json, String token) {
        // API mode hands the whole result to the hook method, which neither shows toasts nor
        // closes activities.
        if (SDKWrapper.getInstance().getmSdkMode() == TyEnum.ESdkMode.API) {
            parseLoginResultCustomAPI(json, token);
        } else {
            loginResult = new LoginResult().parse(json);
            int code = loginResult.getCode();
            switch (code) {
                case 0:
                    // The result is saved in SDKWrapper and in local storage before loginSuccess
                    // notifies the listener, and the SDK activities are closed only after that.
                    SDKWrapper.getInstance().saveLoginInfo(loginResult);
                    LocalDataManager.getIns().saveLoginInfo(loginResult);
                    loginSuccess(loginResult);
                    ActivityStack.getInstance().finishAll();
                    break;
                default:
                    // The server message is shown for every error. Code 17 starts recovery with
                    // old account data, and code 19 offers a password change. Any other code fails
                    // with code 2 and the server info.
                    SDKToast.Toast(loginResult.getInfo());
                    switch (code) {
                        case 17:
                            tokenInvalidate(context, token);
                            break;
                        case 19:
                            recommendChangPassword(context, loginResult);
                            break;
                        default:
                            loginFailed(2, loginResult.getInfo());
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    public void parseLoginResultCustomAPI(String json, String token) {
        // On failure the raw server JSON, not just its info text, becomes the message, so
        // loginFailedCustomAPI can take "result.info" out of it.
        loginResult = new LoginResult().parse(json);
        int code = loginResult.getCode();
        if (code == 0) {
            SDKWrapper.getInstance().saveLoginInfo(loginResult);
            LocalDataManager.getIns().saveLoginInfo(loginResult);
            loginSuccess(loginResult);
        } else {
            loginFailedCustomAPI(2, loginResult.getJson());
        }

    }

    @Override
    public void loginFailedCustomAPI(int code, String msg) {
        SDKLog.i("loginFailedCustomAPI code :" + code + ", msg :" + msg);
        try {
            JSONObject jsonObject = new JSONObject(msg == null ? "" : msg).optJSONObject("result");
            if (jsonObject != null) {
                msg = jsonObject.optString("info");
            }
        } catch (JSONException e) {
            if (TextUtils.isEmpty(msg)) {
                msg = "登录失败，请重试";
            }
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(msg)) {
            SDKLog.e("login failed called: code=" + code + "\tmsg=" + msg);
        }
        if (TextUtils.isEmpty(msg)) {
            msg = getLoginCallbackFailedMessage(code);
        } else {
            msg = getLoginCallbackFailedMessage(code, msg);
        }
        if(code < 0){
            code = 2;
        }
        SDKCallBacks.getIns().loginCallback(code, msg);
    }

    private void recommendChangPassword(final Context context, LoginResult loginResult) {
        // Which 0 opens the password reset screen and which 1 fails with code 2; the dialog is
        // dismissed after either choice. Closing the dialog also fails with code 2.
        DialogFactory.createTwoButtonsDialog(context, "提示", loginResult.getInfo(), "确定", "取消", new SDKDialog.Two() {
            @Override
            public void onButtonClick(Dialog dialog, int which) {
                switch (which) {
                    case 0:
                        AlriTraResetPwdAct.start(context);
                        break;
                    case 1:
                        LoginManager.this.loginFailed(2);
                        break;
                }
                dialog.dismiss();
            }

            @Override
            public void onClose() {
                LoginManager.this.loginFailed(2);
            }
        });
    }

    /**
     * Stores the parsed result in the field. On success it saves the result and returns a wrapper
     * read from the saved local record; otherwise it returns null. The listener is not called
     * here: loginSuccessV3 reports the stored field later, so it must follow a successful parse.
     */
    public LocalLoginDataWrapper parseLoginResultForV3(String json) {
        loginResult = new LoginResult().parse(json);
        LocalLoginDataWrapper wrapper = null;
        if (loginResult != null && loginResult.getCode() == 0) {
            SDKWrapper.getInstance().saveLoginInfo(loginResult);
            LocalLoginData localLoginData = LocalDataManager.getIns().saveLoginInfo(loginResult);
            wrapper = new LocalLoginDataWrapper();
            wrapper.read(localLoginData);
        }
        return wrapper;
    }

    public void loginSuccessV3() {
        loginSuccess(loginResult);
        ActivityStack.getInstance().finishAll();
    }

    /**
     * Code only; the message then comes from the configured per-code text.
     */
    public void loginFailed(int code) {
        loginFailed(code, null);
    }

    /**
     * Message only, with code -1. In light mode and API mode the code is reported as 2.
     */
    public void loginFailed(String msg) {
        loginFailed(-1, msg);
    }

    /**
     * API mode delegates completely. Otherwise the SDK activities are closed first and the message
     * is wrapped as error JSON. Outside light mode, only code 4 reaches the login listener. Every
     * other code just logs a pre-login view and the login-ways screen opens again. Light mode
     * changes negative codes to 2 and always calls the listener.
     */
    public void loginFailed(int code, String msg) {
        if(SDKWrapper.getInstance().getmSdkMode() == TyEnum.ESdkMode.API){
            loginFailedCustomAPI(code,msg);
        }else{

            ActivityStack.getInstance().finishAll();
            if (!TextUtils.isEmpty(msg)) {
                SDKLog.e("login failed called: code=" + code + "\tmsg=" + msg);
            }
            if (TextUtils.isEmpty(msg)) {
                msg = getLoginCallbackFailedMessage(code);
            } else {
                msg = getLoginCallbackFailedMessage(code, msg);
            }
            if (!SDKWrapper.getInstance().isLightMode()) {
                if (code == 4) {
                    SDKCallBacks.getIns().loginCallback(4, msg);
                } else {
                    LogManager.getInstance().reportLog(LogEvents.SDK_PRE_LOGIN_VIEW);
                }
                showLoginWays();
            }else{
                if(code < 0){
                    code = 2;
                }
                SDKCallBacks.getIns().loginCallback(code, msg);
            }
        }
    }

    /**
     * A message that is already JSON with "error.code" and "error.info" is returned unchanged.
     * Anything else is wrapped. For example, "bad" with code 2 gives
     * {"error":{"code":2,"info":"bad"}}. If the wrapping itself throws, only the code-based
     * configured text is used.
     */
    private String getLoginCallbackFailedMessage(int code, String msg) {
        try {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                if (jsonObject.optJSONObject("error") == null
                        || !jsonObject.optJSONObject("error").has("code")
                        || !jsonObject.optJSONObject("error").has("info")) {
                    msg = getFormatLoginCallbackData(code, msg).toString();
                }
            } catch (JSONException e) {
                SDKLog.e("getLoginCallbackFailedMessage(" + code + ", " + msg + ") failed, try wrap it");
                msg = getFormatLoginCallbackData(code, msg).toString();
            }
        } catch (JSONException e) {
            SDKLog.e("getFormatLoginCallbackData(" + code + ", " + msg + ") exception, try with code only", e);
            msg = getLoginCallbackFailedMessage(code);
        }
        return msg;
    }

    /**
     * Looks up a configured text per code, e.g. code 6 reads "alritra_login_error_msg_6", falling
     * back to "alritra_login_error_msg_0". The result is wrapped in the same error JSON, and any
     * exception yields null.
     */
    private String getLoginCallbackFailedMessage(int code) {
        String msg = null;
        try {
            msg = SDKWrapper.getInstance().getStringData("alritra_login_error_msg_" + code);
            if (TextUtils.isEmpty(msg)) {
                msg = SDKWrapper.getInstance().getStringData("alritra_login_error_msg_0");
            }
            // Configured text is wrapped in the same error JSON shape as caller messages, so the
            // listener always gets one format.
            msg = getFormatLoginCallbackData(code, msg).toString();
        } catch (Exception e) {
            SDKLog.e(e.toString());
            msg = null;
        }
        return msg;
    }

    /**
     * Builds {"error":{"code":code,"info":msg}}; both failure paths use this shape.
     */
    private JSONObject getFormatLoginCallbackData(int code, String msg) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JSONObject errorJson = new JSONObject();
        errorJson.put("code", code);
        errorJson.put("info", msg);
        jsonObject.put("error", errorJson);
        return jsonObject;
    }

    /**
     * Maps 1→0, 2→1, 3→2, 4→3, 5→-1, 6→-2 and 7→4. Any other value comes back unchanged, so an
     * input of 0 and an input of 1 both give 0.
     */
    public int getLoginCallbackCode(int code) {
        switch (code) {
            case 1:
                code = 0;
                break;
            case 2:
                code = 1;
                break;
            case 3:
                code = 2;
                break;
            case 4:
                code = 3;
                break;
            case 5:
                code = -1;
                break;
            case 6:
                code = -2;
                break;
            case 7:
                code = 4;
                break;
        }
        return code;
    }

    public void showLoginWays() {
        AlriTraPreLoginAct.start(SDKWrapper.getInstance().getContext());
    }

    /**
     * CP builds receive a reduced object with account and social fields, wrapped under "result".
     * Other builds get the raw server JSON. Both are reported with code 1. The CP path needs
     * loginInfo to be non-null. If building the JSON throws, the error is only logged and the
     * listener is not called, but the success event is still logged with the last type.
     */
    public void loginSuccess(LoginResult loginResult) {
        if (SDKWrapper.getInstance().isForCP()) {
            try {
                JSONObject resultJson = new JSONObject();
                resultJson.put("userName", loginResult.loginInfo.userName);
                resultJson.put("userId", loginResult.loginInfo.userId);
                resultJson.put("appId", loginResult.loginInfo.appId);
                resultJson.put("token", loginResult.loginInfo.token);
                resultJson.put("snsId", loginResult.loginInfo.snsId);
                resultJson.put("snsName", loginResult.loginInfo.snsName);
                resultJson.put("snsPic", loginResult.loginInfo.snsPic);
                resultJson.put("snsSex", loginResult.loginInfo.snsSex);
                SDKCallBacks.getIns().getLoginListener().callback(1, new JSONObject().put("result", resultJson).toString());
            } catch (JSONException e) {
                SDKLog.e(e.toString(), e);
            }
        } else {
            SDKCallBacks.getIns().getLoginListener().callback(1, loginResult.getJson());
        }
        LogManager.getInstance().reportLog(LogEvents.SDK_LOGIN_SUCCESS, getLastLoginType());
    }

    public void onekeyLogin(final Context context) {
        // Gets an SMS login configuration from the server and, if present, sends the SMS as a
        // one-key login. Every failure, including a network error after handledNetworkError, falls
        // back to the mobile login screen with no preset account.
        LoginNetMsgCenter.getInstance().smsConfigLogin(context).subscribe(new Subscriber<SMSConfigResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e(e.getLocalizedMessage(), e);
                SDKWrapper.getInstance().handledNetworkError(e);
                LoginManager.this.showMobileLogin(null);
            }

            @Override
            public void onNext(SMSConfigResult smsConfigResult) {
                if (smsConfigResult != null && smsConfigResult.getCode() == 0) {
                    SMSConfigInfo configInfo = smsConfigResult.configInfo;
                    if (configInfo != null) {
                        LoginManager.this.onSMSConfigBack(context, configInfo, true);
                    } else {
                        LoginManager.this.showMobileLogin(null);
                    }
                } else {
                    LoginManager.this.showMobileLogin(null);
                }
            }
        });
    }

    public void oneKeyBindMobile(Context context, LocalLoginDataWrapper data) {
        oneKeyBindMobile(context, data, false);
    }

    /**
     * Without account data, the binding screen opens with no validation and no user id. Otherwise
     * the server gets the account's token, id and password for an SMS bind configuration. Every
     * failure goes to onekeyBindFailed with the account id.
     */
    public void oneKeyBindMobile(final Context context, LocalLoginDataWrapper data, final boolean isFromOnekeyLogin) {
        if (data == null) {
            showBindActivity(false, null);
        } else {
            final String id = data.getId();
            LoginNetMsgCenter.getInstance().smsConfigBind(context, data.getToken(), data.getId(), data.getPwd())
                    .subscribe(new Subscriber<SMSConfigResult>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            SDKLog.e(e.getLocalizedMessage(), e);
                            SDKWrapper.getInstance().handledNetworkError(e);
                            LoginManager.this.onekeyBindFailed(id, isFromOnekeyLogin);
                        }

                        @Override
                        public void onNext(SMSConfigResult smsConfigResult) {
                            if (smsConfigResult != null && smsConfigResult.getCode() == 0) {
                                SMSConfigInfo configInfo = smsConfigResult.configInfo;
                                if (configInfo != null) {
                                    LoginManager.this.onSMSConfigBack(context, configInfo, false, isFromOnekeyLogin, id);
                                } else {
                                    LoginManager.this.onekeyBindFailed(id, isFromOnekeyLogin);
                                }
                            } else {
                                LoginManager.this.onekeyBindFailed(id, isFromOnekeyLogin);
                            }
                        }
                    });
        }

    }

    /**
     * One-key login form: not from a bind flow and no account id.
     */
    public void onSMSConfigBack(Context context, SMSConfigInfo configInfo, boolean isOneKeyLogin) {
        onSMSConfigBack(context, configInfo, isOneKeyLogin, false, null);
    }

    private void onSMSConfigBack(final Context context, final SMSConfigInfo configInfo, final boolean isOneKeyLogin, final boolean isFromOnekeyLogin, final String id) {
        // The sender's result decides the next step. 1 means the SMS was sent, so QuerySMSSend
        // checks the outcome with the server and the method returns. Results 0, 2 and 3 are only
        // logged, and any unknown value is treated the same way.
        SMSSender.getIns().sendSMS(configInfo.port, configInfo.sms, new SMSSender.OnSMSEventListener() {
            @Override
            public void onResult(int result) {
                switch (result) {
                    case 0:
                        SDKLog.e("短信发送失败!");
                        break;
                    case 1:
                        SDKLog.i("短信发送成功!");
                        QuerySMSSend query = new QuerySMSSend(context, configInfo, isOneKeyLogin, isFromOnekeyLogin, id);
                        query.query();
                        return;
                    case 2:
                        SDKLog.e("短信发送超时!");
                        break;
                    case 3:
                        SDKLog.e("服务当前不可用!");
                        break;
                }
                // For a failed send, a one-key login falls back to phone number entry without a
                // password, and a bind reports a bind failure for the id.
                if (result != 1) {
                    if (isOneKeyLogin) {
                        SDKToast.Toast("一键登录失败，请输入手机号");
                        LoginManager.this.showMobileLoginWithOutPwd(context);
                    } else {
                        LoginManager.this.onekeyBindFailed(id, isFromOnekeyLogin);
                    }
                }
            }
        });

    }

    /**
     * 显示本地账号列表
     *
     * @param context
     */
    public void showLocalAccount(Context context) {
        AlriTraSwitchAccount.start(context);
    }

    /**
     * One shared instance, passed to the local cleanup by every logout() call.
     */
    private LogoutDataCleanCallback logoutDataCleanCallback = new LogoutDataCleanCallback();

    private class LogoutDataCleanCallback extends SDKCallBack.Base {

        /**
         * Order: clear the in-memory login info, clear the saved type, report code 4 with no
         * message, and then, outside light mode, show the login-ways screen.
         */
        @Override
        public void callback(int resultCode) {
            //内存中登录信息清空，本地保存登录方式清空，调用登录出口
            SDKWrapper.getInstance().clearLoginInfo();
            LoginManager.this.saveLoginType("");
            SDKCallBacks.getIns().getLoginListener().callback(4, null);
            if (!SDKWrapper.getInstance().isLightMode()) {
                LoginManager.getInstance().showLoginWays();
            }
        }
    }


    /**
     * Returns true as soon as an installed package has the fixed package name for that payment
     * type. Any other type, or no match, returns false. Only package names are read, because
     * getInstalledPackages is called with flag 0.
     */
    public boolean checkPayType(TyEnum.EPayType payType, Activity activity) {
        if (payType == TyEnum.EPayType.ALI) {

            List<PackageInfo> packages = activity.getPackageManager().getInstalledPackages(0);
            for (PackageInfo pi : packages) {
                if (pi.packageName.equals("com.eg.android.AlipayGphone")) {
                    return true;
                }

            }
        } else if (payType == TyEnum.EPayType.WECAHT) {

            List<PackageInfo> packages = activity.getPackageManager().getInstalledPackages(0);
            for (PackageInfo pi : packages) {
                if (pi.packageName.equals("com.tencent.mm")) {
                    return true;
                }

            }
        } else {
            return false;
        }
        return false;
    }
}
