/*
 * Payment method choice; PayApiImpl.order sends paytype as the payType request parameter.
 */
package com.alritra.gamesdk.pay.model;

public class PayType {
    public String paytype;
    public int isDefault;
    public boolean switchPay;
}
