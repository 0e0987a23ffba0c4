/*
 * Lists the saved local accounts and picks a login path for the tapped one. label formats each
 * entry, and AlriTraLogoutAct uses it too. The accounts list and the labels list are built in the
 * same order, so a list position indexes both. The "other account" button returns to
 * LoginManager's login-way menu.
 */
package com.alritra.gamesdk.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alritra.baohuang.main.R;
import com.alritra.gamesdk.activity.ActivityStack;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地帐号列表：有 token 的直接登录，没有的（已退出）转密码登录
 */
public class AlriTraSwitchAccount extends Activity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, AlriTraSwitchAccount.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    static String label(LocalLoginDataWrapper data) {
        // Name followed by the phone, or the id when the phone is empty, in parentheses. For
        // example, name "Tom", phone "", id "42" gives "Tom (42)".
        return data.getName() + " (" + (TextUtils.isEmpty(data.getPhone()) ? data.getId() : data.getPhone()) + ")";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alritra_switch_account);
        ActivityStack.getInstance().push(this);
        List<LocalLoginDataWrapper> local = LocalDataManager.getIns().getLocalList(); // 从未保存过帐号时为 null
        // Falling back to an empty list keeps the adapter and the position lookup working when
        // nothing was ever saved.
        final List<LocalLoginDataWrapper> accounts = local == null ? new ArrayList<LocalLoginDataWrapper>() : local;
        List<String> labels = new ArrayList<>();
        for (LocalLoginDataWrapper data : accounts) {
            labels.add(label(data));
        }
        ListView list = findViewById(R.id.alritra_accounts);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LocalLoginDataWrapper data = accounts.get(position);
                // An empty token marks an account that was logged out. It needs a password, so the
                // password screen opens pre-filled with it. A stored token logs in directly.
                if (TextUtils.isEmpty(data.getToken())) {
                    LoginManager.getInstance().showPwdLogin(AlriTraSwitchAccount.this, data);
                } else {
                    LoginManager.getInstance().loginByToken(AlriTraSwitchAccount.this, data.getToken());
                }
            }
        });
        findViewById(R.id.alritra_other_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves account choice to LoginManager's login-way menu.
                LoginManager.getInstance().showLoginWays();
            }
        });
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }
}
