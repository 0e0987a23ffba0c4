/*
 * Declares the integer ids used to refer to packaged resources, grouped into nested classes by
 * kind: animations, attributes, drawables, strings and styles. Only the drawable and string
 * classes hold constants. Each field is a static final int set from a literal, so Java copies its
 * value into any class compiled against it, and a changed number reaches those callers only when
 * they are recompiled. Names are kept exactly as the resource names they stand for, mixed case and
 * underscores included.
 */
package com.alritra.main;

/**
 * Only a holder for constants; the nested classes are reached through their own names, such as
 * IR.string.app_name.
 */
public final class IR {
    /**
     * Declares no constants, so a reference such as IR.anim.anything will not compile until a
     * field is added here.
     */
    public static final class anim {
    }

    /**
     * Empty like anim; attribute ids would be declared here as further static final int fields.
     */
    public static final class attr {
    }

    /**
     * The two drawable ids lie in a different numeric range from every string id in this file, so
     * no drawable here shares a value with a string.
     */
    public static final class drawable {
        /**
         * Two drawable constants in all; a name missing from this class cannot be resolved through
         * IR.drawable.
         */
        public static final int icon = 2130837580;
        public static final int splash_alritra = 2130837701;
    }

    /**
     * Entries are not in id order, so the numbers are not consecutive down the list.
     * Keep every value unique, because two names sharing one id would read the same string.
     */
    public static final class string {
        /**
         * The two JRTT_ ids are consecutive (2131165350 and 2131165351), but they sit far from the
         * TXWB ids on the next line, which start at 2131165251.
         */
        public static final int JRTT_clientId = 2131165350;
        public static final int JRTT_clientSecret = 2131165351;
        /**
         * The TXWB triple takes 2131165251 to 2131165253, directly after the WB triple's
         * 2131165248 to 2131165250, although the WB names come later in the list.
         */
        public static final int TXWBAPPKEY = 2131165251;
        public static final int TXWBAPPSecret = 2131165252;
        public static final int TXWBAPPURL = 2131165253;
        public static final int TYMLD_secretKey = 2131165278;
        public static final int TY_secretKey = 2131165279;
        /**
         * Key, secret and URL names in this group follow the same pattern as the TXWB group, with
         * three ids in a row.
         */
        public static final int WBAPPKEY = 2131165248;
        public static final int WBAPPSecret = 2131165249;
        public static final int WBAPPURL = 2131165250;
        /**
         * WXAPPID and WXAPPKEY share their names with the config keys "WXAPPID" and "WXAPPKEY"
         * that the WeChat activities read through SDKWrapper.getStringData, but those activities
         * look values up by string key, not by these ids.
         */
        public static final int WXAPPID = 2131165246;
        public static final int WXAPPKEY = 2131165247;
        /**
         * Sorted by name, channel comes before merID, yet merID holds 2131165346 and channel
         * 2131165347, so list order and id order differ inside this group.
         */
        public static final int YiSdkPay_appID = 2131165345;
        public static final int YiSdkPay_channel = 2131165347;
        public static final int YiSdkPay_merID = 2131165346;
        public static final int aipay_appID = 2131165259;
        public static final int aipay_appKey = 2131165260;
        /**
         * app_name at 2131165244 and version at 2131165245 hold the two lowest string ids in the
         * class.
         */
        public static final int app_name = 2131165244;
        public static final int chinaMobile_appID = 2131165261;
        public static final int chinaMobile_appKey = 2131165262;
        public static final int chinaMobile_secretKey = 2131165263;
        public static final int chinaMobile_tuyou_appID = 2131165264;
        public static final int chinaMobile_tuyou_appKey = 2131165265;
        public static final int chinaMobile_tuyou_secretKey = 2131165266;
        /**
         * Within a prefix, ids need not follow the names: the next lines give prmCode 2131165268
         * and cpid 2131165269, while telephone is 2131165271 and gameName 2131165272.
         */
        public static final int chinaUnicom_appID = 2131165267;
        public static final int chinaUnicom_company = 2131165270;
        public static final int chinaUnicom_cpid = 2131165269;
        public static final int chinaUnicom_gameName = 2131165272;
        public static final int chinaUnicom_prmCode = 2131165268;
        public static final int chinaUnicom_telephone = 2131165271;
        public static final int clear_state = 2131165310;
        public static final int close = 2131165309;
        public static final int crashed = 2131165307;
        public static final int crashtitle = 2131165306;
        public static final int datacache = 2131165296;
        public static final int duoku_ProductKey = 2131165331;
        public static final int duoku_gameID = 2131165330;
        public static final int duoku_secret = 2131165332;
        public static final int feixin_appId = 2131165286;
        public static final int feixin_appKey = 2131165287;
        public static final int forceExit = 2131165360;
        public static final int get_log_failed = 2131165313;
        public static final int getting_log = 2131165311;
        public static final int hello_world = 2131165302;
        public static final int hideLocalAccount = 2131165361;
        /**
         * The hpay_ ids run 2131165354 to 2131165357 in the order merid, appid, channelid,
         * orientation, not in the alphabetical order of the lines.
         */
        public static final int hpay_appid = 2131165355;
        public static final int hpay_channelid = 2131165356;
        public static final int hpay_merid = 2131165354;
        public static final int hpay_orientation = 2131165357;
        public static final int huaWei_appId = 2131165333;
        public static final int huaWei_appKey = 2131165334;
        public static final int huaWei_payId = 2131165335;
        public static final int jd_appKey = 2131165277;
        public static final int laohu_URL = 2131165281;
        public static final int laohu_secretKey = 2131165280;
        public static final int lenovo_appID = 2131165256;
        public static final int lenovo_appKey = 2131165257;
        public static final int lenovodanji_appID = 2131165258;
        public static final int localversion = 2131165305;
        public static final int menu_settings = 2131165303;
        public static final int momo_appKey = 2131165282;
        public static final int momo_appSecriet = 2131165283;
        public static final int mz_appId = 2131165348;
        public static final int mz_appKey = 2131165349;
        public static final int nearme_appId = 2131165323;
        public static final int nearme_appKey = 2131165324;
        public static final int nearme_appSecret = 2131165325;
        public static final int net_error_tip = 2131165295;
        public static final int newYinHe_appID = 2131165288;
        public static final int newYinHe_clientID = 2131165289;
        public static final int noservice = 2131165314;
        public static final int pps_appId = 2131165339;
        public static final int pps_appKey = 2131165340;
        /**
         * Ids from 2131165380 to 2131165389 are shared between alritra_ names and unprefixed
         * names; protocol_url takes 2131165381, between single_login at 2131165380 and
         * alritra_third_properties at 2131165382.
         */
        public static final int protocol_url = 2131165381;
        public static final int report = 2131165308;
        public static final int screen_orientation = 2131165387;
        public static final int single_login = 2131165380;
        /**
         * The four slogen ids are consecutive, 2131165291 to 2131165294, in the same order as the
         * names.
         */
        public static final int slogen1 = 2131165291;
        public static final int slogen2 = 2131165292;
        public static final int slogen3 = 2131165293;
        public static final int slogen4 = 2131165294;
        /**
         * The sm names hold 2131165297 to 2131165301 in the order smtop2, smbusinesscode,
         * smgamecode, smfillincode, smphonenumber.
         */
        public static final int smbusinesscode = 2131165298;
        public static final int smfillincode = 2131165300;
        public static final int smgamecode = 2131165299;
        public static final int smphonenumber = 2131165301;
        public static final int smtop2 = 2131165297;
        public static final int starting_email = 2131165312;
        public static final int startup = 2131165290;
        public static final int third_with_single = 2131165384;
        public static final int title_activity_qqstart = 2131165304;
        /**
         * The alritra_ block runs from alritra_third_exit at 2131165362 up to alritra_gameId at
         * 2131165389, which is the largest string id in the class.
         */
        public static final int alritra_all_sdk = 2131165363;
        public static final int alritra_appId = 2131165372;
        public static final int alritra_appKey = 2131165373;
        public static final int alritra_build_number = 2131165371;
        public static final int alritra_channelName = 2131165378;
        public static final int alritra_clientId = 2131165374;
        public static final int alritra_cloudId = 2131165388;
        public static final int alritra_gameId = 2131165389;
        public static final int alritra_gameName = 2131165376;
        public static final int alritra_login_sdk = 2131165364;
        public static final int alritra_login_tips = 2131165385;
        public static final int alritra_main_channel = 2131165368;
        public static final int alritra_packageName = 2131165375;
        public static final int alritra_passwd_login = 2131165386;
        public static final int alritra_pay_properties = 2131165383;
        public static final int alritra_pay_sdk = 2131165366;
        public static final int alritra_product = 2131165367;
        public static final int alritra_subGameName = 2131165377;
        public static final int alritra_sub_channel = 2131165369;
        public static final int alritra_thirdLogin = 2131165365;
        public static final int alritra_third_exit = 2131165362;
        public static final int alritra_third_properties = 2131165382;
        public static final int alritra_versionName = 2131165379;
        public static final int alritra_version_number = 2131165370;
        public static final int ty_server_url = 2131165359;
        public static final int uc_appId = 2131165284;
        public static final int uc_cpId = 2131165285;
        public static final int uninstall_url = 2131165315;
        public static final int version = 2131165245;
        public static final int vivo_appId = 2131165344;
        public static final int wannew_appID = 2131165254;
        public static final int wannew_secretKey = 2131165255;
        public static final int weakChinaMobile_appID = 2131165273;
        public static final int weakChinaMobile_appKey = 2131165274;
        public static final int woStore_appID = 2131165316;
        public static final int woStore_channelId = 2131165322;
        public static final int woStore_company = 2131165319;
        public static final int woStore_cpCode = 2131165317;
        public static final int woStore_cpId = 2131165318;
        public static final int woStore_gameName = 2131165321;
        public static final int woStore_telephone = 2131165320;
        public static final int xiaomi_appID = 2131165328;
        public static final int xiaomi_appKey = 2131165329;
        public static final int xiaomidanji_appID = 2131165326;
        public static final int xiaomidanji_appKey = 2131165327;
        public static final int yisdk_second_pay_type = 2131165358;
        public static final int youku_appId = 2131165338;
        public static final int youku_appKey = 2131165336;
        public static final int youku_payKey = 2131165337;
        public static final int yy_appId = 2131165352;
        public static final int yy_appKey = 2131165353;
        public static final int yyh_appID = 2131165275;
        public static final int yyh_chnid = 2131165276;
        public static final int zhangyue_appId = 2131165341;
        public static final int zhangyue_merId = 2131165342;
        public static final int zhangyue_privateKey = 2131165343;
    }

    /**
     * Declares no constants, like anim and attr.
     */
    public static final class style {
    }
}
