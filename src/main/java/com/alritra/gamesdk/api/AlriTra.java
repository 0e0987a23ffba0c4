package com.alritra.gamesdk.api;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alritra.baohuang.main.R;
import com.alritra.gamecenter.android.third.CWeiXin;
import com.alritra.gamesdk.activity.AlriTraFriend;
import com.alritra.gamesdk.config.AlriTraInterface;
import com.alritra.gamesdk.gameutil.GameUtil;
import com.alritra.gamesdk.gameutil.model.GameUtilModel;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.util.CUserInfo;
import com.alritra.gamesdk.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏调用的平台接口：帐号升级与绑定、用户信息与头像、好友、排行、位置、悬浮按钮与 Home 键监听
 */
public class AlriTra {

    public interface LoginListener {
        void onSuccess(int code, String result);

        void onFailure(int code, String result);

        void onExtend(int code, String result);

        void onBack();
    }

    public interface guestUpgradeListener {
        void onSuccess(int code, String result);

        void onFailure(int code, String result);

        void onBack();
    }

    public interface UserInfoCallback {
        void onSuccess(int code, String result);

        void onFailure(int code, String result);
    }

    private static guestUpgradeListener upgradeListener = null;
    private static boolean upgradeWatched = false;
    private static View floatView = null;
    private static BroadcastReceiver homeKeyReceiver = null;

    public static Activity getAct() {
        return SDKWrapper.getInstance().getAct();
    }

    /**
     * 打开AlriTra 帐号界面（游客未绑定手机时为绑定界面）；帐号界面里的登录结果交给 loginListener
     */
    public static void alritraAccount(guestUpgradeListener upgradeOb, final LoginListener loginListener) {
        watchUpgrade(upgradeOb);
        SDKCallBacks.getIns().addLoginListener(new SDKCallBack.Login() {
            @Override
            public void callback(int code, String msg) {
                code = LoginManager.getInstance().getLoginCallbackCode(code);
                switch (code) {
                    case 0:
                        loginListener.onSuccess(code, msg);
                        break;
                    case -1:
                        loginListener.onBack();
                        break;
                    case 2:
                    case 3:
                        loginListener.onExtend(code, msg);
                        break;
                    default:
                        loginListener.onFailure(code, msg);
                        break;
                }
            }
        });
        LoginManager.getInstance().switchAlritra();
    }

    /**
     * 当前帐号一键绑定手机
     */
    public static void oneKeyBind(guestUpgradeListener upgradeOb) {
        watchUpgrade(upgradeOb);
        LoginManager.getInstance().oneKeyBindMobile(getAct(), LocalDataManager.getIns().getLastLoginInfo());
    }

    /**
     * 升级（绑定）的结果以登录结果回来：成功、失败，其它（取消、登出等）为返回
     */
    private static void watchUpgrade(guestUpgradeListener upgradeOb) {
        upgradeListener = upgradeOb;
        if (upgradeWatched) {
            return;
        }
        upgradeWatched = true;
        SDKCallBacks.getIns().setSDKLoginListener(new SDKCallBack.Login() {
            @Override
            public void callback(int code, String msg) {
                guestUpgradeListener listener = upgradeListener;
                if (listener == null) {
                    return;
                }
                upgradeListener = null;
                switch (code) {
                    case 0:
                        listener.onSuccess(code, msg);
                        break;
                    case 1:
                    case -2:
                    case 4:
                        listener.onFailure(code, msg);
                        break;
                    default:
                        listener.onBack();
                        break;
                }
            }
        });
    }

    /**
     * sdk 为 weixin 时资料取自微信，否则用传入的资料
     */
    public static void setPlatformUserInfo(String name, String truename, String address, String idcardno,
                                           String phonenumber, String sex, String sdk, UserInfoCallback cb) {
        if ("weixin".equals(sdk)) {
            GameUtilModel.USERINFO userinfo = new GameUtilModel.USERINFO();
            userinfo.callback = userInfoCallback(cb);
            SDKCallBacks.getIns().setWeixinUserInfo(userinfo.callback);
            new CWeiXin(getAct()).getSnsUserInfo(userinfo);
            SDKCallBacks.getIns().setWeixinUserInfo(null);
        } else {
            GameUtil.getIns().setUserInfo(name, truename, address, idcardno, phonenumber, sex, null, sdk,
                    userInfoCallback(cb));
        }
    }

    public static void getPlatformUserInfo(UserInfoCallback cb) {
        GameUtil.getIns().getUserInfo(userInfoCallback(cb));
    }

    private static SDKCallBack.UserInfo userInfoCallback(final UserInfoCallback cb) {
        return new SDKCallBack.UserInfo() {
            @Override
            public void callback(int retCode, String msg) {
                if (retCode == 0) {
                    cb.onSuccess(retCode, msg);
                } else {
                    cb.onFailure(retCode, msg);
                }
            }
        };
    }

    /**
     * nType 0 为本地图片文件，1 为预选头像 URL
     */
    public static void uploadHead(String head, int nType, CUserInfo.IUploadHeadOb ob) {
        TySdk.getIns().v2SetAvatar(head, nType, ob);
    }

