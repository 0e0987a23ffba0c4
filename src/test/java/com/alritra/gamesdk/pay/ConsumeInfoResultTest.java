/*
 * Checks that ConsumeInfoResult.parse chooses its target by the reply's "cmd" field. A "consume"
 * reply fills consumeInfo and leaves productInfo null. A "charge" reply fills productInfo and
 * leaves consumeInfo null.
 */
package com.alritra.gamesdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alritra.gamesdk.pay.model.response.ConsumeInfoResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConsumeInfoResultTest {

    @Test
    public void consumeFillsConsumeInfo() throws Exception {
        // The result fields sit under "result", next to the code, and are copied as strings, for
        // example leftCoin "90".
        ConsumeInfoResult r = new ConsumeInfoResult().parse(new JSONObject(
                "{\"cmd\":\"consume\",\"result\":{\"code\":0,\"consumeCoin\":\"10\",\"leftCoin\":\"90\"}}"));
        assertEquals("90", r.consumeInfo.leftCoin);
        assertNull(r.productInfo);
    }

    @Test
    public void chargeFillsProductInfo() throws Exception {
        ConsumeInfoResult r = new ConsumeInfoResult().parse(new JSONObject(
                "{\"cmd\":\"charge\",\"result\":{\"code\":0,\"prodId\":\"p1\",\"prodName\":\"Diamonds\"}}"));
        assertEquals("p1", r.productInfo.prodId);
        assertNull(r.consumeInfo);
    }
}
