package com.alritra.nativeIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.alritra.AppBase;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.main.GameActivity;
import com.alritra.stub.ShadowNativeOut;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The engine's commands as the engine sends them (numbers as strings), on the launched GameActivity. */
public class NativeInTest extends AppBase {
    private GameActivity game;

    @Before
    public void launch() {
        // `setup()` takes the activity through create, start and resume, so the game is fully
        // running before any command.
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        cmd("{'cmd':'updateUrl','url':'" + server.url() + "'}");
        // Drains the activities started during launch, so tests index from their own first intent.
        started();
    }

    private static void cmd(String json) {
        // Every single quote becomes a double quote, so a value that contains an apostrophe would
        // be changed too.
        NativeIn.onCallJavaFunction(json.replace('\'', '"'));
    }

    /** The activities the app started since the last call, in order (Robolectric hands out the latest first). */
    private static List<Intent> started() {
        List<Intent> all = new ArrayList<Intent>();
        // Each call removes and returns the latest started intent, and inserting at index 0
        // restores start order; the loop ends when the queue returns null.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            all.add(0, i);
        }
        return all;
    }

    /** The one reply to this command, and forgets the replies so far. */
    private JSONObject reply(String json, String ret) throws Exception {
        cmd(json);
        JSONObject r = engineGot(ret);
        ShadowNativeOut.received.clear();
        return r;
    }

    // GameActivity starts the game: the SDK gets it and shows the splash, and a command round-trips via the server
    @Test
    public void startRoundTrip() throws Exception {
        assertSame(game, AlriTra.getAct());
        ViewGroup root = game.findViewById(android.R.id.content);
        // The first child of the content root holds exactly one view right after launch, which is
        // the splash that `hideSplashView` later removes.
        assertEquals(1, ((ViewGroup) root.getChildAt(0)).getChildCount());
        JSONObject r = reply("{'cmd':'getGameConfig'}", "get_game_config_ret");
        assertEquals(0, r.getInt("code"));
        // `result` is a string holding a nested JSON object, so it is parsed again before reading
        // the config's appId.
        assertEquals("9999", new JSONObject(r.getString("result")).getJSONObject("result").getJSONObject("config").getString("appId"));
    }

    // the device's commands: splash, sound streams, UDID, installed apps and opening one
    @Test
    public void deviceCommands() throws Exception {
        cmd("{'cmd':'hideSplashView'}");
        // The splash is removed asynchronously, so the test polls until the container is empty
        // instead of asserting at once.
        waitFor(() -> ((ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0)).getChildCount() == 0);
        // 10 is the default before any set, and the next command passes "4" as a string, which
        // must be read as the number 4.
        assertEquals(10, reply("{'cmd':'getMaxSimultaneousStreams'}", "get_max_simultaneous_streams_ret").getInt("maxStreams"));
        cmd("{'cmd':'setMaxSimultaneousStreams','maxStreams':'4'}");
        assertEquals(4, reply("{'cmd':'getMaxSimultaneousStreams'}", "get_max_simultaneous_streams_ret").getInt("maxStreams"));
        assertEquals(CMacAddr2.getins().getUuid(), reply("{'cmd':'getWaterUDID'}", "get_water_udid_ret").getString("udid"));
        installWeChat();
        // Installed gives 1 and unknown gives 0, matched against the package manager state that
        // `installWeChat` sets up.
        assertEquals(1, reply("{'cmd':'third_app_install_or_not','packageName':'com.tencent.mm'}", "third_app_install_or_not_ret").getInt("install"));
        assertEquals(0, reply("{'cmd':'third_app_install_or_not','packageName':'com.no.such'}", "third_app_install_or_not_ret").getInt("install"));
        cmd("{'cmd':'open_third_app','packageName':'com.tencent.mm'}");
        assertEquals("com.tencent.mm.Main", started().get(0).getComponent().getClassName());
    }

    // the pages and the dialer open, the app restarts itself, and a share sends a link or a picture to WeChat
    @Test
    public void intents() throws Exception {
        cmd("{'cmd':'showForum','url':'http://forum.example/'}");
        cmd("{'cmd':'showCustomerService','url':'http://help.example/'}");
        cmd("{'cmd':'callTelephone','phoneNum':'10086'}");
        // Thanks to the reversal in `started()`, indices 0, 1 and 2 match the forum, customer
        // service and dialer commands in the order they were sent.
        List<Intent> s = started();
        assertEquals(Intent.ACTION_VIEW, s.get(0).getAction());
        assertEquals("http://forum.example/", s.get(0).getDataString());
        assertEquals("http://help.example/", s.get(1).getDataString());
        assertEquals(Intent.ACTION_DIAL, s.get(2).getAction());
        assertEquals("tel:10086", s.get(2).getDataString());
        cmd("{'cmd':'rebootApp'}");
        Intent reboot = started().get(0);
        assertEquals(GameActivity.class.getName(), reboot.getComponent().getClassName());
        // The restart relaunches GameActivity with CLEAR_TOP set in its flags.
        assertTrue((reboot.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        installWeChat();
        cmd("{'cmd':'share','strRoom':'Room 8','strPrize':'100','strUrl':'http://share.example/','nType':'0'}");
        // The picture path does not exist, yet the share with flag 1 still goes out as an image
        // transaction.
        cmd("{'cmd':'share','strTitle':'T','strDes':'D','strPic':'/no.png','flag':'1'}");
        s = started();
        assertTrue(s.get(0).getStringExtra("wx_transaction").startsWith("webpage"));
        assertTrue(s.get(1).getStringExtra("wx_transaction").startsWith("img"));
    }

    // the stat and log commands reach the log server; a complaint reaches the report host and its answer is replied
    @Test
    public void reportsReachTheServer() throws Exception {
        String[] cmds = {"clickStat", "timerStat", "report_client_instant_log", "report_user_aciton"};
        for (String c : cmds) {
            cmd("{'cmd':'" + c + "','event':'" + c + "_ev','params':'a,b'}");
        }
        waitFor(() -> server.reports().stream().filter(r -> r.get("event").endsWith("_ev")).count() == cmds.length);
        Map<String, Map<String, String>> byEvent = new HashMap<String, Map<String, String>>();
        for (Map<String, String> r : server.reports()) {
            // When one event was reported twice, only the last report for it is kept.
            byEvent.put(r.get("event"), r);
        }
        for (String c : cmds) {
            assertEquals("a,b", byEvent.get(c + "_ev").get("params"));
            assertEquals("9999", byEvent.get(c + "_ev").get("appId"));
        }
        reply("{'cmd':'loginGuest'}", "login_success_ret");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(URI.create(server.url()).getPort()));
        try {
            JSONObject r = reply("{'cmd':'complain_the_other_user','userId':'10002'}", "complain_the_other_user_ret");
            assertEquals(0, r.getInt("code"));
            assertEquals("10002", server.reports().get(server.reports().size() - 1).get("accused_userid"));
            server.stop();
            assertTrue(reply("{'cmd':'complain_the_other_user','userId':'10002'}", "complain_the_other_user_ret").has("errorinfo"));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    // both product-list commands reply the pay server's list; an unreachable server replies the error
    @Test
    public void productList() throws Exception {
        for (String c : new String[]{"getProductlist", "requestDiamondList"}) {
            // Both commands answer under the same result key, `get_product_list_ret`, and return
            // the same first product.
            JSONObject r = reply("{'cmd':'" + c + "'}", "get_product_list_ret");
            assertEquals(0, r.getInt("code"));
            assertEquals("diamond60", new JSONObject(r.getString("result")).getJSONObject("result")
                    .getJSONArray("products").getJSONObject(0).getString("prodId"));
        }
        server.stop();
        assertTrue(reply("{'cmd':'getProductlist'}", "get_product_list_ret").has("errorinfo"));
    }

    // updateUrl moves the server; initSdk sets the app, client and server that the requests carry
    @Test
    public void initSdkAndUpdateUrl() throws Exception {
        cmd("{'cmd':'updateUrl','url':'http://127.0.0.1:1/'}");
        assertEquals(1, reply("{'cmd':'getGameConfig'}", "get_game_config_ret").getInt("code"));
        cmd("{'cmd':'initSdk','appId':'1234','clientId':'android_3.1_tyGuest.weixinPay.0.x','server':'" + server.url() + "'}");
        JSONObject config = new JSONObject(reply("{'cmd':'getGameConfig'}", "get_game_config_ret").getString("result"))
                .getJSONObject("result").getJSONObject("config");
        assertEquals("1234", config.getString("appId"));
        assertEquals("android_3.1_tyGuest.weixinPay.0.x", config.getString("clientId"));
    }

    // bad input, {}, no cmd and an unknown cmd are logged and run nothing; v2Pay without a field drops the payment
    @Test
    public void dispatchRules() throws Exception {
        String[] bad = {"not json", "", "{}", "{'foo':'bar'}", "{'cmd':'noSuch'}", "{'cmd':1}"};
        // The entries pair up with `bad` by index: unparseable, empty and {} input all log "NULL",
        // and the numeric cmd 1 is logged as "1.0".
        String[] logged = {"NULL", "NULL", "NULL", "have not cmd key", "have not the cmd key:noSuch", "have not the cmd key:1.0"};
        for (String b : bad) {
            cmd(b);
        }
        List<String> errors = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NativeIn")) {
            if (item.type == android.util.Log.ERROR) {
                errors.add(item.msg);
            }
        }
        // Exactly one error per bad input means no other command path logged an error along the
        // way.
        assertEquals(bad.length, errors.size());
        for (int i = 0; i < bad.length; i++) {
            assertTrue(errors.get(i), errors.get(i).endsWith(logged[i]));
        }
        String pay = "{'cmd':'v2Pay','payType':'weixinPay','isDefault':'1','prodCount':'1','mustcharge':'0','switchPay':'0',"
                + "'prodId':'diamond60','prodName':'60','prodPrice':'6','appInfo':'x','userId':'1','clientId':'','appId':'9999'";
        // This payment has no prodIcon field, and the next one has a non-numeric isDefault;
        // neither may reply.
        cmd(pay + "}");
        cmd(pay.replace("'isDefault':'1'", "'isDefault':'one'") + ",'prodIcon':''}");
        cmd(pay + ",'prodIcon':''}");
        engineGot("v2_pay_code_ret");
        // The sleep and the final waitFor give any late reply from the two dropped payments time
        // to arrive before the count is checked.
        Thread.sleep(300);
        waitFor(() -> true);
        // Only the complete payment on the line before the engineGot call produced a reply.
        assertEquals(1, ShadowNativeOut.received.size());
    }
}
