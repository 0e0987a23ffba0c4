/*
 * saveLoginInfo writes per-user keys through UserSourceHelper and records the last login type in
 * SharedPreferences. It then upserts the server bind list and the logged-in account into Realm and
 * rebuilds the cached list. getLocalListSync is the single read path: it merges Realm rows with
 * rows from the old store, and refreshWrapperList and getLocalLoginData both turn its result into
 * wrappers. getLastLoginInfo only reads the cached list, so it reflects the most recent refresh.
 */
package com.alritra.gamesdk.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.DataManager;
import com.alritra.gamesdk.login.model.LocalLoginData;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.model.data.LoginInfo;
import com.alritra.gamesdk.login.model.data.ServerUserInfo;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraDB;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Keeps the locally stored accounts in Realm and merges in records from the older AlriTraDB store.
 * It also caches a visible-account list in memory. The singleton and its single Realm instance are
 * not synchronized, and a Realm instance may only be used on the thread that opened it.
 */
public class LocalDataManager {

    private static final Gson gson = new Gson();
    /**
     * The captured generic type lets Gson serialize the list together with its element type.
     */
    private static final Type jsonArrayTypeToken = new TypeToken<ArrayList<LocalLoginDataWrapper>>() {
    }.getType();

    private static LocalDataManager ins = null;
    private Realm realm = null;
    private ArrayList<LocalLoginDataWrapper> localList = null;

    public static LocalDataManager getIns() {
        if (ins == null) {
            ins = new LocalDataManager();
        }
        return ins;
    }

    /**
     * Fills the cached list. Until this or another refresh runs, getLastLoginInfo returns null.
     */
    public void init() {
        refreshWrapperList();
    }

