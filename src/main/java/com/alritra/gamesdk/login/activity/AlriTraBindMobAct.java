/*
 * Phone-binding screen. It resolves a user id and looks up that local account, then wires its two
 * buttons to AlriTraLoginAct's static sendCode and loginByCode helpers; the code request uses the
 * purpose "bind". subscribe registers a one-time listener that opens this screen when
 * NET_ONEKEY_BIND_FAILED arrives. The activity sits on ActivityStack from onCreate until
 * onDestroy, so DialogFactory can attach dialogs to it meanwhile.
 */
package com.alritra.gamesdk.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alritra.baohuang.main.R;
import com.alritra.gamesdk.activity.ActivityStack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;

/**
 * 为帐号绑定手机：验证码发给该帐号，校验通过即绑定并以该帐号登录。
 * 没有指定帐号时，needValidate 为 true 取当前登录的帐号，否则按手机号登录
 */
public class AlriTraBindMobAct extends Activity {
    private static boolean subscribed = false;

    public static void start(Context context, boolean needValidate, String userId) {
        // NEW_TASK is needed because callers, such as the event listener below, start this screen
        // from a non-Activity Context.
        context.startActivity(new Intent(context, AlriTraBindMobAct.class)
                .putExtra("needValidate", needValidate).putExtra("userId", userId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 一键绑定失败（NET_ONEKEY_BIND_FAILED，数据为用户id）时打开绑定界面；SDK 初始化时注册一次
     */
    public static void subscribe() {
        // The static flag stops repeated calls from adding duplicate listeners, which EventBus
        // would otherwise each call.
        if (subscribed) {
            return;
        }
        subscribed = true;
        EventBus.subscribe("NET_ONEKEY_BIND_FAILED", new EventBus.Listener<String>() {
            @Override
            public void onEvent(String userId) {
                // needValidate is false, so the user id from the event is used as given.
                start(SDKWrapper.getInstance().getContext(), false, userId);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alritra_bind_mobile);
        ActivityStack.getInstance().push(this);
        String userId = getIntent().getStringExtra("userId");
        // An explicit userId wins. A null id with needValidate true becomes the current uid.
        // Otherwise it stays null and is looked up as null.
        if (userId == null && getIntent().getBooleanExtra("needValidate", false)) {
            userId = SDKWrapper.getInstance().getUid();
        }
        final LocalLoginDataWrapper data = LocalDataManager.getIns().getUserInfoWrapperById(userId);
        final EditText mobile = findViewById(R.id.alritra_mobile);
        final EditText code = findViewById(R.id.alritra_code);
        findViewById(R.id.alritra_get_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code request carries only the mobile field and the purpose "bind"; data ties
                // it to the chosen account.
                AlriTraLoginAct.sendCode(AlriTraBindMobAct.this, AlriTraLoginAct.click(mobile, null, null, "bind", data));
            }
        });
        findViewById(R.id.alritra_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Binding uses the same code check as login, with no purpose set; on success the
                // user is logged in with the server's reply.
                AlriTraLoginAct.loginByCode(AlriTraBindMobAct.this, AlriTraLoginAct.click(mobile, code, null, null, data));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removed here so ActivityStack.top no longer returns this screen once it is destroyed.
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }
}
