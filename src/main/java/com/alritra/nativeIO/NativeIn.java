/*
 * Loads a native library once when the class initializes, then routes JSON command strings to
 * handler objects. onCallJavaFunction parses the text with KeyMap and reads its "cmd" value. It
 * looks that value up in the static mapNativeInProtocol table and passes the whole parsed map to
 * the matching RunCmd. The Gson instance and the table are static and shared by every call; the
 * table is filled once, in a static initializer. The remaining static methods are thin
 * pass-throughs to SNSWrapper and AlriTraUtil.
 */
package com.alritra.nativeIO;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alritra.gamesdk.util.AlriTraUtil;
import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeIn {
	static final String TAG = NativeIn.class.getSimpleName();
	/**
	 * Single shared parser, used only by KeyMap.
	 */
	static Gson gson = new Gson();
	static {//为了调用库函数
		// Runs once, before any static method can be used; if the library cannot be loaded, the
		// class fails to initialize.
		System.loadLibrary("nicai");
	}
	/**
	 * Maps each command name to one handler instance, which is reused for every call to that
	 * command.
	 */
	static Map<String, RunCmd> mapNativeInProtocol = new HashMap<String, RunCmd>();
	static {
		//基础协议
		mapNativeInProtocol.put("initSdk", new RunInitSdk());
		mapNativeInProtocol.put("login", new RunLogin());
		mapNativeInProtocol.put("upgradeAccount", new RunUpgradeAccount());
		mapNativeInProtocol.put("logoutAccount", new RunLogoutAccount());
		mapNativeInProtocol.put("bindMobile", new RunBindMobile());
		mapNativeInProtocol.put("setUserInfo", new RunSetUserInfo());
		mapNativeInProtocol.put("getUserInfo", new RunGetUserInfo());
		mapNativeInProtocol.put("setPreHeadUrl", new RunSetUserPreHeadUrl());
		mapNativeInProtocol.put("setUserAvatar", new RunSetUserAvatar());
		mapNativeInProtocol.put("postLifePic", new RunPostLifePic());
		mapNativeInProtocol.put("addFriend", new RunAddFriend());
		mapNativeInProtocol.put("deleteFriend", new RunDeleteFriend());
		mapNativeInProtocol.put("sendFriendReqVerify", new RunSendFriendReqVerify());
		mapNativeInProtocol.put("getFriendList", new RunGetFriendList());
		mapNativeInProtocol.put("getReqFriendList", new RunGetReqFriendList());
		mapNativeInProtocol.put("getNearbyPlayer", new RunGetNearbyPlayerList());
		mapNativeInProtocol.put("postFriendContact", new RunPostFriendContact());
		mapNativeInProtocol.put("inviteFriendContact", new InviteFriendContact());
		mapNativeInProtocol.put("getRank", new RunGetRank());
		mapNativeInProtocol.put("inviteFriend", new RunInviteFriend());
		mapNativeInProtocol.put("reportLBS", new RunReportLBS());
		mapNativeInProtocol.put("showForum", new RunShowForum());
		mapNativeInProtocol.put("showCustomerService", new RunShowCustomerService());
		mapNativeInProtocol.put("openFloatWnd", new RunOpenFloatWnd());
		mapNativeInProtocol.put("hideFloatWnd", new RunHideFloatWnd());
		mapNativeInProtocol.put("registerHomeKeyReceiver", new RunRegisterHomeKeyReceiver());
		mapNativeInProtocol.put("unregisterHomeKeyReceiver", new RunUnregisterHomeKeyReceiver());
		mapNativeInProtocol.put("buy", new RunBuy());
		mapNativeInProtocol.put("getProductlist", new RunGetProductlist());
		mapNativeInProtocol.put("requestDiamondList", new RunRequestDiamondList());
		mapNativeInProtocol.put("payDiamond", new RunPayDiamond());
		mapNativeInProtocol.put("consumeDiamond", new RunConsumeDiamond());
		mapNativeInProtocol.put("buyCoinDirect", new RunBuyCoinDirect());
		mapNativeInProtocol.put("buyDanjiProduct", new RunBuyDanjiProduct());
		mapNativeInProtocol.put("thirdExtend", new RunThirdExtend());
		mapNativeInProtocol.put("getLoginData", new RunGetLoginData());
		mapNativeInProtocol.put("resetPassword", new RunResetPassword());
		mapNativeInProtocol.put("getBindCode", new RunGetBindCode());
		mapNativeInProtocol.put("getGameConfig", new RunGetGameConfig());
		mapNativeInProtocol.put("getVerifyCode", new RunGetVerifyCode());
		mapNativeInProtocol.put("checkDevice", new RunCheckDevice());
		mapNativeInProtocol.put("bindBySnsId", new RunBindBySnsId());
		mapNativeInProtocol.put("loginWithTyId", new RunLoginWithTyId());
		mapNativeInProtocol.put("loginGuest", new RunLoginGuest());
		mapNativeInProtocol.put("loginWithToken", new RunLoginWithToken());
		mapNativeInProtocol.put("loginWithCode", new RunLoginWithCode());
		mapNativeInProtocol.put("loginWithPassword", new RunLoginWithPassword());
		mapNativeInProtocol.put("v2LoginByType", new RunV2LoginByType());
		mapNativeInProtocol.put("rebootApp", new RunRebootApp());
		mapNativeInProtocol.put("v2Pay", new RunV2Pay());
		mapNativeInProtocol.put("v2Charge", new RunV2Charge());
		mapNativeInProtocol.put("v2Consume", new RunV2Consume());
		mapNativeInProtocol.put("share", new RunShare());
		mapNativeInProtocol.put("clickStat", new RunClickStat());
		mapNativeInProtocol.put("timerStat", new RunTimerStat());
		mapNativeInProtocol.put("ask_sdk_exit_ornot", new RunSDKExit());
		mapNativeInProtocol.put("report_client_instant_log", new ClientInstantLog());
		mapNativeInProtocol.put("complain_the_other_user", new ComplainTheOtherUser());
		mapNativeInProtocol.put("report_user_aciton", new ReportUserAction());
		mapNativeInProtocol.put("open_third_app", new RunOpenThirdApp());
		mapNativeInProtocol.put("third_app_install_or_not", new RunThirdAppInstallOrNot());
		mapNativeInProtocol.put("hideSplashView", new RunHideSplashView());
		mapNativeInProtocol.put("getWaterUDID", new RunGetWaterUDID());
		mapNativeInProtocol.put("getMaxSimultaneousStreams", new RunGetMaxSimultaneousStreams());
		mapNativeInProtocol.put("setMaxSimultaneousStreams", new RunSetMaxSimultaneousStreams());
		
		mapNativeInProtocol.put("loginByType", new LoginByTypeCmd());
		mapNativeInProtocol.put("getGameLoginType", new GetGameLoginTypeCmd());
		mapNativeInProtocol.put("showLocalAccount", new ShowLocalAccountCmd());
		mapNativeInProtocol.put("updateUrl", new RunUpdateServerUrl());
		mapNativeInProtocol.put("callTelephone", new RunCallTelephone());
	}

	/**
	 * Gson builds values for Object as it sees fit, so JSON numbers come back as Double and nested
	 * objects as maps. On malformed input the exception is swallowed and the empty map is
	 * returned; a null result from Gson is passed through, so callers must check for both.
	 */
	public static Map<String, Object> KeyMap(String jsonString) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			// The anonymous TypeToken subclass keeps the generic Map type that erasure would
			// otherwise drop.
			Type type = new TypeToken<Map<String, Object>>() {}.getType();
			map = gson.fromJson(jsonString, type);
		} catch (Exception ex) {
		}
		return map;
	}

	/**
	 * For example, {"cmd":"login",...} selects the RunLogin handler, which receives the full map,
	 * including the "cmd" entry itself.
	 */
	public static void onCallJavaFunction(String dataStr) {
		Log.i(TAG, "callJavaFunction-dataStr:" + dataStr);
		Map<String, Object> map = KeyMap(dataStr);
		if (map == null || map.isEmpty()) {
			Log.e(TAG, "callJavaFunction-dataStr:NULL");
		} else if (!map.containsKey("cmd")) {
			Log.e(TAG, "callJavaFunction-dataStr:have not cmd key");
		} else {
			// The lookup passes the raw Object; only a String value can match, so a numeric cmd
			// (parsed as a Double) finds nothing.
			RunCmd runcmd = mapNativeInProtocol.get(map.get("cmd"));
			if (runcmd == null) {
				// An unknown command is only logged: nothing runs and the caller is not told.
				Log.Alert(TAG, "mapNativeInProtocol:have not the cmd key:"
						+ map.get("cmd"));
			} else {
				// The handler runs synchronously on the calling thread.
				runcmd.run(map);
			}
		}
	}
	
	/**
	 * Returns AlriTraUtil.desEncodeString's result unchanged.
	 */
	public static String nicaiEnCode(String inStr) {
		return AlriTraUtil.desEncodeString(inStr);
	}
	
	public static List<String> getLoginTypes() {
		return SNSWrapper.getInstance().GetLoginTypes();
	}
	
	public static String getLastLoginType() {
		return SNSWrapper.getInstance().GetLastLoginType();
	}
	
	public static boolean hasLocalAccount() {
		return SNSWrapper.getInstance().HasLocalAccount();
	}
	
	public static String getTypeName(String type) {
		// Static on SNSWrapper, so no instance is fetched here, unlike the three methods above.
		return SNSWrapper.GetTypeName(type);
	}
}
