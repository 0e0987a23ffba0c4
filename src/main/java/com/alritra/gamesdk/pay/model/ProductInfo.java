/*
 * Product to buy. PayNetMsgCenter.order sends its fields, with prodCount and mustcharge converted
 * to strings.
 */
package com.alritra.gamesdk.pay.model;

public class ProductInfo {
    public String appId;
    public String prodId;
    public String prodName;
    public String prodPrice;
    public String appInfo;
    public int prodCount;
    public String userId;
    public String clientId;
    public int mustcharge;
    public String prodIcon;
}
