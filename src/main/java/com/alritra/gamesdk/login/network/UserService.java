/*
 * Declares the Retrofit HTTP endpoints for login, binding, SMS codes and user reports, each
 * returning an RxJava Observable of a Gson JsonObject. LoginNetMsgCenter creates it from
 * SDKWrapper's Retrofit, so the relative paths resolve against that Retrofit's base URL;
 * reportUser is called on a separate instance built for the report host. GET methods put every
 * argument in the query string. The @FormUrlEncoded POST methods keep identifiers in the query and
 * send only the password in the form body. Callers bind arguments by position, and many
 * neighbouring parameters are Strings, so the declared order must be matched exactly.
 */
package com.alritra.gamesdk.login.network;

import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.http.QueryMap;

import rx.Observable;

/**
 * Retrofit generates the implementation from these annotations at runtime, so the methods have no
 * bodies.
 */
public interface UserService {

    /**
     * clientSdk carries the caller's SDK names and package carries the app package name; Retrofit
     * drops a null query argument instead of sending it empty.
     */
    @GET("open/v4/user/getLoginType")
    Observable<JsonObject> configLoginWay(@Query("appId") String appId,
                                          @Query("deviceId") String deviceId,
                                          @Query("clientId") String clientId,
                                          @Query("phoneType") String phoneType,
                                          @Query("deviceName") String deviceName,
                                          @Query("mac") String mac,
                                          @Query("imei") String imei,
                                          @Query("imsi") String imsi,
                                          @Query("androidId") String androidId,
                                          @Query("iccid") String iccid,
                                          @Query("clientSdk") String clientSdk,
                                          @Query("package") String pkg);

    /**
     * The only endpoint here with a single query value; access_token keeps its snake_case name on
     * the wire.
     */
    @GET("open/v4/360user/info")
    Observable<JsonObject> get360UserInfo(@Query("access_token") String access_token);


	@FormUrlEncoded
	@POST("open/v4/user/bindByTyID")
	Observable<JsonObject> bindByTyId(@Query("appId") String appId,
									  @Query("clientId") String clientId,
									  @Query("mobile") String mobile,
									  @Query("alritraId") String alritraId,
									  @Field("passwd") String passwd
	);

    /**
     * The path is listUser, whatever the method is called; token is the only per-user value.
     */
    @GET("open/v4/user/listUser")
    Observable<JsonObject> listSamePhoneUser(@Query("appId") String appId,
                                             @Query("clientId") String clientId,
                                             @Query("token") String token);

    /**
     * whatfor receives the caller's verification type, and userId receives the local login id,
     * which LoginNetMsgCenter sets to "0" when it has none.
     */
    @GET("open/v4/user/sendSmsVerifyCode")
    Observable<JsonObject> getSmsLoginVerifyCode(@Query("appId") String appId,
                                                 @Query("clientId") String clientId,
                                                 @Query("mobile") String mobile,
                                                 @Query("whatfor") String whatfor,
                                                 @Query("userId") String userId);

    /**
     * mobile is the account string typed in the login form, and vcode is the code the user
     * entered.
     */
    @GET("open/v4/user/checkSmsVerifyCode")
    Observable<JsonObject> checkSmsVerifyCode(@Query("appId") String appId,
                                              @Query("clientId") String clientId,
                                              @Query("mobile") String mobile,
                                              @Query("vcode") String vcode);

    /**
     * bindOrderId is the only per-request value; callers pass the bind id straight through.
     */
    @GET("open/v4/user/checkSmsBindCode")
    Observable<JsonObject> checkSmsBind(@Query("appId") String appId,
                                        @Query("clientId") String clientId,
                                        @Query("bindOrderId") String bindOrderId);

    /**
     * versionCode is an int that Retrofit turns into text. The entries of antiMap are appended
     * after the named parameters, one query pair per entry.
     */
    @GET("open/v4/user/loginByToken")
    Observable<JsonObject> loginByToken(@Query("appId") String appId,
                                        @Query("clientId") String clientId,
                                        @Query("token") String token,
                                        @Query("phoneType") String phoneType,
                                        @Query("deviceName") String deviceName,
                                        @Query("mac") String mac,
                                        @Query("imei") String imei,
                                        @Query("imsi") String imsi,
                                        @Query("androidId") String androidId,
                                        @Query("iccid") String iccid,
                                        @Query("packageName") String packageName,
                                        @Query("channelName") String channelName,
                                        @Query("buildNumber") String buildNumber,
                                        @Query("versionCode") int versionCode,
                                        @Query("uuid_v4") String uuid_v4,
                                        @QueryMap() HashMap<String, String> antiMap);


    /**
     * clientId comes before appId here, and LoginNetMsgCenter.smsConfigBind follows that order;
     * the password goes in the body as passwd.
     */
    @FormUrlEncoded
    @POST("open/v4/user/getGuestBindCode")
    Observable<JsonObject> getGuestBindCode(@Query("clientId") String clientId,
                                            @Query("appId") String appId,
                                            @Query("token") String token,
                                            @Query("userId") String userId,
                                            @Field("passwd") String passwd);

    /**
     * Requests the getSmsBindCode path with only clientId and appId, whatever the method is
     * called.
     */
    @GET("open/v4/user/getSmsBindCode")
    Observable<JsonObject> getSmsConfig(@Query("clientId") String clientId,
                                        @Query("appId") String appId);


