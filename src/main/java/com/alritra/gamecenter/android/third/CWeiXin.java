/*
 * Wraps the WeChat SDK for sign-in, sharing and in-app payment, and keeps the refresh token that
 * lets a later sign-in skip authorization. The constructor registers the app, checks once whether
 * WeChat is installed, hooks logout to clear the stored token, and publishes itself as the static
 * instance. login tries a refresh-token exchange first and falls back to a full authorization
 * request. Authorization and payment requests leave a state string or transaction id in fields,
 * which getState, getPayTransaction and getPayData expose, so these must be read after the request
 * that set them.
 */
package com.alritra.gamecenter.android.third;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.android.SDKSnsLogin;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.gameutil.model.GameUtilModel;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKBitmapScale;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.WXUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class CWeiXin {
	
	/**
	 * Set by each constructor call, so getInstance returns the most recently built object, or null
	 * before any is built.
	 */
	private static CWeiXin instance = null;
	private Context context;
	private String message;
	
	private IWXAPI mWeChatApi = null;
	private boolean isInit = false;
	/**
	 * Computed once when the object is built; an install or uninstall after that is not noticed by
	 * any method.
	 */
	private boolean isInstalled = false;	
	private String wxPkgName = "com.tencent.mm";
	public String authType;
	private String state = null;
	public GameUtilModel.USERINFO mUserinfo;
	private String payTransaction = null;
	private PayEventData.PayData payData;
	
	/**
	 * Reads the app id from resources, creates the API, checks installation and registers; isInit
	 * holds the registration result and gates both sharing methods.
	 */
	public CWeiXin(Context context) {
		// 记录实例
		instance = this;
		this.context = context;

		// 需要先得到applicationId,即appid
		String strID = ResourceUtil.getString(context, "WXAPPID");
		mWeChatApi = WXAPIFactory.createWXAPI(context, strID);
		
		// 检查微信是否安装
		isInstalled = isInstalled(this.context, wxPkgName);
		
		// 注册接口，本次为第三方应用向微信注册接口
		isInit = mWeChatApi.registerApp(strID);
		//wx注册登出监听
		SDKCallBacks.getIns().setSDKLoginListener(new SDKCallBack.Login() {
			
			@Override
			public void callback(int result, String message) {
				// 3 表示登出
				if(3 == result) {
					SDKLog.i("weixinPay CWeixin logout listener");
					CWeiXin.this.clearToken();
				}
			}
		});
	}
	
	//拿到本实例
	public static CWeiXin getInstance() {
		return instance;
	}
		
	/**
	 * 检查微信是否安装
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	private boolean isInstalled(Context context, String packageName) {
		// Scans every installed package for an exact name match; a null name never matches, so the
		// result is false.
		boolean hasInstalled = false;
		List<PackageInfo> list = context.getPackageManager()
				.getInstalledPackages(0);
		for (PackageInfo p : list) {
			if (packageName != null && packageName.equals(p.packageName)) {
				hasInstalled = true;
				break;
			}
		}
		return hasInstalled;
	}

	/**
	 * authType is set to "login" before any branch, including the not-installed branch that
	 * reports failure code 5.
	 */
	public void login() {
		this.authType = "login";
		if (!isInstalled) {
			LoginManager.getInstance().loginFailed(5, "没有安装微信客户端");
		} else {
			String refreshToken = getRefreshToken();
			SDKLog.i("refresh token empty:" + TextUtils.isEmpty(refreshToken));
			// getRefreshToken returns "" when nothing is stored or after clearToken, which forces
			// the full authorization path.
			if (TextUtils.isEmpty(refreshToken)) {
				authLogin();
			} else {
				refreshTokenLogin();
			}
		}
	}
	/**
	 * Failure here goes to the WeChat callback with -3 instead of the login manager; the caller's
	 * userinfo is stored only when the request is actually sent.
	 */
	public void getSnsUserInfo(GameUtilModel.USERINFO userinfo) {
		this.authType = "getSnsUserInfo";
		if (!isInstalled) {
			SDKLog.e("getSnsUserInfo 没有安装微信客户端");
			this.message = "没有安装微信客户端";
			SDKCallBacks.getIns().onWeixinCallback(-3, this.message);
		} else {
			mUserinfo = userinfo;
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			// The prefix names the flow and System.nanoTime makes each request's state different,
			// so two requests within one millisecond still differ.
			this.state = "getSnsUserInfo@" + System.nanoTime();
			req.state = this.state;
			boolean result = mWeChatApi.sendReq(req);
			SDKLog.i("WeChat get user info api called result : " + result);
		}
	}
	
	private void authLogin() {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		this.state = "authLogin@" + System.nanoTime();
		req.state = this.state;
		boolean result = mWeChatApi.sendReq(req);
		SDKLog.i("WeChat authLogin api called result : " + result);
	}
	
	private void refreshTokenLogin() {
		Bundle params = new Bundle();
		params.putString("appid", ThirdSDKManager.getString("WXAPPID"));
		params.putString("grant_type", "refresh_token");
		params.putString("refresh_token", getRefreshToken());
		// Exchanges the stored refresh token for a new access token; the result arrives on the
		// subscriber, not as a return value.
		ApiHelper.getInstance().get("https://api.weixin.qq.com/sns/oauth2/refresh_token", params, false).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {
			}
	
			@Override
			public void onError(Throwable throwable) {
				int code;
				// Network errors the wrapper handles are reported as code 6, every other error as
				// code 2.
				if (SDKWrapper.getInstance().handledNetworkError(throwable)) {
					code = 6;
				} else {
					code = 2;
				}
				LoginManager.getInstance().loginFailed(code, "WeChat refresh_token failed!\n" + throwable.toString());
			}
	
			@Override
			public void onNext(JSONObject json) {
				// optInt yields 0 when errcode is absent, so a reply with no errcode is treated as
				// success.
				int errcode = json.optInt("errcode");
				if (errcode == 0) {
					String access_token = json.optString("access_token");
					String refresh_token = json.optString("refresh_token");
					String openid = json.optString("openid");
					// The newly returned refresh token replaces the stored one before the game
					// login starts, so the next login uses the newest token.
					saveRefreshToken(refresh_token);
					SDKLog.i("openId========>"+openid + "");
					// The openid is prefixed with "wx:" to form the account id passed to the SNS
					// login along with the access token.
					SDKSnsLogin.getIns().snsLogin("wx:" + openid, access_token);
				} else {
					// Any non-zero errcode, such as an expired refresh token, falls back to asking
					// the user to authorize again.
					authLogin();
				}
	
			}
		});
	}
	
	/**
	 * @param strTitle
	 *            标题
	 * @param strDec
	 *            描述
	 * @param id
	 *            图片文件id
	 * @param nType
	 *            0（全部） 朋友圈， 1（指定）会话,
	 * @return
	 */
	public boolean SendApp(String strTitle, String strDec, int id, String strUrl,
			int nType, String iconPath) {
		boolean bSend = false;
		// Returns false without any callback when registration failed; the not-installed case
		// below does call back with -3.
		if (!this.isInit) {
			SDKLog.e("app registed failed...");
			return false;
		}
		if(!isInstalled){
			this.message = "没有安装微信客户端";
			SDKCallBacks.getIns().onWeixinCallback(-3, this.message);
			return false;
		}
		SDKLog.i("Send WX web news, Check OK, begin to share...");
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = strUrl;

		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = strTitle;
		msg.description = strDec;
		// 加入图片
		Bitmap bitmap = null;
		// A non-zero resource id wins over iconPath; a null or empty path with id 0 leaves the
		// bitmap null and the share fails.
		if (id != 0) {
			bitmap = BitmapFactory.decodeResource(SDKWrapper.getInstance()
					.getAct().getResources(), id);
		} else if (iconPath != null && iconPath.length() > 0) {
			bitmap = BitmapFactory.decodeFile(iconPath);
		}
		if(bitmap == null) {
			SDKLog.e("微信分享用的缩略图为空，分享失败");
			this.message = "微信分享用的缩略图为空，分享失败";
			SDKCallBacks.getIns().onWeixinCallback(-3, this.message);
			return false;
		}
		// Only the width is checked; a wider image is scaled to exactly 48 by 48, so its aspect
		// ratio is not kept.
		if(bitmap.getWidth() > 48) {
			SDKLog.i("缩略图太大，压缩一下");
			bitmap = SDKBitmapScale.scaleImg(bitmap, 48, 48);
		}
		msg.thumbData = WXUtil.bmpToByteArray(bitmap, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// Type 0 posts to Moments (timeline); any other value sends to a chat session.
		req.scene = nType == 0 ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		// 提交
		bSend = mWeChatApi.sendReq(req);
		if (bSend) {
			SDKLog.i("Share OK>>>>");
		} else {
		    this.message = "微信分享失败";
		    SDKCallBacks.getIns().onWeixinCallback(-3, this.message);
			SDKLog.i("Share failed>>>>>");
		}
		return bSend;
	}

	
	// 通过api接口，调用微信分享 发送图片至微信
		/**
		 * @param strTitle
		 *            标题
		 * @param strDes
		 *            描述
		 * @param id
		 *            图片文件id
		 * @param strPic
		 *            图片路径
		 * @param nType
		 *            0（全部） 朋友圈， 1（指定）会话,
		 * @return
		 */
		public boolean SendPicToWeChat(String strTitle, String strDes, int id,
				String strPic, int nType) {		
			// Title, description and resource id are ignored; only the file path and type are
			// used.
			return SendPicToWeChat(strPic, nType);			
		}

		public boolean SendPicToWeChat(String strPic,int nType){
			boolean bSend=false;
			if(!isInit){
				message = "微信初始化失败";
				SDKCallBacks.getIns().onWeixinCallback(-3, message);
				SDKLog.e("app registed failed...");
				return bSend;
			}else if(!isInstalled){
				message = "没有安装微信客户端";
				// Not-installed is reported as -2 here, while SendApp and getSnsUserInfo use -3
				// for the same case.
				SDKCallBacks.getIns().onWeixinCallback(-2, message);
				return bSend;
			}
			// 检查OK了
			SDKLog.i("Send WX pic news, Check OK, begin to share...");
			Bitmap bmp = BitmapFactory.decodeFile(strPic);
			if (bmp == null) {
				SDKLog.e("bmp error...");
				message = "分享失败，图片压缩错误";
				SDKCallBacks.getIns().onWeixinCallback(-3, message);
			}else{
				WXImageObject imgObj = new WXImageObject(bmp);
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imgObj;

				// 设置缩略图
				int THUMB_SIZE = 48;
				int width = bmp.getWidth(), height = bmp.getHeight();
				// Scales so the shorter side becomes 48 and the longer keeps the ratio: a 200 by
				// 100 image gives width 48*200/100 = 96 and height 48.
				if (width > height) {
					width = THUMB_SIZE * width / height;
					height = THUMB_SIZE;
				} else {
					height = THUMB_SIZE * height / width;
					width = THUMB_SIZE;
				}
               Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, width, height, true);
               // The full bitmap is recycled once the thumbnail exists; bmp must not be used after
               // this line.
               bmp.recycle();
               msg.thumbData = WXUtil.bmpToByteArray(thumbBmp, true); // 设置缩略图
               
               SendMessageToWX.Req req = new SendMessageToWX.Req();
               req.transaction = buildTransaction("img");
               req.message = msg;
               req.scene = nType == 0 ? SendMessageToWX.Req.WXSceneTimeline
						: SendMessageToWX.Req.WXSceneSession;
               // 提交
               bSend = mWeChatApi.sendReq(req);
               			
               if(bSend){
            	   SDKLog.i("Share OK>>>>");
               }else{
            	   message = "微信分享失败";
            	   SDKCallBacks.getIns().onWeixinCallback(-3, message);
            	   SDKLog.i("Share failed>>>>>");
   				}
			}
					
			return bSend;
		}
		
		/**
		 * 让他人充值
		 */
		public void helpPay(PayEventData.PayData payData){
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = "http://www.vendor.example";
			
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "帮我付个帐";
			msg.description = "帮我买个道具吧";
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession;
			mWeChatApi.sendReq(req);
		}
		
		/**
		 * Produces the type followed by the millisecond clock, such as "img" plus the current
		 * millis, or the millis alone for a null type.
		 */
		private String buildTransaction(String type) {
			return (type == null) ? String.valueOf(System.currentTimeMillis())
					: type + System.currentTimeMillis();
		}
		
		/**
		 * 微信支付
		 */
		public void AppPay(PayEventData.PayData payData){
			// payData is stored before the install check, so getPayData returns this order even
			// when the call fails early.
			this.payData = payData;
			if(!isInstalled){
				message = "没有安装微信客户端";
				SDKCallBacks.getIns().getPayCallBack().callback(-1, message);
				return ;
			}
			// Every listed key is required: a missing key throws JSONException, which is only
			// logged, and no pay callback is made.
			try {
				JSONObject jo = payData.orderInfo.chargeData;
				
				String appId = jo.getString("appid");
				String partnerId = jo.getString("partnerid");
				String prepayId = jo.getString("prepayid");
				String packageValue = jo.getString("package");
				String nonceStr = jo.getString("noncestr");
				String timeStamp = jo.getString("timestamp");
				String sign = jo.getString("sign");
				PayReq request = new PayReq();
				request.appId = appId;
				request.partnerId = partnerId;
				request.prepayId = prepayId;
				request.packageValue = packageValue;
				request.nonceStr = nonceStr;
				request.timeStamp = timeStamp;
				request.sign = sign;

				// The transaction id goes out as extData and is also kept in payTransaction, so it
				// can be read back through getPayTransaction.
				payTransaction = buildTransaction("pay");
				SDKLog.i("payTransaction before send req : " + payTransaction);
				request.extData = payTransaction;
				mWeChatApi.sendReq(request);
			} catch (JSONException e) {
				SDKLog.e("WeiXinPay JSON wrong");
			}
		}
		
		public String getPayTransaction() {
			return payTransaction;
		}
		
		public void setPayTransaction(String transaction) {
			payTransaction = transaction;
		}
		public PayEventData.PayData getPayData() {
			return payData;
		}
		
		/**
		 * 
		 * 获取授权请求的state
		 * 
		 * @return
		 */
		public synchronized String getState() {
			// Returns the state of the latest authorization request, or null after clearState or
			// before any request.
			return state;
		}
		
		/**
		 * 清除授权请求的state
		 */
		public synchronized void clearState() {
			state = null;
		}
		
		private String getRefreshToken() {
			SharedPreferences sp = context
					.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
			// Stored in preferences named after the package, under the client id followed by
			// "_refresh_token", so each client id keeps its own token.
			return sp.getString(SDKWrapper.getInstance().getClientId() + "_"
					+ "refresh_token", "");
		}
		
		private void saveRefreshToken(String value) {
			SharedPreferences sp = context
					.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
			SDKLog.i("save refresh token:key:" + SDKWrapper.getInstance().getClientId()
					+ "_" + "refresh_token");
			// apply writes in the background, so the call returns before the value reaches disk.
			sp.edit().putString(
					SDKWrapper.getInstance().getClientId() + "_"
							+ "refresh_token", value).apply();
		}
		
		public void clearToken()
		{
			// Saving an empty string makes login take the full authorization path next time; the
			// logout listener in the constructor calls this.
			saveRefreshToken("");
		}
}
