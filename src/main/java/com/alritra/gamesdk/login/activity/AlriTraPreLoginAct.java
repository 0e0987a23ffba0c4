/*
 * Builds the login-method menu from a LoginConfig. It uses SDKWrapper's config, or LoginManager's
 * local config when none is loaded yet. There is one generated button per configured SDK, plus
 * three fixed views (local accounts, password login, single-player), each shown or hidden by a
 * config flag. Every click hands off to LoginManager with this activity as context. The screen is
 * pushed to ActivityStack on create and removed on destroy.
 */
package com.alritra.gamesdk.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alritra.baohuang.main.R;
import com.alritra.gamesdk.activity.ActivityStack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.data.LoginConfig;

import java.util.List;

/**
 * 登录方式：配置中的每个登录 SDK，以及本地帐号（local）、密码登录（account）、单机（single）
 */
public class AlriTraPreLoginAct extends Activity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, AlriTraPreLoginAct.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alritra_pre_login);
        ActivityStack.getInstance().push(this);
        LoginConfig config = SDKWrapper.getInstance().getLoginConfig();
        if (config == null) { // 登录前切换帐号失败时还没有配置
            config = LoginManager.getInstance().getLocalConfig();
        }
        ((TextView) findViewById(R.id.alritra_tips)).setText(config.tips);
        // SDK buttons are appended to the ways container in the order of config.sdks, each showing
        // sdk.label. Nothing is added when sdks is null.
        LinearLayout ways = findViewById(R.id.alritra_ways);
        if (config.sdks != null) {
            for (final LoginConfig.SdkInfo sdk : config.sdks) {
                Button button = new Button(this);
                button.setText(sdk.label);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The SDK is identified by sdk.name, not by the label shown on the button.
                        // The loop variable is final so this listener captures the entry for its
                        // own button.
                        LoginManager.getInstance().thirdLogin(AlriTraPreLoginAct.this, sdk.name);
                    }
                });
                ways.addView(button);
            }
        }
        // getLocalList can return null, so the local-account entry needs both config.local and at
        // least one saved account. For example, local=true with an empty list leaves it GONE.
        List<?> local = LocalDataManager.getIns().getLocalList();
        show(R.id.alritra_local_account, config.local && local != null && local.size() > 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().showLocalAccount(AlriTraPreLoginAct.this);
            }
        });
        show(R.id.alritra_pwd_login, config.account, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null account means the password screen opens with an empty account field.
                LoginManager.getInstance().showPwdLogin(AlriTraPreLoginAct.this, null);
            }
        });
        show(R.id.alritra_single, config.single, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().singleLogin();
            }
        });
    }

    /**
     * Sets visibility and the listener on one of the fixed views. A GONE view still gets its
     * listener but cannot be clicked.
     */
    private void show(int id, boolean visible, View.OnClickListener listener) {
        View view = findViewById(id);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        view.setOnClickListener(listener);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }
}
