/*
 * Runs a Realm write transaction on the default Realm, opening a fresh instance for each call and
 * closing it afterwards. executeTransaction blocks until the transaction commits.
 */
package com.alritra.gamesdk.data;

import io.realm.Realm;

/**
 * 在单独的 Realm 实例上执行写事务
 */
public class DataManager {
    private static final DataManager instance = new DataManager();

    public static DataManager getInstance() {
        return instance;
    }

    public void execute(Realm.Transaction transaction) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(transaction);
        realm.close();
    }
}
