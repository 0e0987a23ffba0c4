/*
 * Implements ILoginApi as an eager singleton over LoginNetMsgCenter and LoginManager. Login calls
 * first register the game's callback through addLoginListener and record the login type, then
 * start a request. Responses go to LoginManager through parseLoginResult, loginByToken or
 * loginFailed. Non-login calls use result(), which answers with the ApiResult code and the raw
 * JSON, or with 1 and the exception text. v2GetSnsInfo keeps one pending callback in
 * snsInfoCallback. answerSnsInfo clears it, whether called from the sns hook or from the SDK login
 * listener set in the constructor.
 */
package com.alritra.gamesdk.login.loginimpl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.android.GetSnsInfoImp;
import com.alritra.gamesdk.android.SDKSnsLogin;
import com.alritra.gamesdk.api.LightModeHelper;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.data.ApiResult;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.ILoginApi;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.tyenum.TyEnum;
import com.alritra.gamesdk.util.AlriTraUtil;
import com.alritra.gamesdk.util.SDKLog;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * ILoginApi 的实现：登录的结果经 LoginManager 保存并回到登录回调，其它调用把服务器的 code 与原始 JSON 交给 callback
 */
public class LoginApiImpl implements ILoginApi {
    /**
     * Created at class load, so the constructor registers its SDK login listener as soon as the
     * class is first used.
     */
    private static final LoginApiImpl ins = new LoginApiImpl();
    // v2GetSnsInfo 等待 sns id 的回调
    private SDKCallBack<SnsInfo> snsInfoCallback;

    private LoginApiImpl() {
        // 登录结束却没有拿到 sns id（取消、失败、不经 sns id 的登录）：等待中的 v2GetSnsInfo 回调失败并去掉 hook
        SDKCallBacks.getIns().setSDKLoginListener(new SDKCallBack.Login() {
            @Override
            public void callback(int code, String msg) {
                // answerSnsInfo does nothing when no v2GetSnsInfo request is pending, so ordinary
                // logins are not affected by this listener.
                answerSnsInfo(1, new SnsInfo(), msg);
            }
        });
    }

    public static LoginApiImpl getIns() {
        return ins;
    }

    /**
     * 设为游戏的登录回调；LoginManager 的结果码（1 成功、2 失败、3 单机、4 登出、5 取消、6 网络错误、7 未登录）
     * 经 getLoginCallbackCode 换成回调码
     */
    public void addLoginListener(final SDKCallBack.Login cb) {
        // The game's callback is wrapped so it receives the code converted by getLoginCallbackCode
        // instead of LoginManager's own result code.
        SDKCallBacks.getIns().addLoginListener(new SDKCallBack.Login() {
            @Override
            public void callback(int code, String msg) {
                cb.callback(LoginManager.getInstance().getLoginCallbackCode(code), msg);
            }
        });
    }

    @Override
    public void v2GetLoginData(SDKCallBack.Base1 callback) {
        // Answers synchronously with code 0 and whatever LocalDataManager currently holds.
        callback.callback(0, LocalDataManager.getIns().getLocalLoginData());
    }

    @Override
    public void v2GetGameConfig(SDKCallBack.Base1 callback) {
        Bundle params = new Bundle();
        params.putString("appId", SDKWrapper.getInstance().getAppId());
        params.putString("clientId", SDKWrapper.getInstance().getClientId());
        params.putString("packageName", SDKWrapper.getInstance().getPackageName());
        // Sends a GET to the server's getConfig endpoint with this package's appId, clientId and
        // packageName. The reply is passed through result().
        ApiHelper.getInstance().get(SDKWrapper.getInstance().getServer() + "open/v4/sdk/util/game/getConfig", params, true)
                .subscribe(result(callback));
    }

    @Override
    public void v2LastUserInfo(SDKCallBack.Base1 callback) {
        // No saved login gives code 1 with a message. Otherwise the caller gets code 0 with the
        // account serialised to JSON by Gson.
        LocalLoginDataWrapper last = LocalDataManager.getIns().getLastLoginInfo();
        if (last == null) {
            callback.callback(1, "没有登录过的帐号");
        } else {
            callback.callback(0, new Gson().toJson(last));
        }
    }

