package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.net.Uri;

import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.tyenum.TyEnum;
import com.alritra.gamesdk.util.ActionRecord;
import com.alritra.gamesdk.util.QueryOrder;
import com.alritra.gamesdk.util.SDKLog;

import java.io.Serializable;

import org.json.JSONException;

/**
 * Runs WeChat wap and h5 payments through AlriTraWcActivity. getIns creates one shared instance the
 * first time it is called.
 */
public class WeixinWap {

	private static final long TIMEOUT = 1500;
	private static final String TIMEOUT_ERROR_MSG = "wx wap pay query timeout";
	public static WeixinWap weixin = null;
	private Activity _act = null;
	private PayEventData.PayData payData;
	private WxActResume actResume;
	private String paytype = null;
	
	public static WeixinWap getIns() {
		if (weixin == null) {
			weixin = new WeixinWap();
		}
		return weixin;
	}

	/**
	 * Must be called before weixinWeb or weixinH5, since _act is handed to AlriTraWcActivity.pay.
	 */
	public void init(Activity act) {
		_act = act;
	}
	
	/**
	 * 微信wap支付
	 */
	public void weixinWeb(PayEventData.PayData payData){
		paytype = "wxwap";
		this.payData = payData;
		String url = getUrl(payData);
		SDKLog.i("weixin web url :[" + url + "]");
		// Replaces the callback of any earlier payment. getResumeCallback hands out whichever was
		// set last.
		actResume = new WxActResume() {
			@Override
			public void onResume() {
				queryOnResume();
			}
			
			@Override
			public void onException(Exception ex) {
				handlePayException(ex);
			}
		};
		AlriTraWcActivity.pay(_act, url, "wxwap");
	}
	
	/**
	 * 微信h5支付
	 */
	public void weixinH5(PayEventData.PayData payData){
		paytype = "wxh5";
		this.payData = payData;
		actResume = new WxActResume() {
			@Override
			public void onResume() {
				queryOnResume();
			}
			
			@Override
			public void onException(Exception ex) {
				handlePayException(ex);
			}
		};
		String url = null;
		try {
			url = payData.orderInfo.chargeData.optString("mweb_url");
			SDKLog.i("weixin web url :[" + url + "]");
			Uri.parse(url);
			// An exception raised while opening the page reports and cancels the order.
			AlriTraWcActivity.pay(_act, url, "wxh5");
		} catch (Exception e) {
			e.printStackTrace();
			handlePayException(e);
		}
	}
	
	private void handlePayException(Exception e){
		// A missing client reports code 1. Every exception, including that one, then also cancels
		// the order with status 0.
		if (e instanceof ActivityNotFoundException) {
			String msg = "未安装微信客户端";
			SDKLog.e("wx not install");
			SDKCallBacks.getIns().getPayCallBack().callback(1, msg);
		}
		
		OrderInfo orderInfo = payData.orderInfo;
		ActionRecord.cancelOrder(orderInfo.platformOrderId, orderInfo.chargeType, "wxwap charge failure", ActionRecord.FAILED);
	}
	
	public WxActResume getResumeCallback(){
		return actResume;
	}
	
	private void queryOnResume() {
		final QueryOrder queryOrder = new QueryOrder();
		queryOrder.setMaxtime(TIMEOUT);
		queryOrder.setOrderListener(new QueryOrder.OrderListener() {

			@Override
			public void onTimeOut(PayEventData.PayData payData) {
				OrderInfo orderInfo = payData.orderInfo;
				queryOrder.abortQuery();
				ActionRecord.cancelOrder(orderInfo.platformOrderId, orderInfo.chargeType, "wxwap charge finish", ActionRecord.UNKNOWN);
			}
		});
		// The order is queried; if no final state comes back within TIMEOUT the timeout listener
		// records it with status 2. In API or CP mode QueryOrder answers success without asking the
		// server, so there the order is recorded with status 2 straight away.
		if (SDKWrapper.getInstance().isForCP() || SDKWrapper.getInstance().getmSdkMode() == TyEnum.ESdkMode.API) {
			ActionRecord.cancelOrder(payData.orderInfo.platformOrderId, payData.orderInfo.chargeType, "wxwap charge finish", ActionRecord.UNKNOWN);
		} else {
			queryOrder.queryOrderStatus(payData);
		}
	}
	
	/**
	 * 微信wapurl
	 * @param payData
	 * @return
	 */
	private String getUrl(PayEventData.PayData payData) {
		// If deeplink is missing, the empty string is still passed on as the pay URL.
		String deeplink = "";
		try {
			deeplink = payData.orderInfo.chargeData.getString("deeplink");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deeplink;
	}
	
	public interface WxActResume extends Serializable
	{
		void onResume();
		void onException(Exception ex);
	}

}
