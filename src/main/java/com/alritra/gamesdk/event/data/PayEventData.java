/*
 * Plain data carriers for a payment flow: a charge request, the PayData bundle that pairs a
 * request with its payment type, order, product and card details, a cancellation record, and the
 * product type enum. A PayReq is either filled field by field through the public constructor or
 * built through the nested Builder, whose setters each store one value and return the builder so
 * calls can be chained. All fields are public and mutable, and none of the types validate or copy
 * their values.
 */
package com.alritra.gamesdk.event.data;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.pay.model.CardInfo;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;

import java.util.HashMap;

/*
  pay event data
 */
public class PayEventData {

	// 充值请求
	public static class PayReq
	{
		// 选填项目
		public String userId; // 选填项目
		public String gameId; // 选填项目

		// 必填项目
		public String prodId; // 商品Id
		public String prodName; // 商品名称
		public String prodCount; // 商品个数
		/**
		 * Price and count are kept as strings, so any numeric parsing or formatting is left to
		 * whoever reads them.
		 */
		public String prodPrice; // 商品价格（单位元）
        /**
         * Only the no-argument constructor keeps this CHARGE_DIRECT default.
         */
        public ProductType productType = ProductType.CHARGE_DIRECT; // 商品类型默认是直接充值

		public String appInfo;

		// 请求支付的回调
		public SDKCallBack.Pay pay;

		public PayReq() {
			super();
		}

		/**
		 * Copies all nine builder fields, including productType. A request built without calling
		 * productType() therefore ends up with null there rather than the field's default.
		 */
		private PayReq(Builder builder) {
			prodId = builder.prodId;
			prodName = builder.prodName;
			prodCount = builder.prodCount;
			prodPrice = builder.prodPrice;
			productType = builder.productType;
			pay = builder.pay;
			appInfo = builder.appInfo;
			gameId = builder.gameId;
			userId = builder.userId;
		}

		public static final class Builder {
			private PayEventData.ProductType productType;
			private String prodId;
			private String prodName;
			private String prodCount;
			private String prodPrice;
			private SDKCallBack.Pay pay;
			private String appInfo;
			private String gameId;
			private String userId;

			public Builder() {
			}

			public Builder prodId(String val) {
				prodId = val;
				return this;
			}

			public Builder prodName(String val) {
				prodName = val;
				return this;
			}

			public Builder prodCount(String val) {
				prodCount = val;
				return this;
			}

			public Builder prodPrice(String val) {
				prodPrice = val;
				return this;
			}

			public Builder productType(ProductType val) {
				productType = val;
				return this;
			}

			public Builder pay(SDKCallBack.Pay val) {
				pay = val;
				return this;
			}

			public Builder appInfo(String val) {
				appInfo = val;
				return this;
			}

			public Builder gameId(String val) {
				gameId = val;
				return this;
			}

			public Builder userId(String val) {
				userId = val;
				return this;
			}

			/**
			 * Each call returns a new PayReq, so one builder can produce several requests that
			 * share the same values.
			 */
			public PayReq build() {
				return new PayReq(this);
			}
		}
	}
	
	/*
	 * 支付数据
	 */
	public static class PayData {
		public PayType payType; // 支付类型
		public OrderInfo orderInfo; // 订单信息
		public ProductInfo productInfo; // 商品信息
		public CardInfo cardInfo; // 卡信息
		public Object obj; // 实际obj
		public HashMap<String, String> extraMap;
		public PayReq payReq; // 充值请求
	}

	/*
	 * 取消充值
	 */
	public static class ChargeCancel {
		public String errInfo;
		public String orderId;
		public String payType;
		public String reason;
	}

	/*
	 * 商品类型
	 */
	public static enum ProductType {
		/**
		 * Two kinds of product: a direct charge, or an item bought by spending diamonds.
		 */
		CHARGE_DIRECT, CONSUME_DIAMOND ;// 直接充值 //消耗钻石后购买商品
	}
}
