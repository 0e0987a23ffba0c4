/*
 * Polls the server for a payment's final order status and reports it to the pay callback.
 * queryOrderStatus first resets the per-order fields through init. It then either answers at once
 * (a JSON summary for the CP build, a fixed success text in API mode) or starts an RxJava timer
 * that sends one query per tick. parseQueryInfo classifies each response and ends polling by
 * returning true. queryResult adds consumption details to the response and drives the dialogs and
 * callbacks. abortQuery stops polling from outside.
 */
package com.alritra.gamesdk.util;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.PayManager;
import com.alritra.gamesdk.pay.model.QueryInfo;
import com.alritra.gamesdk.pay.model.response.OrderQueryResult;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;
import com.alritra.gamesdk.tyenum.TyEnum;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.exceptions.OnErrorFailedException;
import rx.functions.Func1;

/**
 * 轮询向服务器查询订单状态！
 */
public class QueryOrder {

	/** 平台订单id */
	private String mOrderId = "";
	/** 查询次数 */
	private int querynums = 1;

	/** 查询的间隔时间 */
	private int interval = 2;
	/**
	 * Polling start time. init resets it, and parseQueryInfo compares the elapsed time against
	 * maxtime.
	 */
	private long start = System.currentTimeMillis();
	/** 查询订单超时时间 */
	private long maxtime = 1000 * 60 * 10;
	private String mPayType = "";
	private PayEventData.PayData payData = null;
	/**
	 * Created on a first "process" response and dismissed on success, on failure outside the "bug"
	 * case, or on abort.
	 */
	private Dialog waitingDialog = null;
	private OrderListener orderListener = null;
	/**
	 * Handle on the running poll, kept so that abortQuery can unsubscribe it.
	 */
	private Subscription query = null;

	/**
	 * init must run first because every branch reads the fields it sets.
	 */
	public synchronized void queryOrderStatus(PayEventData.PayData payData) {
		init(payData);

		if (SDKWrapper.getInstance().isForCP()) {
			String msg = getCPJson();
			if (!TextUtils.isEmpty(msg)) {
				// An empty msg means getCPJson threw and has already sent the failure callback, so
				// nothing more is sent here.
				SDKCallBacks.getIns().getPayCallBack().callback(0, msg);
			}

		} else if(SDKWrapper.getInstance().getmSdkMode()!=null&&SDKWrapper.getInstance().getmSdkMode() == TyEnum.ESdkMode.API){
			SDKCallBacks.getIns().getPayCallBack().callback(0, "支付成功");
		} else {
			// The first tick fires at once (delay 0). The period is fixed from interval's value at
			// this moment.
			query = Observable.interval(0, interval, TimeUnit.SECONDS)
					.flatMap(new Func1<Long, Observable<JSONObject>>() {

						@Override
						public Observable<JSONObject> call(Long aLong) {
							// 出错重试：查询失败的这一次跳过，下次照常查询
							return doQuery(aLong, mOrderId, mPayType).onErrorResumeNext(Observable.<JSONObject>empty());
						}
					}).takeUntil(new Func1<JSONObject, Boolean>() {

						@Override
						public Boolean call(JSONObject jsonObject) {
							// takeUntil emits the response that makes parseQueryInfo return true,
							// then completes and unsubscribes the timer.
							return parseQueryInfo(jsonObject);
						}
					}).onBackpressureDrop().subscribe(new Subscriber<JSONObject>() {
						@Override
						public void onCompleted() {
						}

						@Override
						public void onError(Throwable throwable) {
							SDKLog.e(throwable.getMessage(), throwable);
						}

						@Override
						public void onNext(JSONObject jsonObject) {
							// querynums counts requests issued, so with overlapping requests it
							// can be ahead of the response logged here.
							SDKLog.i("查询订单第:[" + querynums + "]次");
						}
					});
		}
	}

