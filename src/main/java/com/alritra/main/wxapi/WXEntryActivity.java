/*
 * Receives WeChat SDK callbacks for login authorization and sharing. Each delivered intent goes to
 * IWXAPI.handleIntent, which calls onResp; onResp sends authorization results to onRespGetAuth and
 * every other type to onRespShare. A successful authorization is matched against the state held by
 * the CWeiXin singleton. The code is then exchanged for tokens over HTTP, the refresh token is
 * saved, and the flow either fetches the profile and publishes it or starts an SNS login. Failures
 * go to the waiting user-info callback when CWeiXin holds one, and otherwise to LoginManager or
 * SDKCallBacks.
 */
package com.alritra.main.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.alritra.gamecenter.android.third.CWeiXin;
import com.alritra.gamesdk.android.SDKSnsLogin;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.gameutil.model.GameUtilModel;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONObject;

import rx.Subscriber;

public class WXEntryActivity extends Activity implements
		IWXAPIEventHandler {
	/**
	 * Created in onCreate; onNewIntent uses it without a null check, so it depends on onCreate
	 * having run first.
	 */
	private IWXAPI api;

	/**
	 * Written only by onRespShare, which passes it to SDKCallBacks together with the raw error
	 * code.
	 */
	private String message;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, SDKWrapper.getInstance().getStringData("WXAPPID"), false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls return this delivery and not the
		// launch intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * Every response that is not a SENDAUTH ends up here, so any other command type is reported as
	 * a share result.
	 */
	public void onRespShare(BaseResp resp) {
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				message = "微信分享成功";
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				message = "微信分享取消";
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				message = "微信分享发送被拒绝";
				break;
			default:
				message = "微信分享发送返回";
		}
		SDKCallBacks.getIns().onWeixinCallback(resp.errCode,message);
		finish();
	}


	public void onRespGetAuth(BaseResp resp) {
		SDKLog.i("onRespGetAuth errCode=" + resp.errCode);
		String msg;
		// Only ERR_OK moves on to the token exchange; user denial and unknown codes send code 1 to
		// a waiting user-info callback, and cancel sends -1.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				msg = "授权失败！";
				if(isGetUserInfo()){
					SDKLog.i("getSnsUserInfo failed failed");
					getUserInfoCallback(msg,1);
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				msg = "用户取消！";
				if(isGetUserInfo()){
					SDKLog.i("getSnsUserInfo cancel");
					getUserInfoCallback(msg,-1);
				}
				break;
			case BaseResp.ErrCode.ERR_OK:
				onRspOk(resp);
				break;
			default:
				msg = "授权失败！！";
				if(isGetUserInfo()){
					SDKLog.i("getSnsUserInfo failed unknown");
					getUserInfoCallback(msg,1);
				}
				break;
		}

		// In user-info mode the result has already gone to the callback. In login mode cancel
		// becomes loginFailed(5) and every other non-OK code becomes loginFailed(2), while ERR_OK
		// reports through the token requests.
		if(isGetUserInfo())
		{
			finish();
		}else{
			if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				LoginManager.getInstance().loginFailed(5, "登录取消");
			}else if(resp.errCode != BaseResp.ErrCode.ERR_OK){
				LoginManager.getInstance().loginFailed(2, "登录失败");
			}
			finish();
		}
	}

	private void getUserInfoCallback(String msg,int code )
	{
		// Every caller checks isGetUserInfo first, so mUserinfo is non-null when this runs.
		GameUtilModel.USERINFO user = CWeiXin.getInstance().mUserinfo;
		user.callback.callback(code,msg);
	}

	private boolean isGetUserInfo(){
		return "getSnsUserInfo".equals(CWeiXin.getInstance().authType) && CWeiXin.getInstance().mUserinfo != null;
	}

	private void onRspOk(BaseResp resp)
	{
		Bundle bundle = new Bundle();
		// Copying through a Bundle rebuilds the response as SendAuth.Resp, which exposes the state
		// and code fields.
		resp.toBundle(bundle);
		SendAuth.Resp authResp = new SendAuth.Resp(bundle);
		SDKLog.i("类型是：" + authResp.getType());

		if (authResp.state.equals(CWeiXin.getInstance().getState())) {
			// 先清空状态，重复的回调将不再匹配
			CWeiXin.getInstance().clearState();

			// Fields for the OAuth2 code-for-token exchange: app id, app secret, the one-time code
			// and the grant_type "authorization_code".
			Bundle parameters = new Bundle();
			parameters.putString("appid", SDKWrapper.getInstance().getStringData("WXAPPID"));
			parameters.putString("secret", SDKWrapper.getInstance().getStringData("WXAPPKEY"));
			parameters.putString("code", authResp.code);
			parameters.putString("grant_type", "authorization_code");
			ApiHelper.getInstance().get("https://api.weixin.qq.com/sns/oauth2/access_token", parameters, false)
			.subscribe(new Subscriber<JSONObject>(){

				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable throwable) {
					handleException(throwable);
				}

				@Override
				public void onNext(JSONObject data) {
					// optInt returns 0 when "errcode" is missing, so a reply without that field
					// takes the success branch.
					final int errCode = data.optInt("errcode");
					if (errCode != 0) {
						final String errMsg = data.optString("errmsg");
						SDKLog.e("errcode:" + errCode + "    errmsg:" + errMsg);
						if (isGetUserInfo()) {
							getUserInfoCallback(errMsg, 1);
						} else {
							SDKCallBacks.getIns().loginCallback(1, errMsg);
						}
					} else {
						final String openId = data.optString("openid");
						final String access_token = data.optString("access_token");
						String refresh_token = data.optString("refresh_token");
						// The refresh token is stored before the branch, so it is kept in both the
						// profile and the login path.
						saveRefreshToken(refresh_token);
						SDKLog.i("openId========>" + openId);
						// The branch follows the state prefix, not authType. A state beginning
						// "getSnsUserInfo" fetches the profile; any other state logs in, with
						// openId "abc" sent as "wx:abc".
						if (authResp.state.startsWith("getSnsUserInfo")) {
							getWeixinUserInfo(openId, access_token);
						} else {
							SDKSnsLogin.getIns().snsLogin("wx:" + openId, access_token);
						}
					}
				}
			});
		} else {
			SDKLog.e("微信登录重复回调!");
		}
	}


	/**
	 * Errors that handledNetworkError accepts map to failure state 6, and all others to 2. While a
	 * user-info request waits, the failure goes to its stored callback with 1 instead.
	 */
	private void handleException(Throwable throwable) {
		int failState ;
		if(SDKWrapper.getInstance().handledNetworkError(throwable)){
			failState = 6;
		}else{
			failState = 2;
		}
		if (isGetUserInfo()) {
			getUserInfoCallback("WeChat api called failed!\n" + throwable.toString(), 1);
			return;
		}
		LoginManager.getInstance().loginFailed(failState,
				"WeChat api called failed!\n" + throwable.toString());
	}

	/**
	 * Called only after a successful token exchange whose state begins "getSnsUserInfo"; it
	 * reports through the EventBus, not through LoginManager.
	 */
	private void getWeixinUserInfo(String openId, String token) {
		Bundle parameters = new Bundle();
		parameters.putString("openId", openId);
		parameters.putString("access_token", token);

		ApiHelper.getInstance().get("https://api.weixin.qq.com/sns/userinfo", parameters, false)
		.subscribe(new Subscriber<JSONObject>(){

			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable throwable) {
				handleException(throwable);
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				int errCode = jsonObject.optInt("errcode");
				if (errCode == 0) {
					// With no pending request a fresh USERINFO is built; it is only published and
					// has no callback to call.
					GameUtilModel.USERINFO userinfo =   CWeiXin.getInstance().mUserinfo;
					if(userinfo == null)
					{
						userinfo =  new GameUtilModel.USERINFO();
					}
					userinfo.platform = "weixin";
					userinfo.name = jsonObject.optString("nickname");
					// Escaped slashes are turned back into plain ones and ".jpg" is appended, so
					// "a\/b" becomes "a/b.jpg".
					userinfo.headurl = jsonObject.optString("headimgurl").replace("\\/", "/") + ".jpg";
					// 把微信的性别值换算为 |sex - 1|
					userinfo.sex = String.valueOf(Math.abs(jsonObject.optInt("sex") - 1));
					// 不调用登录,只设置用户信息
					EventBus.publish("NET_SET_USERINFO",userinfo);
				} else if (isGetUserInfo()) {
					getUserInfoCallback(jsonObject.optString("errmsg"), 1);
				}
			}
		});
	}


	/**
	 * 保存refresh token
	 */
	private void saveRefreshToken(String token) {
		// Stored in preferences named after the package under clientId plus "_refresh_token", so
		// client id "c1" writes key "c1_refresh_token"; apply saves asynchronously.
		SharedPreferences sp = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		SDKLog.i("save refresh token:key:" + SDKWrapper.getInstance().getClientId() + "_refresh_token");
		sp.edit().putString(SDKWrapper.getInstance().getClientId() + "_refresh_token", token).apply();
	}


	@Override
	public void onResp(BaseResp resp) {
		if(resp.getType()==ConstantsAPI.COMMAND_SENDAUTH)
		{
			SDKLog.i("授权！！");
			onRespGetAuth(resp);
		}else{
			onRespShare(resp);
		}

	}
}
