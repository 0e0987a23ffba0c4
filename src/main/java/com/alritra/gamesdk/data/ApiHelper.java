/*
 * Runs a blocking HTTP GET inside an Rx Observable. The query string is built from the Bundle's
 * string values, and the whole response body is read and parsed as one JSON object. Nothing
 * happens until subscription; the work then runs on the io scheduler and results are delivered on
 * the Android main thread. The singleton holds no state, and the three-argument form only passes a
 * null tag.
 */
package com.alritra.gamesdk.data;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * GET 请求：Bundle 的各项作为 query 参数，回包解析为 JSONObject；在 io 线程请求，主线程回调。
 * 网络故障以 IOException 走 onError。
 */
public class ApiHelper {
    private static final ApiHelper instance = new ApiHelper();

    public static ApiHelper getInstance() {
        return instance;
    }

    public Observable<JSONObject> get(String url, Bundle params, boolean sdkServer) {
        return get(url, params, sdkServer, null);
    }

    // sdkServer: true 为 SDK 自己的服务器，false 为第三方（微信）接口；tag 由调用方传入，请求本身相同
    public Observable<JSONObject> get(final String url, final Bundle params, boolean sdkServer, Integer tag) {
        // fromCallable defers the request until subscription, so each subscriber triggers its own
        // separate HTTP call.
        return Observable.fromCallable(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                StringBuilder query = new StringBuilder();
                for (String key : params.keySet()) {
                    // Bundle.getString returns null for values that are not Strings, so such
                    // entries are dropped in the same way as null ones.
                    String value = params.getString(key);
                    if (value != null) { // 与 Retrofit 的 @Query 一样，null 不发送
                        // Keys are joined in keySet order; for example, {appId:"a b", event:"x"}
                        // becomes "?appId=a+b&event=x", because URLEncoder turns a space into "+".
                        query.append(query.length() == 0 ? "?" : "&").append(URLEncoder.encode(key, "UTF-8"))
                                .append('=').append(URLEncoder.encode(value, "UTF-8"));
                    }
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(url + query).openConnection();
                // For HTTP error statuses getInputStream throws an IOException, so 4xx and 5xx
                // replies also reach onError.
                try (InputStream in = conn.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                    }
                    // The body must be a JSON object; anything else throws JSONException, which
                    // goes to onError.
                    return new JSONObject(out.toString("UTF-8"));
                } finally {
                    conn.disconnect();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