	/**
	 * Builds {"result":{orderId,userId,prodId,payType}}, with orderId taken from payReq.appInfo.
	 * If building throws, it reports failure with code 1 and returns null.
	 */
	private String getCPJson() {
		JSONObject json = null;
		JSONObject resultjson = null;
		String s = null;
		try {
			json = new JSONObject();
			resultjson = new JSONObject();
			resultjson.put("orderId", payData.payReq.appInfo);
			resultjson.put("userId", SDKWrapper.getInstance().getUid() + "");
			resultjson.put("prodId", payData.payReq.prodId);
			resultjson.put("payType", mPayType);
			json.put("result", resultjson);
			s = json.toString();
		} catch (JSONException e) {
			SDKLog.e(e.getLocalizedMessage(), e);
			SDKCallBacks.getIns().getPayCallBack().callback(1, "{\"reason\":\"-1\",\"info\":\"exception\"}");
		}
		return s;
	}

	private Boolean parseQueryInfo(JSONObject jsonObject) {
		// Elapsed time is checked only when a response arrives, because failed queries are dropped
		// before takeUntil. With the default maxtime of 600000 ms, the first response after 10
		// minutes ends polling with callback -2.
		long elapsed = System.currentTimeMillis() - start;
		if (elapsed > maxtime) {
			if (orderListener != null) {
				orderListener.onTimeOut(payData);
			}
			SDKLog.i("查询订单-------超时停止--------");
			SDKCallBacks.getIns().getPayCallBack().callback(-2, null);
			return true;
		}

		String response = jsonObject.toString();
		// Hands the raw response text to Util.renewAuthorCode before parsing it.
		Util.renewAuthorCode(response);
		OrderQueryResult queryResult = new OrderQueryResult().parse(response);
		try {
			// success stops with 0, fail and bug stop with 1, process or any other action reports
			// 2 and keeps polling; a non-zero result code stops with 1.
			if (queryResult != null && queryResult.queryInfo != null && queryResult.getCode() == 0) {
				String action = queryResult.queryInfo.action;
				if ("success".equals(action)) {
					queryResult(0, response, queryResult.queryInfo);
					return true;
				} else if ("fail".equals(action)) {
					queryResult(1, response, queryResult.queryInfo);
					return true;
				} else if ("process".equals(action)) {
					queryResult(2, response, queryResult.queryInfo);
					return false;
				} else if ("bug".equals(action)) {
					queryResult(1, response, queryResult.queryInfo);
					return true;
				} else {
					queryResult(2, response, queryResult.queryInfo);
					return false;
				}
			} else {
				SDKLog.e(queryResult.getInfo());
				queryResult(1, response, queryResult.queryInfo);
				return true;
			}
		} catch (Exception e) {
			SDKLog.e(e.getLocalizedMessage(), e);
			// 出错重试直至设定时间
		}
		return false;
	}

	private Observable<JSONObject> doQuery(long index, String platformOrderId, String chargeType) {
		// init resets querynums to 0, so the first query makes it 1. Every tenth query (10, 20, …)
		// doubles the interval field; on Wi-Fi it goes from 2 to 4.
		querynums++;
		if (querynums % 10 == 0) {
			interval *= 2;
		}
		SDKLog.i("try to query order state:[" + index + "]");
		return PayNetMsgCenter.getIns().queryOrder(platformOrderId, chargeType);
	}

	private void init(PayEventData.PayData payData) {
		if (payData == null) {
			// Fails before any field is touched, wrapping the NullPointerException in RxJava's
			// OnErrorFailedException.
			throw new OnErrorFailedException(new NullPointerException("paydata == null"));
		}
		this.payData = payData;
		mOrderId = payData.orderInfo.platformOrderId;
		mPayType = payData.orderInfo.chargeType;
		querynums = 0;

		// Wi-Fi gives a 2-second period, and any other connection gives 1 second.
		if (isWifi()) {
			interval = 2;
		} else {
			interval = 1;
		}
		start = System.currentTimeMillis();

	}

