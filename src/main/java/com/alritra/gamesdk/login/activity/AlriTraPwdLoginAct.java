/*
 * Logs in with an account (phone or user ID) and a password. It can be pre-filled from a selected
 * local account passed as JSON in the "data" extra. The login button builds a LoginClick through
 * AlriTraLoginAct.click and passes it to the static login method. That method exchanges the
 * password for a token and then calls LoginManager.loginByToken. AlriTraResetPwdAct reuses the
 * same login method after a reset.
 */
package com.alritra.gamesdk.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alritra.baohuang.main.R;
import com.alritra.gamesdk.activity.ActivityStack;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.util.SDKToast;

/**
 * 帐号（手机号或用户ID）+ 密码登录
 */
public class AlriTraPwdLoginAct extends Activity {

    public static void start(Context context, LocalLoginDataWrapper data) {
        context.startActivity(new Intent(context, AlriTraPwdLoginAct.class)
                .putExtra("data", AlriTraLoginAct.gson.toJson(data)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alritra_pwd_login);
        ActivityStack.getInstance().push(this);
        final LocalLoginDataWrapper data = AlriTraLoginAct.gson.fromJson(getIntent().getStringExtra("data"), LocalLoginDataWrapper.class);
        final EditText account = findViewById(R.id.alritra_account);
        final EditText password = findViewById(R.id.alritra_password);
        // The pre-filled text is the phone, or the user id when the phone is empty. For example,
        // phone "" and id "123" shows "123". Without data the field is empty.
        final String shown = data == null ? "" : TextUtils.isEmpty(data.getPhone()) ? data.getId() : data.getPhone();
        account.setText(shown);
        findViewById(R.id.alritra_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 帐号未改动时按选中的本地帐号（userId）校验密码
                boolean same = data != null && account.getText().toString().trim().equals(shown);
                // The stored wrapper is passed only while the trimmed input still equals the
                // pre-filled text. For example, if the user edits "123" to "456", null is passed
                // and the typed account is not tied to the stored entry.
                login(AlriTraPwdLoginAct.this, AlriTraLoginAct.click(account, null, password, null, same ? data : null));
            }
        });
        findViewById(R.id.alritra_forget_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlriTraResetPwdAct.start(AlriTraPwdLoginAct.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    /**
     * 校验密码换取 token，再用 token 登录
     */
    static void login(final Context context, ViewEventData.LoginClick click) {
        // Code 0 means success, and the returned token is passed to LoginManager.loginByToken. Any
        // other code shows the server's info text as a toast and stays on this screen.
        LoginNetMsgCenter.getInstance().loginNormal(context, click).subscribe(new AlriTraLoginAct.Reply<TokenResult>() {
            @Override
            public void onNext(TokenResult tokenResult) {
                if (tokenResult.getCode() != 0) {
                    SDKToast.Toast(tokenResult.getInfo());
                } else {
                    LoginManager.getInstance().loginByToken(context, tokenResult.token);
                }
            }
        });
    }
}
