/*
 * Runs an SNS login through one shared instance, created lazily. Every snsLogin overload ends in
 * one method, which either passes the call to an installed hook or sends the DES-encoded SNS id,
 * with device and app details, to the server's processSnsId endpoint. The request runs through
 * RxJava: a loading dialog is shown when the request is subscribed and dismissed when a result or
 * an error arrives. The caller's callback gets the parsed server code and JSON. LoginManager
 * processes the login itself when there is no callback or when the callback returns 18.
 */
package com.alritra.gamesdk.android;

import android.app.Dialog;
import android.os.Bundle;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.gamesdk.util.AlriTraUtil;


import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class SDKSnsLogin implements SnsCallbackHook{

	/**
	 * The instance getIns returns; it is created on the first call.
	 */
	private static SDKSnsLogin snsLogin;
	private Dialog loading = null;
	/**
	 * While set, every snsLogin call goes here and no network request is made. Setting it back to
	 * null restores the server path.
	 */
	private SnsCallbackHook hook = null;

	public void setSnsCallbackHook(SnsCallbackHook hook){
		this.hook = hook;
	}

	public static SDKSnsLogin getIns(){
		if(snsLogin == null){
			snsLogin = new SDKSnsLogin();
			snsLogin.init();
		}
		return snsLogin;
	}

	private void init(){
	}

    public void snsLogin(String snsId, String snsToken, SDKCallBack.Sns callback){
        snsLogin(snsId, snsToken, callback, null);
    }

    public void snsLogin(String snsId, String snsToken){
        snsLogin(snsId, snsToken, null);
    }

    public void snsLogin(String snsId, SDKCallBack.Sns callback){
        snsLogin(snsId, null, callback, null);
    }

    public void snsLogin(String snsId){
        snsLogin(snsId, null, null);
    }

	/**
	 * Only reorders the arguments to match the SnsCallbackHook signature. The shorter overloads
	 * reach this method with null for any token, callback or parameters they leave out.
	 */
	public void snsLogin(String snsId, String snsToken, SDKCallBack.Sns callback, Bundle parameters){
        snsLogin(snsId, snsToken, parameters, callback);
	}

	@Override
	public void snsLogin(String snsId, String snsToken, Bundle parameters, SDKCallBack.Sns callback){
        if (hook != null){
            hook.snsLogin(snsId, snsToken,parameters, callback);
        } else {
            // The server receives this encoded form, not the raw snsId.
            String sign = AlriTraUtil.desEncodeString(snsId);

            String serverUrl = SDKWrapper.getInstance().getServer() + "open/v3/user/processSnsId";

            Bundle bundle = new Bundle();
            bundle.putString("appId", SDKWrapper.getInstance().getAppId());
            bundle.putString("clientId", SDKWrapper.getInstance().getClientId());
            bundle.putString("deviceId", SDKWrapper.getInstance().getPhoneInfo().getDevice());
            bundle.putString("mac", SDKWrapper.getInstance().getPhoneInfo().getMac());
            bundle.putString("imei", SDKWrapper.getInstance().getPhoneInfo().getIMEI());
            bundle.putString("androidId", SDKWrapper.getInstance().getPhoneInfo().getAndroidId());
            bundle.putString("snsId", sign);
            bundle.putString("phoneType", SDKWrapper.getInstance().getPhoneInfo().getPhoneType());
            bundle.putString("iccid",SDKWrapper.getInstance().getPhoneInfo().getICCID());
            bundle.putString("imsi",SDKWrapper.getInstance().getPhoneInfo().getIMSI());
            bundle.putString("deviceName",SDKWrapper.getInstance().getPhoneInfo().getDeviceName());
            bundle.putString("svninfo", "");
            bundle.putString("ty_uid",SDKWrapper.getInstance().getUid());
            bundle.putString("ty_bindmobile", "");
            bundle.putString("uuid_v4", CMacAddr2.getins().getUuid());
            bundle.putString("packageName",SDKWrapper.getInstance().getPackageName());

            // The snsToken key is sent only when a token is given, so overloads without a token
            // leave the key out entirely.
            if (snsToken != null)
                bundle.putString("snsToken", snsToken);

            // Extra parameters are copied last, so a key that matches one set above, such as
            // appId, replaces it. Values are read back as strings.
            if (parameters != null){
                for (String key : parameters.keySet()){
                    bundle.putString(key, parameters.getString(key));
                }
            }

            ApiHelper.getInstance()
                    .get(serverUrl, bundle, true, null)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            showLoading();
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<JSONObject>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // The SDK's network error handler runs first; the caller then gets
                            // code 1 with the exception text.
                            dismissLoading();
                            SDKWrapper.getInstance().handledNetworkError(e);
                            if(callback != null)
                                callback.callback(1,e.toString());
                        }

                        @Override
                        public void onNext(JSONObject jsonObject) {
                            dismissLoading();
                            // A null response dismisses the dialog but calls no callback.
                            if (jsonObject != null){
                                LoginResult result = new LoginResult().parse(jsonObject);
                                String json = result.getJson();
                                if (callback != null){
                                    // The callback gets the server's result code and raw JSON. Its
                                    // return value decides whether the SDK also processes the
                                    // login.
                                    int code = callback.callback(result.getCode(), json);
                                    // the listener returns 18 to let the SDK handle the login result itself
                                    if (code == 18){
                                        LoginManager.getInstance().parseLoginResult(SDKWrapper.getInstance().getContext(), json, null);
                                    }
                                }else{
                                    // With no callback, the SDK always processes the login result
                                    // itself.
                                    LoginManager.getInstance().parseLoginResult(SDKWrapper.getInstance().getContext(), json, null);
                                }
                            }
                        }
                    });
        }
	}

	/**
	 * The first call only creates the dialog through DialogFactory.loading(). Later calls reuse
	 * that dialog and show it again if it is hidden.
	 */
	private void showLoading(){
		if(loading == null)
			loading = DialogFactory.loading();
		else{
			if(!loading.isShowing())
				loading.show();
		}
	}

	/**
	 * Does nothing if no dialog has been created yet or if it is already hidden.
	 */
	private void dismissLoading(){
		if(loading != null && loading.isShowing())
			loading.dismiss();
	}

}
