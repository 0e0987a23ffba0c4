/*
 * Builds an RxJava transformer that converts Gson JsonObject responses into org.json JSONObject
 * values. It subscribes upstream on the io scheduler and delivers on the main thread. Each time
 * the transformer is applied, it creates a loading dialog, shows it only when showDialog is true,
 * and dismisses it after a converted item or an error. HTTP error responses are recovered by
 * parsing their error body as JSON and emitting it as a normal item; other errors pass through.
 * Items that fail to convert become null and are filtered out. The shorter overloads default the
 * context to the SDK's context and showDialog to false.
 */
package com.alritra.gamesdk.android;

import android.app.Dialog;
import android.content.Context;

import com.google.gson.JsonObject;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.util.SDKLog;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.HttpException;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TyTransformer {

    public static Observable.Transformer<JsonObject,JSONObject> getJsonTransformer(){
        return getJsonTransformer(SDKWrapper.getInstance().getContext());
    }

    public static Observable.Transformer<JsonObject,JSONObject> getJsonTransformer(boolean showDialog){
        return getJsonTransformer(showDialog,SDKWrapper.getInstance().getContext());
    }

    public static Observable.Transformer<JsonObject,JSONObject> getJsonTransformer(Context context){
        return getJsonTransformer(false,context);
    }

    public static Observable.Transformer<JsonObject, JSONObject> getJsonTransformer(final boolean showDialog,
                                                                                    final Context context) {
        return new Observable.Transformer<JsonObject, JSONObject>() {
            @Override
            public Observable<JSONObject> call(Observable<JsonObject> jsonObjectObservable) {
                // The dialog is created even when showDialog is false. This happens when compose()
                // applies the transformer, on the caller's thread.
                final Dialog loading = DialogFactory.loading(context);
                if (showDialog)
                    loading.show();
                return jsonObjectObservable.map(new Func1<JsonObject, JSONObject>() {
                    @Override
                    public JSONObject call(JsonObject jsonObject) {
                        try {
                            JSONObject result = new JSONObject(jsonObject.toString());
                            dismissLoading(loading);
                            return result;
                        } catch (JSONException e) {
                            SDKLog.e(e.toString());
                            onError(e,showDialog,context);
                        }
                        // Null marks a failed conversion; the filter below drops it, so
                        // subscribers never see null.
                        return null;
                    }
                }).onErrorResumeNext(new Func1<Throwable, Observable<JSONObject>>() {
                    @Override
                    public Observable<JSONObject> call(Throwable throwable) {
                        dismissLoading(loading);
                        // Only a retrofit HttpException is recovered. Any other error, including
                        // IO failures, reaches the subscriber unchanged.
                        if (!(throwable instanceof HttpException))
                            return Observable.error(throwable);
                        JSONObject json = null;
                        HttpException e = (HttpException) throwable;
                        // The error is reported, and may be shown in a dialog, before the body is
                        // parsed. So an HTTP error with a JSON body both triggers onError handling
                        // and is emitted as data.
                        onError(e,showDialog,context);
                        try {
                            // For example, an error response whose body is a JSON object becomes a
                            // normal JSONObject item. A body that is unreadable or not JSON leaves
                            // json null.
                            json = new JSONObject(e.response().errorBody().string());
                        } catch (IOException e1) {
                            SDKLog.e(e1.toString());
                            onError(e1,showDialog,context);
                        } catch (Exception e2){
                            SDKLog.e(e2.toString());
                            onError(e2,showDialog,context);
                        }
                        // When parsing failed this emits null, which the filter drops, so the
                        // stream ends with no items.
                        return Observable.just(json);
                    }
                })
                        .filter(new Func1<JSONObject, Boolean>() {
                            @Override
                            public Boolean call(JSONObject jsonObject) {
                                return jsonObject != null;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    static void dismissLoading(Dialog loading){
        if (loading != null && loading.isShowing())
            loading.dismiss();
    }

    /**
     * Always logs the error. It shows a one-button dialog with the exception text only when
     * showDialog is set and handledNetworkError returns false. Any exception thrown while showing
     * the dialog is logged and swallowed, so error reporting cannot throw.
     */
    static void onError(Throwable e,boolean showDialog,Context context){
        SDKLog.e(e.toString());
        try {
            if(showDialog && !SDKWrapper.getInstance().handledNetworkError(e)){
                DialogFactory.createOneButtonDialog(context, e.toString(), null);
            }
        } catch (Exception e2){
            SDKLog.i(e2.toString());
        }
    }

}
