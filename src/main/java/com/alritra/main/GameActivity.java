/*
 * Sets up the game's activity: onCreate initialises the SDK from string resources, hands this
 * activity to SNSWrapper and WeixinWap, builds the SoundPool and shows a stretched splash image
 * until hideSplashView removes it. Picker results go on to FrameworkHelper, and the SoundPool is
 * released when the activity is destroyed.
 */
package com.alritra.main;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alritra.gamecenter.android.third.WeixinWap;
import com.alritra.gamesdk.api.TySdk;
import com.alritra.libs.game.SNS.SNSWrapper;

/**
 * 游戏的启动界面：用打包的设置初始化 SDK，显示闪屏直到引擎发来 hideSplashView，持有游戏的 SoundPool
 */
public class GameActivity extends Activity {
    private FrameLayout layout;
    private ImageView splashView;
    private SoundPool soundPool;
    /**
     * Starting limit for simultaneous streams; the first SoundPool is built with it, and
     * setMaxSimultaneousStreams replaces it.
     */
    private int maxStreams = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initSdk 与 updateUrl 之后可以改这些设置
        TySdk.getIns().init(this, Integer.parseInt(getString(IR.string.alritra_appId)),
                getString(IR.string.alritra_clientId), getString(IR.string.ty_server_url));
        SNSWrapper.getInstance().setContext(this);
        WeixinWap.getIns().init(this);
        soundPool = new SoundPool.Builder().setMaxStreams(maxStreams).build();
        layout = new FrameLayout(this);
        splashView = new ImageView(this);
        splashView.setImageResource(IR.drawable.splash_alritra);
        splashView.setScaleType(ImageView.ScaleType.FIT_XY);
        layout.addView(splashView);
        setContentView(layout);
    }

    public void hideSplashView() {
        // Views may only be changed on the UI thread, so the removal is posted there and this
        // method can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layout.removeView(splashView);
            }
        });
    }

    public int getMaxSimultaneousStreams() {
        return maxStreams;
    }

    /**
     * SoundPool 的最大同时播放数只能在创建时给出，所以换一个新的
     */
    public void setMaxSimultaneousStreams(int maxStreams) {
        // The field is stored first so getMaxSimultaneousStreams reports the new limit; sounds
        // loaded into the released pool are gone and have to be loaded into the new one.
        this.maxStreams = maxStreams;
        soundPool.release();
        soundPool = new SoundPool.Builder().setMaxStreams(maxStreams).build();
    }

    public void CallTelephone(String phoneNum) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FrameworkHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        soundPool.release();
        super.onDestroy();
    }
}
