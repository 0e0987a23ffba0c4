/*
 * Reports a failed, cancelled or unknown-state payment. In API mode it only calls the pay callback
 * and returns. Otherwise it sends a cancel request to the server and, without waiting for the
 * reply, reports to the pay callback: a JSON text of reason and info for the CP build, or the raw
 * error text.
 */
package com.alritra.gamesdk.util;

import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;
import com.alritra.gamesdk.tyenum.TyEnum;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;

public class ActionRecord {

	public static final int FAILED = 0;
	public static final int CANCEL = 1;
	public static final int UNKNOWN = 2;

	/**
	 * reason is FAILED, CANCEL or UNKNOWN; it is sent to the server as the reason and mapped to
	 * a callback code.
	 */
	public static void cancelOrder(String platformorderId, String paytype, String errinfo, int reason) {
		// In API mode, reason picks the code and message, any other reason value sends no
		// callback, and no cancel request goes to the server.
		if (SDKWrapper.getInstance().getmSdkMode()!=null&&SDKWrapper.getInstance().getmSdkMode() == TyEnum.ESdkMode.API) {
			if(reason == ActionRecord.FAILED)
			{
				SDKCallBacks.getIns().getPayCallBack().callback(1, "支付失败");
			}else if(reason == ActionRecord.CANCEL)
			{
				SDKCallBacks.getIns().getPayCallBack().callback(1, "支付取消");
			}else if(reason == ActionRecord.UNKNOWN)
			{
				SDKCallBacks.getIns().getPayCallBack().callback(4, "未知状态");
			}
			return;
		}

		// 用于通知服务器取消订单
		PayEventData.ChargeCancel data = new PayEventData.ChargeCancel();
		data.orderId = platformorderId;
		data.payType = paytype;
		data.errInfo = errinfo;
		data.reason = reason + "";

		// This subscription only logs. The callback below does not depend on the server's answer.
		PayNetMsgCenter.getIns().cancelOrder(data).subscribe(new Subscriber<JSONObject>() {

			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable throwable) {
				SDKLog.e(throwable.getMessage(), throwable);
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				SDKLog.i("cancel order : " + platformorderId);
			}
		});
		if (SDKCallBacks.getIns().getPayCallBack() != null) {
			// Maps reason to a callback code: UNKNOWN gives 4, CANCEL keeps -1, and FAILED or any
			// other value gives 1. For example, reason 0 gives code 1.
			int code = -1;
			if (reason == UNKNOWN) {
				code = 4;
			} else if (reason != CANCEL) {
				code = 1;
			}
			if (SDKWrapper.getInstance().isForCP()) {
				// This fixed text is sent only if building the JSON throws; reason 1 with
				// errinfo "x" gives reason "1", info "x".
				String forThirdResult = "{\"reason\":\"-1\",\"info\":\"exception\"}";
				try {
					Map<String, String> map = new HashMap<>();
					map.put("reason", reason + "");
					map.put("info", errinfo);
					forThirdResult = new JSONObject(map).toString();
				} catch (Exception e) {
					// do nothing
				}
				SDKCallBacks.getIns().getPayCallBack().callback(code, forThirdResult);
			} else {
				SDKCallBacks.getIns().getPayCallBack().callback(code, errinfo);
			}
		}
	}
}
