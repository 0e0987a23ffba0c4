package com.alritra.gamesdk.login;

import android.app.Activity;
import android.content.Context;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.tyenum.TyEnum;

import java.util.HashMap;
import java.util.List;

/**
 * Login and account calls. Apart from v2Logout and the last three methods, results come back through the
 * callback argument rather than a return value.
 */
public interface ILoginApi {

    /**
     * 获取游戏登录数据
     *
     * @param callback 回调结果
     */
    void v2GetLoginData(SDKCallBack.Base1 callback);

    /**
     * 获取游戏配置
     *
     * @param callback 回调结果
     */
    void v2GetGameConfig(SDKCallBack.Base1 callback);

    /**
     * 获取上次成功登录的用户信息
     *
     * @param callback 回调结果
     */
    void v2LastUserInfo(SDKCallBack.Base1 callback);

    /**
     * 向手机号发送一个该类型的短信验证码
     *
     * @param phone      手机号
     * @param type       验证码类型
     * @param callback   回调结果
     */
    void v2SendBindCode(String phone, String type, SDKCallBack.Base1 callback);

    /**
     * 发送短信验证码接口
     *
     * @param phone       手机号
     * @param codeType    验证码类型
     * @param userId      本地帐号的用户ID（给该帐号绑定手机时用，可为空）
     * @param callback    回调结果
     */
    void v2GetVerifyCode(String phone, String codeType, String userId, SDKCallBack.Base1 callback);

    /**
     * 重置用户密码
     *
     * @param phone       手机号
     * @param newPassword 新密码
     * @param verifyCode  验证码
     * @param callback    回调结果
     */
    void v2ResetPassword(String phone, String newPassword, String verifyCode, SDKCallBack.Base1 callback);

    /**
     * 通过user token拉取用户信息列表
     *
     * @param userToken userToken
     * @param callback  回调结果
     */
    void v2ListUserByToken(String userToken, SDKCallBack.Base1 callback);

    /**
     * 设备登录(游客登录)
     *
     * @param callback 回调结果
     */
    void v2LoginGuest(SDKCallBack.Login callback);


    /**
     * mobile login
     *
     * @param phone      手机号
     * @param verifyCode 验证码
     * @param callback   回调结果
     */
    void v2LoginWithCode(String phone, String verifyCode, SDKCallBack.Login callback);

    /**
     * 按登录类型登录
     *
     * @param type     登录类型
     * @param bindData 登录返回信息中的bind_data
     * @param autoReg  是否自动注册
     * @param callback 回调结果
     */
    void v2LoginWithType(String type, HashMap<String, String> bindData, boolean autoReg, SDKCallBack.Login callback);

    /**
     * 通过途游id登录
     *
     * @param tyuid    途游id
     * @param pwd      密码
     * @param callback 回调结果
     */
    void v2LoginWithTyId(String tyuid, String pwd, SDKCallBack.Login callback);

    /**
     * alritra login
     *
     * @param phoneNumber 手机号 or uid
     * @param password    密码
     * @param userId      本地帐号的用户ID（可为空）
     * @param callback    回调结果
     */
    void v2LoginWithPassword(String phoneNumber, String password, String userId, SDKCallBack.Login callback);

    /**
     * 使用user_token登录
     *
     * @param userToken userToken
     * @param callback  回调结果
     */
    void v2LoginWithToken(String userToken, SDKCallBack.Login callback);

    /**
     * 调用此接口进行第三方登录检查
     *
     * @param req      第三方登录信息的对象
     * @param callback 回调结果
     */
    void v2CheckSnsInfo(SnsInfo req, SDKCallBack.Base1 callback);

    /**
     * 校验手机号是否合法
     *
     * @param mobile   手机号
     * @param callback 回调结果
     */
    void v2CheckMobile(String mobile, SDKCallBack.Base1 callback);

    /**
     * 验证手机短信验证码是否合法
     *
     * @param mobile   手机号
     * @param code     手机验证码
     * @param callback 回调结果
     */
    void v2CheckSmsVerifyCode(String mobile, String code, SDKCallBack.Base1 callback);

    /**
     * 校验设备信息
     *
     * @param context  上下文
     * @param callback 回调结果
     */
    void v2CheckDevice(Context context, SDKCallBack.Base1 callback);

    /**
     * 退出登录
     */
    void v2Logout();

    /**
     * 通过第三方信息登录
     *
     * @param req      第三方登录信息的对象
     * @param callback 回调结果
     */
    void v2LoginBySnsInfo(SnsInfo req, SDKCallBack.Login callback);

    /**
     * 获取绑定码
     *
     * @param mobile      手机号
     * @param userId      用户ID
     * @param pwd         该用户的密码
     * @param callback    回调结果
     */
    void v2GetBindCode(String mobile, String userId, String pwd, SDKCallBack.Base1 callback);

    /**
     * 通过第三方信息绑定
     *
     * @param snsInfo  第三方登录信息的对象
     * @param userId   要绑定到的用户ID
     * @param callback 回调结果
     */
    void v2BindBySnsId(SnsInfo snsInfo, String userId, SDKCallBack.Base1 callback);

    /**
     * get snsInfo by login type name
     */
    void v2GetSnsInfo(String loginType, SDKCallBack<SnsInfo> callback);

    /**
     * Returns synchronously, unlike the callback-based calls above. It reports the type of the
     * last login that succeeded.
     */
    String v2GetLastSuccessLoginType();

    /**
     * 当前包所支持的注册登录
     */
    List<String> v2GetRegistLoginTypes();

    /**
     * 支付类型验证
     */
    boolean v2ValidationPayType(TyEnum.EPayType payType, Activity activity);

}
