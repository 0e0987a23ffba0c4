/*
 * Routes a created order to the payment path named by its chargeType. The three recognized values
 * go to CWeiXin or WeixinWap, and any other value is reported straight back through the request's
 * pay callback with code 1. payFailed only logs and reports an event; it neither retries nor
 * changes the order.
 */
package com.alritra.gamesdk.pay;

import com.alritra.gamecenter.android.third.CWeiXin;
import com.alritra.gamecenter.android.third.WeixinWap;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.log.LogManager;
import com.alritra.gamesdk.log.network.LogEvents;
import com.alritra.gamesdk.util.SDKLog;

/**
 * 把服务器下的订单交给订单的支付方式（chargeType）对应的支付 SDK
 */
public class PayManager {
    private static final PayManager instance = new PayManager();

    public static PayManager getIns() {
        return instance;
    }

    public void pay(PayEventData.PayData payData) {
        String chargeType = payData.orderInfo.chargeType;
        SDKLog.i("pay order [" + payData.orderInfo.platformOrderId + "] by " + chargeType);
        if ("weixinPay".equals(chargeType)) {
            // 每次支付新建，微信是否安装在创建时检查；WXPayEntryActivity 经 getInstance 拿到这个实例
            new CWeiXin(SDKWrapper.getInstance().getContext()).AppPay(payData);
        } else if ("weixinWap".equals(chargeType)) {
            WeixinWap.getIns().weixinWeb(payData);
        } else if ("wxh5".equals(chargeType)) {
            WeixinWap.getIns().weixinH5(payData);
        } else {
            // Requires payData.payReq.pay to be set, as PayApiImpl.order does; the callback gets
            // code 1 and a message naming the type.
            SDKLog.e("unsupported chargeType : " + chargeType);
            payData.payReq.pay.callback(1, "不支持的支付方式:" + chargeType);
        }
    }

    /**
     * 查单失败对话框的按钮：上报给日志服务器
     */
    public void payFailed(PayEventData.PayData payData, String response) {
        SDKLog.i("pay failed : " + response);
        // Reports SDK_PAY_LIST_AGAIN with the platform order id and charge type; the response text
        // goes only to the local log.
        LogManager.getInstance().reportLog(LogEvents.SDK_PAY_LIST_AGAIN, payData.orderInfo.platformOrderId,
                payData.orderInfo.chargeType);
    }
}
