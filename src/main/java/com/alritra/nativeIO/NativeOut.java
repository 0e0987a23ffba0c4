/*
 * Sends messages from Java to the engine. Each message is a JSON string built with MapTool, its
 * cmd field holds the name of a nativeOutProtocol constant, and every path ends in the single
 * native method. onCallNativeFunction sends at once on the caller's thread, onCallNativeDelay
 * queues the send on the main thread, and returnFailedInfor builds and sends an error reply for a
 * given command.
 */
package com.alritra.nativeIO;

import android.os.Handler;
import android.os.Looper;

import com.alritra.libs.log.Log;

import org.json.JSONException;

/**
 * Java 到引擎的出口：每条消息是一个带 cmd 的 JSON 字符串，经唯一的 native 方法交给引擎
 */
public class NativeOut {
    static final String TAG = NativeOut.class.getSimpleName();

    /**
     * 发给引擎的命令，cmd 的值即常量名
     */
    public enum nativeOutProtocol {
        /**
         * Each constant's name is the literal cmd text the engine receives, exactly as spelled, so
         * renaming one changes the message itself.
         */
        login_success_ret, login_failed_ret, login_back_ret, login_out_ret, longin_offline_game_ret,
        upgrade_account_success_ret, upgrade_account_failed_ret, upgrade_account_back_ret,
        get_login_data_ret, reset_moblie_password_ret, get_bind_code_ret, get_verify_code_ret,
        check_tyguest_device_ret, get_game_config_ret, bind_by_sns_id_ret,
        get_game_login_type_success_ret, get_game_login_type_failed_ret,
        v2_charge_code_ret, v2_pay_code_ret, v2_consume_code_ret,
        third_extend_ret, third_sdk_exit_ret,
        set_user_info_success_ret, set_user_info_failed_ret,
        get_platform_user_success_ret, get_platform_user_failed_ret,
        set_pre_head_success_ret, set_pre_head_failed_ret,
        set_user_avatar_success_ret, set_user_avatar_failed_ret,
        post_life_pic_success_ret, post_life_pic_failed_ret,
        add_friend_success_ret, add_friend_failed_ret,
        delete_friend_success_ret, delete_friend_failed_ret,
        send_friend_request_verify_success_ret, send_friend_request_verify_failed_ret,
        get_friend_list_success_ret, get_friend_list_failed_ret,
        get_friend_req_list_success_ret, get_friend_req_list_failed_ret,
        get_nearby_player_success_ret, get_nearby_player_failed_ret,
        get_contact_list_success_ret, get_contact_list_failed_ret,
        invite_contact_friend_success_ret, invite_contact_friend_fail_ret,
        get_rank_list_success_ret, get_rank_list_failed_ret,
        report_lbs_success_ret, report_lbs_failed_ret,
        get_product_list_ret, complain_the_other_user_ret, third_app_install_or_not_ret, get_water_udid_ret,
        get_max_simultaneous_streams_ret
    }

    public static void onCallNativeFunction(String jsonStr) {
        Log.i(TAG, "onCallNativeFunction");
        nativeCallFunction(jsonStr);
    }

    /**
     * 在主线程延迟 delayMillis 毫秒后发送
     */
    public static void onCallNativeDelay(final String jsonStr, int delayMillis) {
        // The Handler is bound to the main Looper, so the send runs on the main thread even when
        // this method is called from another thread; a delay of 0 still waits for work already
        // queued there.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                onCallNativeFunction(jsonStr);
            }
        }, delayMillis);
    }

    /**
     * 失败信息原样放在 errorinfo 里
     */
    public static void returnFailedInfor(String info, nativeOutProtocol cmd) {
        MapTool mapobj = new MapTool();
        // If a put fails, the message is still sent, holding only the fields that were set before
        // the failure.
        try {
            mapobj.setCmd(cmd);
            // org.json drops a key whose value is null, so a null info sends the command without
            // an errorinfo field.
            mapobj.set("errorinfo", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onCallNativeFunction(mapobj.getJsonstr());
    }

    // 引擎（libnicai，由 NativeIn 加载）实现
    private static native void nativeCallFunction(String jsonStr);
}
