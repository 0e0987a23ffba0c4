package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alritra.gamesdk.activity.ActivityStack;
import com.alritra.gamesdk.util.SDKLog;

/**
 * 打开微信 wap/h5 支付页；玩家回到这里时通知 WeixinWap 的 onResume，没有应用能打开支付页时通知其 onException
 */
public class AlriTraWcActivity extends Activity {
    private boolean left = false;

    public static void pay(Activity activity, String url, String type) {
        Intent intent = new Intent(activity, AlriTraWcActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        String url = getIntent().getStringExtra("url");
        SDKLog.i(getIntent().getStringExtra("type") + " pay page : [" + url + "]");
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            WeixinWap.getIns().getResumeCallback().onException(e);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        left = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (left) {
            WeixinWap.getIns().getResumeCallback().onResume();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }
}
