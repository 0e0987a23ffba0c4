// Stand-in for the game's server: a loopback HTTP server with its users, SMS codes and reports in memory.
package com.alritra.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Every answer is {"cmd":"<last path part>","result":{"code":0,"info":"...",...}}; code 0 is success.
 * An unknown path answers HTTP 404 without "cmd"; WeChat's sign-in API (sns/...) answers its fields bare.
 */
public class GameServer {
    // desEncodeString: DES/ECB/PKCS5Padding with this key, then Base64
    static final String DES_KEY = "alritra!";
    static final String SMS_PORT = "10690000";
    private static final Map<String, String> LABELS = new HashMap<>();

    static {
        LABELS.put("tyGuest", "游客登录");
        LABELS.put("tyGuestPro", "游客登录");
        LABELS.put("tyAccount", "账号登录");
        LABELS.put("tyOneKey", "一键登录");
        LABELS.put("tyId", "ID登录");
        LABELS.put("weixin", "微信登录");
    }

    static class User {
        String id, name, pwd, mobile, token, deviceId, snsId;
        int type, pwdChanges; // type: 1 guest, 2 mobile, 3 sns
        // the platform profile, friends and friend requests to this user (ids), last reported location
        String truename, address, idcardno, phone, purl;
        int sex;
        Double lat, lon;
        final List<String> pics = new ArrayList<>();
        final Set<String> friends = new LinkedHashSet<>(), requests = new LinkedHashSet<>();
    }

    static class BindOrder {
        String id, sms, userId, mobile;
    }

    // WeChat pay, a billing service: an order's action stays "process" (unpaid); only a test marks one paid
    static class PayOrder {
        String id, userId, payType, prodId, prodName, price, deeplink, cancel, errInfo, action = "process";
        int diamonds;
    }

    // the WeChat app (strings.xml WXAPPID), the merchant that this server pays under, and the key
    // (strings.xml WXAPPKEY) that is both the app's secret and the merchant's signing key
    static final String WX_APPID = "wx5f1c0a2b3d4e6f70";
    static final String WX_PARTNER = "1000000001";
    static final String WX_KEY = "0123456789abcdef0123456789abcdef";
    static final List<String> WX_TYPES = Arrays.asList("weixinPay", "weixinWap", "wxh5");

    private final HttpServer http;
    private final List<User> users = new ArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> smsUsers = new HashMap<>();
    private final Map<String, BindOrder> bindOrders = new HashMap<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    final Map<String, PayOrder> payOrders = new LinkedHashMap<>();
    final Map<String, Integer> diamonds = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 10001;
    private final Map<String, Map<String, Long>> ranks = new HashMap<>();
    private int nextFile = 1;
    // WeChat's sign-in API: the auth codes used, and the openid behind each access and refresh token
    private final Set<String> wxCodes = new LinkedHashSet<>();
    private final Map<String, String> wxAccess = new HashMap<>(), wxRefresh = new HashMap<>();

