/*
 * Checks what LightModeHelper reports after logins through LoginBase: the server's login config,
 * and the type, label, password, email, sns id and coupon it keeps for each user id.
 */
package com.alritra.gamesdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alritra.gamesdk.login.LoginBase;
import com.alritra.gamesdk.login.LoginManager;

import org.json.JSONObject;
import org.junit.Test;

public class LightModeHelperTest extends LoginBase {
    /**
     * One shared instance; each test reads back what its own login has just stored.
     */
    private final LightModeHelper helper = LightModeHelper.getInstance();

    @Test // getLoginConfig: the server's login ways for the packaged clientId
    public void loginConfig() throws Exception {
        // The reply's config lists sdks in order: index 1 is tyAccount and index 2 carries the
        // WeChat label.
        JSONObject c = res(ask(() -> helper.getLoginConfig(reply))).getJSONObject("config");
        assertEquals("tyAccount", c.getJSONArray("sdks").getJSONObject(1).getString("name"));
        assertEquals("微信登录", c.getJSONArray("sdks").getJSONObject(2).getString("label"));
    }

    @Test // after a guest login: its type, label, local data, source and password; unknown ids give the defaults
    public void accountData() throws Exception {
        // A guest login stores its user id and password, which the lookups below read back.
        JSONObject g = guest();
        String id = g.get("userId").toString();
        assertEquals("tyGuest", helper.getLastLoginType());
        assertEquals("游客登录", helper.getTypeName("tyGuest"));
        assertTrue(helper.getLoginData().contains("\"id\":\"" + id + "\""));
        assertEquals("tyGuest", helper.getTyUidSource(id));
        assertEquals(g.getString("userPwd"), helper.getPwdByUserId(id));
        assertTrue(helper.getTyUidDefaultVisibility(id));
        // An unknown id gives false visibility and an empty password, not null.
        assertFalse(helper.getTyUidDefaultVisibility("nobody"));
        assertEquals("", helper.getPwdByUserId("nobody"));
        // A guest has no email and a coupon count of 0.
        assertNull(helper.getEmail(id));
        assertEquals(0, helper.getCoupon(id));
    }

    @Test // a login result's email, sns id and coupon are kept per user id
    public void emailSnsIdAndCoupon() throws Exception {
        // The numeric userId 880001 in the result is later looked up by the string "880001".
        LoginManager.getInstance().parseLoginResultForV3("{\"cmd\":\"loginByToken\",\"result\":{\"code\":0,\"userId\":880001,"
                + "\"userEmail\":\"a@b.c\",\"snsId\":\"wx:o1\",\"coupon\":12,\"token\":\"t\"}}");
        assertEquals("a@b.c", helper.getEmail("880001"));
        assertEquals("wx:o1", helper.getSnsId("880001"));
        assertEquals(12, helper.getCoupon("880001"));
    }
}
