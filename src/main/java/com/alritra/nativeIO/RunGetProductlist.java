package com.alritra.nativeIO;

import com.alritra.gamesdk.data.ApiResult;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;
import com.alritra.libs.log.Log;
import com.alritra.nativeIO.NativeOut.nativeOutProtocol;

import java.util.Map;

import org.json.JSONObject;

import rx.functions.Action1;

class RunGetProductlist implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			PayNetMsgCenter.getIns().productList().subscribe(new Action1<JSONObject>() {
				@Override
				public void call(JSONObject json) {
					try {
						MapTool mapobj = new MapTool();
						mapobj.setCmd(nativeOutProtocol.get_product_list_ret);
						mapobj.set("code", new ApiResult().parse(json).getCode());
						mapobj.set("result", json.toString());
						NativeOut.onCallNativeFunction(mapobj.getJsonstr());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new Action1<Throwable>() {
				@Override
				public void call(Throwable e) {
					NativeOut.returnFailedInfor(e.toString(), nativeOutProtocol.get_product_list_ret);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
