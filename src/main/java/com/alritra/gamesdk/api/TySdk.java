/*
 * Exposes the SDK's versioned login, account, pay and avatar calls as one singleton facade on top
 * of SDKAPI. Nearly every method hands its arguments to the LoginApiImpl, PayApiImpl, GameUtil or
 * SDKAPI singletons and passes the caller's callback through. Results therefore come back through
 * those callbacks, except for the few methods that return a value directly. The init overloads
 * first make sure an SDK mode is set on SDKWrapper, defaulting to API, and then run the base
 * initialization.
 */
package com.alritra.gamesdk.api;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.gameutil.GameUtil;
import com.alritra.gamesdk.login.loginimpl.LoginApiImpl;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.pay.model.response.OrderQueryResult;
import com.alritra.gamesdk.pay.payimpl.PayApiImpl;
import com.alritra.gamesdk.tyenum.TyEnum;
import com.alritra.gamesdk.util.CUserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 标准接口类
 */
@SuppressWarnings("unused")
public class TySdk extends SDKAPI {

    private static final Gson gson = new Gson();
    /**
     * Captures the generic type ArrayList<String>, so Gson can deserialize a JSON string array
     * with its element type kept; a plain ArrayList.class would lose it.
     */
    private static final Type jsonArrayTypeToken = new TypeToken<ArrayList<String>>() {}.getType();

    /**
     * Holder class: the JVM creates ins only when getIns first touches CREATOR. Class
     * initialization runs once, so every caller gets the same instance without explicit locking.
     */
    private static final class CREATOR {
        private static final TySdk ins = new TySdk();
    }

    public static TySdk getIns() {
        return TySdk.CREATOR.ins;
    }

    @Override
    public void init(Activity act) {
        // Keeps any mode already chosen and falls back to API only when none is set, so this init
        // does not override a mode set earlier. The mode is set before super.init so it is already
        // in place when the base initialization runs.
        SDKWrapper.getInstance().setmSdkMode(SDKWrapper.getInstance().getmSdkMode() == null ? TyEnum.ESdkMode.API : SDKWrapper.getInstance().getmSdkMode());
        super.init(act);
    }

    @Override
    public void init(Activity act, int appId) {
        // Same mode default as the one-argument init, applied before delegating.
        SDKWrapper.getInstance().setmSdkMode(SDKWrapper.getInstance().getmSdkMode() == null ? TyEnum.ESdkMode.API : SDKWrapper.getInstance().getmSdkMode());
        super.init(act, appId);
    }

    @Override
    public void init(Activity act, int appId, String clientId, String server) {
        SDKWrapper.getInstance().setmSdkMode(SDKWrapper.getInstance().getmSdkMode() == null ? TyEnum.ESdkMode.API : SDKWrapper.getInstance().getmSdkMode());
        super.init(act, appId, clientId, server);
    }

    /**
     * Charge and consume both take a PayReq and deliver a String result through the callback; both
     * go to the PayApiImpl singleton.
     */
    public void v2Charge(PayEventData.PayReq payReq, SDKCallBack<String> cb) {
        PayApiImpl.getIns().v2Charge(payReq, cb);
    }

    public void v2Consume(PayEventData.PayReq payReq, SDKCallBack<String> cb) {
        PayApiImpl.getIns().v2Consume(payReq, cb);

    }

    /**
     * 发起支付
     *
     * @param payType     支付类型信息
     * @param productInfo 产品信息
     * @param cb          支付回调
     */
    public void v2Pay(PayType payType, ProductInfo productInfo, SDKCallBack.Pay cb) {
        PayApiImpl.getIns().v2Pay(payType, productInfo, cb);
    }


    /**
     * Pay-type validation goes through LoginApiImpl, not PayApiImpl, and its result is returned
     * directly rather than by callback.
     */
    public boolean v2ValidationPayType(TyEnum.EPayType payType, Activity act) {
        return LoginApiImpl.getIns().v2ValidationPayType(payType, act);
    }

