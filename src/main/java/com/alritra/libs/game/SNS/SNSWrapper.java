/*
 * Connects native game code to the account, payment, social and sharing services. Each public
 * method passes a request to TySdk, AlriTra, LightModeHelper or a third-party SDK. In that
 * service's callback it packs the reply into a MapTool JSON message tagged with a
 * nativeOutProtocol command and hands it to NativeOut, so most results reach native asynchronously
 * rather than as return values. Login paths end in onSuccess, onFailure, onBack and onExtend,
 * either through the listener interfaces the class implements or through callback() and
 * tysdk_callback(), which map numeric codes onto those handlers. One lazily created instance keeps
 * the Context from setContext and a guest-upgrade listener shared by upgradeAccount and
 * bindMobile.
 */
package com.alritra.libs.game.SNS;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import com.alritra.baohuang.main.R;
import com.alritra.framework.util.BitmapScale;
import com.alritra.framework.util.BufDir;
import com.alritra.framework.util.SystemInfo;
import com.alritra.framework.util.Validator;
import com.alritra.gamecenter.android.thirdSDK.ThirdSDK;
import com.alritra.gamesdk.activity.AlriTraFriend;
import com.alritra.gamesdk.api.LightModeHelper;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.ThirdSDKConfig;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.api.AlritraCallback;
import com.alritra.gamesdk.api.TySdk;
import com.alritra.gamesdk.config.AlriTraInterface;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.event.data.PayEventData.PayReq;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.util.CUserInfo;
import com.alritra.gamesdk.util.Http;
import com.alritra.libs.log.Log;
import com.alritra.main.FrameworkHelper;
import com.alritra.main.GameActivity;
import com.alritra.nativeIO.MapTool;
import com.alritra.nativeIO.NativeOut;
import com.alritra.nativeIO.NativeOut.nativeOutProtocol;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import com.alritra.gamecenter.android.third.CWeiXin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the AlriTra login listener (onSuccess, onFailure, onBack, onExtend) and
 * SDKCallBack.Login (callback), so the same object can be handed to either kind of login API and
 * every login result ends in the same handlers.
 */
public class SNSWrapper implements AlriTra.LoginListener, SDKCallBack.Login{
    static final String     TAG = SNSWrapper.class.getSimpleName();
    /**
     * Created by the first getInstance call and returned by every later call, so the context and
     * upgrade listener held below are shared by all callers.
     */
    private static SNSWrapper                               instance             = null;
    public static int       UID = 0;
    /**
     * Built once in the constructor. upgradeAccount and bindMobile both use it, so the results of
     * both flows come back to native under the same upgrade_account_* commands.
     */
    private AlriTra.guestUpgradeListener upgradeOb             = null;
    /**
     * Null until setContext is called. rebootApp, checkDevice, callTelephone and ShowLocalAccount
     * read it, so setContext has to run before any of them.
     */
    private Context context = null;

