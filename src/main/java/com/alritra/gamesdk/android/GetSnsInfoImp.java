/*
 * Wraps the SNS login data in a SnsInfo and passes it to the stored callback with code 0, with no
 * server call. If there is no stored callback, it reports code 1 through the per-call callback.
 */
package com.alritra.gamesdk.android;

import android.os.Bundle;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.login.model.SnsInfo;

import java.util.HashMap;

public class GetSnsInfoImp implements SnsCallbackHook{
    private SDKCallBack<SnsInfo> callback;
    private String typeName;

    public GetSnsInfoImp(String typeName, SDKCallBack<SnsInfo> callback) {
        this.typeName = typeName;
        this.callback = callback;
    }

    @Override
    public void snsLogin(String snsId, String snsOthers, Bundle parameters, SDKCallBack.Sns callback) {
        if (this.callback != null){
            SnsInfo info = new SnsInfo();
            info.indentity = snsId;
            HashMap<String,String> ids = new HashMap<String,String>();
            ids.put("snsOthers",snsOthers);
            ids.put("sdkName",typeName);
            info.ids = ids;
            info.extras = parameters;
            // The SNS type is the part of snsId before the first colon, so "wx:123" gives "wx" and
            // an id with no colon gives the whole id.
            info.snsType = snsId.split(":")[0];
            info.type = typeName;
            this.callback.call(0,info,"");
        } else if (callback != null) {
            callback.callback(1,"获取失败");
        }
    }
}