    public static void uploadLifePic(String path, final CUserInfo.IUploadHeadOb ob) {
        GameUtil.getIns().upLoadLifePic(path, new SDKCallBack.UserInfo() {
            @Override
            public void callback(int retCode, String msg) {
                if (retCode == 0) {
                    ob.onUploadSucc(msg);
                } else {
                    ob.onUploadFail(retCode, msg);
                }
            }
        });
    }

    public static void friendAdd(String friendId, AlriTraInterface.FriendCallback cb) {
        friendRequest("friend/add", fields("friendId", friendId), cb);
    }

    public static void friendDel(String friendId, AlriTraInterface.FriendCallback cb) {
        friendRequest("friend/del", fields("friendId", friendId), cb);
    }

    /**
     * isAgree 1 为同意，0 为拒绝
     */
    public static void friendRequestVerify(String friendId, int isAgree, AlriTraInterface.FriendCallback cb) {
        friendRequest("friend/verify", fields("friendId", friendId, "isAgree", String.valueOf(isAgree)), cb);
    }

    public static void friendList(AlriTraInterface.FriendCallback cb) {
        friendRequest("friend/list", fields(), cb);
    }

    public static void friendRequestList(AlriTraInterface.FriendCallback cb) {
        friendRequest("friend/reqList", fields(), cb);
    }

    public static void friendNearby(AlriTraInterface.FriendCallback cb) {
        friendRequest("friend/nearby", fields(), cb);
    }

    /**
     * 通讯录里已是玩家的联系人
     */
    public static void friendContact(AlriTraInterface.FriendCallback cb) {
        AlriTraFriend.postContacts("friend/contact", cb);
    }

    public static void friendRequest(String api, Map<String, String> fields, final AlriTraInterface.FriendCallback cb) {
        GameUtil.getIns().request(api, fields, new SDKCallBack.UserInfo() {
            @Override
            public void callback(int retCode, String msg) {
                if (retCode == 0) {
                    cb.onSuccess(msg);
                } else {
                    cb.onFailure(msg);
                }
            }
        });
    }

    public static void getRank(String type, String rankName, String topCount, AlritraCallback cb) {
        request("rank/get", fields("type", type, "rankName", rankName, "topCount", topCount), cb);
    }

    /**
     * 上报设备最近一次的位置
     */
    public static void reportLBS(AlritraCallback cb) {
        LocationManager lm = (LocationManager) getAct().getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        for (String provider : lm.getProviders(true)) {
            Location last = lm.getLastKnownLocation(provider);
            if (last != null && (location == null || last.getTime() > location.getTime())) {
                location = last;
            }
        }
        if (location == null) {
            cb.onComplete(1, GameUtil.error(1, "无法获取位置信息"));
            return;
        }
        request("lbs/report", fields("lat", String.valueOf(location.getLatitude()),
                "lon", String.valueOf(location.getLongitude())), cb);
    }

    private static void request(String api, Map<String, String> fields, final AlritraCallback cb) {
        GameUtil.getIns().request(api, fields, new SDKCallBack.UserInfo() {
            @Override
            public void callback(int retCode, String msg) {
                cb.onComplete(retCode, msg);
            }
        });
    }

    private static Map<String, String> fields(String... kv) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    /**
     * 用系统分享发出带自己 ID 的邀请
     */
    public static void inviteFriend() {
        String text = String.format(ResourceUtil.getString(getAct(), "alritra_invite_text"),
                ResourceUtil.getString(getAct(), "app_name"), SDKWrapper.getInstance().getUid());
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        getAct().startActivity(Intent.createChooser(send, null));
    }

    /**
     * 在游戏窗口上显示悬浮按钮，点击打开AlriTra 帐号界面
     */
    public static void OpenFloatCrossWnd() {
        final Activity act = getAct();
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 游戏界面重建后，旧按钮留在旧界面上
                if (floatView != null && floatView.getContext() == act) {
                    return;
                }
                ImageView view = new ImageView(act);
                view.setImageResource(R.drawable.icon);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginManager.getInstance().switchAlritra();
                    }
                });
                int size = (int) (48 * act.getResources().getDisplayMetrics().density);
                act.addContentView(view, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
                floatView = view;
            }
        });
    }

    public static void HideFloatCrossWnd() {
        getAct().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (floatView != null) {
                    ((ViewGroup) floatView.getParent()).removeView(floatView);
                    floatView = null;
                }
            }
        });
    }

    /**
     * 按下 Home 键时收起悬浮按钮
     */
    public static void registerHomeKeyReceiver() {
        if (homeKeyReceiver != null) {
            return;
        }
        homeKeyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("homekey".equals(intent.getStringExtra("reason"))) {
                    HideFloatCrossWnd();
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getAct().registerReceiver(homeKeyReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            getAct().registerReceiver(homeKeyReceiver, filter);
        }
    }

    public static void unregisterHomeKeyReceiver() {
        if (homeKeyReceiver != null) {
            getAct().unregisterReceiver(homeKeyReceiver);
            homeKeyReceiver = null;
        }
    }
}
