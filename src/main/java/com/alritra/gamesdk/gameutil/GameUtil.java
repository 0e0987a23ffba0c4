/*
 * Sends platform user requests (head image, life picture, profile) as form POSTs to open/v4/<api>
 * through the SDK's Retrofit instance. Every public call goes through request, which adds appId
 * and clientId, plus userId and token when a user is logged in. Results come back through
 * SDKCallBack.UserInfo as status 0 or 1 with a JSON string. The upload methods first read the
 * whole file and send it as Base64. Local read failures and network errors are built by error into
 * the server's own result shape, so callers parse a single format.
 */
package com.alritra.gamesdk.gameutil;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.alritra.gamesdk.android.TyTransformer;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.model.data.LoginInfo;
import com.alritra.gamesdk.util.SDKLog;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.http.Path;
import rx.Observable;
import rx.Subscriber;

/**
 * 平台用户信息、头像、生活照及好友等服务器接口（以当前登录用户请求）
 */
public class GameUtil {
    private static final GameUtil ins = new GameUtil();

    public static GameUtil getIns() {
        return ins;
    }

    /**
     * {api} is marked encoded, so the slash in values such as user/uploadHead stays a path
     * separator instead of being escaped to %2F.
     */
    interface GameService {
        @FormUrlEncoded
        @POST("open/v4/{api}")
        Observable<JsonObject> post(@Path(value = "api", encoded = true) String api, @FieldMap Map<String, String> fields);
    }

    /**
     * 上传本地图片文件作为自定义头像
     */
    public void upLoadNativeHead(String path, SDKCallBack.UserInfo cb) {
        upload("user/uploadHead", path, cb);
    }

    /**
     * 设置预选头像的 URL
     */
    public void upLoadPreHead(String url, SDKCallBack.UserInfo cb) {
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("purl", url);
        request("user/setPreHead", fields, cb);
    }

    public void upLoadLifePic(String path, SDKCallBack.UserInfo cb) {
        upload("user/uploadLifePic", path, cb);
    }

    /**
     * 设置平台用户信息；为 null 的项不修改
     */
    public void setUserInfo(String name, String truename, String address, String idcardno, String phonenumber,
                            String sex, String purl, String sdk, SDKCallBack.UserInfo cb) {
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("name", name);
        fields.put("truename", truename);
        fields.put("address", address);
        fields.put("idcardno", idcardno);
        fields.put("phonenumber", phonenumber);
        fields.put("sex", sex);
        fields.put("purl", purl);
        fields.put("sdk", sdk);
        request("user/setUserInfo", fields, cb);
    }

    public void getUserInfo(SDKCallBack.UserInfo cb) {
        request("user/getUserInfo", new HashMap<String, String>(), cb);
    }

    private void upload(String api, String path, SDKCallBack.UserInfo cb) {
        Map<String, String> fields = new HashMap<String, String>();
        // The whole file is read into memory; readFully throws EOFException if the file turns out
        // shorter than its reported length, which is caught as an IOException below.
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            byte[] pic = new byte[(int) file.length()];
            file.readFully(pic);
            // NO_WRAP keeps the Base64 text on a single line with no newlines, so it travels as
            // one form field.
            fields.put("pic", Base64.encodeToString(pic, Base64.NO_WRAP));
        } catch (IOException e) {
            SDKLog.e("read picture failed: " + path, e);
            // A read failure sends no request and reports status 1 with
            // {"result":{"code":1,"info":"读取图片失败"}}.
            cb.callback(1, error(1, "读取图片失败"));
            return;
        }
        request(api, fields, cb);
    }

    /**
     * 服务器返回 result.code 为 0 时回调 0，否则回调 1；msg 均为服务器返回的 JSON
     */
    public void request(String api, Map<String, String> fields, final SDKCallBack.UserInfo cb) {
        SDKWrapper sdk = SDKWrapper.getInstance();
        LoginInfo info = sdk.getLoginInfo();
        // The caller's map is modified in place, so after this call it also holds these keys.
        fields.put("appId", sdk.getAppId());
        fields.put("clientId", sdk.getClientId());
        // When nobody is logged in, the request goes out without userId and token.
        if (info != null) {
            fields.put("userId", info.userId);
            fields.put("token", info.token);
        }
        sdk.getRetrofit().create(GameService.class).post(api, fields)
                .compose(TyTransformer.<JsonObject>getJsonTransformer())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.toString(), e);
                        // Reports code 6 when SDKWrapper handled the error as a network failure,
                        // and 2 otherwise; the status is 1 in both cases.
                        int code = SDKWrapper.getInstance().handledNetworkError(e) ? 6 : 2;
                        cb.callback(1, error(code, e.toString()));
                    }

                    @Override
                    public void onNext(JSONObject json) {
                        JSONObject result = json.optJSONObject("result");
                        // Example: {"result":{"code":0}} gives status 0. A missing result object,
                        // or a missing code (which reads as -1), gives status 1.
                        cb.callback(result != null && result.optInt("code", -1) == 0 ? 0 : 1, json.toString());
                    }
                });
    }

    /**
     * 与服务器返回同样结构的失败信息
     */
    public static String error(int code, String info) {
        // If building the JSON fails, the bare info text is returned instead of the wrapped
        // structure.
        try {
            JSONObject result = new JSONObject().put("code", code).put("info", info);
            return new JSONObject().put("result", result).toString();
        } catch (JSONException e) {
            return info;
        }
    }
}
