/*
 * Requests the product list from PayNetMsgCenter and answers with get_product_list_ret; the static
 * reply method turns a request Observable into engine messages, and other commands use it too.
 */
package com.alritra.nativeIO;

import com.alritra.gamesdk.data.ApiResult;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;
import com.alritra.libs.log.Log;
import com.alritra.nativeIO.NativeOut.nativeOutProtocol;

import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;

class RunGetProductlist implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		Log.i(TAG, "run-map:" + map.get("cmd"));
		// Unlike most commands, run has no catch, so an exception raised while building the
		// request reaches the caller.
		reply(PayNetMsgCenter.getIns().productList(), nativeOutProtocol.get_product_list_ret);
	}

	/**
	 * The server's answer goes to native as {code, result}; a failed request as its error info.
	 */
	static void reply(Observable<JSONObject> request, final nativeOutProtocol cmd) {
		request.subscribe(new Action1<JSONObject>() {
			@Override
			public void call(JSONObject json) {
				try {
					MapTool mapobj = new MapTool();
					mapobj.setCmd(cmd);
					mapobj.set("code", new ApiResult().parse(json).getCode());
					// result holds the whole response serialised to a string, so the engine gets
					// it as nested text next to the parsed code.
					mapobj.set("result", json.toString());
					NativeOut.onCallNativeFunction(mapobj.getJsonstr());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable e) {
				NativeOut.returnFailedInfor(e.toString(), cmd);
			}
		});
	}
}
