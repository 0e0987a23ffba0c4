/*
 * Phone-and-SMS-code login screen whose static helpers are also used by the bind screen. click
 * snapshots the input fields into a LoginClick. sendCode and loginByCode send that LoginClick
 * through LoginNetMsgCenter and handle the JSON reply in a Reply subscriber. A successful code
 * check hands the raw JSON and the token to LoginManager.parseLoginResult. A local account reaches
 * the screen as Gson JSON in the intent, and the password link is hidden when withOutPwd is true.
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
import com.alritra.gamesdk.data.ApiResult;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.google.gson.Gson;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * 手机号 + 短信验证码登录；无密码模式（一键登录失败后）不提供密码登录入口
 */
public class AlriTraLoginAct extends Activity {

    /**
     * Static so the start methods can serialize the account before any instance exists, and
     * onCreate reads it back with the same instance.
     */
    static final Gson gson = new Gson();
    /**
     * Null when the screen is started through the withOutPwd overload: there is no "data" extra,
     * and Gson returns null for null input.
     */
    private LocalLoginDataWrapper data;

    public static void start(Context context, LocalLoginDataWrapper data) {
        context.startActivity(new Intent(context, AlriTraLoginAct.class)
                .putExtra("data", gson.toJson(data)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void start(Context context, boolean withOutPwd) {
        context.startActivity(new Intent(context, AlriTraLoginAct.class)
                .putExtra("withOutPwd", withOutPwd).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alritra_login);
        ActivityStack.getInstance().push(this);
        data = gson.fromJson(getIntent().getStringExtra("data"), LocalLoginDataWrapper.class);
        final EditText mobile = findViewById(R.id.alritra_mobile);
        final EditText code = findViewById(R.id.alritra_code);
        if (data != null) {
            mobile.setText(data.getPhone());
        }
        findViewById(R.id.alritra_get_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode(AlriTraLoginAct.this, click(mobile, null, null, "login", data));
            }
        });
        findViewById(R.id.alritra_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginByCode(AlriTraLoginAct.this, click(mobile, code, null, null, data));
            }
        });
        View pwdLogin = findViewById(R.id.alritra_pwd_login);
        // The extra defaults to false, so the password link stays visible unless the caller asks
        // otherwise.
        pwdLogin.setVisibility(getIntent().getBooleanExtra("withOutPwd", false) ? View.GONE : View.VISIBLE);
        pwdLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // data may be null here, in which case the password screen gets no account to
                // prefill.
                LoginManager.getInstance().showPwdLogin(AlriTraLoginAct.this, data);
            }
        });
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    static ViewEventData.LoginClick click(EditText account, EditText smsCode, EditText password,
                                          String whatfor, LocalLoginDataWrapper data) {
        ViewEventData.LoginClick click = new ViewEventData.LoginClick();
        // The account is trimmed, but the password is not, so leading and trailing spaces stay
        // part of it.
        click.account = account.getText().toString().trim();
        // A null EditText gives a null field; the get-code buttons pass only the mobile field, so
        // smsCode and password stay null.
        click.smsCode = smsCode == null ? null : smsCode.getText().toString().trim();
        click.password = password == null ? null : password.getText().toString();
        click.typeVerifyCode = whatfor;
        click.localLoginData = data;
        return click;
    }

    /**
     * 发送短信验证码；选中本地帐号时验证码属于该帐号
     */
    static void sendCode(Context context, ViewEventData.LoginClick click) {
        LoginNetMsgCenter.getInstance().requestVerifyCode(context, click).subscribe(new Reply<JSONObject>() {
            @Override
            public void onNext(JSONObject json) {
                // The server's info message is shown as a toast whether or not the request
                // succeeded.
                SDKToast.Toast(new ApiResult().parse(json).getInfo());
            }
        });
    }

    /**
     * 校验验证码：服务器返回该手机号（或验证码所属帐号）的登录结果
     */
    static void loginByCode(final Context context, ViewEventData.LoginClick click) {
        LoginNetMsgCenter.getInstance().checkSmsVerifyCode(context, click).subscribe(new Reply<JSONObject>() {
            @Override
            public void onNext(JSONObject json) {
                LoginResult result = new LoginResult().parse(json);
                // A non-zero code only shows the server's message and keeps the screen open; a
                // zero code hands the raw reply and the token from loginInfo to LoginManager.
                if (result.getCode() != 0) {
                    SDKToast.Toast(result.getInfo());
                } else {
                    LoginManager.getInstance().parseLoginResult(context, json.toString(), result.loginInfo.token);
                }
            }
        });
    }

    /**
     * 界面上的请求：网络故障只提示，界面保留
     */
    abstract static class Reply<T> extends Subscriber<T> {
        /**
         * A no-op, so subclasses only need to implement onNext.
         */
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            SDKLog.e(e.toString(), e);
            SDKWrapper.getInstance().handledNetworkError(e);
        }
    }
}