    /**
     * Creates a guest account from appId, clientId and device identifiers, all sent as query
     * parameters.
     */
    @GET("open/v4/user/createGuest")
    Observable<JsonObject> guestLogin(@Query("appId") String appId,
                                      @Query("deviceId") String deviceId,
                                      @Query("clientId") String clientId,
                                      @Query("phoneType") String phoneType,
                                      @Query("deviceName") String deviceName,
                                      @Query("mac") String mac,
                                      @Query("imei") String imei,
                                      @Query("imsi") String imsi,
                                      @Query("androidId") String androidId,
                                      @Query("iccid") String iccid
    );

    /**
     * userId comes after the password in the parameter list. When there is no local login id it is
     * sent as an empty string, which Retrofit keeps as userId= because it omits only null.
     */
    @FormUrlEncoded
    @POST("open/v4/user/checkPassword")
    Observable<JsonObject> checkPassword(@Query("appId") String appId,
                                         @Query("clientId") String clientId,
                                         @Query("mobile") String mobile,
                                         @Field("password") String password,
                                         @Query("userId") String userId);

    /**
     * The new password is the body field, and vcode is the SMS code that authorises the change.
     */
    @FormUrlEncoded
    @POST("open/v4/user/changePassword")
    Observable<JsonObject> changePassword(@Query("appId") String appId,
                                          @Query("clientId") String clientId,
                                          @Query("mobile") String mobile,
                                          @Field("password") String password,
                                          @Query("vcode") String vcode);

	/**
	 * The path is the root of the base URL of whichever Retrofit created the service. sign must be
	 * the MD5 that LoginNetMsgCenter.reportUser computes from userid, accused_userid, clientid,
	 * gameid and type.
	 */
	@GET("/")
	Observable<JsonObject> reportUser(@Query("act") String act,
									  @Query("userid") String userid,
									  @Query("clientid") String clientid,
									  @Query("gameid") String gameid,
									  @Query("accused_userid") String accused_userid,
									  @Query("type") String type,
									  @Query("sign") String sign);

    /**
     * Calls the sendSmsCode path; uuid carries the CMacAddr2 value, and type is passed on
     * unchanged from the caller.
     */
    @GET("open/v6/user/sendSmsCode")
    Observable<JsonObject> v6sendBindCode(@Query("appId") String appId,
                                          @Query("clientId") String clientId,
                                          @Query("imei") String imei,
                                          @Query("androidId") String androidId,
                                          @Query("uuid") String uuid,
                                          @Query("mobile") String mobile,
                                          @Query("type") String type);


    /**
     * Only passwd is form-encoded; the SNS id, token and userId travel in the query beside the
     * device identifiers.
     */
    @FormUrlEncoded
    @POST("open/v6/user/LoginBySnsId")
    Observable<JsonObject> v6LoginBySnsId(@Query("appId") String appId,
                                          @Query("deviceId") String deviceId,
                                          @Query("clientId") String clientId,
                                          @Query("phoneType") String phoneType,
                                          @Query("deviceName") String deviceName,
                                          @Query("mac") String mac,
                                          @Query("imei") String imei,
                                          @Query("imsi") String imsi,
                                          @Query("androidId") String androidId,
                                          @Query("iccid") String iccid,
                                          @Query("snsId") String snsId,
                                          @Query("snsToken") String snsToken,
                                          @Query("userId") String userId,
                                          @Field("passwd") String passwd);

    /**
     * Identical to v6deviceAccountExistCheck apart from the path and the trailing snsId.
     */
    @GET("open/v6/user/accountExistCheck")
    Observable<JsonObject> v6accountExistCheck(@Query("appId") String appId,
                                               @Query("deviceId") String deviceId,
                                               @Query("clientId") String clientId,
                                               @Query("phoneType") String phoneType,
                                               @Query("deviceName") String deviceName,
                                               @Query("mac") String mac,
                                               @Query("imei") String imei,
                                               @Query("imsi") String imsi,
                                               @Query("androidId") String androidId,
                                               @Query("iccid") String iccid,
                                               @Query("snsId") String snsId);

    /**
     * Sends appId, clientId and device identifiers, all in the query, with no account or SNS
     * values.
     */
    @GET("open/v6/user/deviceAccountExistCheck")
    Observable<JsonObject> v6deviceAccountExistCheck(@Query("appId") String appId,
                                                     @Query("deviceId") String deviceId,
                                                     @Query("clientId") String clientId,
                                                     @Query("phoneType") String phoneType,
                                                     @Query("deviceName") String deviceName,
                                                     @Query("mac") String mac,
                                                     @Query("imei") String imei,
                                                     @Query("imsi") String imsi,
                                                     @Query("androidId") String androidId,
                                                     @Query("iccid") String iccid);

    /**
     * extrMap is appended to the query after the named parameters, so a key that repeats one of
     * them sends that name twice instead of replacing it. passwd is the only body field.
     */
    @FormUrlEncoded
    @POST("open/v6/user/bindBySnsId")
    Observable<JsonObject> v6BindBySnsId(@Query("appId") String appId,
                                         @Query("deviceId") String deviceId,
                                         @Query("clientId") String clientId,
                                         @Query("phoneType") String phoneType,
                                         @Query("deviceName") String deviceName,
                                         @Query("mac") String mac,
                                         @Query("imei") String imei,
                                         @Query("imsi") String imsi,
                                         @Query("androidId") String androidId,
                                         @Query("iccid") String iccid,
                                         @Query("snsId") String snsId,
                                         @Query("snsToken") String snsToken,
                                         @Query("userId") String userId,
                                         @Field("passwd") String passwd,
                                         @QueryMap() HashMap<String, String> extrMap);


}
