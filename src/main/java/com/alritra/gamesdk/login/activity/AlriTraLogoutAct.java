/*
 * Shows the single local account passed in and offers a logout button. start serialises the
 * account into the "data" extra with the shared Gson from AlriTraLoginAct. NEW_TASK lets a
 * non-Activity context launch it. onCreate parses the account back and registers the screen in
 * ActivityStack, and onDestroy unregisters it, so each push is matched by one remove.
 */
package com.alritra.gamesdk.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alritra.baohuang.main.R;
import com.alritra.gamesdk.activity.ActivityStack;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;

/**
 * 当前帐号（唯一的本地帐号）与退出登录
 */
public class AlriTraLogoutAct extends Activity {

    public static void start(Context context, LocalLoginDataWrapper data) {
        context.startActivity(new Intent(context, AlriTraLogoutAct.class)
                .putExtra("data", AlriTraLoginAct.gson.toJson(data)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alritra_logout);
        ActivityStack.getInstance().push(this);
        // The account arrives only through the "data" extra that start writes, so open this screen
        // through start rather than a bare Intent.
        LocalLoginDataWrapper data = AlriTraLoginAct.gson.fromJson(getIntent().getStringExtra("data"), LocalLoginDataWrapper.class);
        ((TextView) findViewById(R.id.alritra_account)).setText(AlriTraSwitchAccount.label(data));
        findViewById(R.id.alritra_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout is left to LoginManager. The screen then finishes itself, which runs
                // onDestroy and drops it from ActivityStack.
                LoginManager.getInstance().logout();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregister before super.onDestroy so ActivityStack never holds a destroyed activity.
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }
}
