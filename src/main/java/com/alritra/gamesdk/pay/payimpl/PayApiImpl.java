/*
 * Entry points for payment. v2Charge and v2Pay create an order through order, v2Consume spends
 * balance through consume, and v2QueryOrder checks an order. Every call goes through request,
 * which subscribes to the PayNetMsgCenter Observable, passes each reply to a per-call handler and
 * turns errors into code 1 on the caller's callback. After a successful order, order registers a
 * pay callback with SDKCallBacks, builds PayData from the product and the reply's result, and
 * hands it to PayManager. The caller's callback then fires later with the payment outcome. Product
 * and consume details are turned back into JSON with Gson.
 */
package com.alritra.gamesdk.pay.payimpl;

import com.google.gson.Gson;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.PayManager;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.pay.model.response.ConsumeInfoResult;
import com.alritra.gamesdk.pay.model.response.OrderQueryResult;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;
import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 支付接口：向支付服务器下单（或消费钻石），再把订单交给 PayManager 去支付
 */
public class PayApiImpl {
    private static final PayApiImpl instance = new PayApiImpl();
    /**
     * One Gson instance is reused for all serialization; Gson instances can be shared across
     * threads.
     */
    private static final Gson gson = new Gson();

    public static PayApiImpl getIns() {
        return instance;
    }

    /**
     * 直接充值：服务器选支付方式；cb 收到支付结果、服务器回的商品信息与结果
     */
    public void v2Charge(PayEventData.PayReq payReq, SDKCallBack<String> cb) {
        ProductInfo productInfo = new ProductInfo();
        productInfo.appId = SDKWrapper.getInstance().getAppId();
        productInfo.clientId = SDKWrapper.getInstance().getClientId();
        productInfo.prodId = payReq.prodId;
        productInfo.prodName = payReq.prodName;
        productInfo.prodPrice = payReq.prodPrice;
        // parseInt throws NumberFormatException for a null or non-numeric prodCount before any
        // request is made.
        productInfo.prodCount = Integer.parseInt(payReq.prodCount);
        productInfo.appInfo = payReq.appInfo;
        productInfo.userId = payReq.userId;
        // Passing null rather than a PayType is what makes the request carry a null payType.
        order(null, productInfo, cb);
    }

    public void v2Consume(PayEventData.PayReq payReq, final SDKCallBack<String> cb) {
        request(PayNetMsgCenter.getIns().consume(payReq), new SDKCallBack<JSONObject>() {
            @Override
            public void call(int code, JSONObject json, String msg) {
                ConsumeInfoResult result = new ConsumeInfoResult().parse(json);
                // Forwards the server's result code, not the transport code. The consume details
                // become a JSON string, or null when the reply had none, and msg is the raw reply.
                cb.call(result.getCode(), result.consumeInfo == null ? null : gson.toJson(result.consumeInfo), msg);
            }
        }, cb);
    }

    public void v2Pay(PayType payType, ProductInfo productInfo, final SDKCallBack.Pay cb) {
        order(payType, productInfo, new SDKCallBack<String>() {
            @Override
            public void call(int code, String product, String result) {
                // Drops the product JSON and passes only the code and the final message to the Pay
                // callback.
                cb.callback(code, result);
            }
        });
    }

    public void v2QueryOrder(String payType, String orderId, final SDKCallBack<OrderQueryResult> callBack) {
        request(PayNetMsgCenter.getIns().queryOrder(orderId, payType), new SDKCallBack<JSONObject>() {
            @Override
            public void call(int code, JSONObject json, String msg) {
                OrderQueryResult result = new OrderQueryResult().parse(json);
                // Passes the whole parsed result so the caller can read queryInfo along with the
                // server code.
                callBack.call(result.getCode(), result, msg);
            }
        }, callBack);
    }

    /**
     * 下单成功后订单交给支付 SDK，支付结果经全局的支付回调到 cb
     */
    private void order(final PayType payType, final ProductInfo productInfo, final SDKCallBack<String> cb) {
        // Only the paytype string is sent; payType itself is kept for PayData.
        request(PayNetMsgCenter.getIns().order(payType == null ? null : payType.paytype, productInfo),
                new SDKCallBack<JSONObject>() {
            @Override
            public void call(int code, JSONObject json, String msg) {
                ConsumeInfoResult result = new ConsumeInfoResult().parse(json);
                final String product = result.productInfo == null ? null : gson.toJson(result.productInfo);
                // A non-zero server code is reported to cb as 1 with the raw reply text, and no
                // payment starts.
                if (result.getCode() != 0) {
                    cb.call(1, product, msg);
                    return;
                }
                // Wraps cb so that the eventual payment result carries the same product JSON as
                // the order reply.
                SDKCallBack.Pay pay = new SDKCallBack.Pay() {
                    @Override
                    public void callback(int code, String result) {
                        cb.call(code, product, result);
                    }
                };
                // Registered before the hand-off to PayManager, so a result delivered through
                // SDKCallBacks during pay already finds it.
                SDKCallBacks.getIns().setPayCallBack(pay);
                PayEventData.PayData payData = new PayEventData.PayData();
                payData.payType = payType;
                payData.productInfo = productInfo;
                // Code 0 can only have come from this same result object in ResultBase, which
                // leaves code at -1 otherwise, so result is present here.
                payData.orderInfo = orderInfo(json.optJSONObject("result"));
                payData.obj = json;
                // Rebuilt from productInfo with CHARGE_DIRECT. Its pay is the same wrapper, which
                // PayManager calls for unsupported charge types.
                payData.payReq = new PayEventData.PayReq.Builder()
                        .prodId(productInfo.prodId)
                        .prodName(productInfo.prodName)
                        .prodCount(String.valueOf(productInfo.prodCount))
                        .prodPrice(productInfo.prodPrice)
                        .productType(PayEventData.ProductType.CHARGE_DIRECT)
                        .appInfo(productInfo.appInfo)
                        .userId(productInfo.userId)
                        .pay(pay).build();
                PayManager.getIns().pay(payData);
            }
        }, cb);
    }

    /**
     * Missing keys become empty strings, 0 for diamondCount and null for chargeData, as the opt
     * methods return.
     */
    private static OrderInfo orderInfo(JSONObject result) {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.platformOrderId = result.optString("platformOrderId");
        orderInfo.chargeType = result.optString("chargeType");
        orderInfo.appInfo = result.optString("appInfo");
        orderInfo.diamondCount = result.optInt("diamondCount");
        orderInfo.chargeTotal = result.optString("chargeTotal");
        orderInfo.buttonName = result.optString("buttonName");
        orderInfo.chargeData = result.optJSONObject("chargeData");
        return orderInfo;
    }

    /**
     * 回包交给 onResult（msg 为原始回包）；请求失败时 failed 收到 1 与错误（网络故障另有提示）
     */
    private static <T> void request(Observable<JSONObject> request, final SDKCallBack<JSONObject> onResult,
                                    final SDKCallBack<T> failed) {
        // Each reply reaches onResult with code 0 whatever the server said; handlers read the real
        // code from the parsed result.
        request.subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                // A null getMessage is logged as the text "null" by SDKLog.
                SDKLog.e(throwable.getMessage(), throwable);
                SDKWrapper.getInstance().handledNetworkError(throwable);
                // The data is null and the message is the throwable's toString, so every failure
                // callback, whatever T is, gets the same shape.
                failed.call(1, null, throwable.toString());
            }

            @Override
            public void onNext(JSONObject json) {
                onResult.call(0, json, json.toString());
            }
        });
    }
}