    @Override
    public void v2SendBindCode(String mobile, String type, SDKCallBack.Base1 callback) {
        LoginNetMsgCenter.getInstance().v6sendBindCode(mobile, type).subscribe(result(callback));
    }

    /**
     * 验证码发给 mobile；userId 为本地帐号时验证码用于给该帐号绑定此手机
     */
    @Override
    public void v2GetVerifyCode(String mobile, String whatfor, String userId, SDKCallBack.Base1 callback) {
        // When userId names a stored account, click attaches its wrapper. whatfor then becomes the
        // verify-code type that is sent with the request.
        ViewEventData.LoginClick click = click(mobile, null, null, userId);
        click.typeVerifyCode = whatfor;
        LoginNetMsgCenter.getInstance().requestVerifyCode(context(), click).subscribe(result(callback));
    }

    /**
     * 参数依次为手机号、新密码、短信验证码（TySdk.v2ResetPassword 的顺序）
     */
    @Override
    public void v2ResetPassword(String mobile, String password, String smsCode, SDKCallBack.Base1 callback) {
        // The arguments already follow click's order of account, password, SMS code and userId.
        LoginNetMsgCenter.getInstance().setPwdByVerifyCode(context(), click(mobile, password, smsCode, null))
                .subscribe(result(callback));
    }

    @Override
    public void v2ListUserByToken(String userToken, SDKCallBack.Base1 callback) {
        LoginNetMsgCenter.getInstance().listUserByToken(context(), userToken).subscribe(result(callback));
    }

    @Override
    public void v2LoginGuest(SDKCallBack.Login callback) {
        // The callback is registered before the request starts, so the result of the request has a
        // listener to reach.
        addLoginListener(callback);
        loginType("tyGuest");
        LoginManager.getInstance().guestLogin(context());
    }

    @Override
    public void v2LoginWithCode(String mobile, String verifyCode, SDKCallBack.Login callback) {
        addLoginListener(callback);
        loginType("tyAccount");
        // The verification code travels in the smsCode slot. A successful reply is treated as a
        // full login result by login().
        LoginNetMsgCenter.getInstance().checkSmsVerifyCode(context(), click(mobile, null, verifyCode, null))
                .subscribe(login());
    }

    /**
     * 用本包的登录方式登录，bindData 随 THIRD_LOGIN 交给该方式
     */
    @Override
    public void v2LoginWithType(String type, HashMap<String, String> bindData, boolean autoReg, SDKCallBack.Login callback) {
        addLoginListener(callback);
        // thirdLogin returns false when this package has no SDK of that type. The failure is then
        // reported through LoginManager with the type named in the message.
        if (!LoginManager.getInstance().thirdLogin(context(), type, bindData, autoReg)) {
            LoginManager.getInstance().loginFailed("本包不存在SDK:" + type);
        }
    }

    @Override
    public void v2LoginWithTyId(String tyuid, String pwd, SDKCallBack.Login callback) {
        addLoginListener(callback);
        loginType("tyId");
        LoginNetMsgCenter.getInstance().tyIdLogin(tyuid, pwd).subscribe(login());
    }