	private boolean isWifi() {
		ConnectivityManager connectMgr = (ConnectivityManager) SDKWrapper.getInstance().getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network this is null, which counts as not Wi-Fi.
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

	/**
	 * Handles one classified response. code 0 closes the waiting dialog and sends the success
	 * callback. code 1 shows a toast, shows a fail dialog unless the action is "bug", and calls
	 * the request's own callback. code 2 only opens the waiting dialog.
	 */
	private void queryResult(int code, String response, QueryInfo queryInfo) {
		SDKLog.e("queryResult code:[" + code + "]");
		// A new formatter on each call keeps SimpleDateFormat, which is not thread-safe, from
		// being shared.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间     
		String time = sdf.format(curDate);

		//把消费信息附加到查询结果中
		try {
			SDKLog.d("orderinfo ===>"+payData.obj.toString());
			// leftCoin and consumeCoin are read from the "result" object of payData.obj's JSON
			// text. If any step throws JSONException, the response is passed on without the
			// consumemo block.
			JSONObject orderresultjson = new JSONObject(payData.obj.toString()).optJSONObject("result");
			JSONObject json = new JSONObject(response);
			JSONObject resultjson = json.optJSONObject("result");
			JSONObject consumojson = new JSONObject();
			consumojson.put("orderId", mOrderId);
			consumojson.put("leftCoin",orderresultjson.optString("leftCoin"));
			consumojson.put("appInfo", payData.orderInfo.appInfo);
			consumojson.put("appId", SDKWrapper.getInstance().getAppId() + "");
			consumojson.put("userId", SDKWrapper.getInstance().getUid() + "");
			consumojson.put("prodCount", payData.orderInfo.diamondCount);
			consumojson.put("clientId",SDKWrapper.getInstance().getClientId());
			consumojson.put("prodPrice",payData.orderInfo.chargeTotal);
			consumojson.put("prodId",payData.productInfo.prodId);
			consumojson.put("prodName", payData.orderInfo.buttonName);
			consumojson.put("consumeCoin",orderresultjson.optString("consumeCoin"));
			consumojson.put("payType", mPayType);
			consumojson.put("time", time);

			resultjson.put("consumemo", consumojson);
			json.put("result", resultjson);
			response = json.toString();
		} catch (JSONException e) {
			SDKLog.e(e.getLocalizedMessage(), e);
		}

		if (code == 0) {
			if (waitingDialog != null && waitingDialog.isShowing()) {
				waitingDialog.dismiss();
			}
			SDKCallBacks.getIns().getPayCallBack().callback(0, response);
		} else if (code == 1) {
			SDKToast.Toast(queryInfo.info);
			boolean cancel = !queryInfo.action.equals("bug"); // bug 的情况不弹出失败对话框
			if (cancel) {
				if (waitingDialog != null && waitingDialog.isShowing()) {
					waitingDialog.dismiss();
				}
				final String finalResponse = response;
				// The dialog's button closes the dialog and hands the enriched response to
				// PayManager.payFailed.
				DialogFactory.createPayFailDialog(payData, queryInfo.info, queryInfo.content, cancel, new SDKDialog.Fail() {

					@Override
					public void onButtonClick(Dialog dialog) {
						dialog.dismiss();
						PayManager.getIns().payFailed(payData, finalResponse);
					}

					@Override
					public void onClose() {
					}
				});
			}
			// Every code-1 outcome, "bug" included, reaches the request's own pay callback.
			payData.payReq.pay.callback(1, response);
		} else if (code == 2) {

			// querynums is 1 only before a second query has been issued, so later "process"
			// responses add no new dialog.
			if (querynums == 1) {
				waitingDialog = DialogFactory.createPayWaitingDialog(payData.productInfo, queryInfo.info,
						queryInfo.content, null);
			}
		}

	}

	public void setMaxtime(long maxtime) {
		// Values of 0 or less are ignored. The limit is read on each response, so a change applies
		// to a running poll.
		if (maxtime > 0) {
			this.maxtime = maxtime;
			SDKLog.i("set max query order time limit : " + maxtime);
		}
	}

	public void setOrderListener(OrderListener orderListener) {
		this.orderListener = orderListener;
	}

	/**
	 * Stops polling and closes the waiting dialog without sending any pay callback.
	 */
	public void abortQuery() {
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
		if (query != null && !query.isUnsubscribed()) {
			query.unsubscribe();
		}
	}

	/**
	 * Called when polling stops on timeout, before the -2 callback.
	 */
	public interface OrderListener {

		void onTimeOut(PayEventData.PayData payData);
	}
}
