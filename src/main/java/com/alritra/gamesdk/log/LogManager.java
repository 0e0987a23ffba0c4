/*
 * Fire-and-forget event reporting: reportLog puts appId, clientId, userId, event and comma-joined
 * params into a Bundle. It sends them through ApiHelper as a GET to open/v4/log/report on the SDK
 * server. Success is ignored and failures are only logged.
 */
package com.alritra.gamesdk.log;

import android.os.Bundle;
import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.util.SDKLog;

import rx.functions.Action1;
import rx.functions.Actions;

/**
 * 向日志服务器上报事件（事件键见 LogEvents），在 io 线程请求（ApiHelper），不等待结果，失败只记日志
 */
public class LogManager {
    private static final LogManager instance = new LogManager();

    public static LogManager getInstance() {
        return instance;
    }

    public void reportLog(String event, String... params) {
        Bundle parameters = new Bundle();
        parameters.putString("appId", SDKWrapper.getInstance().getAppId());
        parameters.putString("clientId", SDKWrapper.getInstance().getClientId());
        // Before login getUid may return null, and ApiHelper then leaves userId out of the query.
        parameters.putString("userId", SDKWrapper.getInstance().getUid());
        parameters.putString("event", event);
        // Example: reportLog("pay", "a", "b") sends params=a,b. With no params the value is an
        // empty string, which is still sent because it is not null.
        parameters.putString("params", TextUtils.join(",", params));
        String url = SDKWrapper.getInstance().getServer() + "open/v4/log/report";
        ApiHelper.getInstance().get(url, parameters, true)
                .subscribe(Actions.empty(), new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        SDKLog.e("reportLog " + event + " failed: " + e);
                    }
                });
    }
}
