/*
 * Feeds single-item observables through TyTransformer's JSON transformer and records what the
 * subscriber sees. A plain reply arrives as a JSONObject, and an HTTP error's JSON body arrives as
 * a normal item too. A connection failure goes to onError, where SDKWrapper.handledNetworkError
 * recognises it and shows a toast.
 */
package com.alritra.gamesdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alritra.gamesdk.api.SDKWrapper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.ResponseBody;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import retrofit.HttpException;
import retrofit.Response;
import rx.Observable;
import rx.Subscriber;

@RunWith(RobolectricTestRunner.class)
public class TyTransformerTest {
    private Activity activity;
    /**
     * Receives either an emitted JSONObject or the error Throwable; each test reads only the first
     * entry.
     */
    private final List<Object> got = new ArrayList<Object>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKWrapper.getInstance().init(activity, 0, null, "http://localhost:1/");
    }

    private void run(Observable<JsonObject> source) throws InterruptedException {
        source.compose(TyTransformer.getJsonTransformer(activity)).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                got.add(e);
            }

            @Override
            public void onNext(JSONObject json) {
                got.add(json);
            }
        });
        // Up to 500 rounds of 10 ms, idling the main looper each round because delivery may be
        // posted to it; stops at the first result.
        for (int i = 0; i < 500 && got.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void turnsAReplyIntoJson() throws Exception {
        run(Observable.just(JsonParser.parseString("{\"result\":{\"code\":0}}").getAsJsonObject()));
        assertEquals(0, ((JSONObject) got.get(0)).getJSONObject("result").getInt("code"));
    }

    @Test
    public void turnsAnHttpErrorBodyIntoJson() throws Exception {
        ResponseBody body = ResponseBody.create(MediaType.parse("application/json"), "{\"result\":{\"code\":3,\"info\":\"no\"}}");
        // A 400 reply with a JSON body goes to onNext, so callers read the server's result and not
        // an error.
        run(Observable.<JsonObject>error(new HttpException(Response.error(400, body))));
        assertEquals("no", ((JSONObject) got.get(0)).getJSONObject("result").getString("info"));
    }

    @Test
    public void passesANetworkFailureOnForHandledNetworkError() throws Exception {
        // A ConnectException is not turned into JSON; it reaches onError unchanged.
        run(Observable.<JsonObject>error(new ConnectException("refused")));
        assertTrue(got.get(0) instanceof ConnectException);
        assertTrue(SDKWrapper.getInstance().handledNetworkError((Throwable) got.get(0)));
        // The toast is posted, so the looper must idle before its text can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络连接失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());
    }
}
