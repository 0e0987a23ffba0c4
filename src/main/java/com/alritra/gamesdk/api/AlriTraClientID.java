/*
 * Splits a client id string of the form sys_version_sdks into its system, version, login list, pay
 * list, special, main channel and sub channel parts. The constructor stores the raw string and
 * calls parse at once, which fills the fields. The getters then return those fields as stored.
 * Setters replace single fields without parsing again, so the fields reflect the constructor's
 * string plus any later sets. The public string constants give exact token values next to the
 * parser.
 */
package com.alritra.gamesdk.api;

import com.alritra.gamesdk.util.SDKLog;

/**
 * 解析这样的clientId
 * android_1.0_weixinPay,zhuoyi,alipay,ldychinaunion,ydjy,duoku,alipayweb.fullcard.btn24.uc.ucdj
 */
public class AlriTraClientID {
    /**
     * Package-private fields filled by parse; each stays null when the string fails the format
     * checks described on parse.
     */
    String sys;  //android ,  ios ,  mac ,...
    String version;
    /**
     * Both lists come from splitting a section on commas. An empty section gives a one-element
     * array holding an empty string, not an empty array.
     */
    String[] loginType;
    String[] payType;
    String special;
    String mainChannel;
    String subChannel;

    /**
     * Each constant holds the exact token text, which often differs from its name: qihoo is "360",
     * ucdj is "ucdanji", midanji_weixin is "mi_weixin". Compare against the value. Note that jinli
     * and JinLi share one value, while GETUI and GeTuiSdk differ only in letter case.
     */
    public static final String QTLD = "qtld";
    public static final String tyGuest = "tyGuest";
    public static final String tyGuestPro = "tyGuestPro";
    public static final String tyOneKey = "tyOneKey";
    public static final String tyCard = "tyCard";

    public static final String tyAccount = "tyAccount";
    public static final String tyFloatWin = "tyFloatWin";  //悬浮窗

    public static final String weixinPap = "weixinPap";
    public static final String weixinWap = "weixinWap";
    public static final String wifikey = "wifikey";     //万能钥匙
    public static final String alipayweb = "alipayweb";//阿里支付AlixPay
    public static final String iappay = "iappay";
    public static final String mumayi = "mumayi";//木蚂蚁
    public static final String mipush = "mipush";//小米推送
    public static final String unionpay = "unionpay";
    public static final String vivo = "vivo";
    public static final String woStore = "woStore"; //联通wo商店
    public static final String jusdk = "jusdk";
    public static final String xgpush = "xgpush";//信鸽推送
    public static final String momo = "momo";//陌陌
    public static final String yunos = "yunos";
    public static final String mi = "mi";//小米
    public static final String qihoo = "360";
    public static final String qihoodj = "360dj";//360单机
    public static final String m4399 = "4399";
    public static final String yiwan = "yiwan";//易玩
    public static final String YDJDMain = "YDJDMain";
    public static final String gameService = "gameService";
    public static final String YDJDDanji = "YDJDDanji";
    public static final String EFT = "EFT";
    public static final String YDJD = "YDJD";
    public static final String huiyou = "huiyou";//汇友
    public static final String wandoujiadanji = "wandoujiadanji";//豌豆荚单机
    public static final String coolpad = "coolpad";//酷派
    public static final String nubia = "nubia";
    public static final String kugou = "kugou";//酷狗
    public static final String nearme = "nearme";//oppo
    public static final String papa = "papa";
    public static final String htc = "htc";
    public static final String midas = "Midas";
    public static final String sogou = "sogou";//搜狗
    public static final String ppzhushou = "ppzhushou";
    public static final String pyw = "pyw";
    public static final String lizi = "lizi";//离子游戏
    public static final String m57k = "57k";
    public static final String dianyou = "dianyou";//点游
    public static final String zhuoyi = "zhuoyi";//卓易
    public static final String YYduowan = "yyduowan";
    public static final String alipay = "alipay";//直接跳转支付宝支付
    public static final String alipayFree = "alipayFree";
    public static final String changba = "changba"; //唱吧
    public static final String hejiaoyu = "hejiaoyu";//和校园
    public static final String jinri = "jinri";
    public static final String kuyumore = "kuyumore";//酷游
    public static final String huaWei = "huawei";//huawei SDK
    public static final String huaweidj = "huaweidj";//huaweidj pay
    public static final String jiuxiu = "9xiu";
    public static final String m16wifi = "16wifi";
    public static final String m4399wy = "4399wy";
    public static final String aigame = "aigame";
    public static final String anzhi = "anzhi";
    public static final String ledou = "ledou";//乐逗
    public static final String kuaiwan = "kuaiwan";//快玩
    public static final String liebao = "liebao";
    public static final String baiduloc = "baiduloc";//百度定位
    public static final String baidupush = "baidupush";//baidu推送
    public static final String apkplug = "apkplug";
    public static final String baiduad = "baiduad";//百度广告
    public static final String jd = "jd";//京东
    public static final String yisdkpay = "yisdkpay";
    public static final String yisdkpay4 = "yisdkpay4";
    public static final String GeFuSdk = "gefusdk";
    public static final String GETUI = "GETUI";
    public static final String GeTuiSdk = "getui";
    public static final String yingyonghuioff = "yingyonghuioff";
    public static final String weakChinaMobile = "weakChinaMobile";
    public static final String huabeidianhua = "huabeidianhua";
    public static final String zhangyue = "zhangyue";
    public static final String lenovodj = "lenovodj";
    public static final String ucdj = "ucdanji";
    public static final String googlePlay = "googleplay";
    public static final String lenovo = "lenovo";
    public static final String duoku = "duoku"; //多酷
    public static final String miguqipai = "miguqipai";
    public static final String uc = "uc";//UC
    public static final String youku = "youku"; //优酷
    public static final String bdgame = "bdgame";//百度游戏
    public static final String migu = "migu";    //咪咕
    public static final String sanxing = "sanxing"; //三星
    public static final String jinli = "jinli";
    public static final String ysdkwx = "ysdk_wx"; //ysdk wx
    public static final String ysdkqq = "ysdk_qq"; //ysdk qq
    public static final String MaoPao = "maopao"; //冒泡
    public static final String letv = "letv"; //乐视
    public static final String DouMeng = "doumeng";
    public static final String muzhiwan = "muzhiwan";
    public static final String smspay = "SMSPay";
    public static final String facebook = "facebook";
    public static final String Weixin = "weixin";//微信登录
    public static final String WeixinPay = "weixinPay";//微信支付
    public static final String ysdk = "ysdk"; //应用宝
    public static final String JinLi = "jinli";
    public static final String JinLiOnline = "jinlionline";
    public static final String weixinWeile = "weixinWeile";
    public static final String JinRiTouTiao = "jinritoutiao";//头条
    public static final String midanji = "midanji";//小米单机
    public static final String weixinShare = "weixinShare";
    public static final String midanji_weixin = "mi_weixin";//小米单机微信
    public static final String midanji_alipay = "mi_alipay";//小米单机支付宝
    public static final String mzwonline = "mzwonline";
    public static final String wannew = "wannew";
    public static final String pps = "pps";
    public static final String woyouxintong = "woyouxintong";
    public static final String Meizu = "meizu";//魅族
    public static final String MeizuDanji = "meizudj"; //魅族单机


