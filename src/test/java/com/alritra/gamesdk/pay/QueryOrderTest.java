/*
 * Calls QueryOrder.queryOrderStatus directly on open WeChat orders and checks how each server
 * state ends the polling. A failed order shows a retry dialog, a bug order answers without one, an
 * unknown order stops after one failure, and an unreachable server only skips a round. setMaxtime
 * and setOrderListener bound the polling and report its timeout, and CP and API modes answer
 * without any query.
 */
package com.alritra.gamesdk.pay;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.log.network.LogEvents;
import com.alritra.gamesdk.tyenum.TyEnum;
import com.alritra.gamesdk.util.QueryOrder;
import com.alritra.stub.PaidOrders;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;

public class QueryOrderTest extends PayTestBase {

    @Test
    public void failShowsTheFailDialogAndBugDoesNot() throws Exception {
        final PayEventData.PayData order = weixinOrder();
        final String id = order.orderInfo.platformOrderId;
        server.failOrder(id);
        // failOrder makes the next query answer action "fail", giving code 1 and an alert dialog.
        new QueryOrder().queryOrderStatus(order);
        waitFor(() -> !paid.isEmpty());
        assertTrue(paid.get(0), paid.get(0).startsWith("1 ") && paid.get(0).contains("\"action\":\"fail\""));
        AlertDialog fail = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(fail.isShowing());
        // Pressing the positive button closes the dialog and sends a SDK_PAY_LIST_AGAIN report
        // whose params are the order id and the pay type, joined by a comma.
        fail.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> {
            for (Map<String, String> r : server.reports()) {
                if (LogEvents.SDK_PAY_LIST_AGAIN.equals(r.get("event")) && (id + ",weixinPay").equals(r.get("params"))) return true;
            }
            return false;
        });
        assertFalse(fail.isShowing());
        PayEventData.PayData bug = weixinOrder();
        server.bugOrder(bug.orderInfo.platformOrderId);
        paid.clear();
        new QueryOrder().queryOrderStatus(bug);
        waitFor(() -> !paid.isEmpty());
        assertTrue(paid.get(0), paid.get(0).startsWith("1 ") && paid.get(0).contains("\"action\":\"bug\""));
        // The one shown dialog is the fail dialog from before, so a bug answer adds none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        PayEventData.PayData unknown = weixinOrder(); // the server answers code 1: one failure, and the polling ends
        unknown.orderInfo.platformOrderId = "none";
        paid.clear();
        new QueryOrder().queryOrderStatus(unknown);
        waitFor(() -> !paid.isEmpty());
        // After 2.5 s there is still only one callback, so the unknown order stopped the polling
        // instead of retrying.
        idle(2500);
        assertEquals(1, paid.size());
    }

    @Test // a query lost to the network is skipped; the next one finds the order paid
    public void aLostQueryKeepsPolling() throws Exception {
        PayEventData.PayData order = weixinOrder();
        // Port 1 on localhost refuses connections, so the queries in this 500 ms window fail on
        // the network. The order is paid only after the real server is restored.
        SDKWrapper.getInstance().updateServer("http://127.0.0.1:1/");
        new QueryOrder().queryOrderStatus(order);
        idle(500);
        SDKWrapper.getInstance().updateServer(server.url());
        PaidOrders.markPaid(server, order.orderInfo.platformOrderId);
        waitFor(() -> !paid.isEmpty());
        assertTrue(paid.get(0), paid.get(0).startsWith("0 "));
    }

    @Test
    public void pastMaxtimeTimesOutWithMinus2() throws Exception {
        PayEventData.PayData order = weixinOrder();
        final PayEventData.PayData[] timedOut = new PayEventData.PayData[1];
        QueryOrder query = new QueryOrder();
        // A maxtime of 1 ends the polling on the first check. The listener gets the same PayData
        // object, the callback is "-2 null", and no dialog is shown.
        query.setMaxtime(1);
        query.setOrderListener(payData -> timedOut[0] = payData);
        query.queryOrderStatus(order);
        waitFor(() -> !paid.isEmpty());
        assertSame(order, timedOut[0]);
        assertEquals(Arrays.asList("-2 null"), paid);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void cpAndApiModesAnswerAtOnce() throws Exception {
        PayEventData.PayData order = weixinOrder();
        SDKWrapper.getInstance().setmSdkMode(TyEnum.ESdkMode.CP);
        new QueryOrder().queryOrderStatus(order);
        SDKWrapper.getInstance().setmSdkMode(TyEnum.ESdkMode.API);
        new QueryOrder().queryOrderStatus(order);
        // Both answers are asserted straight after the calls, with no waiting. CP mode builds its
        // result from the order's appInfo, the wrapper's uid, the product and the pay type, while
        // API mode gives a fixed success text.
        assertEquals(Arrays.asList("0 {\"result\":{\"orderId\":\"cp-1\",\"userId\":\"" + SDKWrapper.getInstance().getUid()
                + "\",\"prodId\":\"diamond60\",\"payType\":\"weixinPay\"}}", "0 支付成功"), paid);
    }
}
