/*
 * Resets a password with mobile number, SMS code and new password, then logs in with the new
 * password. The get-code button sends a code request of type "resetPwd" for the mobile field only.
 * The reset button posts all three fields to setPwdByVerifyCode. If the server answers code 0, the
 * same LoginClick goes to AlriTraPwdLoginAct.login, which exchanges it for a token.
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
import com.alritra.gamesdk.data.ApiResult;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.util.SDKToast;

import org.json.JSONObject;

/**
 * 手机号 + 短信验证码重设密码，成功后用新密码登录
 */
public class AlriTraResetPwdAct extends Activity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, AlriTraResetPwdAct.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alritra_reset_pwd);
        ActivityStack.getInstance().push(this);
        final EditText mobile = findViewById(R.id.alritra_mobile);
        final EditText code = findViewById(R.id.alritra_code);
        final EditText password = findViewById(R.id.alritra_password);
        findViewById(R.id.alritra_get_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the mobile field is read here. The "resetPwd" argument tags the code
                // request with its purpose.
                AlriTraLoginAct.sendCode(AlriTraResetPwdAct.this, AlriTraLoginAct.click(mobile, null, null, "resetPwd", null));
            }
        });
        findViewById(R.id.alritra_reset_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is built once and is final so the success path can log in with exactly
                // the mobile and password that were just reset.
                final ViewEventData.LoginClick click = AlriTraLoginAct.click(mobile, code, password, null, null);
                LoginNetMsgCenter.getInstance().setPwdByVerifyCode(AlriTraResetPwdAct.this, click).subscribe(new AlriTraLoginAct.Reply<JSONObject>() {
                    @Override
                    public void onNext(JSONObject json) {
                        ApiResult result = new ApiResult().parse(json);
                        // The server's message is shown whether the reset succeeded or not.
                        SDKToast.Toast(result.getInfo());
                        // Only code 0 goes on to login. Any other code leaves the user on this
                        // form to correct input.
                        if (result.getCode() == 0) {
                            AlriTraPwdLoginAct.login(AlriTraResetPwdAct.this, click);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }
}