    /**
     * 手机号（或用户 ID）与密码换得 token 后用 token 登录；userId 为本地帐号时登录该帐号
     */
    @Override
    public void v2LoginWithPassword(String mobile, String password, String userId, SDKCallBack.Login callback) {
        addLoginListener(callback);
        loginType("tyAccount");
        // This login returns only a token, so it cannot use login(). The reply is handled here
        // instead.
        LoginNetMsgCenter.getInstance().loginNormal(context(), click(mobile, password, null, userId))
                .subscribe(new Subscriber<TokenResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        loginError(e);
                    }

                    @Override
                    public void onNext(TokenResult tokenResult) {
                        if (tokenResult.getCode() == 0) {
                            LoginManager.getInstance().loginByToken(context(), tokenResult.token);
                        } else {
                            // 2 is LoginManager's failure code. The server's full JSON goes along
                            // as the message.
                            LoginManager.getInstance().loginFailed(2, tokenResult.getJson());
                        }
                    }
                });
    }

    @Override
    public void v2LoginWithToken(String userToken, SDKCallBack.Login callback) {
        addLoginListener(callback);
        LoginManager.getInstance().loginByToken(context(), userToken);
    }

    @Override
    public void v2CheckSnsInfo(SnsInfo req, SDKCallBack.Base1 callback) {
        // The sns identity is encoded with AlriTraUtil.desEncodeString before the existence check,
        // as v2BindBySnsId also does.
        LoginNetMsgCenter.getInstance().accountExistCheck(context(), AlriTraUtil.desEncodeString(req.indentity))
                .subscribe(result(callback));
    }

    /**
     * 手机号是否为 11 位、1 开头
     */
    @Override
    public void v2CheckMobile(String mobile, SDKCallBack.Base1 callback) {
        // Requires exactly 11 digits starting with 1. For example, "13800138000" gives 0, while
        // "+8613800138000", "1380013800" or null give 1.
        if (mobile != null && mobile.matches("1\\d{10}")) {
            callback.callback(0, mobile);
        } else {
            callback.callback(1, "手机号格式错误");
        }
    }

    @Override
    public void v2CheckSmsVerifyCode(String mobile, String code, SDKCallBack.Base1 callback) {
        LoginNetMsgCenter.getInstance().checkSmsVerifyCode(context(), click(mobile, null, code, null))
                .subscribe(result(callback));
    }

    @Override
    public void v2CheckDevice(Context context, SDKCallBack.Base1 callback) {
        LoginNetMsgCenter.getInstance().deviceAccountExistCheck(context).subscribe(result(callback));
    }

    @Override
    public void v2Logout() {
        LoginManager.getInstance().v2logout();
    }

    @Override
    public void v2LoginBySnsInfo(SnsInfo req, SDKCallBack.Login callback) {
        addLoginListener(callback);
        // The login type is updated only when req.type is set. Otherwise the previously recorded
        // type stays.
        if (!TextUtils.isEmpty(req.type)) {
            loginType(req.type);
        }
        LoginNetMsgCenter.getInstance().loginBySnsInfo(req).subscribe(login());
    }

    /**
     * 参数依次为手机号、用户 ID、该用户的密码（TySdk.v2GetBindCode 的顺序）
     */
    @Override
    public void v2GetBindCode(String mobile, String userId, String pwd, SDKCallBack.Base1 callback) {
        LoginNetMsgCenter.getInstance().requestBindTyIDCode(context(), mobile, userId, pwd).subscribe(result(callback));
    }

    /**
     * 把 snsInfo 的第三方帐号绑定到 userId，密码为 ids 中的 passwd（SNSWrapper 传入），没有时取本地保存的该帐号的密码
     */
    @Override
    public void v2BindBySnsId(SnsInfo snsInfo, String userId, SDKCallBack.Base1 callback) {
        // The extras Bundle is flattened to a string map. Bundle.getString yields null for keys
        // whose values are not strings.
        HashMap<String, String> extras = new HashMap<>();
        if (snsInfo.extras != null) {
            for (String key : snsInfo.extras.keySet()) {
                extras.put(key, snsInfo.extras.getString(key));
            }
        }
        // With no ids map, both the sns token and the password start as null. The password then
        // comes from LightModeHelper's value saved for userId.
        String snsToken = snsInfo.ids == null ? null : snsInfo.ids.get("snsOthers");
        String passwd = snsInfo.ids == null ? null : snsInfo.ids.get("passwd");
        if (TextUtils.isEmpty(passwd)) {
            passwd = LightModeHelper.getInstance().getPwdByUserId(userId);
        }
        LoginNetMsgCenter.getInstance().bindBySnsId(AlriTraUtil.desEncodeString(snsInfo.indentity), snsToken, userId,
                passwd, extras).subscribe(result(callback));
    }

    /**
     * 用 typeName 的登录方式取第三方信息：SDKSnsLogin 拿到 snsId 后交给 GetSnsInfoImp，不向服务器登录
     */
    @Override
    public void v2GetSnsInfo(String typeName, final SDKCallBack<SnsInfo> callback) {
        // The pending callback and the hook are installed before thirdLogin starts, so a result
        // that arrives during the call still finds them. A false return is answered at once with
        // code 1.
        snsInfoCallback = callback;
        SDKSnsLogin.getIns().setSnsCallbackHook(new GetSnsInfoImp(typeName, new SDKCallBack<SnsInfo>() {
            @Override
            public void call(int code, SnsInfo data, String msg) {
                answerSnsInfo(code, data, msg);
            }
        }));
        if (!LoginManager.getInstance().thirdLogin(context(), typeName)) {
            answerSnsInfo(1, new SnsInfo(), "本包不存在SDK:" + typeName);
        }
    }

    /**
     * The callback is read and the field is cleared before answering, so each request is answered
     * at most once. The hook is also removed first, so a callback that calls v2GetSnsInfo again
     * installs fresh state that is not wiped afterwards.
     */
    private void answerSnsInfo(int code, SnsInfo data, String msg) {
        SDKCallBack<SnsInfo> callback = snsInfoCallback;
        if (callback != null) {
            snsInfoCallback = null;
            SDKSnsLogin.getIns().setSnsCallbackHook(null);
            callback.call(code, data, msg);
        }
    }

    @Override
    public String v2GetLastSuccessLoginType() {
        return LocalDataManager.getIns().getLastLoginType();
    }

    @Override
    public List<String> v2GetRegistLoginTypes() {
        return ThirdSDKManager.getIns().getSdkNames();
    }

    @Override
    public boolean v2ValidationPayType(TyEnum.EPayType payType, Activity activity) {
        return LoginManager.getInstance().checkPayType(payType, activity);
    }

    private Context context() {
        // Most calls use SDKWrapper's current activity as the context rather than a context passed
        // in by the caller.
        return SDKWrapper.getInstance().getAct();
    }

    /**
     * 记下本次的登录方式（成功后保存为上次成功的登录方式）
     */
    private void loginType(String type) {
        LoginManager.getInstance().saveLoginType(type);
        SDKWrapper.getInstance().setLastLoginSdk(type);
    }

    /**
     * Builds the LoginClick used by the network calls. The local account wrapper is looked up only
     * when userId is non-empty. typeVerifyCode is left for the caller to set.
     */
    private ViewEventData.LoginClick click(String account, String password, String smsCode, String userId) {
        ViewEventData.LoginClick click = new ViewEventData.LoginClick();
        click.account = account;
        click.password = password;
        click.smsCode = smsCode;
        if (!TextUtils.isEmpty(userId)) {
            click.localLoginData = LocalDataManager.getIns().getUserInfoWrapperById(userId);
        }
        return click;
    }

    /**
     * onError logs the exception, passes it to handledNetworkError and answers with code 1 and the
     * exception text. onNext answers with the code parsed by ApiResult and the whole JSON string.
     */
    private Subscriber<JSONObject> result(final SDKCallBack.Base1 callback) {
        return new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e(e.toString(), e);
                SDKWrapper.getInstance().handledNetworkError(e);
                callback.callback(1, e.toString());
            }

            @Override
            public void onNext(JSONObject json) {
                callback.callback(new ApiResult().parse(json).getCode(), json.toString());
            }
        };
    }

    /**
     * 回包为登录结果：交给 LoginManager.parseLoginResult 保存并回调
     */
    private Subscriber<JSONObject> login() {
        // Every successful reply is passed as a string to LoginManager.parseLoginResult, with null
        // as its third argument.
        return new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                loginError(e);
            }

            @Override
            public void onNext(JSONObject json) {
                LoginManager.getInstance().parseLoginResult(context(), json.toString(), null);
            }
        };
    }

    private void loginError(Throwable e) {
        SDKLog.e(e.toString(), e);
        // A network error recognised by SDKWrapper becomes LoginManager code 6, which means
        // network error. Any other exception fails the login with its text.
        if (SDKWrapper.getInstance().handledNetworkError(e)) {
            LoginManager.getInstance().loginFailed(6);
        } else {
            LoginManager.getInstance().loginFailed(e.toString());
        }
    }
}
