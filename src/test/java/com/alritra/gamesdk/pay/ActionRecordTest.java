/*
 * Drives ActionRecord.cancelOrder on a WeChat order that was handed off but never answered, and
 * checks both the pay callback and whether the stub server records the cancellation. In API mode,
 * cancelOrder answers from fixed messages and the server stays untouched. Otherwise it answers
 * with the given info and reports the reason to the server.
 */
package com.alritra.gamesdk.pay;

import static org.junit.Assert.*;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.tyenum.TyEnum;
import com.alritra.gamesdk.util.ActionRecord;

import org.junit.Test;

import java.util.Arrays;

public class ActionRecordTest extends PayTestBase {

    @Test
    public void apiModeAnswersWithoutTellingTheServer() throws Exception {
        String id = weixinOrder().orderInfo.platformOrderId;
        SDKWrapper.getInstance().setmSdkMode(TyEnum.ESdkMode.API);
        // Reasons 0, 1 and 2 map to codes 1, 1 and 4, each with its own fixed message, and the
        // passed info "x" is not used.
        for (int reason = 0; reason <= 2; reason++) ActionRecord.cancelOrder(id, "weixinPay", "x", reason);
        idle(300);
        assertEquals(Arrays.asList("1 支付失败", "1 支付取消", "4 未知状态"), paid);
        assertNull(server.payOrder(id).get("cancel"));
    }

    @Test
    public void otherModesTellTheServer() throws Exception {
        final String id = weixinOrder().orderInfo.platformOrderId;
        // With no SDK mode, reasons 2, 1 and 0 give codes 4, -1 and 1 with the info passed
        // through, and the server stores each reason as a string together with the info.
        for (final int reason : new int[]{2, 1, 0}) {
            ActionRecord.cancelOrder(id, "weixinPay", "e" + reason, reason);
            waitFor(() -> String.valueOf(reason).equals(server.payOrder(id).get("cancel")));
            assertEquals("e" + reason, server.payOrder(id).get("errInfo"));
        }
        SDKWrapper.getInstance().setmSdkMode(TyEnum.ESdkMode.CP);
        ActionRecord.cancelOrder(id, "weixinPay", "e1", 1);
        waitFor(() -> "1".equals(server.payOrder(id).get("cancel")));
        // The CP answer differs: still code -1 for reason 1, but the result is a JSON object
        // holding both the reason and the info.
        assertEquals(Arrays.asList("4 e2", "-1 e1", "1 e0", "-1 {\"reason\":\"1\",\"info\":\"e1\"}"), paid);
    }
}
