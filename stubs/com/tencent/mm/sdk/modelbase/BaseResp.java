// Stand-in for the WeChat open SDK: a response of the WeChat app, carried as Bundle extras.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle b) {
        b.putInt("wx_type", getType());
        b.putInt("wx_errCode", errCode);
        b.putString("wx_transaction", transaction);
    }

    public void fromBundle(Bundle b) {
        errCode = b.getInt("wx_errCode");
        transaction = b.getString("wx_transaction");
    }
}
