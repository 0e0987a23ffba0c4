/*
 * Plain record filled by PayApiImpl.orderInfo from the charge reply's result object; PayManager
 * reads chargeType from it to pick the payment path.
 */
package com.alritra.gamesdk.pay.model;

import org.json.JSONObject;

/**
 * 下单返回的订单信息
 */
public class OrderInfo {
    public String platformOrderId; // 平台订单id
    public String chargeType; // 支付方式
    public String appInfo;
    public int diamondCount;
    public String chargeTotal;
    public String buttonName;
    public JSONObject chargeData; // 支付渠道所需数据（微信的 appid、prepayid、mweb_url 等）
}
