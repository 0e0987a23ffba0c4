/*
 * Runs whole pay flows through TySdk against the stub game server and Robolectric's activity
 * shadows. Each flow starts a pay or charge, picks up the activity the SDK launched, and replays
 * WeChat's answer by building WXPayEntryActivity or the web pay page from that intent. It then
 * checks the pay callback, the cancel reason the server recorded, and the dialogs shown. A paid
 * result only ever comes from an order query after PaidOrders.markPaid.
 */
package com.alritra.gamesdk.pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;

import com.alritra.baohuang.main.wxapi.WXPayEntryActivity;
import com.alritra.gamecenter.android.third.AlriTraWcActivity;
import com.alritra.gamecenter.android.third.CWeiXin;
import com.alritra.gamesdk.activity.ActivityStack;
import com.alritra.gamesdk.api.TySdk;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.response.OrderQueryResult;
import com.alritra.stub.PaidOrders;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PayJobsTest extends PayTestBase {

    @Test
    public void weixinPaySendsOrderAndUnpaidCancelsWith1() throws Exception {
        // pay starts the WeChat hand-off. The intent it launches carries the prepay id from the
        // order's charge data and the SDK's transaction string as extra data.
        pay("weixinPay");
        Intent i = started();
        JSONObject charge = CWeiXin.getInstance().getPayData().orderInfo.chargeData;
        assertEquals(charge.getString("prepayid"), i.getStringExtra("wx_prepayId"));
        assertEquals(CWeiXin.getInstance().getPayTransaction(), i.getStringExtra("wx_extData"));
        // The entry activity is built from the launch intent with no error code added. The answer
        // is code -1 with status -2, and the server records cancel reason 1.
        Robolectric.buildActivity(WXPayEntryActivity.class, i).setup();
        waitFor(() -> server.payOrder(server.lastOrderId()).get("cancel") != null);
        assertEquals(Arrays.asList("-1 交易状态码:-2"), paid);
        assertEquals("1", server.payOrder(server.lastOrderId()).get("cancel"));
    }

    @Test
    public void weixinPayPaidQueriesUntilSuccess() throws Exception {
        // With no SDK activity on the stack, the waiting dialog has to attach to the game's
        // activity, which the base-context check below confirms.
        ActivityStack.getInstance().finishAll(); // no SDK screen: the pay dialogs go on the game's activity
        pay("weixinPay");
        Robolectric.buildActivity(WXPayEntryActivity.class, started().putExtra("wx_errCode", BaseResp.ErrCode.ERR_OK)).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertSame(activity, ((ContextWrapper) waiting.getContext()).getBaseContext());
        // While the order stays unpaid for 2.5 s, the query keeps polling behind the single
        // waiting dialog and gives no callback.
        idle(2500);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(paid.isEmpty());
        PaidOrders.markPaid(server, server.lastOrderId());
        waitFor(() -> !paid.isEmpty());
        assertTrue(paid.get(0), paid.get(0).startsWith("0 "));
        // The success result is JSON whose result.consumemo names the order, product and pay type
        // of this purchase.
        JSONObject memo = new JSONObject(paid.get(0).substring(2)).getJSONObject("result").getJSONObject("consumemo");
        assertEquals(server.lastOrderId(), memo.getString("orderId"));
        assertEquals("diamond60", memo.getString("prodId"));
        assertEquals("weixinPay", memo.getString("payType"));
        assertFalse(waiting.isShowing());
    }

    @Test
    public void weixinPayFailuresAndStrayAnswers() throws Exception {
        pay("weixinPay");
        // ERR_COMM comes back as code 1 with status -1 and server cancel reason 0, unlike the -1
        // and 1 of the plain answer above.
        Robolectric.buildActivity(WXPayEntryActivity.class, started().putExtra("wx_errCode", BaseResp.ErrCode.ERR_COMM)).setup();
        waitFor(() -> server.payOrder(server.lastOrderId()).get("cancel") != null);
        assertEquals("0", server.payOrder(server.lastOrderId()).get("cancel"));
        assertEquals(Arrays.asList("1 交易状态码:-1"), paid);
        pay("weixinPay");
        // An answer whose extra data is "pay0" instead of the current transaction is ignored: no
        // cancel and no second callback.
        Intent stray = started().putExtra("wx_extData", "pay0");
        Robolectric.buildActivity(WXPayEntryActivity.class, stray).setup();
        idle(300);
        assertNull(server.payOrder(server.lastOrderId()).get("cancel"));
        assertEquals(1, paid.size());
        PayEventData.PayData data = CWeiXin.getInstance().getPayData();
        // Pay data whose charge data lacks "sign" makes AppPay launch nothing.
        data.orderInfo.chargeData.remove("sign");
        new CWeiXin(activity).AppPay(data);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // With the WeChat package gone, pay fails at once with code -1 and starts no activity.
        shadowOf(activity.getPackageManager()).removePackage("com.tencent.mm");
        pay("weixinPay");
        waitFor(() -> paid.size() == 2);
        assertEquals("-1 没有安装微信客户端", paid.get(1));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void weixinWapAndH5OpenThePageAndQueryOnReturn() throws Exception {
        for (String type : new String[]{"weixinWap", "wxh5"}) {
            paid.clear();
            pay(type);
            ActivityController<AlriTraWcActivity> page = Robolectric.buildActivity(AlriTraWcActivity.class, started()).setup();
            String url = started().getDataString();
            assertTrue(url, type.equals("wxh5") ? url.startsWith(server.url() + "pay/h5?prepay_id=wx" + server.lastOrderId())
                    : url.startsWith("weixin://wap/pay?prepayid=wx" + server.lastOrderId()));
            assertTrue(paid.isEmpty());
            if (type.equals("wxh5")) PaidOrders.markPaid(server, server.lastOrderId());
            // Nothing is answered until the page is paused and resumed, which counts as coming
            // back from the payment. The page then finishes and the order is queried.
            page.pause().resume();
            waitFor(() -> !paid.isEmpty());
            assertTrue(page.get().isFinishing());
            if (type.equals("wxh5")) {
                assertTrue(paid.get(0), paid.get(0).startsWith("0 "));
                continue;
            }
            // The unpaid weixinWap order first answers code 4, then -2 when the query times out,
            // and the server separately gets cancel reason 2.
            waitFor(() -> paid.size() == 2); // unpaid: the query times out
            waitFor(() -> "2".equals(server.payOrder(server.lastOrderId()).get("cancel"))); // sent apart from the answers
            assertEquals(Arrays.asList("4 wxwap charge finish", "-2 null"), paid);
        }
    }

    @Test
    public void weixinWapWithoutAppReportsAndCancels() throws Exception {
        // With activity checks on, the pay page's intent finds no handler. That is reported as
        // code 1 twice and server cancel reason 0.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        pay("wxh5");
        Robolectric.buildActivity(AlriTraWcActivity.class, started()).setup();
        waitFor(() -> server.payOrder(server.lastOrderId()).get("cancel") != null);
        assertEquals("0", server.payOrder(server.lastOrderId()).get("cancel"));
        assertEquals(Arrays.asList("1 未安装微信客户端", "1 wxwap charge failure"), paid);
    }

    @Test
    public void chargeCallsBackWithProductAndResult() throws Exception {
        final String[] got = new String[3];
        // v2Charge chooses the pay type itself, weixinPay as the server later shows, and hands
        // back the product as JSON. There, prodCount "300" becomes the number 300.
        TySdk.getIns().v2Charge(new PayEventData.PayReq.Builder().prodId("diamond300").prodName("300钻石").prodPrice("30")
                .prodCount("300").userId("10001").appInfo("cp-2").build(), (code, product, result) -> {
            got[0] = String.valueOf(code);
            got[1] = product;
            got[2] = result;
        });
        Robolectric.buildActivity(WXPayEntryActivity.class, started()).setup();
        waitFor(() -> got[0] != null);
        assertEquals("-1", got[0]);
        assertEquals("交易状态码:-2", got[2]);
        JSONObject product = new JSONObject(got[1]);
        assertEquals("diamond300", product.getString("prodId"));
        assertEquals(300, product.getInt("prodCount"));
        assertEquals("weixinPay", server.payOrder(server.lastOrderId()).get("payType"));
        got[0] = null;
        // An empty prodId fails before any payment, with code 1 and a result JSON whose info
        // reports the missing product.
        TySdk.getIns().v2Charge(new PayEventData.PayReq.Builder().prodId("").prodCount("1").build(), (code, p, result) -> {
            got[0] = String.valueOf(code);
            got[2] = result;
        });
        waitFor(() -> got[0] != null);
        assertEquals("1", got[0]);
        assertEquals("缺少商品", new JSONObject(got[2]).getJSONObject("result").getString("info"));
    }

    @Test
    public void consumeCallsBackWithConsumeInfo() throws Exception {
        server.setDiamonds("10001", 100);
        final List<String> got = new ArrayList<>();
        // The cost is price times count, against 100 diamonds. Price 10 costs 30 and leaves 70.
        // Price 50 would cost 150, so it fails with code 1, consumeCoin 0, and leftCoin still 70.
        for (String price : new String[]{"10", "50"}) {
            TySdk.getIns().v2Consume(new PayEventData.PayReq.Builder().prodId("card").prodName("记牌器").prodPrice(price)
                    .prodCount("3").userId("10001").build(), (code, info, result) -> got.add(code + " " + info));
            waitFor(() -> got.size() == (price.equals("10") ? 1 : 2));
        }
        assertEquals(Arrays.asList("0 {\"consumeCoin\":\"30\",\"leftCoin\":\"70\"}",
                "1 {\"consumeCoin\":\"0\",\"leftCoin\":\"70\"}"), got);
    }

    @Test
    public void queryOrderReturnsTheOrderState() throws Exception {
        final String id = weixinOrder().orderInfo.platformOrderId;
        final OrderQueryResult[] got = new OrderQueryResult[2];
        // An unpaid order is answered with action "process". After markPaid the same query gives
        // code 0 and "success".
        TySdk.getIns().v2QueryOrder("weixinPay", id, (code, r, msg) -> got[0] = r);
        waitFor(() -> got[0] != null);
        assertEquals("process", got[0].queryInfo.action);
        PaidOrders.markPaid(server, id);
        TySdk.getIns().v2QueryOrder("weixinPay", id, (code, r, msg) -> got[1] = r);
        waitFor(() -> got[1] != null);
        assertEquals(0, got[1].getCode());
        assertEquals("success", got[1].queryInfo.action);
    }
}