    /**
     * 按指定的登录类型登录
     *
     * @param loginType 登录类型
     * @param extra     附加参数
     * @param isRetry   是否刷新
     * @param cb        登录回调
     */
    public void v2LoginWithType(String loginType, HashMap<String, String> extra, boolean isRetry, SDKCallBack.Login cb) {
        LoginApiImpl.getIns().v2LoginWithType(loginType, extra, isRetry, cb);
    }


    /**
     * Synchronous: returns the registered login types directly instead of using a callback.
     */
    public List<String> v2GetRegistLoginTypes() {
        return LoginApiImpl.getIns().v2GetRegistLoginTypes();
    }


    public void v2GetVerifyCode(String mobile, String what, String tyid, SDKCallBack.Base1 cb) {
        LoginApiImpl.getIns().v2GetVerifyCode(mobile, what, tyid, cb);
    }

    public void v2GetBindCode(String mobile, String id, String pwd, SDKCallBack.Base1 cb) {
        LoginApiImpl.getIns().v2GetBindCode(mobile, id, pwd, cb);
    }

    /**
     * Delegates with an empty pwd.
     */
    public void v2GetBindCode(String mobile, String id, SDKCallBack.Base1 cb) {
        v2GetBindCode(mobile, id, "", cb);
    }

    public void v2GetGameConfig(SDKCallBack.Base1 cb) {
        LoginApiImpl.getIns().v2GetGameConfig(cb);
    }


    public void v2CheckDevice(Context context, SDKCallBack.Base1 cb) {
        LoginApiImpl.getIns().v2CheckDevice(context, cb);
    }

    /**
     * 用token获取帐号信息
     * @param token
     * @param cb
     */
    public void v2ListUserByToken(String token, SDKCallBack.Base1 cb) {
        LoginApiImpl.getIns().v2ListUserByToken(token, cb);
    }

    /**
     * 重设密码
     *
     * @param mobile   手机号码
     * @param password 新密码
     * @param random   短信验证码
     * @param cb       接口回调
     */
    public void v2ResetPassword(String mobile, String password, String random, SDKCallBack.Base1 cb) {
        LoginApiImpl.getIns().v2ResetPassword(mobile, password, random, cb);
    }


    /**
     * 验证手机验证码
     *
     * @param mobile     手机号码
     * @param verifyCode 手机验证码
     * @param cb         接口回调
     */
    public void v2CheckSmsVerifyCode(String mobile, String verifyCode, SDKCallBack.Base1 cb) {
        LoginApiImpl.getIns().v2CheckSmsVerifyCode(mobile, verifyCode, cb);

    }

    public void v2LastUserInfo(SDKCallBack.Base1 cb) {
        LoginApiImpl.getIns().v2LastUserInfo(cb);
    }

    public void v2GetLoginData(SDKCallBack.Base1 cb) {
        LoginApiImpl.getIns().v2GetLoginData(cb);
    }

    public void v2SetAvatar(String head, int nType, final CUserInfo.IUploadHeadOb ob) {
        // nType selects the upload route: 0 goes through upLoadNativeHead and 1 through
        // upLoadPreHead. head is passed unchanged to whichever one runs.
        if ( 0 == nType ) {
            GameUtil.getIns().upLoadNativeHead(head, new SDKCallBack.UserInfo() {
                @Override
                public void callback(int retCode, String msg) {
                    // Only retCode 0 and 1 are mapped. Any other code reaches neither onUploadSucc
                    // nor onUploadFail, so ob gets no call at all. On success, msg is handed to
                    // onUploadSucc as is.
                    switch (retCode) {
                        case 0:
                            ob.onUploadSucc(msg);
                            break;
                        case 1:
                            ob.onUploadFail(retCode, msg);
                            break;
                    }
                }
            });
        } else if ( 1 == nType ) {
            GameUtil.getIns().upLoadPreHead(head, new SDKCallBack.UserInfo() {
                @Override
                public void callback(int retCode, String msg) {
                    // Same 0/1 mapping as the nType 0 branch, and other codes again produce no
                    // call on ob.
                    switch (retCode) {
                        case 0:
                            ob.onUploadSucc(msg);
                                break;
                        case 1:
                            ob.onUploadFail(retCode, msg);
                                break;
                    }
                }
            });
        } else {
            // Any other nType fails at once with code -1. Neither upload callback maps that value,
            // so callers can tell it apart from a failed upload, which reports code 1.
            ob.onUploadFail(-1, "不支持的自定义头像方式");
        }
    }

