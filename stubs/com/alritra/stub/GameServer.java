// Stand-in for the game's server: a loopback HTTP server with its users, SMS codes and reports in memory.
package com.alritra.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Every answer is {"cmd":"<last path part>","result":{"code":0,"info":"...",...}}; code 0 is success.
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
    }

    static class Order {
        String id, sms, userId, mobile;
    }

    private final HttpServer http;
    private final List<User> users = new ArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> smsUsers = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final Random random = new Random();
    private int nextId = 10001;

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
        http.stop(0);
    }

    /** The last SMS code sent to this mobile. */
    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The SMS gateway: the text of a one-key SMS arrived from this mobile. */
    public synchronized void smsArrived(String mobile, String text) {
        for (Order o : orders.values()) {
            if (o.sms.equals(text.trim())) o.mobile = mobile;
        }
    }

    /** The log events and user reports received, each its request parameters. */
    public synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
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
        if (result == null) {
            result = r(404, "no such endpoint: /" + path);
        } else {
            reply.put("cmd", name.substring(name.lastIndexOf('/') + 1));
        }
        reply.put("result", result);
        byte[] body = new JSONObject(reply).toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(result.get("code").equals(404) ? 404 : 200, body.length);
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
            case "open/v4/user/createGuest": return createGuest(q);
            case "open/v4/user/loginByToken": return loginByToken(q);
            case "open/v4/user/listUser": return listUser(q);
            case "open/v4/user/sendSmsVerifyCode":
            case "open/v6/user/sendSmsCode": return sendSms(q);
            case "open/v4/user/checkSmsVerifyCode": return checkSms(q);
            case "open/v4/user/changePassword": return changePassword(q);
            case "open/v4/user/checkPassword": return checkPassword(q);
            case "open/v4/user/bindByTyID": return idLogin(q.get("alritraId"), q.get("passwd"), q);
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

    private Map<String, Object> guestBindCode(Map<String, String> q) {
        User u = find("token", q.get("token"));
        if (u == null) u = find("id", q.get("userId"));
        if (u == null || (!u.token.equals(q.get("token")) && !u.pwd.equals(q.get("passwd")))) {
            return r(1, "用户验证失败");
        }
        return smsOrder(u.id);
    }

    private Map<String, Object> smsOrder(String userId) {
        Order o = new Order();
        o.id = String.valueOf(100000 + random.nextInt(900000));
        o.sms = "BD" + o.id;
        o.userId = userId;
        orders.put(o.id, o);
        Map<String, Object> m = r(0, "");
        m.putAll(map("bindOrderId", o.id, "port", SMS_PORT, "sms", o.sms));
        return m;
    }

    private Map<String, Object> checkSmsBind(Map<String, String> q) {
        Order o = orders.get(q.get("bindOrderId"));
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