    /**
     * Private so that instances come only from getInstance. Its only work is to build the upgrade
     * listener.
     */
    private SNSWrapper() {
        upgradeOb = new AlriTra.guestUpgradeListener() {

            @Override
            public void onSuccess(int code, String result) {

                Log.d(TAG, "onSuccess--------------");
                // On success only the command is sent. The code and result text from the SDK are
                // not forwarded to native.
                MapTool mapobj = new MapTool();
                try {
                    mapobj.setCmd(nativeOutProtocol.upgrade_account_success_ret);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The send sits outside the try, so a message still goes to native even when
                // setCmd throws. It then lacks the command tag.
                NativeOut.onCallNativeFunction(mapobj.getJsonstr());
            }

            @Override
            public void onFailure(int code, String result) {

                Log.d(TAG, "onFailure--------------");
                // On failure the SDK's result text goes to native as the failure info, through the
                // shared returnFailedInfor helper.
                NativeOut.returnFailedInfor(result, nativeOutProtocol.upgrade_account_failed_ret);
            }

            @Override
            public void onBack() {
                MapTool mapobj = new MapTool();
                try {
                    mapobj.setCmd(nativeOutProtocol.upgrade_account_back_ret);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NativeOut.onCallNativeFunction(mapobj.getJsonstr());
            }
        };
    }

    /**
     * Lazy creation: the first call constructs the object and later calls return it. The log line
     * runs on every call.
     */
    public static SNSWrapper getInstance() {
        Log.i("snswrapper", "snswrapper, getInstance()");
        if (instance == null) {
            instance = new SNSWrapper();
        }
        return instance;
    }

    /**
     * Looks up a third-party SDK by name. Login starts only when the SDK exists and its isLogin()
     * is true, and this object is passed as the SDKCallBack.Login, so callback() maps the result
     * codes. Otherwise the method only logs and native gets no reply.
     */
    public void Login(String sdk){
        Log.d(TAG, "Login");
        ThirdSDK third = ThirdSDKConfig.getThirdSDKByName(sdk);
        if (third != null && third.isLogin()){
            third.login(this);
        }else {
            Log.e(TAG, "Not support login.... sdk name:" + sdk);
        }
    }

    /**
     * Results come back through callback(), not tysdk_callback(). Here codes -1 and -2 are only
     * logged, and success does not open the float window.
     */
    public void Login(boolean singleEnable){
        Log.d(TAG, "Login with singleEnable come in singleEnable = " + singleEnable);
        TySdk.getIns().login(singleEnable, this);
        Log.d(TAG, "Login with singleEnable come over");
    }

    /**
     * Starts the guest-upgrade flow through AlriTra. Upgrade outcomes go to upgradeOb, and this
     * object is also passed as the login listener, so a login produced by the upgrade ends in
     * onSuccess, onFailure, onBack or onExtend.
     */
    public void upgradeAccount(String sdk){
        Log.d(TAG, "upgradeAccount");
        AlriTra.alritraAccount(upgradeOb, this);
    }

    /**
     * Only clears the stored login state through TySdk. No message is sent to native from here.
     */
    public void logoutAccount(String sdk){
        Log.d(TAG, "logoutAccount");
        TySdk.getIns().v2CleanLoginStatus();
    }

    /**
     * Uses the same upgradeOb as upgradeAccount, so a phone bind reports success, failure or back
     * under the upgrade_account_* commands.
     */
    public void bindMobile(String sdk){
        AlriTra.oneKeyBind(upgradeOb);
    }

    public void setContext(Context ctx){
        this.context = ctx;
    }

    /**
     * Forwards the SDK's code and raw result string unchanged under get_login_data_ret. Most v2
     * wrappers below follow this same pattern.
     */
    public void getLoginData(){
        TySdk.getIns().v2GetLoginData(new SDKCallBack.Base1() {
            @Override
            public void callback(int code, String result) {
                Log.i("getLoginData ==== ",result);
                MapTool mapobj = new MapTool();
                try {
                    mapobj.setCmd(nativeOutProtocol.get_login_data_ret);
                    mapobj.set("code",code);
                    mapobj.set("result",result);
                    // Here the send is inside the try, unlike the upgrade listener, so if building
                    // the message throws, nothing at all reaches native.
                    NativeOut.onCallNativeFunction(mapobj.getJsonstr());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Passes the mobile, new password and SMS code straight to TySdk. The reply comes back raw
     * under reset_moblie_password_ret.
     */
    public void resetPassword(String mobile,String password,String smsCode){
        TySdk.getIns().v2ResetPassword(mobile, password, smsCode, new SDKCallBack.Base1() {
            @Override
            public void callback(int code, String result) {
                Log.i("log",  "resetPassword callback:["+result+"]");
                MapTool mapobj = new MapTool();
                try {
                    mapobj.setCmd(nativeOutProtocol.reset_moblie_password_ret);
                    mapobj.set("code",code);
                    mapobj.set("result",result);
                    NativeOut.onCallNativeFunction(mapobj.getJsonstr());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void getBindCode(String mobile,String password,String userId){
        // The argument order differs: this method takes password before userId, while the SDK call
        // takes userId before password.
        TySdk.getIns().v2GetBindCode(mobile, userId, password, new SDKCallBack.Base1() {
            @Override
            public void callback(int code, String result) {
                Log.i("log",  "getBindCode callback:["+result+"]");
                MapTool mapobj = new MapTool();
                try {
                    mapobj.setCmd(nativeOutProtocol.get_bind_code_ret);
                    mapobj.set("code",code);
                    mapobj.set("result",result);
                    NativeOut.onCallNativeFunction(mapobj.getJsonstr());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the request shared by v2Charge and v2Consume. Every value is passed through as a
     * string, and the product type is always set to CHARGE_DIRECT.
     */
    private PayReq getPayReq(String productId, String productName, String productPrice, String userId,String gameId,String productCount) {
        return new PayEventData.PayReq.Builder()
                .prodId(productId)
                .prodName(productName)
                .prodCount(productCount)
                .prodPrice(productPrice)
                .productType(PayEventData.ProductType.CHARGE_DIRECT)
                .userId(userId)
                .gameId(gameId).build();
    }

    /**
     * Charges through TySdk. The callback carries three values: the code, a product-info string
     * forwarded as "produce", and the result text.
     */
    public void v2Charge(String productId, String productName, String productPrice,String userId,String gameId,String productCount){
        final PayReq payReq = getPayReq(productId, productName, productPrice, userId, gameId,productCount);
        TySdk.getIns().v2Charge(payReq, new SDKCallBack<String>() {
            @Override
            public void call(int code, String productInfo, String result) {
                Log.i("log", "v2Charge callback:["+result+"]");
                MapTool mapobj = new MapTool();
                try {
                    mapobj.setCmd(nativeOutProtocol.v2_charge_code_ret);
                    mapobj.set("code",code);
                    mapobj.set("result",result);
                    mapobj.set("produce",productInfo);
                    NativeOut.onCallNativeFunction(mapobj.getJsonstr());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Unlike v2Charge it fills a ProductInfo and a PayType directly instead of a PayReq. prodCount
     * and mustcharge arrive as ints and gameId is not part of this request.
     */
    public void v2Pay(String paytype,int isDefault,boolean switchPay,
                       String prodId,String prodName,String prodPrice,String appInfo,
                       int prodCount,String userId,String clientid,String appId, int mustcharge,String prodIcon){
        ProductInfo productInfo = new ProductInfo();
            productInfo.appId = appId;
            productInfo.prodId = prodId;
            productInfo.prodName = prodName;
            productInfo.prodPrice = prodPrice;
            productInfo.appInfo = appInfo;
            productInfo.prodCount = prodCount;
            productInfo.userId = userId;
            productInfo.clientId = clientid;
            productInfo.mustcharge = mustcharge;
            productInfo.prodIcon = prodIcon;

        // isDefault and switchPay are copied unchanged into the pay type. Their effect is decided
        // by TySdk.
        PayType payType = new PayType();
        payType.paytype = paytype;
        payType.isDefault = isDefault;
        payType.switchPay = switchPay;

        // The SDKCallBack.Pay reply is forwarded as code and result under v2_pay_code_ret.
        TySdk.getIns().v2Pay(payType, productInfo, new SDKCallBack.Pay() {
            @Override
            public void callback(int code, String result) {
                Log.i("log", "v2Pay callback:["+result+"]");
                MapTool mapobj = new MapTool();
                try {
                    mapobj.setCmd(nativeOutProtocol.v2_pay_code_ret);
                    mapobj.set("code",code);
                    mapobj.set("result",result);
                    NativeOut.onCallNativeFunction(mapobj.getJsonstr());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void v2Consume(String productId, String productName, String productPrice,String userId,String gameId,String productCount,String clientid){
        // Builds the same kind of PayReq as v2Charge. The consume result comes back from the
        // callback's second value.
        final PayReq payReq = getPayReq(productId, productName, productPrice, userId, gameId,productCount);
        TySdk.getIns().v2Consume(payReq, new SDKCallBack<String>() {
            @Override
            public void call(int code, String consumeInfoResult, String result) {
                Log.i("log",  "v2Consume callback:["+result+"]");
                MapTool mapobj = new MapTool();
                try {
                    mapobj.setCmd(nativeOutProtocol.v2_consume_code_ret);
                    mapobj.set("code",code);
                    mapobj.set("result",result);
                    // The SDK's consume-info string is forwarded under its own key, next to code
                    // and result.
                    mapobj.set("consumeInfoResult",consumeInfoResult);
                    NativeOut.onCallNativeFunction(mapobj.getJsonstr());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * mobile, whatfor and userId are passed through unchanged. The reply goes back raw under
     * get_verify_code_ret.
     */
    public void getVerifyCode(String mobile,String whatfor,String userId){
        TySdk.getIns().v2GetVerifyCode(mobile, whatfor, userId, new SDKCallBack.Base1() {
            @Override
            public void callback(int code, String result) {
                Log.i("log", "getVerifyCode callback:["+result+"]");
                MapTool mapobj = new MapTool();
                try {
                    mapobj.setCmd(nativeOutProtocol.get_verify_code_ret);
                    mapobj.set("code",code);
                    mapobj.set("result",result);
                    NativeOut.onCallNativeFunction(mapobj.getJsonstr());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void rebootApp(){
        // Requires setContext to have been called first; with a null context this throws.
        PackageManager packageManager = context.getPackageManager();
        // Asks the package manager for this app's own launch intent. CLEAR_TOP plus startActivity
        // brings up the launcher activity again.
        Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        // The current process is killed right after the activity is started, so nothing after this
        // runs and native gets no reply.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void checkDevice(){
        // Hands the stored context to TySdk, so setContext should come first. The reply is
        // forwarded raw under check_tyguest_device_ret.
        TySdk.getIns().v2CheckDevice(context, new SDKCallBack.Base1() {
            @Override
            public void callback(int code, String result) {
                Log.i("log", "checkDevice callback:["+result+"]");
                MapTool mapobj = new MapTool();
                try {
                    mapobj.setCmd(nativeOutProtocol.check_tyguest_device_ret);
                    mapobj.set("code",code);
                    mapobj.set("result",result);
                    NativeOut.onCallNativeFunction(mapobj.getJsonstr());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void getGameConfig(){
        // Fetches the game configuration through TySdk. The code and raw result are passed on
        // unchanged.
        TySdk.getIns().v2GetGameConfig(new SDKCallBack.Base1() {
            @Override
            public void callback(int code, String result) {
                Log.i("log", "getGameConfig callback:["+result+"]");
                MapTool mapobj = new MapTool();
                try {
                    mapobj.setCmd(nativeOutProtocol.get_game_config_ret);
                    mapobj.set("code",code);
                    mapobj.set("result",result);
                    NativeOut.onCallNativeFunction(mapobj.getJsonstr());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * strExtend is final so that the callback can echo it back as "action". This lets native match
     * each reply to the request that caused it.
     */
    public void thirdExtend(final String strExtend,String sdkName){
        Log.d(TAG, "thirdExtend cmd - " + strExtend);
        TySdk.getIns().thirdExtend(strExtend,new SDKCallBack.Extend() {
            @Override
            public void callback(int code, String result) {
                MapTool mapobj = new MapTool();
                try {
                    mapobj.setCmd(nativeOutProtocol.third_extend_ret);
                    mapobj.set("action", strExtend);
                    mapobj.set("code",code);
                    mapobj.set("result",result);
                    Log.d(TAG,"return value = " +  mapobj.getJsonstr());
                    NativeOut.onCallNativeFunction(mapobj.getJsonstr());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void thirdExit(String sdkName){
        // The exit callback carries only an int, which is sent as "code". No result text comes
        // with it.
        TySdk.getIns().v2ThirdExit(sdkName,new SDKCallBack.Exit() {
            @Override
            public void callback(int result) {
                Log.i("log",  "thirdExit callback:["+result+"]");
                MapTool mapobj = new MapTool();
                try {
                    mapobj.setCmd(nativeOutProtocol.third_sdk_exit_ret);
                    mapobj.set("code",result);
                    NativeOut.onCallNativeFunction(mapobj.getJsonstr());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置平台userinfo 属性
     *
     * @param name
     * @param truename
     * @param address
     * @param idcardno
     * @param phonenumber
     * @param strSex
     */
    public void setUserInfo(String name, String truename, String address,
                            String idcardno, String phonenumber, String strSex,String sdk){
        Log.d(TAG, "setUserInfo name:"+name+" truename:"+truename+" address:"+address
                +" idCardNo:"+idcardno+" phoneNumber:"+phonenumber+" Sex:"+strSex+" sdk:"+sdk);

        // The six profile fields and sdk go to the platform unchanged. Failures come back under
        // set_user_info_failed_ret, and a successful reply is parsed by setAccountInfoWithSDK.
        AlriTra.setPlatformUserInfo(name, truename, address,
                idcardno,phonenumber, strSex, sdk, new AlriTra.UserInfoCallback() {
                    @Override
                    public void onFailure(int code, String result) {
                        Log.e(TAG, "setUserInfo fail, fail code is " + code + " and fail info is " + result);
                        NativeOut.returnFailedInfor(result, nativeOutProtocol.set_user_info_failed_ret);
                    }

                    @Override
                    public void onSuccess(int code, String result) {
                        Log.e(TAG, "setUserInfo SUCC, code is " + code + " and info is " + result);
                        // Success is tagged with the caller's sdk value, while getUserInfo and
                        // head uploads always tag "alritra".
                        setAccountInfoWithSDK(result, nativeOutProtocol.set_user_info_success_ret, sdk);
                    }
                });
    }

    /**
     * 获取平台用户信息 属性
     *
     *
     */
    public void getUserInfo(){
        Log.d(TAG,"getUserInfo");

        // No arguments: the platform returns the current user's info. A failure goes to native
        // with the platform's result text.
        AlriTra.getPlatformUserInfo(new AlriTra.UserInfoCallback() {
            @Override
            public void onFailure(int code, String result) {
                Log.e(TAG, "getUserInfo fail, fail code is " + code + " and fail info is " + result);
                NativeOut.returnFailedInfor(result, nativeOutProtocol.get_platform_user_failed_ret);
            }

            @Override
            public void onSuccess(int code, String result) {
                Log.e(TAG, "getUserInfo SUCC, code is " + code + " and info is " + result);
                // Goes through setAccountInfo, so the reply is tagged "alritra" and is sent only
                // when result.code is 0.
                setAccountInfo(result, nativeOutProtocol.get_platform_user_success_ret);
            }
        });
    }
    /**
     * 设置预选头像
     *
     * @param url  -------头像URL
     */
    public void setPreHeadUrl(String url){
        Log.d(TAG,"setPreHeadUrl");
        // An invalid url returns at once. No upload is attempted and no message goes to native.
        if (!Validator.isValidString(url))
            return ;

        // Passes 1 together with the url. setDefineHeadByFile passes 0 together with a local file
        // path.
        AlriTra.uploadHead(url, 1, new CUserInfo.IUploadHeadOb() {
            @Override
            public void onUploadFail(int code, String result) {
                Log.e(TAG, "Post Head File Fail, Fail err msg is " + result);
                NativeOut.returnFailedInfor(result, nativeOutProtocol.set_pre_head_failed_ret);
            }

            @Override
            public void onUploadSucc(String info) {
                // An invalid success payload is dropped, so native then gets neither success nor
                // failure.
                if (!Validator.isValidString(info))
                    return ;
                Log.e(TAG, "Post Head File SUCC, info is " + info);
                setAccountInfo(info, nativeOutProtocol.set_pre_head_success_ret);

            }
        });
    }

    /**
     * 设置用户头像
     */
    public void setUserAvatar(){
        Log.d(TAG,"setUserAvatar");
        // Hands off to FrameworkHelper.userDefineHead. This method sends nothing to native itself.
        FrameworkHelper.userDefineHead();
    }

    /**
     * 设置用户自定义头像
     */
    public void setDefineHead(Bitmap bm){
        Log.d(TAG,"setDefineHead");

        // A null bitmap stops here with only an error log, and nothing is sent to native.
        if (bm == null)
        {
            Log.e(TAG, "上传的图片为空");
            return ;
        }
        //转化为本地
        String strDefine = BufDir.GetBufDir(SystemInfo.getInstance().product);
        strDefine = strDefine + File.separator + "user_new_head.jpg";
        Log.d(TAG, "Save bitmap data to file: " + strDefine);
        BitmapScale.savePic(bm, strDefine);
        File pic = new File(strDefine);
        // Upload starts only if the file is present after savePic. If it is missing, there is only
        // an error log and no native message.
        if (pic.exists())
        {
            setDefineHeadByFile(strDefine);
        }else {
            Log.e(TAG, "Save bitmap data to file err, path: " + strDefine);
        }
    }
    /**
     * Public, so it can also be called directly with a path to an existing file. Success and
     * failure are reported under the set_user_avatar_* commands.
     */
    public void setDefineHeadByFile(String strDefine){
        Log.d(TAG,"setDefineHeadByFile");

        // Passes 0 with the file path, where setPreHeadUrl passes 1 with a url.
        AlriTra.uploadHead(strDefine, 0, new CUserInfo.IUploadHeadOb() {
            @Override
            public void onUploadFail(int code, String result) {
                Log.e(TAG, "Post Head File Fail, Fail err msg is " + result);
                NativeOut.returnFailedInfor(result, nativeOutProtocol.set_user_avatar_failed_ret);
            }

            @Override
            public void onUploadSucc(String info) {
                if (!Validator.isValidString(info))
                    return ;
                Log.e(TAG, "Post Head File SUCC, info is " + info);
                // Goes through setAccountInfo, so the reply is tagged "alritra" and is sent only
                // when result.code is 0.
                setAccountInfo(info, nativeOutProtocol.set_user_avatar_success_ret);
            }
        });
    }

    /**
     * Shared by getUserInfo, setPreHeadUrl and setDefineHeadByFile.
     */
    void setAccountInfo(String info, nativeOutProtocol cmd){
        // Fixes the sdk tag to "alritra" for platform user info and head uploads.
        setAccountInfoWithSDK(info, cmd, "alritra");
    }

    /**
     * 设置用户上传后返回数据
     * 提供给设置用户平台信息，设置用户头像和设置预选头像
     * @param info
     * @param cmd
     */
    void setAccountInfoWithSDK(String info, nativeOutProtocol cmd, String sdk){
        Log.d(TAG, "setAccountInfo");
        // These defaults are replaced in the code 0 branch and never sent otherwise, so the -99
        // sex value never reaches native.
        String head = "", name = "", phonenumber = "";
        int nSex = -99;
        MapTool mapobj;
        try {
            // Expects {"result":{"code":0,...}}. A missing result or code throws JSONException,
            // which is caught. A non-zero code also sends nothing, so this method never reports a
            // failure.
            JSONObject obj = new JSONObject(info);
            JSONObject result = obj.getJSONObject("result");
            int code = result.getInt("code");
            if (code == 0)
            {
                head = result.optString("purl");
                name = result.optString("name");
                // optInt gives 0 for a missing sex and optString gives "" for missing text. For
                // example, {"result":{"code":0,"name":"a"}} sends purl "", name "a", sex 0,
                // phonenumber "" and the given sdk tag.
                nSex = result.optInt("sex");
                phonenumber = result.optString("phonenumber");

                mapobj = new MapTool();
                mapobj.setCmd(cmd);
                mapobj.set("purl", head);
                mapobj.set("name", name);
                mapobj.set("sex", nSex);
                mapobj.set("phonenumber", phonenumber);
                mapobj.set("sdk",sdk);

                NativeOut.onCallNativeFunction(mapobj.getJsonstr());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 上传生活照
     */
    public void postLifePic()
    {
        Log.d(TAG,"postLifePic");
        // Only starts FrameworkHelper.postLifePic. The upload itself is userPostLifePic, which
        // needs a path.
        FrameworkHelper.postLifePic();
    }

    public void userPostLifePic(final String strPic)
    {
        Log.d(TAG,"userPostLifePic");
        // Unlike the head uploads, success does not check info, and only the command is sent. The
        // info text is only logged.
        AlriTra.uploadLifePic(strPic, new CUserInfo.IUploadHeadOb() {
            @Override
            public void onUploadFail(int code, String result) {
                Log.d(TAG, "ErrCode is " + code + " and error info is " + result);
                NativeOut.returnFailedInfor(result, nativeOutProtocol.post_life_pic_failed_ret);
            }

            @Override
            public void onUploadSucc(String info) {
                Log.d(TAG, "Upload SUCC, and succ info is " + info);
                MapTool mapobj = new MapTool();
                try {
                    mapobj.setCmd(nativeOutProtocol.post_life_pic_success_ret);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NativeOut.onCallNativeFunction(mapobj.getJsonstr());
            }
        });
    }


    /**
     * 平台加入好友接口
     * @param friendUid
     */
    public void addFriend(String friendUid)
    {
        Log.d(TAG,"addFriend");
        // On success only add_friend_success_ret is sent, and the server's result text is only
        // logged. On failure the error text goes to native.
        AlriTra.friendAdd(friendUid, new AlriTraInterface.FriendCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG,"addFriend onSuccess and result is "+result);
                MapTool mapobj = new MapTool();
                try {
                    mapobj.setCmd(nativeOutProtocol.add_friend_success_ret);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NativeOut.onCallNativeFunction(mapobj.getJsonstr());
            }

            @Override
            public void onFailure(String error) {
                Log.d(TAG,"addFriend onFailure and error info is "+error);
                NativeOut.returnFailedInfor(error, nativeOutProtocol.add_friend_failed_ret);
            }
        });
    }


    public void deleteFriend(String friendUid)
    {
        Log.d(TAG,"deleteFriend");
        // Same shape as addFriend: a bare success command, or the error text under
        // delete_friend_failed_ret.
        AlriTra.friendDel(friendUid, new AlriTraInterface.FriendCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "deleteFriend onSuccess and result is " + result);
                MapTool mapobj = new MapTool();
                try {
                    mapobj.setCmd(nativeOutProtocol.delete_friend_success_ret);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NativeOut.onCallNativeFunction(mapobj.getJsonstr());
            }

            @Override
            public void onFailure(String error) {
                Log.d(TAG, "deleteFriend onFailure and error is " + error);
                NativeOut.returnFailedInfor(error, nativeOutProtocol.delete_friend_failed_ret);
            }
        });
    }

    /**
     * 平台向服务器发送确定信息
     * @param friendId
     * @param isAgree
     */
    public void sendFriendReqVerify(String friendId, int isAgree)
    {
        Log.d(TAG,"sendFriendReqVerify");
        // friendId and isAgree are passed unchanged to the platform. Success sends only the
        // command.
        AlriTra.friendRequestVerify(friendId, isAgree, new AlriTraInterface.FriendCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "sendFriendReqVerify onSuccess and result is " + result);
                MapTool mapobj = new MapTool();
                try {
                    mapobj.setCmd(nativeOutProtocol.send_friend_request_verify_success_ret);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NativeOut.onCallNativeFunction(mapobj.getJsonstr());
            }

            @Override
            public void onFailure(String error) {
                Log.d(TAG, "friendRequestVerify onFailure and error is " + error);
                NativeOut.returnFailedInfor(error, nativeOutProtocol.send_friend_request_verify_failed_ret);
            }
        });
    }


    public void getFriendList()
    {
        Log.d(TAG,"getFriendList");
        AlriTra.friendList(new AlriTraInterface.FriendCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "getFriendList onSuccess and result is " + result);
                try {
                    // Expects {"result":{"data":[...]}}. When "data" is absent, MapTool gets null and the
                    // message has no "data" key. A missing "result" throws and is caught, so neither
                    // success nor failure is sent.
                    JSONObject json = Http.parseJson(result).getJSONObject("result");
                    JSONArray dataArray = null;
                    // When "data" is absent the array stays null. A "data" value that is not an
                    // array throws, and the catch drops the reply.
                    if (json.has("data"))
                    {
                        dataArray = json.getJSONArray("data");
                    }
                    MapTool mapobj = new MapTool();
                    mapobj.setCmd(nativeOutProtocol.get_friend_list_success_ret);
                    mapobj.set("data", dataArray);
                    NativeOut.onCallNativeFunction(mapobj.getJsonstr());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                Log.d(TAG, "getFriendList onFailure and error is " + error);
                NativeOut.returnFailedInfor(error, nativeOutProtocol.get_friend_list_failed_ret);
            }
        });
    }

    public void getReqAddFriendList()
    {
        Log.d(TAG,"getReqAddFriendList");
        // Parsed the same way as getFriendList. Only the success command differs.
        AlriTra.friendRequestList(new AlriTraInterface.FriendCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "getReqAddFriendList onSuccess and result is " + result);
                try {
                    JSONObject json = Http.parseJson(result).getJSONObject("result");
                    JSONArray dataArray = null;
                    if (json.has("data"))
                    {
                        dataArray = json.getJSONArray("data");
                    }
                    MapTool mapobj = new MapTool();
                    mapobj.setCmd(nativeOutProtocol.get_friend_req_list_success_ret);
                    mapobj.set("data", dataArray);
                    NativeOut.onCallNativeFunction(mapobj.getJsonstr());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String error) {
                Log.d(TAG, "friendRequestList onFailure and error is " + error);
                NativeOut.returnFailedInfor(error, nativeOutProtocol.get_friend_req_list_failed_ret);
            }
        });
    }

    public void getNearByList()
    {
        Log.d(TAG,"getNearByList");
        // Same parsing as getFriendList: result.data as an optional array, forwarded under
        // get_nearby_player_success_ret.
        AlriTra.friendNearby(new AlriTraInterface.FriendCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "getNearByList onSuccess and result is " + result);
                try {
                    JSONObject json = Http.parseJson(result).getJSONObject("result");
                    JSONArray dataArray = null;
                    if (json.has("data"))
                    {
                        dataArray = json.getJSONArray("data");
                    }
                    MapTool mapobj = new MapTool();
                    mapobj.setCmd(nativeOutProtocol.get_nearby_player_success_ret);
                    mapobj.set("data", dataArray);
                    NativeOut.onCallNativeFunction(mapobj.getJsonstr());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String error) {
                Log.d(TAG, "getNearByList onFailure and error is " + error);
                NativeOut.returnFailedInfor(error, nativeOutProtocol.get_nearby_player_failed_ret);
            }
        });
    }


    public void getFriendContact()
    {
        Log.d(TAG,"getFriendContact");
        AlriTra.friendContact(new AlriTraInterface.FriendCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "getFriendContact onSuccess！and result is " + result);
                try {
                    // Like the friend list, but also reads an optional "sms" string. For example,
                    // {"result":{"data":[...]}} sends sms "" and the array, while
                    // {"result":{"sms":"x"}} sends sms "x" and no data.
                    JSONObject json = Http.parseJson(result).getJSONObject("result");
                    JSONArray dataArray = null;
                    String sms = "";

                    if (json.has("data"))
                    {
                        dataArray = json.getJSONArray("data");
                    }
                    if (json.has("sms"))
                    {
                        sms = json.getString("sms");
                    }

                    MapTool mapobj = new MapTool();
                    mapobj.setCmd(nativeOutProtocol.get_contact_list_success_ret);
                    mapobj.set("sms", sms);
                    mapobj.set("data", dataArray);
                    NativeOut.onCallNativeFunction(mapobj.getJsonstr());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String error) {
                Log.d(TAG, "getFriendContact onFailure and error is " + error);
                NativeOut.returnFailedInfor(error, nativeOutProtocol.get_contact_list_failed_ret);
            }
        });
    }


    public void inviteFriendContact()
    {
        Log.d(TAG,"inviteFriendContact");
        // Goes through AlriTraFriend rather than AlriTra. The reply is parsed exactly as in
        // getFriendContact but sent under the invite_contact_friend_* commands.
        AlriTraFriend.inviteContact(new AlriTraInterface.FriendCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "getFriendContact onSuccess！and result is " + result);
                try {
                    JSONObject json = Http.parseJson(result).getJSONObject("result");
                    JSONArray dataArray = null;
                    String sms = "";

                    if (json.has("data"))
                    {
                        dataArray = json.getJSONArray("data");
                    }
                    if (json.has("sms"))
                    {
                        sms = json.getString("sms");
                    }

                    MapTool mapobj = new MapTool();
                    mapobj.setCmd(nativeOutProtocol.invite_contact_friend_success_ret);
                    mapobj.set("sms", sms);
                    mapobj.set("data", dataArray);
                    NativeOut.onCallNativeFunction(mapobj.getJsonstr());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String error) {
                Log.d(TAG, "getFriendContact onFailure and error is " + error);
                NativeOut.returnFailedInfor(error, nativeOutProtocol.invite_contact_friend_fail_ret);
            }
        });

    }

    /**
     * 获取一个排名的Dict
     * @param type              排行榜类型
     * @param rankName          排行榜名称
     * @param topCount          排行条数
     */
    public void getRank(String type, String rankName, String topCount)
    {
        Log.d(TAG,"getRank");
        // type, rankName and topCount are passed on as strings. Every outcome comes back through
        // onComplete.
        AlriTra.getRank(type, rankName, topCount, new AlritraCallback() {

            @Override
            public void onComplete(int code, String result) {
                try {

                    // Success depends on result.code inside the reply string. A missing code
                    // leaves -1, so {"result":{}} is reported as a failure carrying the whole raw
                    // reply. Here "data" is an object, not an array.
                    JSONObject json = Http.parseJson(result).getJSONObject("result");
                    int hereCode = -1;
                    if (json.has("code"))
                    {
                        hereCode = json.getInt("code");
                    }
                    if (hereCode == 0)
                    {
                        JSONObject dataObj = null;
                        if (json.has("data"))
                        {
                            dataObj = json.getJSONObject("data");
                        }
                        MapTool mapobj = new MapTool();
                        mapobj.setCmd(nativeOutProtocol.get_rank_list_success_ret);
                        mapobj.set("data", dataObj);
                        NativeOut.onCallNativeFunction(mapobj.getJsonstr());
                    }else
                    {
                        Log.d(TAG, "getRank failed and error is " + result);
                        NativeOut.returnFailedInfor(result, nativeOutProtocol.get_rank_list_failed_ret);
                    }
                } catch (Exception e) {
                    // A reply with no "result" object throws here. Neither success nor failure is
                    // sent.
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 邀请好友接口
     */
    public void inviteFriend()
    {
        Log.d(TAG,"inviteFriend");
        // Fire and forget: no callback is registered and nothing goes back to native.
        AlriTra.inviteFriend();
    }

    /**
     * 上报位置信息
     */
    public void reportLBS()
    {
        Log.d(TAG,"reportLBS");
        // Uses the same result.code test as getRank. On success only the command is sent, and on
        // failure the raw reply is sent.
        AlriTra.reportLBS(new AlritraCallback() {

            @Override
            public void onComplete(int code, String result) {
                try {

                    JSONObject json = Http.parseJson(result).getJSONObject("result");
                    int hereCode = -1;
                    if (json.has("code"))
                    {
                        hereCode = json.getInt("code");
                    }
                    if (hereCode == 0)
                    {
                        Log.d(TAG, "reportLBS success and result is " + result);
                        MapTool mapobj = new MapTool();
                        mapobj.setCmd(nativeOutProtocol.report_lbs_success_ret);
                        NativeOut.onCallNativeFunction(mapobj.getJsonstr());
                    }else
                    {
                        Log.d(TAG, "reportLBS failed and error is " + result);
                        NativeOut.returnFailedInfor(result, nativeOutProtocol.report_lbs_failed_ret);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 打开浮动窗口
     */
    public void openFloatCrossWnd()
    {
        Log.d(TAG,"openFloatWnd");
        // Also called by tysdk_callback when login succeeds or returns code 2.
        AlriTra.OpenFloatCrossWnd();
    }

    /**
     * 隐藏浮动窗口
     */
    public void hideFloatCrossWnd()
    {
        Log.d(TAG,"hideFloatCrossWnd");
        AlriTra.HideFloatCrossWnd();
    }

    /**
     * 注册Home键监听
     */
    public void registerHomeKeyReceiver()
    {
        Log.d(TAG,"registerHomeKeyReceiver");
        // Thin pass-throughs to AlriTra for the Home key listener. Neither registration call sends
        // a reply to native.
        AlriTra.registerHomeKeyReceiver();
    }

    /**
     * 反注册Home监听
     */
    public void unregisterHomeKeyReceiver()
    {
        Log.d(TAG,"unregisterHomeKeyReceiver");
        AlriTra.unregisterHomeKeyReceiver();
    }

    /**
     * 微信分享接口
     */
    public static void weixinShare(String strRoom, String strPrize, String strUrl, int nType){
        // Static and based on AlriTra.getAct(), so sharing does not depend on setContext. The app
        // icon resource is used as the image.
        CWeiXin wx = new CWeiXin(AlriTra.getAct());
        wx.SendApp(strRoom, strPrize , R.drawable.icon, strUrl, nType, null);
    }

    /**
     * 微信分享接口带文件
     */
    public static void weixinShareWithIconFile(String strRoom, String strPrize, String strUrl, String strPath, int nType){
        // Passes 0 as the icon resource and strPath as the last argument, where weixinShare passes
        // R.drawable.icon and null.
        CWeiXin wx = new CWeiXin(AlriTra.getAct());
        wx.SendApp(strRoom, strPrize , 0, strUrl, nType, strPath);
    }

    /**
     * 微信分享带图接口
     * @param strTitle 标题
     * @param strDes   描述
     * @param strPic   图片
     * @param flag     分享类型
     */
    public static void weixinShareWithPic(String strTitle, String strDes, String strPic,int flag){
        CWeiXin wx = new CWeiXin(AlriTra.getAct());
        // Sends a picture share with the app icon resource and the strPic path. flag goes through
        // unchanged.
        wx.SendPicToWeChat(strTitle, strDes, R.drawable.icon, strPic, flag);
    }

    public void updateServer(String serverInfo) {
        Log.d(TAG, "callback come in arg0 = " + serverInfo);
        // Passes the server info string to TySdk. There is no callback and no native reply.
        TySdk.getIns().updateServer(serverInfo);
    }
    public void callTelephone(final String phoneNum){
        // Requires the context given to setContext to be a GameActivity, or the cast throws
        // ClassCastException. The call is posted to the UI thread because this method may be
        // invoked from another thread.
        final GameActivity act = (GameActivity) context;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                act.CallTelephone(phoneNum);
            }
        });
    }

    @Override
    public void onBack() {
        // Called when the user leaves the login screen. The message carries only login_back_ret.
        MapTool mapobj = new MapTool();
        try {
            mapobj.setCmd(nativeOutProtocol.login_back_ret);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NativeOut.onCallNativeFunction(mapobj.getJsonstr());
    }

    @Override
    public void onFailure(int code, String result) {
        // The code is only logged. Native receives the result text under login_failed_ret.
        Log.d(TAG, "login onFailure code = " + code +  " and result = " + result);
        NativeOut.returnFailedInfor(result, nativeOutProtocol.login_failed_ret);
    }

    /**
     * Login success from the AlriTra listener, callback() or tysdk_callback(). Every field is optional and
     * keeps its default when absent. A value of the wrong type throws, and the catch then drops
     * the whole success message, so native gets neither success nor failure.
     */
    @Override
    public void onSuccess(int code, String result) {
        try {
            // A reply without a "result" object throws at this point, and nothing is sent.
            JSONObject json = Http.parseJson(result).getJSONObject("result");
            int uid = 0;
            String authorCode = "", model = "";
            String userEmail = "";
            String userPwd = "";
            String snsId = "";
            String token = "";
            String authInfo = "";
            String ip = "";
            int port = 0;
            int userType = 0;
            int isCreate = 0;
            int changePwdCount = 0;
            String mobile = "";
            String uName = "";
            // Defaults sent when the server leaves out connectTimeOut or heartBeat.
            int connectTimeOut = 35;
            int heartBeat = 6;
            String loguploadurl = "";
            String logreporturl ="";

            // The device model comes from the local Build.MODEL, not from the server reply.
            model = Build.MODEL;
            if (json.has("userId"))
            {
                uid = json.getInt("userId");
            }
            if (json.has("token"))
            {
                token = json.getString("token");
            }
            if (json.has("authorCode"))
            {
                authorCode = json.getString("authorCode");
            }
            if (json.has("authInfo"))
            {
                authInfo = json.getString("authInfo");
            }
            if (json.has("tcpsrv"))
            {
                // The "tcpsrv" object supplies "ip" and "port", sent on as "server" and "port". When it
                // is missing, server is "" and port is 0.
                JSONObject serv = json.getJSONObject("tcpsrv");
                if (serv.has("ip"))
                {
                    ip = serv.getString("ip");
                }
                if (serv.has("port"))
                {
                    port = serv.getInt("port");
                }
            }
            if (json.has("userName"))
            {
                uName = json.getString("userName");
            }
            if (json.has("userEmail"))
            {
                userEmail = json.getString("userEmail");
            }
            if (json.has("userPwd"))
            {
                userPwd = json.getString("userPwd");
            }
            if (json.has("snsId"))
            {
                snsId = json.getString("snsId");
            }
            if (json.has("mobile"))
            {
                mobile = json.getString("mobile");
            }
            if (json.has("isCreate"))
            {
                isCreate = json.getInt("isCreate");
            }
            if (json.has("userType"))
            {
                userType = json.getInt("userType");
            }
            if (json.has("changePwdCount"))
            {
                changePwdCount = json.getInt("changePwdCount");
            }
            //获取连接超时时间
            if (json.has("connectTimeOut")) {
                connectTimeOut = json.getInt("connectTimeOut");
            }
            //获取心跳的时间周期
            if (json.has("heartBeat")) {
                heartBeat = json.getInt("heartBeat");
            }
            if (json.has("logclient")) {
                // "logclient" is an optional nested object. Each of its two urls stays "" when
                // missing.
                JSONObject logClient = json.getJSONObject("logclient");
                if (logClient.has("loguploadurl")) {
                    loguploadurl = logClient.getString("loguploadurl");
                }
                if (logClient.has("logreporturl")) {
                    logreporturl = logClient.getString("logreporturl");
                }
            }

            Log.d(TAG, "uid - " + uid
                    + " and userEmail is " + userEmail + " and model is " + model);
            // For example, {"result":{"userId":1001,"token":"t","tcpsrv":{"ip":"h","port":8000}}}
            // sends userId 1001, token "t", server "h", port 8000, heartBeat 6, connectTimeOut 35,
            // and "" or 0 for everything else.
            MapTool mapobj = new MapTool();
            mapobj.setCmd(nativeOutProtocol.login_success_ret);
            mapobj.set("userId", uid);
            mapobj.set("userName", uName);
            mapobj.set("mobile", mobile);
            mapobj.set("userEmail", userEmail);
            mapobj.set("userType", userType);
            mapobj.set("isCreate", isCreate);
            mapobj.set("changePwdCount", changePwdCount);
            mapobj.set("token", token);
            mapobj.set("authorCode", authorCode);
            mapobj.set("userPwd", userPwd);
            mapobj.set("snsId", snsId);
            mapobj.set("deviceModel", model);
            mapobj.set("server", ip);
            mapobj.set("port", port);
            mapobj.set("authInfo", authInfo);
            mapobj.set("heartBeat", heartBeat);
            mapobj.set("connectTimeOut", connectTimeOut);
            mapobj.set("loguploadurl",loguploadurl);
            mapobj.set("logreporturl",logreporturl);
            NativeOut.onCallNativeFunction(mapobj.getJsonstr());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles extra login codes: 2 sends longin_offline_game_ret through onCallNativeDelay with a
     * delay argument of 500, and 3 sends login_out_ret at once. Any other code is only logged.
     */
    @Override
    public void onExtend(int code, String result) {
        String temp = "onExtend";
        // temp is used only in the log line, so an invalid result string is logged as "onExtend".
        if (Validator.isValidString(result))
        {
            temp = result;
        }
        Log.d(TAG, "login onExtend code = " + code +  " and result = " + temp);
        if(2 == code){
            MapTool mapobj = new MapTool();
            try {
                mapobj.setCmd(nativeOutProtocol.longin_offline_game_ret);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NativeOut.onCallNativeDelay(mapobj.getJsonstr(),500);
        }else if(3 == code){
            MapTool mapobj = new MapTool();
            try {
                mapobj.setCmd(nativeOutProtocol.login_out_ret);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NativeOut.onCallNativeFunction(mapobj.getJsonstr());
        }
    }
    /**
     * SDKCallBack.Login entry point for login(singleEnable, this) and third.login(this): 0 means success, 1 means
     * failure, and 2 or 3 go to onExtend. Any other code is only logged and nothing reaches
     * native.
     */
    @Override
    public void callback(int code, String msg) {
        Log.d(TAG, "callback come in arg0 = " + code + " arg1 = " + msg);
        // Codes outside 0 to 3 match no case and fall out of the switch, so they are silently
        // ignored.
        switch(code)
        {
            case 0:
                onSuccess(code, msg);
                break;
            case 1:
                onFailure(code, msg);
                break;
            case 2:
            case 3:
                onExtend(code, msg);
                break;
        }
    }

    /**
     * Result handler for the v2 login calls. It differs from callback(): -1 and -2 also count as
     * failure, and codes 0 and 2 open the float window first. Codes 2 and 3 send a plain cmd-only
     * JSONObject at once, so code 2 is not delayed here as it is in onExtend.
     */
    public  void  tysdk_callback(final int code, String msg){
        switch(code)
        {
            case 0:
                // The float window is opened before success is forwarded. A malformed success
                // reply still leaves the window open even though native gets no message.
                openFloatCrossWnd();
                onSuccess(code, msg);
                break;
            case -2:
            case -1:
            case 1:
                onFailure(code, msg);
                break;
            case 3:{
                // Built directly with JSONObject instead of MapTool, so the message holds nothing
                // but "cmd".
                JSONObject obj = new JSONObject();
                try {
                    obj.put("cmd", nativeOutProtocol.login_out_ret);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NativeOut.onCallNativeFunction(obj.toString());
                break;
            }
            case 2:
            {
                openFloatCrossWnd();
                JSONObject obj = new JSONObject();
                try {
                    obj.put("cmd", nativeOutProtocol.longin_offline_game_ret);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NativeOut.onCallNativeFunction(obj.toString());
                break;
            }
        }
    }

    /**
     * Like the other v2 login entry points below, it sends its reply through tysdk_callback rather
     * than callback().
     */
    public void LoginWithPassword(String mobile,String password,String userid){
        TySdk.getIns().v2LoginWithPassword(mobile, password, userid, new SDKCallBack.Login() {
            @Override
            public void callback(int code, String result) {
                tysdk_callback(code,result);
            }
        });
    }
    /**
     * Login by mobile and SMS code. Results are mapped by tysdk_callback.
     */
    public void LoginWithCode(String mobile,String smsCode){
        TySdk.getIns().v2LoginWithCode(mobile, smsCode, new SDKCallBack.Login() {
            @Override
            public void callback(int code, String result) {
                tysdk_callback(code,result);
            }
        });
    }
    /**
     * Login with a stored token. Results are mapped by tysdk_callback.
     */
    public void LoginWithToken(String token){
        TySdk.getIns().v2LoginWithToken(token, new SDKCallBack.Login() {
            @Override
            public void callback(int code, String result) {
                tysdk_callback(code,result);
            }
        });
    }
    /**
     * Guest login. Results are mapped by tysdk_callback, so a success also opens the float window.
     */
    public void LoginGuest(){
        TySdk.getIns().v2LoginGuest(new SDKCallBack.Login() {
            @Override
            public void callback(int code, String result) {
                tysdk_callback(code,result);
            }
        });
    }


    /**
     * snsId becomes the identity, password is stored in ids under "passwd", and each params entry
     * is copied into the extras bundle as a string. A null params map throws at keySet().
     */
    public void BindBySnsId(String userId, String password, String snsId, HashMap<String, String> params) {
        SnsInfo snsInfo = new SnsInfo();
        snsInfo.indentity = snsId;
        snsInfo.ids = new HashMap<String, String>();
        snsInfo.ids.put("passwd", password);
        snsInfo.extras = new Bundle();
        for (String key : params.keySet()) {
            snsInfo.extras.putString(key, params.get(key));
        }
        // The bind reply is forwarded raw under bind_by_sns_id_ret. It does not go through the
        // login handlers, even if it carries login data.
        TySdk.getIns().v2BindBySnsId(snsInfo, userId, new SDKCallBack.Base1() {
            @Override
            public void callback(int code, String result) {
                MapTool mapobj = new MapTool();
                try {
                    mapobj.setCmd(nativeOutProtocol.bind_by_sns_id_ret);
                    mapobj.set("code",code);
                    mapobj.set("result",result);
                    NativeOut.onCallNativeFunction(mapobj.getJsonstr());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void LoginWithTyId(String alritraId,String password){
        // Login by account id and password, mapped by tysdk_callback.
        TySdk.getIns().v2LoginWithTyId(alritraId, password, new SDKCallBack.Login() {
            @Override
            public void callback(int code, String result) {
                tysdk_callback(code,result);
            }
        });
    }

    public void V2LoginWithType( String typeName, HashMap<String,String> params,boolean bForceByApi){
        Log.d(TAG,"V2LoginWithType");
        // typeName, params and bForceByApi pass through unchanged. The code and message are logged
        // before tysdk_callback maps them.
        TySdk.getIns().v2LoginWithType(typeName, params, bForceByApi, new SDKCallBack.Login() {
            @Override
            public void callback(int code, String result) {
                Log.d(TAG,"----------code"+code+" , msg"+result);
                tysdk_callback(code,result);
            }
        });
    }


    public void LoginByType(String Logintype){
        Log.d(TAG,"LoginByType");
        // Login chosen by a type name string. Its result goes through tysdk_callback like the
        // other v2 logins.
        TySdk.getIns().loginByType(Logintype, new SDKCallBack.Login() {
            @Override
            public void callback(int code, String msg) {
                Log.d(TAG,"----------code"+code+" , msg"+msg);
                tysdk_callback(code,msg);
            }
        });
    }

    public void ShowLocalAccount(){
        Log.d(TAG,"ShowLocalAccount");
        // Uses the stored context, so setContext must have been called.
        LoginManager.getInstance().showLocalAccount(context);
    }

    /**
     * 获取登录类型列表
     */
    public List<String> GetLoginTypes()
    {
        // Returns synchronously. The list comes straight from TySdk and nothing is sent to native.
        Log.d(TAG,"GetLoginTypes");
        return TySdk.getIns().v2GetRegistLoginTypes();
    }

    private void onGetGameLoginTypeSuccess(String msg){
        Log.d(TAG, "onSuccess--------------");
        JSONObject obj = new JSONObject();
        try {
            obj.put("cmd", nativeOutProtocol.get_game_login_type_success_ret);
            // Only result.config is copied. If result or config is missing, the catch still lets a
            // success message with only "cmd" go out, so native sees success with no config.
            JSONObject result = new JSONObject(msg).getJSONObject("result");
            JSONObject config = result.getJSONObject("config");
            obj.put("config", config);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        NativeOut.onCallNativeFunction(obj.toString());
    }

    private void onGetGameLoginTypeFailed(String msg){
        Log.d(TAG, "onFailure--------------");
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("cmd",nativeOutProtocol.get_game_login_type_failed_ret);
            // The raw reply string is sent as "errorinfo" without being parsed.
            jsonobj.put("errorinfo", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NativeOut.onCallNativeFunction(jsonobj.toString());
    }

    public void GetGameLoginType()
    {
        LightModeHelper.getInstance().getLoginConfig(new SDKCallBack.Base1() {
            @Override
            public void callback(int code, String result) {
                // Only code 0 counts as success. Every other code, negative ones included, goes to
                // the failure message.
                switch (code){
                    case 0:
                        onGetGameLoginTypeSuccess(result);
                        break;
                    default:
                        onGetGameLoginTypeFailed(result);
                        break;
                }
            }
        });
    }

    public String GetLastLoginType()
    {
        Log.d(TAG,"GetLastLoginType");
        // Synchronous: the helper's stored last login type is returned directly.
        return LightModeHelper.getInstance().getLastLoginType();
    }


    public static String GetTypeName( String TypeName)
    {
        // Static and synchronous. It maps a type name through the helper without needing the
        // instance.
        return LightModeHelper.getInstance().getTypeName(TypeName);
    }


    public String GetLoginData2()
    {
        Log.d(TAG, "GetLoginData2");
        // Synchronous string from the helper. HasLocalAccount parses it as a JSON array of account
        // objects.
        return LightModeHelper.getInstance().getLoginData();
    }

    public boolean HasLocalAccount(){
        // Counts the accounts whose "id" the helper reports as visible, and returns true when at
        // least one is. For example, [{"id":"1"},{"id":"2"}] with only "2" visible gives a count
        // of 1 and true. A string that is not a JSON array is caught and gives false.
        String data = GetLoginData2();
        int visibleNum = 0;
        try {
            JSONArray json = new JSONArray(data);
            for( int i =0 ;i< json.length() ;i++){
                JSONObject object =(JSONObject)json.get(i);
                // optString passes "" when an entry has no "id", and the visibility check decides
                // what that means.
                String uidStr = object.optString("id");

                if(GetTyUidDefaultVisibility(uidStr)){
                    visibleNum++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return visibleNum>0;
    }

    public boolean GetTyUidDefaultVisibility(String uidStr)
    {
        Log.d(TAG, "GetTyUidDefaultVisibility");
        // Synchronous pass-through. It is used by HasLocalAccount for each stored account id.
        return LightModeHelper.getInstance().getTyUidDefaultVisibility(uidStr);
    }



}
