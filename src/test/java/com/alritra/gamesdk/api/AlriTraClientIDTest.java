/*
 * Checks how a client id splits: underscores give system, version and the rest, dots split the
 * rest into login types, pay type, special, main and sub channel, and commas split the type lists.
 */
package com.alritra.gamesdk.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlriTraClientIDTest {

    @Test
    public void parsesTheSampleOfItsComment() {
        // The third part has five dot sections, so the first, weixinPay through alipayweb, becomes
        // seven login types.
        AlriTraClientID id = new AlriTraClientID(
                "android_1.0_weixinPay,zhuoyi,alipay,ldychinaunion,ydjy,duoku,alipayweb.fullcard.btn24.uc.ucdj");
        assertEquals("android", id.getSys());
        assertEquals("1.0", id.getVersion());
        assertArrayEquals(new String[]{"weixinPay", "zhuoyi", "alipay", "ldychinaunion", "ydjy", "duoku", "alipayweb"},
                id.getLoginType());
        assertArrayEquals(new String[]{"fullcard"}, id.getPayType());
        assertEquals("btn24", id.getSpecial());
        assertEquals("uc", id.getMainChannel());
        assertEquals("ucdj", id.getSubChannel());
        id = new AlriTraClientID("android_1.0_ysdk_wx,mi_weixin.mi_alipay.0.a.b"); // tokens may hold underscores
        assertArrayEquals(new String[]{"ysdk_wx", "mi_weixin"}, id.getLoginType());
        assertEquals("b", id.getSubChannel());
    }

    @Test
    public void leavesFieldsNullWithoutThreeParts() {
        // Only two underscore parts, so every field stays null.
        AlriTraClientID id = new AlriTraClientID("android_1.0");
        assertNull(id.getSys());
        assertNull(id.getLoginType());
        assertNull(id.getSubChannel());
        // Three parts but only two dot sections: sys is set while pay type stays null.
        id = new AlriTraClientID("android_1.0_tyGuest.weixinPay"); // fewer than five sections
        assertEquals("android", id.getSys());
        assertNull(id.getPayType());
    }
}