    public void v2ThirdExit(SDKCallBack.Exit callBack) {
        // Goes through SDKAPI.getIns() instead of this object; the overload below also passes
        // sdkName through.
        SDKAPI.getIns().exit(callBack);

    }

    public void v2ThirdExit(String sdkName, SDKCallBack.Exit callBack) {
        SDKAPI.getIns().exit(sdkName, callBack);
    }


    public String v2GetLastSuccessLoginType() {
        return LoginApiImpl.getIns().v2GetLastSuccessLoginType();
    }

    public void v2LoginWithPassword(String mobile, String password, String tyid, SDKCallBack.Login cb) {
        LoginApiImpl.getIns().v2LoginWithPassword(mobile, password, tyid, cb);
    }

    public void v2LoginWithTyId(String tyid, String pwd, SDKCallBack.Login cb) {
        LoginApiImpl.getIns().v2LoginWithTyId(tyid, pwd, cb);
    }

    public void v2LoginWithCode(String mobile, String verifyCode, SDKCallBack.Login cb) {
        LoginApiImpl.getIns().v2LoginWithCode(mobile, verifyCode, cb);
    }

    public void v2LoginWithToken(String token, SDKCallBack.Login cb) {
        LoginApiImpl.getIns().v2LoginWithToken(token, cb);
    }

    public void v2LoginGuest(SDKCallBack.Login cb) {
        LoginApiImpl.getIns().v2LoginGuest(cb);

    }

    public void v2GetSnsInfo(String loginType, SDKCallBack<SnsInfo> cb) {
        LoginApiImpl.getIns().v2GetSnsInfo(loginType, cb);
    }

    public void v2LoginBySnsInfo(SnsInfo snsInfo, SDKCallBack.Login cb) {
        // cb is registered with SDKCallBacks as a login listener and also passed directly to the
        // login call. The other login methods here only pass it along.
        SDKCallBacks.getIns().addLoginListener(cb);
        LoginApiImpl.getIns().v2LoginBySnsInfo(snsInfo, cb);
    }

    public void v2BindBySnsId(SnsInfo snsInfo, String userId, SDKCallBack.Base1 cb) {
        LoginApiImpl.getIns().v2BindBySnsId(snsInfo, userId, cb);
    }

    public void v2CheckSnsInfo(SnsInfo snsInfo, SDKCallBack.Base1 cb) {
        LoginApiImpl.getIns().v2CheckSnsInfo(snsInfo, cb);
    }


    public void v2CheckMobile(String mobile, SDKCallBack.Base1 cb) {
        LoginApiImpl.getIns().v2CheckMobile(mobile, cb);
    }

    public void v2CleanLoginStatus() {
        // Clearing the login state is done by LoginApiImpl's v2Logout; nothing else is reset here.
        LoginApiImpl.getIns().v2Logout();
    }


    public void v2QueryOrder(String payType, String orderId, SDKCallBack<OrderQueryResult> callBack) {
        // payType is a plain String here, unlike the PayType object that v2Pay takes.
        PayApiImpl.getIns().v2QueryOrder(payType, orderId, callBack);
    }


    public void v2SendBindCode(String mobile, String type, SDKCallBack.Base1 callBack) {
        LoginApiImpl.getIns().v2SendBindCode(mobile, type, callBack);
    }

}
