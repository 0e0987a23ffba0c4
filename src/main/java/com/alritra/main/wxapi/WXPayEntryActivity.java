/*
 * Receives WeChat pay results and settles the pending order held by the CWeiXin singleton. A
 * result counts only when its extData equals the stored transaction, which is then cleared so the
 * same result cannot be handled twice. With the stored pay data, success starts an order-status
 * query, while cancel and communication errors are recorded through ActionRecord. Every path ends
 * by finishing the activity.
 */
package com.alritra.main.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.alritra.gamecenter.android.third.CWeiXin;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.util.ActionRecord;
import com.alritra.gamesdk.util.QueryOrder;
import com.alritra.gamesdk.util.SDKLog;

public class WXPayEntryActivity extends Activity implements
        IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, SDKWrapper.getInstance().getStringData("WXAPPID"));
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
    	Log.d("WXPayEntryActivity", "onNewIntent");
        super.onNewIntent(intent);
        // Stores the new intent so getIntent returns it and not the one that first started the
        // activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("WXPayEntryActivity", "onResp errCode="+resp.errCode);
        SDKLog.d("onPayFinish, errCode" + resp.errCode);

        // Only pay responses are handled, which makes the PayResp cast below match the response
        // type.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayResp res = (PayResp) resp;

            SDKLog.i("payTransaction after resp : " + res.extData);
            // TextUtils.equals treats two nulls as equal, so a null extData matches when no
            // transaction is stored.
            if (!TextUtils.equals(res.extData, CWeiXin.getInstance().getPayTransaction())) {
                SDKLog.i("transaction error : " + res.extData);
                finish();
                return;
            } else {
                // Clearing the transaction means a repeated delivery with the same extData fails
                // the check above and only finishes.
                CWeiXin.getInstance().setPayTransaction(null);
            }


            if (CWeiXin.getInstance().getPayData() != null) {

                PayEventData.PayData payData = CWeiXin.getInstance().getPayData();
                String orderno = payData.orderInfo.platformOrderId;
                String paytype = payData.orderInfo.chargeType;


                // Order number and charge type come from the stored pay data, not from the
                // response.
                switch (resp.errCode) {
                    // A client-side success only triggers a status query built from the stored pay
                    // data.
                    case BaseResp.ErrCode.ERR_OK:
                        QueryOrder queryorder = new QueryOrder();
                        queryorder.queryOrderStatus(CWeiXin.getInstance().getPayData());
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        // Cancel is recorded with ActionRecord.CANCEL and ERR_COMM with
                        // ActionRecord.FAILED; any other code, such as ERR_AUTH_DENIED, records
                        // nothing.
                        ActionRecord.cancelOrder(orderno, paytype, "交易状态码:" + resp.errCode, ActionRecord.CANCEL);

                        break;
                    case BaseResp.ErrCode.ERR_COMM:
                        ActionRecord.cancelOrder(orderno, paytype, "交易状态码:" + resp.errCode, ActionRecord.FAILED);

                        break;
                    default:
                }
            } else {
                SDKLog.e("weixin pay code : [" + resp.errCode + "]\t\tand payData == null");
            }
        } else {
            SDKLog.i("weixin command : [" + resp.getType() + "]");
        }
        // Reached on every path except the transaction mismatch, which has already called finish
        // and returned.
        finish();
    }
}