    private GameServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static GameServer start() {
        try {
            return new GameServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        if (url().equals(System.getProperty("weixin.api"))) System.clearProperty("weixin.api");
        http.stop(0);
    }

    /** Points https://api.weixin.qq.com/ at this server: the JVM's https handler is set once and reads the target from a property. */
    public void serveWeChatApi() {
        System.setProperty("weixin.api", url());
        try {
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    String target = System.getProperty("weixin.api");
                    if (target == null || !u.getHost().equals("api.weixin.qq.com")) throw new UnknownHostException(u.getHost());
                    return new URL(target + u.getFile().substring(1)).openConnection();
                }

                @Override
                protected int getDefaultPort() {
                    return 443;
                }
            });
        } catch (Error alreadySet) { // an earlier server in this JVM set it; it reads the same property
        }
    }

    /** The last SMS code sent to this mobile. */
    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The SMS gateway: the text of a one-key SMS arrived from this mobile. */
    public synchronized void smsArrived(String mobile, String text) {
        for (BindOrder o : bindOrders.values()) {
            if (o.sms.equals(text.trim())) o.mobile = mobile;
        }
    }

    /** The log events and user reports received, each its request parameters. */
    public synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    /** Test hook, the game server's record: the user's score on the named rank. */
    public synchronized void setScore(String rankName, String userId, long score) {
        ranks.computeIfAbsent(rankName, k -> new HashMap<>()).put(userId, score);
    }

    /** Test hook: the order's state queries answer "fail". */
    public synchronized void failOrder(String orderId) {
        payOrders.get(orderId).action = "fail";
    }

    /** Test hook: the order's state queries answer "bug". */
    public synchronized void bugOrder(String orderId) {
        payOrders.get(orderId).action = "bug";
    }

    /** Test hook: the user's diamond balance. */
    public synchronized void setDiamonds(String userId, int count) {
        diamonds.put(userId, count);
    }

    /** The id of the last pay order made, null before any. */
    public synchronized String lastOrderId() {
        String id = null;
        for (String k : payOrders.keySet()) id = k;
        return id;
    }

    /** A pay order as the server holds it: action, payType, userId, prodId, diamonds; cancel and errInfo once cancelled. */
    public synchronized Map<String, Object> payOrder(String orderId) {
        PayOrder o = payOrders.get(orderId);
        return o == null ? null : map("action", o.action, "payType", o.payType, "userId", o.userId, "prodId", o.prodId,
                "diamonds", o.diamonds, "cancel", o.cancel, "errInfo", o.errInfo);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), q);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), q);
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        String name = path.isEmpty() ? q.getOrDefault("act", "") : path;
        Map<String, Object> result;
        synchronized (this) {
            result = dispatch(name, q);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        boolean wx = result != null && name.startsWith("sns/"); // WeChat's API answers its fields bare
        if (result == null) {
            result = r(404, "no such endpoint: /" + path);
        } else {
            reply.put("cmd", name.substring(name.lastIndexOf('/') + 1));
        }
        reply.put("result", result);
        byte[] body = new JSONObject(wx ? result : reply).toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(!wx && result.get("code").equals(404) ? 404 : 200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String s, Map<String, String> q) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(dec(pair.substring(0, i)), dec(pair.substring(i + 1)));
        }
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private Map<String, Object> dispatch(String path, Map<String, String> q) {
        switch (path) {
            case "open/v4/user/getLoginType": return loginType(q.get("clientId"), q.get("clientSdk"));
            case "open/v4/sdk/util/login/getLoginType": return loginType(q.get("clientId"), null);
            case "open/v4/sdk/util/game/getConfig": return gameConfig(q.get("clientId"), q.get("appId"));
            case "open/v4/user/createGuest": return createGuest(q);
            case "open/v4/user/loginByToken": return loginByToken(q);
            case "open/v4/user/listUser": return listUser(q);
            case "open/v4/user/sendSmsVerifyCode":
            case "open/v6/user/sendSmsCode": return sendSms(q);
            case "open/v4/user/checkSmsVerifyCode": return checkSms(q);
            case "open/v4/user/changePassword": return changePassword(q);
            case "open/v4/user/checkPassword": return checkPassword(q);
            case "open/v4/user/bindByTyID": return bindCode(q);
            case "open/v6/user/loginByTyID": return idLogin(des(q.get("alritraId")), des(q.get("passwd")), q);
            case "open/v4/user/getSmsBindCode": return smsOrder(null);
            case "open/v4/user/getGuestBindCode": return guestBindCode(q);
            case "open/v4/user/checkSmsBindCode": return checkSmsBind(q);
            case "open/v3/user/processSnsId":
            case "open/v6/user/LoginBySnsId": return snsLogin(q);
            case "open/v6/user/bindBySnsId": return bindSns(q);
            case "open/v6/user/accountExistCheck": return exists(find("sns", des(q.get("snsId"))), "该第三方账号没有用户");
            case "open/v6/user/deviceAccountExistCheck": return exists(find("device", q.get("deviceId")), "该设备没有游客账号");
            case "open/v4/log/report": return report(q, !empty(q.get("event")), "缺少event");
            case "api.reportUser": return report(q, signed(q), "签名错误");
            case "open/v4/pay/charge": return charge(q);
            case "open/v4/pay/queryOrder": return queryOrder(q.get("orderId"));
            case "open/v4/pay/cancelOrder": return cancelOrder(q);
            case "open/v4/pay/consume": return consume(q);
            case "open/v4/pay/productList": return productList(q);
            case "pay/h5": return h5Page(q.get("prepay_id"));
            case "sns/oauth2/access_token": return wxToken(q, false);
            case "sns/oauth2/refresh_token": return wxToken(q, true);
            case "sns/userinfo": return wxUserInfo(q.get("access_token"));
            case "open/v4/user/setUserInfo":
            case "open/v4/user/getUserInfo":
            case "open/v4/user/uploadHead":
            case "open/v4/user/setPreHead":
            case "open/v4/user/uploadLifePic":
            case "open/v4/friend/add":
            case "open/v4/friend/del":
            case "open/v4/friend/verify":
            case "open/v4/friend/list":
            case "open/v4/friend/reqList":
            case "open/v4/friend/nearby":
            case "open/v4/friend/contact":
            case "open/v4/friend/inviteContact":
            case "open/v4/rank/get":
            case "open/v4/lbs/report": return social(path.substring("open/v4/".length()), q);
            default: return null;
        }
    }

    private Map<String, Object> loginType(String clientId, String clientSdk) {
        String[] parts = clientId == null ? new String[0] : clientId.split("_");
        if (parts.length != 3) return r(1, "clientId格式错误");
        List<String> types = Arrays.asList(parts[2].split("\\.")[0].split(","));
        List<Object> sdks = new ArrayList<>();
        for (String name : clientSdk == null ? types : Arrays.asList(clientSdk.split(","))) {
            if (!name.isEmpty() && types.contains(name)) {
                sdks.add(map("name", name, "label", LABELS.getOrDefault(name, name), "force", false));
            }
        }
        if (sdks.isEmpty()) return r(2, "没有可用的登录方式");
        Map<String, Object> m = r(0, "");
        m.put("config", map("single", false, "account", true, "local", true, "sdks", sdks));
        return m;
    }

    /** The game's config: its login and pay types, as its clientId names them. */
    private Map<String, Object> gameConfig(String clientId, String appId) {
        String[] parts = clientId == null ? new String[0] : clientId.split("_");
        if (parts.length != 3) return r(1, "clientId格式错误");
        String[] types = parts[2].split("\\.");
        Map<String, Object> m = r(0, "");
        m.put("config", map("appId", appId, "clientId", clientId, "loginTypes", Arrays.asList(types[0].split(",")),
                "payTypes", types.length > 1 ? Arrays.asList(types[1].split(",")) : new ArrayList<>()));
        return m;
    }

    private Map<String, Object> createGuest(Map<String, String> q) {
        String device = q.get("deviceId");
        if (empty(device)) return r(1, "缺少设备号");
        User u = find("device", device);
        if (u != null) return login(u, false, q);
        u = newUser(1);
        u.deviceId = device;
        return login(u, true, q);
    }

    private Map<String, Object> loginByToken(Map<String, String> q) {
        User u = find("token", q.get("token"));
        return u == null ? r(17, "token已失效，请重新登录") : login(u, false, q);
    }

    private Map<String, Object> listUser(Map<String, String> q) {
        User u = find("token", q.get("token"));
        if (u == null) return r(17, "token已失效，请重新登录");
        List<Object> list = new ArrayList<>();
        for (User o : users) {
            if (o == u || (u.mobile != null && u.mobile.equals(o.mobile))) list.add(info(o));
        }
        Map<String, Object> m = r(0, "");
        m.put("bindList", list);
        return m;
    }

    private Map<String, Object> sendSms(Map<String, String> q) {
        String mobile = q.get("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) return r(1, "手机号格式错误");
        smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        System.out.println("sms to " + mobile + ": 验证码 " + smsCodes.get(mobile));
        String userId = q.get("userId");
        if (empty(userId) || userId.equals("0")) smsUsers.remove(mobile);
        else smsUsers.put(mobile, userId);
        return r(0, "验证码已发送");
    }

    /** A code sent for a user binds the mobile to that user; else the mobile's account logs in (made if new). */
    private Map<String, Object> checkSms(Map<String, String> q) {
        String mobile = q.get("mobile");
        if (mobile == null || smsCodes.get(mobile) == null || !smsCodes.get(mobile).equals(q.get("vcode"))) {
            return r(1, "验证码错误");
        }
        User u = find("id", smsUsers.get(mobile));
        if (u != null) {
            u.mobile = mobile;
            return login(u, false, q);
        }
        return mobileLogin(mobile, q);
    }

    private Map<String, Object> mobileLogin(String mobile, Map<String, String> q) {
        User u = find("mobile", mobile);
        if (u != null) return login(u, false, q);
        u = newUser(2);
        u.mobile = mobile;
        return login(u, true, q);
    }

    private Map<String, Object> changePassword(Map<String, String> q) {
        String mobile = q.get("mobile"), password = q.get("password");
        if (mobile == null || smsCodes.get(mobile) == null || !smsCodes.get(mobile).equals(q.get("vcode"))) {
            return r(1, "验证码错误");
        }
        if (empty(password)) return r(1, "密码不能为空");
        if (find("mobile", mobile) == null) return r(1, "该手机号没有账号");
        for (User u : users) {
            if (mobile.equals(u.mobile)) {
                u.pwd = password;
                u.pwdChanges++;
            }
        }
        return r(0, "密码修改成功");
    }

    /** The account is the userId when given, else the mobile field holds a mobile or a user id. */
    private Map<String, Object> checkPassword(Map<String, String> q) {
        String mobile = q.get("mobile"), userId = q.get("userId");
        boolean known = false;
        for (User u : users) {
            if (empty(userId) ? u.id.equals(mobile) || (mobile != null && mobile.equals(u.mobile)) : u.id.equals(userId)) {
                known = true;
                if (u.pwd.equals(q.get("password"))) return login(u, false, q);
            }
        }
        return r(1, known ? "密码错误" : "账号不存在");
    }

    private Map<String, Object> idLogin(String id, String pwd, Map<String, String> q) {
        User u = find("id", id);
        if (u == null) return r(1, "账号不存在");
        return u.pwd.equals(pwd) ? login(u, false, q) : r(1, "密码错误");
    }

    /** With the account's password, a code for that account goes to the mobile, as sendSmsVerifyCode with a userId. */
    private Map<String, Object> bindCode(Map<String, String> q) {
        User u = find("id", q.get("alritraId"));
        if (u == null) return r(1, "账号不存在");
        if (!u.pwd.equals(q.get("passwd"))) return r(1, "密码错误");
        Map<String, String> sms = new HashMap<>(q);
        sms.put("userId", u.id);
        return sendSms(sms);
    }

    private Map<String, Object> guestBindCode(Map<String, String> q) {
        User u = find("token", q.get("token"));
        if (u == null) u = find("id", q.get("userId"));
        if (u == null || (!u.token.equals(q.get("token")) && !u.pwd.equals(q.get("passwd")))) {
            return r(1, "用户验证失败");
        }
        return smsOrder(u.id);
    }

    private Map<String, Object> smsOrder(String userId) {
        BindOrder o = new BindOrder();
        o.id = String.valueOf(100000 + random.nextInt(900000));
        o.sms = "BD" + o.id;
        o.userId = userId;
        bindOrders.put(o.id, o);
        Map<String, Object> m = r(0, "");
        m.putAll(map("bindOrderId", o.id, "port", SMS_PORT, "sms", o.sms));
        return m;
    }

    private Map<String, Object> checkSmsBind(Map<String, String> q) {
        BindOrder o = bindOrders.get(q.get("bindOrderId"));
        if (o == null) return r(2, "绑定订单不存在");
        if (o.mobile == null) return r(1, "尚未收到短信");
        User u = find("id", o.userId);
        if (u == null) return mobileLogin(o.mobile, q);
        u.mobile = o.mobile;
        return login(u, false, q);
    }

    /** Logs in the sns id's user; an unbound sns id binds to userId/passwd when given, else makes a user. */
    private Map<String, Object> snsLogin(Map<String, String> q) {
        String sns = des(q.get("snsId"));
        if (empty(sns)) return r(1, "缺少snsId");
        User u = find("sns", sns);
        if (u != null) return login(u, false, q);
        if (!empty(q.get("userId"))) return bindSns(q);
        u = newUser(3);
        u.snsId = sns;
        return login(u, true, q);
    }

    private Map<String, Object> bindSns(Map<String, String> q) {
        String sns = des(q.get("snsId"));
        User u = find("id", q.get("userId"));
        if (empty(sns) || u == null || !u.pwd.equals(q.get("passwd"))) return r(1, "用户验证失败");
        User other = find("sns", sns);
        if (other != null && other != u) return r(1, "该第三方账号已绑定其他用户");
        u.snsId = sns;
        return login(u, false, q);
    }

    private Map<String, Object> exists(User u, String none) {
        if (u == null) return r(1, none);
        Map<String, Object> m = r(0, "");
        m.putAll(info(u));
        return m;
    }

    private Map<String, Object> report(Map<String, String> q, boolean valid, String error) {
        if (!valid) return r(1, error);
        reports.add(new HashMap<>(q));
        return r(0, "");
    }

    /** The sign that LoginNetMsgCenter.reportUser computes over the query values. */
    private static boolean signed(Map<String, String> q) {
        if (empty(q.get("userid")) || empty(q.get("accused_userid")) || q.get("sign") == null) return false;
        String s = "report.example-api" + "userid=" + q.get("userid") + "accused_userid=" + q.get("accused_userid")
                + "clientid=" + q.get("clientid") + "gameid=" + q.get("gameid") + "type=" + q.get("type")
                + "-report.example-api";
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equalsIgnoreCase(q.get("sign"));
        } catch (Exception e) {
            return false;
        }
    }

    /** An order for the product, paid by payType (else the clientId's first pay type), with its WeChat charge data. */
    private Map<String, Object> charge(Map<String, String> q) {
        List<String> types = payTypes(q.get("clientId"));
        String type = empty(q.get("payType")) && !types.isEmpty() ? types.get(0) : q.get("payType");
        if (empty(q.get("prodId"))) return r(1, "缺少商品");
        if (!types.contains(type) || !WX_TYPES.contains(type)) return r(1, "不支持的支付方式");
        PayOrder o = new PayOrder();
        o.id = String.valueOf(20000001 + payOrders.size());
        o.userId = q.get("userId");
        o.payType = type;
        o.prodId = q.get("prodId");
        o.prodName = q.get("prodName");
        o.price = q.get("prodPrice");
        o.diamonds = (int) num(q.get("prodCount"));
        payOrders.put(o.id, o);
        String prepay = "wx" + o.id + Long.toHexString(System.nanoTime());
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = md5("appid=" + WX_APPID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + WX_PARTNER
                + "&prepayid=" + prepay + "&timestamp=" + time + "&key=" + WX_KEY).toUpperCase();
        o.deeplink = "weixin://wap/pay?prepayid=" + prepay + "&noncestr=" + nonce + "&sign=" + sign;
        Map<String, Object> data = type.equals("weixinPay")
                ? map("appid", WX_APPID, "partnerid", WX_PARTNER, "prepayid", prepay, "package", "Sign=WXPay",
                        "noncestr", nonce, "timestamp", time, "sign", sign)
                : type.equals("weixinWap") ? map("deeplink", o.deeplink) : map("mweb_url", url() + "pay/h5?prepay_id=" + prepay);
        Map<String, Object> m = r(0, "下单成功");
        m.putAll(map("appId", q.get("appId"), "clientId", q.get("clientId"), "userId", o.userId, "prodId", o.prodId,
                "prodName", o.prodName, "prodPrice", o.price, "prodCount", o.diamonds, "appInfo", q.get("appInfo"),
                "mustcharge", (int) num(q.get("mustcharge")), "prodIcon", q.get("prodIcon"), "platformOrderId", o.id,
                "chargeType", type, "diamondCount", o.diamonds, "chargeTotal", o.price, "buttonName", o.prodName,
                "chargeData", data, "consumeCoin", "0", "leftCoin", String.valueOf(balance(o.userId))));
        return m;
    }

    private Map<String, Object> queryOrder(String orderId) {
        PayOrder o = payOrders.get(orderId);
        if (o == null) {
            Map<String, Object> m = r(1, "订单不存在");
            m.putAll(map("action", "fail", "content", "找不到订单" + orderId));
            return m;
        }
        String info, content;
        switch (o.action) {
            case "success": info = "支付成功"; content = "已获得" + o.diamonds + "钻石"; break;
            case "fail": info = "支付失败"; content = "订单未支付成功，请重新支付"; break;
            case "bug": info = "订单异常"; content = "订单异常，请联系客服"; break;
            default: info = "支付确认中"; content = "正在确认支付结果，请稍候";
        }
        Map<String, Object> m = r(0, info);
        m.putAll(map("action", o.action, "content", content, "orderId", o.id, "payType", o.payType));
        return m;
    }

    /** The client's notice that the payment ended unpaid (reason 0 failed, 1 cancelled, 2 unknown); the order is kept. */
    private Map<String, Object> cancelOrder(Map<String, String> q) {
        PayOrder o = payOrders.get(q.get("orderId"));
        if (o == null) return r(1, "订单不存在");
        o.cancel = q.get("reason");
        o.errInfo = q.get("errInfo");
        Map<String, Object> m = r(0, "已记录");
        m.putAll(map("orderId", o.id, "reason", o.cancel));
        return m;
    }

    /** Buys prodCount of the product at prodPrice diamonds each from the user's balance. */
    private Map<String, Object> consume(Map<String, String> q) {
        String userId = q.get("userId");
        long cost = Math.round(num(q.get("prodPrice")) * num(q.get("prodCount")));
        if (empty(userId)) return r(1, "缺少用户");
        if (cost <= 0) return r(1, "商品价格错误");
        int left = balance(userId);
        boolean enough = left >= cost;
        if (enough) diamonds.put(userId, left -= (int) cost);
        Map<String, Object> m = enough ? r(0, "消费成功") : r(1, "钻石不足");
        m.putAll(map("prodId", q.get("prodId"), "consumeCoin", String.valueOf(enough ? cost : 0), "leftCoin", String.valueOf(left)));
        return m;
    }

    /** Diamond packs of the app, the clientId's pay types and the user's balance. */
    private Map<String, Object> productList(Map<String, String> q) {
        List<Object> products = new ArrayList<>();
        for (int count : new int[]{60, 300, 980}) {
            products.add(map("appId", q.get("appId"), "prodId", "diamond" + count, "prodName", count + "钻石",
                    "prodPrice", String.valueOf(count / 10), "prodCount", count));
        }
        Map<String, Object> m = r(0, "");
        m.putAll(map("products", products, "payTypes", payTypes(q.get("clientId")), "diamonds", balance(q.get("userId"))));
        return m;
    }

    /** The h5 pay page that sends the player on to WeChat. */
    private Map<String, Object> h5Page(String prepayId) {
        for (PayOrder o : payOrders.values()) {
            if (prepayId != null && o.deeplink.contains("prepayid=" + prepayId + "&")) {
                Map<String, Object> m = r(0, "");
                m.put("deeplink", o.deeplink);
                return m;
            }
        }
        return r(1, "订单不存在");
    }

    /** The pay types that the clientId names: android_<ver>_<login sdks>.<pay types>.<...> */
    private static List<String> payTypes(String clientId) {
        String[] parts = clientId == null ? new String[0] : clientId.split("_");
        String[] fields = parts.length == 3 ? parts[2].split("\\.") : new String[0];
        return fields.length > 1 ? Arrays.asList(fields[1].split(",")) : new ArrayList<>();
    }

    int balance(String userId) {
        return diamonds.getOrDefault(userId, 0);
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user info, picture, friend, rank and LBS endpoints, for the user that userId and token name. */
    private Map<String, Object> social(String api, Map<String, String> q) {
        User me = find("token", q.get("token"));
        if (me == null || !me.id.equals(q.get("userId"))) return r(17, "token已失效，请重新登录");
        User other = find("id", q.get("friendId"));
        switch (api) {
            case "user/setUserInfo": return setUserInfo(me, q);
            case "user/getUserInfo": return userInfo(me, "");
            case "user/uploadHead":
            case "user/uploadLifePic": return uploadPic(me, api.equals("user/uploadHead"), q.get("pic"));
            case "user/setPreHead":
                if (!q.getOrDefault("purl", "").matches("https?://.+")) return r(1, "头像地址错误");
                me.purl = q.get("purl");
                return userInfo(me, "头像已设置");
            case "friend/add":
                if (other == null || other == me) return r(1, other == null ? "用户不存在" : "不能加自己为好友");
                if (me.friends.contains(other.id)) return r(1, "已经是好友");
                other.requests.add(me.id);
                return r(0, "好友请求已发送");
            case "friend/del":
                if (other == null || !me.friends.remove(other.id)) return r(1, "不是好友");
                other.friends.remove(me.id);
                return r(0, "已删除好友");
            case "friend/verify":
                if (other == null || !me.requests.remove(other.id)) return r(1, "没有该好友请求");
                if (!"1".equals(q.get("isAgree"))) return r(0, "已拒绝");
                me.friends.add(other.id);
                other.friends.add(me.id);
                return r(0, "已添加好友");
            case "friend/list":
            case "friend/reqList":
                List<Object> list = new ArrayList<>();
                for (String id : api.equals("friend/list") ? me.friends : me.requests) list.add(brief(find("id", id)));
                return data(list);
            case "friend/nearby": return nearby(me);
            case "friend/contact":
            case "friend/inviteContact": return contacts(me, api.equals("friend/contact"), q.get("contacts"));
            case "rank/get": return rank(me, q);
            default:
                try {
                    double lat = Double.parseDouble(q.get("lat")), lon = Double.parseDouble(q.get("lon"));
                    me.lat = lat;
                    me.lon = lon;
                } catch (RuntimeException e) {
                    return r(1, "位置信息错误");
                }
                return r(0, "位置已上报");
        }
    }

    /** Sets the profile fields that are given; sex is 0 or 1. */
    private Map<String, Object> setUserInfo(User u, Map<String, String> q) {
        String sex = q.get("sex"), phone = q.get("phonenumber");
        if (!empty(sex) && !sex.matches("[01]")) return r(1, "性别错误");
        if (!empty(phone) && !phone.matches("1\\d{10}")) return r(1, "手机号格式错误");
        if (!empty(q.get("name"))) u.name = q.get("name");
        if (!empty(q.get("truename"))) u.truename = q.get("truename");
        if (!empty(q.get("address"))) u.address = q.get("address");
        if (!empty(q.get("idcardno"))) u.idcardno = q.get("idcardno");
        if (!empty(phone)) u.phone = phone;
        if (!empty(sex)) u.sex = Integer.parseInt(sex);
        if (!empty(q.get("purl"))) u.purl = q.get("purl");
        return userInfo(u, "资料已保存");
    }

    private Map<String, Object> userInfo(User u, String info) {
        Map<String, Object> m = r(0, info);
        m.putAll(brief(u));
        m.putAll(map("phonenumber", u.phone, "truename", u.truename, "address", u.address, "idcardno", u.idcardno));
        return m;
    }

    /** A head becomes the user's purl; a life picture is added to the user's pictures. */
    private Map<String, Object> uploadPic(User u, boolean head, String pic) {
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(pic == null ? "" : pic);
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) return r(1, "图片数据错误");
        String purl = url() + (head ? "head/" : "pic/") + u.id + "_" + nextFile++ + ".jpg";
        if (head) {
            u.purl = purl;
            return userInfo(u, "头像已上传");
        }
        u.pics.add(purl);
        Map<String, Object> m = r(0, "上传成功");
        m.putAll(map("purl", purl, "count", u.pics.size()));
        return m;
    }

    /** The other users that reported a location, nearest first, with their distance in metres. */
    private Map<String, Object> nearby(User me) {
        if (me.lat == null) return r(1, "请先上报位置");
        List<User> near = new ArrayList<>();
        for (User u : users) {
            if (u != me && u.lat != null) near.add(u);
        }
        near.sort(Comparator.comparingDouble(u -> metres(me, u)));
        List<Object> list = new ArrayList<>();
        for (User u : near) {
            Map<String, Object> m = brief(u);
            m.put("distance", Math.round(metres(me, u)));
            list.add(m);
        }
        return data(list);
    }

    private static double metres(User a, User b) {
        double h = Math.pow(Math.sin(Math.toRadians(b.lat - a.lat) / 2), 2) + Math.cos(Math.toRadians(a.lat))
                * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(Math.toRadians(b.lon - a.lon) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** The contacts ([{name, mobile}]) that are players (with isFriend), or else those to invite with the sms. */
    private Map<String, Object> contacts(User me, boolean players, String json) {
        JSONArray contacts;
        try {
            contacts = new JSONArray(json == null ? "[]" : json);
        } catch (JSONException e) {
            return r(1, "通讯录格式错误");
        }
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < contacts.length(); i++) {
            JSONObject c = contacts.optJSONObject(i);
            String mobile = c == null ? "" : c.optString("mobile");
            mobile = mobile.length() > 11 ? mobile.substring(mobile.length() - 11) : mobile;
            User u = find("mobile", mobile);
            if (players && u != null && u != me) {
                Map<String, Object> m = brief(u);
                m.putAll(map("contactName", c.optString("name"), "isFriend", me.friends.contains(u.id)));
                list.add(m);
            } else if (!players && u == null && !mobile.isEmpty()) {
                list.add(map("name", c.optString("name"), "mobile", mobile));
            }
        }
        Map<String, Object> m = data(list);
        if (!players) m.put("sms", "我的游戏ID是" + me.id + "，快来加我好友一起玩吧！");
        return m;
    }

    /** The top topCount of the rank by score; type "friend" ranks the user and the user's friends only. */
    private Map<String, Object> rank(User me, Map<String, String> q) {
        int top;
        try {
            top = Integer.parseInt(q.get("topCount"));
        } catch (NumberFormatException e) {
            top = 0;
        }
        if (top <= 0) return r(1, "topCount错误");
        Map<String, Long> scores = ranks.getOrDefault(q.get("rankName"), new HashMap<>());
        List<User> ranked = new ArrayList<>();
        for (User u : users) {
            if (scores.containsKey(u.id) && (!"friend".equals(q.get("type")) || u == me || me.friends.contains(u.id))) ranked.add(u);
        }
        ranked.sort((a, b) -> Long.compare(scores.get(b.id), scores.get(a.id)));
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < ranked.size() && i < top; i++) {
            Map<String, Object> m = brief(ranked.get(i));
            m.putAll(map("rank", i + 1, "score", scores.get(ranked.get(i).id)));
            list.add(m);
        }
        Map<String, Object> m = r(0, "");
        m.put("data", map("type", q.get("type"), "rankName", q.get("rankName"), "list", list,
                "myRank", ranked.indexOf(me) + 1));
        return m;
    }

    private static Map<String, Object> brief(User u) {
        return map("userId", Long.parseLong(u.id), "name", u.name, "sex", u.sex, "purl", u.purl);
    }

    private static Map<String, Object> data(List<Object> list) {
        Map<String, Object> m = r(0, "");
        m.put("data", list);
        return m;
    }

    private User newUser(int type) {
        User u = new User();
        u.id = String.valueOf(nextId++);
        u.type = type;
        u.name = (type == 1 ? "游客" : "用户") + u.id;
        u.pwd = String.format("%06d", random.nextInt(1000000));
        u.token = UUID.randomUUID().toString().replace("-", "");
        users.add(u);
        return u;
    }

    private User find(String field, String value) {
        if (empty(value)) return null;
        for (User u : users) {
            String v = field.equals("id") ? u.id : field.equals("token") ? u.token : field.equals("mobile") ? u.mobile
                    : field.equals("sns") ? u.snsId : u.deviceId;
            if (value.equals(v)) return u;
        }
        return null;
    }

    /** LoginInfo's fields; bindList holds every account on the same mobile. */
    private Map<String, Object> login(User u, boolean created, Map<String, String> q) {
        Map<String, Object> m = r(0, "登录成功");
        m.putAll(info(u));
        m.putAll(map("userPwd", u.pwd, "isCreate", created ? 1 : 0, "changePwdCount", u.pwdChanges, "appId", q.get("appId")));
        if (u.mobile != null) {
            List<Object> list = new ArrayList<>();
            for (User o : users) {
                if (u.mobile.equals(o.mobile)) list.add(info(o));
            }
            m.put("bindList", list);
        }
        return m;
    }

    private static Map<String, Object> info(User u) {
        return map("userId", Long.parseLong(u.id), "userName", u.name, "mobile", u.mobile, "snsId", u.snsId,
                "token", u.token, "userType", u.type);
    }

    /**
     * WeChat's sign-in: an auth code is "<WeChat user>.<nonce>" and good once; the user's openid is the same
     * for this app every time. A refresh token gives new tokens for its openid.
     */
    private Map<String, Object> wxToken(Map<String, String> q, boolean refresh) {
        // Unlike WeChat, this stub never checks the grant_type parameter; WeChat's access_token
        // call needs grant_type=authorization_code and its refresh_token call needs
        // grant_type=refresh_token.
        if (!WX_APPID.equals(q.get("appid")) || (!refresh && !WX_KEY.equals(q.get("secret")))) {
            return map("errcode", 40013, "errmsg", "invalid appid or secret");
        }
        String code = q.getOrDefault("code", ""), openid;
        if (refresh) openid = wxRefresh.get(q.get("refresh_token"));
        else openid = code.matches("\\w+\\.\\w+") && wxCodes.add(code) ? "o" + md5(WX_APPID + code.split("\\.")[0]).substring(5) : null;
        if (openid == null) {
            return refresh ? map("errcode", 40030, "errmsg", "invalid refresh_token") : map("errcode", 40029, "errmsg", "invalid code");
        }
        // Unlike WeChat, tokens here never lapse: the answer says expires_in 7200, but wxAccess
        // and wxRefresh keep every access and refresh token for as long as this server runs, so an
        // old token keeps working. WeChat's access token stops working once that time has passed.
        String access = UUID.randomUUID().toString().replace("-", ""), next = UUID.randomUUID().toString().replace("-", "");
        wxAccess.put(access, openid);
        wxRefresh.put(next, openid);
        return map("access_token", access, "expires_in", 7200, "refresh_token", next, "openid", openid, "scope", "snsapi_userinfo");
    }

    private Map<String, Object> wxUserInfo(String accessToken) {
        // Only the access token is checked in this stub. WeChat's sns/userinfo call also takes an
        // openid parameter, which this ignores. WeChat's answer also carries province, city,
        // country and privilege fields that this answer leaves out.
        String openid = wxAccess.get(accessToken);
        if (openid == null) return map("errcode", 40001, "errmsg", "invalid access_token");
        return map("openid", openid, "nickname", "微信用户" + openid.substring(1, 7), "sex", 1, "headimgurl", url() + "wx/head/" + openid);
    }

    private static Map<String, Object> r(int code, String info) {
        return map("code", code, "info", info);
    }

    /** Key-value pairs in order; null values are left out. */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** Decodes a desEncodeString value; a value that is not one is taken as it is. */
    private static String des(String s) {
        if (empty(s)) return s;
        try {
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8), "DES"));
            return new String(c.doFinal(Base64.getDecoder().decode(s)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return s;
        }
    }
}