    /**
     * Parsing runs inside the constructor, so clientId must be non-null, since String.split on a
     * null reference throws NullPointerException. A malformed but non-null id does not throw; it
     * only logs and leaves fields null.
     */
    public AlriTraClientID(String clientId) {
        this.clientId = clientId;
        parse();
    }

    /**
     * Raw id as given; setClientId changes it without running parse again.
     */
    String clientId;

    /**
     * Expects sys_version_sdks, where sdks is five dot-separated sections: login list, pay list,
     * special, main channel, sub channel. If there are fewer than three underscore parts, it logs
     * and every parsed field stays null; with fewer than five sections, only sys and version are set.
     */
    void parse() {
        // The limit of 3 keeps later underscores inside the sdk part, e.g. tokens like "ysdk_wx" or "mi_weixin".
        String[] ps = clientId.split("_", 3);
        // Fewer than two underscores gives fewer than three parts; for example "android_1.0"
        // splits into two. With the limit of 3 the count can never exceed three.
        if (ps.length != 3) {
            SDKLog.e("ClientID Format Err!!!");
        } else {
            this.sys = ps[0];
            this.version = ps[1];

            // The dot inside the version never reaches this split, because the version was already
            // taken from ps[1]. With the javadoc example, ps[2] is
            // "weixinPay,zhuoyi,alipay,ldychinaunion,ydjy,duoku,alipayweb.fullcard.btn24.uc.ucdj".
            String[] sdks = ps[2].split("\\.");

            // More than five sections is logged, but parsing goes on with the first five and drops
            // the rest. String.split also drops trailing empty strings, so "a.b.c.d." yields four
            // sections and returns below.
            if (sdks.length != 5)
                SDKLog.e("ClientID Format Err!!!");
            if (sdks.length < 5)
                return;

            // For the javadoc example, loginType is the seven names from weixinPay to alipayweb
            // and payType is ["fullcard"]. The remaining sections give special "btn24",
            // mainChannel "uc" and subChannel "ucdj".
            loginType = sdks[0].split(",");
            payType = sdks[1].split(",");
            special = sdks[2];
            mainChannel = sdks[3];
            subChannel = sdks[4];
        }
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * Does not call parse, so sys, version and the lists still describe the old id after this.
     */
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * Returns the stored array itself, so a caller changing its elements changes this object's
     * list; the same holds for getPayType.
     */
    public String[] getLoginType() {
        return loginType;
    }

    public void setLoginType(String[] loginType) {
        this.loginType = loginType;
    }

    public String[] getPayType() {
        return payType;
    }

    public void setPayType(String[] payType) {
        this.payType = payType;
    }

    public String getSpecial() {
        return special;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public String getMainChannel() {
        return mainChannel;
    }

    public void setMainChannel(String mainChannel) {
        this.mainChannel = mainChannel;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public String getSys() {
        return sys;
    }

    public void setSys(String sys) {
        this.sys = sys;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
