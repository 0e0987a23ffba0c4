/*
 * Polls the server with checkSmsBind for the order in configInfo until it gives an answer. Code 0
 * hands the raw response to LoginManager as a login, and code 1 schedules another poll on the main
 * thread. Any other code, a network error or running out of attempts ends in failed. The count
 * field carries across polls and is never reset, so one instance serves one polling run, and
 * calling query again on the same instance continues the count.
 */
package com.alritra.gamesdk.login.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.login.model.data.SMSConfigInfo;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * 一键登录/绑定的短信发出后，按 bindOrderId 轮询 checkSmsBind：服务器收到短信（code 0）即登录成功，
 * 尚未收到（code 1）则隔一会再查，其它结果或查满次数为失败
 */
public class QuerySMSSend {
    /**
     * Together with TIMES this caps the wait: at most 10 requests, with 3000 ms between a code-1
     * reply and the next request, so about 30 s plus request time.
     */
    private static final long INTERVAL = 3000;
    private static final int TIMES = 10;

    private final Context context;
    private final SMSConfigInfo configInfo;
    private final boolean isOneKeyLogin;
    private final boolean isFromOnekeyLogin;
    private final String id;
    /**
     * Retries are posted to the main looper whatever thread delivers the response.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int count = 0;

    public QuerySMSSend(Context context, SMSConfigInfo configInfo, boolean isOneKeyLogin, boolean isFromOnekeyLogin, String id) {
        this.context = context;
        this.configInfo = configInfo;
        this.isOneKeyLogin = isOneKeyLogin;
        this.isFromOnekeyLogin = isFromOnekeyLogin;
        this.id = id;
    }

    public void query() {
        // Counted before the request, so the first request has count 1. On the 10th code-1 reply
        // count equals TIMES, and the reply falls through to failed instead of scheduling an 11th
        // request.
        count++;
        LoginNetMsgCenter.getInstance().checkSmsBind(configInfo.bindOrderId).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e(e.toString(), e);
                SDKWrapper.getInstance().handledNetworkError(e);
                failed();
            }

            @Override
            public void onNext(JSONObject json) {
                int code = new LoginResult().parse(json).getCode();
                // The response is parsed into LoginManager before loginSuccessV3 is signalled.
                if (code == 0) {
                    LoginManager.getInstance().parseLoginResultForV3(json.toString());
                    LoginManager.getInstance().loginSuccessV3();
                } else if (code == 1 && count < TIMES) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            query();
                        }
                    }, INTERVAL);
                } else {
                    failed();
                }
            }
        });
    }

    private void failed() {
        // A one-key login falls back to the phone-number login screen after a toast; a bind
        // attempt instead reports failure with id and isFromOnekeyLogin.
        if (isOneKeyLogin) {
            SDKToast.Toast("一键登录失败，请输入手机号");
            LoginManager.getInstance().showMobileLoginWithOutPwd(context);
        } else {
            LoginManager.getInstance().onekeyBindFailed(id, isFromOnekeyLogin);
        }
    }
}
