/*
 * Receives WeChat callbacks for both authorization and sharing and turns them into SDK results.
 * onCreate and onNewIntent hand each incoming intent to the WeChat API, which calls onResp; that
 * sends auth responses to onRespGetAuth and everything else to onRespShare. A successful auth
 * swaps the returned code for an access token over HTTP and saves the refresh token. It then
 * either fetches the user profile or logs in through SDKSnsLogin. State shared with CWeiXin picks
 * the path: authType and mUserinfo select the user-info flow, and a stored state string is matched
 * and cleared to reject repeat callbacks.
 */
package com.alritra.baohuang.main.wxapi;

import android.app.Activity;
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

/**
 * 处理微信授权或者分享都是这个activity 登录完什么都不用处理 通过onResp()回调回来
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Set only by onRespShare; onRespGetAuth declares its own local of the same name.
	 */
	private String message;
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this,
				SDKWrapper.getInstance().getStringData("WXAPPID"), false);

		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest callback when the running activity is
		// reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	/**
	 * Maps the share result code to a message, reports both to SDKCallBacks, then closes; ERR_COMM
	 * and unknown codes give the same message.
	 */
	public void onRespShare(BaseResp resp) {

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			message = "微信分享成功";
			break;
		case BaseResp.ErrCode.ERR_COMM:
			message = "微信分享发送返回";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			message = "微信分享发送被拒绝";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			message = "微信分享取消";
			break;
		default:
			message = "微信分享发送返回";
			break;
		}
		SDKCallBacks.getIns().onWeixinCallback(resp.errCode, message);
		finish();
	}

	// 处理回调
	public void onRespGetAuth(BaseResp resp) {
		SDKLog.i("onRespGetAuth errCode=" + resp.errCode);

		String message;
		// The default branch sits before ERR_USER_CANCEL, but case order does not change matching.
		// Failure branches only answer a pending user-info request, with code 1 for denied or
		// unknown and -1 for cancel.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			onRspOk(resp);
			break;

		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			message = "授权失败！";
			if (isGetUserInfo()) {
				SDKLog.i("getSnsUserInfo failed failed");
				getUserInfoCallback(message, 1);
			}
			break;

		default:
			message = "授权失败！！";
			if (isGetUserInfo()) {
				SDKLog.i("getSnsUserInfo failed unknown");
				getUserInfoCallback(message, 1);
			}
			break;

		case BaseResp.ErrCode.ERR_USER_CANCEL:
			message = "用户取消！";
			if (isGetUserInfo()) {
				SDKLog.i("getSnsUserInfo cancel");
				getUserInfoCallback(message, -1);
			}
			break;
		}
		// In the user-info flow the callback above already carries the result. Otherwise cancel
		// becomes login failure type 5 and any other non-OK code type 2; the ERR_OK result arrives
		// later from the token request.
		if (isGetUserInfo()) {
			finish();
		} else {
			if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				LoginManager.getInstance().loginFailed(5, "登录取消");
			} else if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
				LoginManager.getInstance().loginFailed(2, "登录失败");
			}
			finish();
		}
	}

	private void getUserInfoCallback(String msg, int code) {
		GameUtilModel.USERINFO userinfo = CWeiXin.getInstance().mUserinfo;
		userinfo.callback.callback(code, msg);
	}

	/**
	 * True only while CWeiXin is in the getSnsUserInfo auth type and holds a USERINFO to answer;
	 * every failure path uses it to choose between that callback and a login failure.
	 */
	private boolean isGetUserInfo() {
		return "getSnsUserInfo"
				.equals(CWeiXin.getInstance().authType)
				&& CWeiXin.getInstance().mUserinfo != null;
	}

	private void onRspOk(BaseResp resp) {
		Bundle b  = new Bundle();
		resp.toBundle(b);
		SendAuth.Resp authResp =  new SendAuth.Resp(b);
		SDKLog.i("类型是："+authResp.getType());
		// The state must match the one CWeiXin stored for this request; clearing it makes a second
		// delivery of the same response fail here and stop.
		if (authResp.state.equals(CWeiXin.getInstance().getState())) {
			CWeiXin.getInstance().clearState();
		} else {
			SDKLog.e("微信登录重复回调!");
			return;
		}
		// Exchanges the one-time authorization code for openid, access_token and refresh_token.
		Bundle parameters = new Bundle();
		parameters.putString("appid", SDKWrapper.getInstance().getStringData("WXAPPID"));
		parameters.putString("secret",SDKWrapper.getInstance().getStringData("WXAPPKEY"));
		parameters.putString("code", authResp.code);
		parameters.putString("grant_type", "authorization_code");
		String url = "https://api.weixin.qq.com/sns/oauth2/access_token";
		ApiHelper.getInstance().get(url, parameters, false).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				WXEntryActivity.this.handleException(e);
			}

			@Override
			public void onNext(JSONObject json) {
				int errcode = json.optInt("errcode");
				if (errcode != 0) {
					String errmsg = json.optString("errmsg");
					SDKLog.e("errcode:" + errcode + "    errmsg:" + errmsg);
					if (isGetUserInfo()) {
						getUserInfoCallback(errmsg, 1);
					} else {
						SDKCallBacks.getIns().loginCallback(1, errmsg);
					}
					return;
				}
				String openId = json.optString("openid");
				String token = json.optString("access_token");
				String refresh = json.optString("refresh_token");
				WXEntryActivity.this.saveRefreshToken(refresh);
				SDKLog.i("openId========>" + openId);

				// A state beginning with getSnsUserInfo goes on to the profile request instead of
				// logging in; the login id is the openid prefixed with wx:.
				if (authResp.state.startsWith("getSnsUserInfo")) {
					WXEntryActivity.this.getWeixinUserInfo(openId, token);
					return;
				}
				SDKSnsLogin.getIns().snsLogin(
						"wx:" + openId, token);
			}
		});
	}

	private void handleException(Throwable e) {
		// Type 2 is the default login failure; 6 is used when SDKWrapper reports the error as a
		// handled network error.
		int type = 2;
		if (SDKWrapper.getInstance().handledNetworkError(e)) {
			type = 6;
		}
		String message = "WeChat api called failed!\n" + e.toString();
		if (isGetUserInfo()) {
			getUserInfoCallback(message, 1);
			return;
		}
		LoginManager.getInstance().loginFailed(type, message);
	}

	private void getWeixinUserInfo(String openId, String accessToken) {
		Bundle parameters = new Bundle();
		parameters.putString("openId", openId);
		parameters.putString("access_token", accessToken);
		String url = "https://api.weixin.qq.com/sns/userinfo";
		ApiHelper.getInstance().get(url, parameters, false).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				WXEntryActivity.this.handleException(e);
			}

			@Override
			public void onNext(JSONObject json) {
				int errcode = json.optInt("errcode");
				if (errcode != 0) {
					if (isGetUserInfo()) {
						getUserInfoCallback(json.optString("errmsg"), 1);
					}
					return;
				}
				// When CWeiXin holds no USERINFO a new one is built, so the publish below still
				// happens.
				GameUtilModel.USERINFO userinfo = CWeiXin.getInstance().mUserinfo;
				if (userinfo == null) {
					userinfo = new GameUtilModel.USERINFO();
				}
				userinfo.platform = "weixin";
				userinfo.name = json.optString("nickname");
				userinfo.headurl = json.optString("headimgurl").replace("\\/",
						"/") + ".jpg";
				// Stores |sex - 1| as text: 1 gives 0, 2 gives 1, and a missing value (0) gives 1.
				userinfo.sex = String.valueOf(Math.abs(json.optInt("sex") - 1));
				EventBus.publish("NET_SET_USERINFO", userinfo);
			}
		});
	}

	private void saveRefreshToken(String value) {
		// Private preferences file named after the package, keyed by client id plus
		// _refresh_token; apply writes asynchronously.
		SharedPreferences sp = getSharedPreferences(getPackageName(),
				Activity.MODE_PRIVATE);
		SDKLog.i("save refresh token:key:" + SDKWrapper.getInstance().getClientId() + "_refresh_token");
		sp.edit().putString(SDKWrapper.getInstance().getClientId() + "_refresh_token", value).apply();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only COMMAND_SENDAUTH goes to the auth handler; every other type is treated as a share
		// result.
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			SDKLog.i("授权！！");
			onRespGetAuth(resp);
		} else {
			onRespShare(resp);
		}
	}

}
