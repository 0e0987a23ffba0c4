/*
 * Builds the request parameters for each payment-server call into a Bundle and sends them through
 * the private get helper. That helper appends appId and clientId from SDKWrapper and prefixes the
 * server base address. Each method returns the Observable from ApiHelper for the caller to
 * subscribe to, as PayApiImpl.request does. The class keeps no state beyond its shared instance.
 */
package com.alritra.gamesdk.pay.network;

import android.os.Bundle;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.ProductInfo;

import org.json.JSONObject;

import rx.Observable;

/**
 * 支付服务器的请求：下单、钻石消费、查单、取消订单、商品列表
 */
public class PayNetMsgCenter {
    private static final PayNetMsgCenter instance = new PayNetMsgCenter();

    public static PayNetMsgCenter getIns() {
        return instance;
    }

    /**
     * 下单（cmd "charge"）；payType 为空时由服务器选默认的支付方式
     */
    public Observable<JSONObject> order(String payType, ProductInfo productInfo) {
        Bundle params = new Bundle();
        // PayApiImpl.v2Charge passes null here, so the Bundle then carries a null payType.
        params.putString("payType", payType);
        params.putString("userId", productInfo.userId);
        params.putString("prodId", productInfo.prodId);
        params.putString("prodName", productInfo.prodName);
        params.putString("prodPrice", productInfo.prodPrice);
        // Numbers go as decimal strings: prodCount 3 becomes "3" and mustcharge 0 becomes "0".
        params.putString("prodCount", String.valueOf(productInfo.prodCount));
        params.putString("appInfo", productInfo.appInfo);
        params.putString("mustcharge", String.valueOf(productInfo.mustcharge));
        params.putString("prodIcon", productInfo.prodIcon);
        return get("open/v4/pay/charge", params);
    }

    /**
     * 用钻石购买商品
     */
    public Observable<JSONObject> consume(PayEventData.PayReq payReq) {
        Bundle params = new Bundle();
        params.putString("userId", payReq.userId);
        params.putString("gameId", payReq.gameId);
        params.putString("prodId", payReq.prodId);
        params.putString("prodName", payReq.prodName);
        params.putString("prodPrice", payReq.prodPrice);
        // Unlike order, prodCount is passed through as the caller's string, and gameId is sent as
        // well.
        params.putString("prodCount", payReq.prodCount);
        params.putString("appInfo", payReq.appInfo);
        return get("open/v4/pay/consume", params);
    }

    public Observable<JSONObject> queryOrder(String platformOrderId, String chargeType) {
        Bundle params = new Bundle();
        // The server's names differ from the local ones: the platform order id goes as orderId and
        // the charge type as payType.
        params.putString("orderId", platformOrderId);
        params.putString("payType", chargeType);
        return get("open/v4/pay/queryOrder", params);
    }

    public Observable<JSONObject> cancelOrder(PayEventData.ChargeCancel data) {
        Bundle params = new Bundle();
        params.putString("orderId", data.orderId);
        params.putString("payType", data.payType);
        params.putString("errInfo", data.errInfo);
        params.putString("reason", data.reason);
        return get("open/v4/pay/cancelOrder", params);
    }

    /**
     * 商品列表，带当前用户的钻石余额与可用的支付方式
     */
    public Observable<JSONObject> productList() {
        Bundle params = new Bundle();
        // Takes the uid that SDKWrapper holds at call time instead of a caller-supplied user.
        params.putString("userId", SDKWrapper.getInstance().getUid());
        return get("open/v4/pay/productList", params);
    }

    private Observable<JSONObject> get(String path, Bundle params) {
        SDKWrapper sdkWrapper = SDKWrapper.getInstance();
        // Added last, so these two keys overwrite any same-named value a caller put in params.
        params.putString("appId", sdkWrapper.getAppId());
        params.putString("clientId", sdkWrapper.getClientId());
        // The path is appended directly to getServer(), so the server address must end with a
        // slash to form a URL such as …/open/v4/pay/charge.
        return ApiHelper.getInstance().get(sdkWrapper.getServer() + path, params, true);
    }
}