    /**
     * Blanks the token on every account getLocalListSync returns, inside one transaction. The
     * callback receives 0 from inside the transaction body, so it runs before the commit.
     */
    public void logout(final SDKCallBack.Base callback) {
        getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                ArrayList<LocalLoginData> localList = getLocalListSync(realm);
                for (final LocalLoginData local : localList) {
                    //清空token
                    local.setToken("");
                    // Rows that come from the old store are unmanaged, so they need this upsert
                    // for the cleared token to be stored.
                    realm.copyToRealmOrUpdate(local);
                }
                refreshDataOnMainThread();
                if (callback != null){
                    callback.callback(0);
                }
            }
        });
    }

    /**
     * 刷新数据在主线程
     */
    private void refreshDataOnMainThread() {
        // The subscription is made on the main thread, so refreshWrapperList later runs there and
        // uses the Realm that getRealm opened on that thread.
        Observable
                .just(1)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        refreshWrapperList();
                    }
                });
    }


    /**
     * Returns null and writes nothing when either loginResult or loginInfo is null. The bind list
     * is stored first and the login row last, so the login row's own values win for its id.
     */
    public LocalLoginData saveLoginInfo(final LoginResult loginResult) {
        LocalLoginData loginData = null;
        if (loginResult != null && loginResult.loginInfo != null) {
            Log.i("saveLoginInfo", "saveLoginInfo: " + loginResult.loginInfo.userId);

            // store email, snsid, coupon and login type for the primary uid
            final LoginInfo loginInfo = loginResult.loginInfo;
            UserSourceHelper.write(loginInfo.userId + ":email", loginInfo.userEmail).commit();
            UserSourceHelper.write(loginInfo.userId + ":snsid", loginInfo.snsId).commit();
            UserSourceHelper.write(loginInfo.userId + ":coupon", loginInfo.coupon + "").commit();
            // The bare userId key holds the type from LoginManager. saveLastLoginType separately
            // stores the SDK type taken from SDKWrapper.
            UserSourceHelper.write(loginInfo.userId, LoginManager.getInstance().getLastLoginType()).commit();
            // Logs only whether a token arrived, never the token itself.
            SDKLog.i("token received: " + !TextUtils.isEmpty(loginInfo.token));

            saveLastLoginType();
            updateLocalList(loginResult);
            loginData = LocalLoginData.fromLoginInfo(loginInfo);
            final LocalLoginData data = loginData;
            getRealm().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(data);
                }
            });
            refreshWrapperList();
        } else {
            SDKLog.e("登陆异常!");
        }
        return loginData;
    }

    /**
     * 存储本次登录方式
     */
    public void saveLastLoginType() {
        String loginType = SDKWrapper.getInstance().getLastLoginSdk();
        Context context = SDKWrapper.getInstance().getContext();
        // A private preferences file named after the package. apply() writes asynchronously.
        SharedPreferences save = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = save.edit();
        editor.putString("last_login_type", loginType);
        editor.apply();
    }

    /**
     * 获取上次成功登录的账号的sdk类型
     *
     * @return 登录类型
     */
    public String getLastLoginType() {
        Context context = SDKWrapper.getInstance().getContext();
        SharedPreferences save = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Null if no login type has been saved yet.
        return save.getString("last_login_type", null);
    }

    /**
     * Does nothing when the bind list is null or empty.
     */
    private void updateLocalList(final LoginResult loginResult) {
        final List<ServerUserInfo> userInfos = loginResult.bindList;
        if (userInfos != null && userInfos.size() > 0) {

            getRealm().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // 保存用户信息
                    for (ServerUserInfo info : userInfos) {
                        realm.copyToRealmOrUpdate(LocalLoginData.fromServerUserInfo(info));
                        // 睡10毫秒，些许延迟，防止修改时间量太过接近
                        try {
                            // This blocks the calling thread inside the transaction. For example,
                            // five bound accounts add about 50 ms.
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            // ignore
                        }
                    }

                    // 更新时间，让登录的放在第一
                    LocalLoginData first = realm.where(LocalLoginData.class)
                            .equalTo("id", SDKWrapper.getInstance().getUid())
                            .findFirst();

                    // Stamping the current time gives this row the largest time value, the field
                    // that getLocalListSync sorts on in descending order. This puts the current
                    // uid at the head of the cached list.
                    if (first != null && first.isValid()) {
                        first.load();
                        first.setTime("" + System.currentTimeMillis());
                        realm.copyToRealmOrUpdate(first);
                    }

                }
            });
        }
    }

    /**
     * When the merged query comes back empty, the previous cached list is left as it was rather
     * than cleared. Phone accounts are always kept, while other accounts are kept only if
     * UserSourceHelper reports them visible.
     */
    private void refreshWrapperList() {
        SDKLog.i("refreshWrapperList");
        ArrayList<LocalLoginData> localList = getLocalListSync(getRealm());
        if (localList != null && localList.size() > 0) {
            if (this.localList == null) {
                this.localList = new ArrayList<>();
            } else {
                this.localList.clear();
                SDKLog.i("clear account list in memory");
            }

            for (LocalLoginData d : localList) {
                if (TextUtils.isEmpty(d.getPhone()) // 不是手机帐号，查看帐号隐藏
                        && !UserSourceHelper.visible(d.getId())) { // 如果有隐藏的账号，则不要添加
                    SDKLog.i("hide user id : " + d.getId());
                    continue;
                }

                LocalLoginDataWrapper lldw = new LocalLoginDataWrapper();
                lldw.read(d);
                this.localList.add(lldw);
                SDKLog.i("add dataWrapper : " + lldw.getId() + "\t time:" + lldw.getTime());
            }
        } else {
            SDKLog.i("local list size = 0");
        }
    }

    /**
     * Unlike the cached list, this includes hidden accounts. It yields "[]" when nothing is
     * stored, and reading can migrate old-store rows into Realm as a side effect.
     */
    public String getLocalLoginData() {
        SDKLog.i("getLocalLoginData");
        ArrayList<LocalLoginDataWrapper> localList = new ArrayList<>();
        ArrayList<LocalLoginData> localDataList = getLocalListSync(getRealm());
        if (localDataList != null && localDataList.size() > 0) {
            for (LocalLoginData d : localDataList) {
                LocalLoginDataWrapper lldw = new LocalLoginDataWrapper();
                lldw.read(d);
                localList.add(lldw);
            }
        }
        return gson.toJson(localList, jsonArrayTypeToken);
    }

    /**
     * Null when no stored row has this id. load() is called before the wrapper copies the row.
     */
    public LocalLoginDataWrapper getUserInfoWrapperById(String tyUid) {
        LocalLoginDataWrapper lldw = null;

        LocalLoginData realmData = getRealm().where(LocalLoginData.class)
                .equalTo("id", tyUid)
                .findFirst();

        if (realmData != null) {
            realmData.load();
            lldw = new LocalLoginDataWrapper();
            lldw.read(realmData);
        }

        return lldw;
    }

    /**
     * 保存在本地的所有用户信息
     */
    private ArrayList<LocalLoginData> getLocalListSync(Realm realm) {

        RealmResults<LocalLoginData> realmData = realm.where(LocalLoginData.class).findAll();
        realmData.sort("time", Sort.DESCENDING);
        realmData.load();
        //查询realm以前的数据
        ArrayList<LocalLoginData> oldDBData = AlriTraDB.getDB().getOldAll();
        ArrayList<LocalLoginData> result = new ArrayList<>();
        if (oldDBData != null && oldDBData.size() > 0) {
            // Realm rows come first, then old-store rows whose id is not in Realm. Each of those
            // is also copied into Realm through DataManager. For example, Realm {A,B} and old
            // {B,C} gives A,B,C, and only C is copied.
            if (realmData.size() > 0) {
                //查询realm最新的数据
                result.addAll(new ArrayList<LocalLoginData>(realmData));
                //然后将数据都转存到realm中
                for(int i = 0; i < oldDBData.size(); i++) {
                    final LocalLoginData old = oldDBData.get(i);
                    boolean add = true;
                    for(int j = 0; j < realmData.size(); j++) {
                        LocalLoginData newRealmData = realmData.get(j);
                        if (newRealmData.getId().equals(old.getId())) {
                            add = false;
                            break;
                        }
                    }
                    if (add) {
                        //realm最新数据里没有当前id，需要添加并转存
                        result.add(old);
                        //添加一份数据到新版database
                        DataManager.getInstance().execute(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                realm.copyToRealm(old);
                            }
                        });
                    }
                }
            } else {
                // With Realm empty, the old rows are returned but not migrated, so they are read
                // from the old store again on every call.
                result.addAll(oldDBData);
            }
        } else {
            if (realmData.size() > 0) {
                //查询realm最新的数据
                result.addAll(new ArrayList<LocalLoginData>(realmData));
            }
        }

        return result;
    }

    /**
     * Returns the first cached wrapper, or null if the list was never built or is empty.
     */
    public LocalLoginDataWrapper getLastLoginInfo() {
        if (localList != null && localList.size() > 0) {
            return localList.get(0);
        }
        return null;
    }

    public LocalLoginDataWrapper getUserInfoWrapperByToken(String token) {
        LocalLoginDataWrapper lldw = null;

        // Returns the first row whose token equals the argument, or null if none matches.
        LocalLoginData realmData = getRealm().where(LocalLoginData.class)
                .equalTo("token", token)
                .findFirst();

        if (realmData != null) {
            realmData.load();
            lldw = new LocalLoginDataWrapper();
            lldw.read(realmData);
        }

        return lldw;
    }

    /**
     * After close, getRealm opens a fresh default instance on its next call.
     */
    public void release() {
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
    }

    /**
     * Returns the shared cached list itself, so a later refresh clears and refills the same object
     * the caller holds. The result is null if no accounts have ever been found.
     */
    public ArrayList<LocalLoginDataWrapper> getLocalList() {
        refreshWrapperList(); // 每次调用都重新获取
        return localList;
    }

    public Realm getRealm() {
        if (realm == null || realm.isClosed()) {
            // The instance belongs to the thread that makes this call, and every later use of the
            // cached realm must happen on that thread.
            realm = Realm.getDefaultInstance();
        }
        return realm;
    }

}
