/*
 * Calls TySdk's init again, this time with the appId, clientId and server sent by the engine, on
 * AlriTra's current activity.
 */
package com.alritra.nativeIO;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.api.TySdk;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunInitSdk implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// appId must be a decimal integer; otherwise parseInt throws and init is skipped.
			int appId = Integer.parseInt(map.get("appId").toString());
			String clientId = map.get("clientId").toString();
			String server = map.get("server").toString();
			TySdk.getIns().init(AlriTra.getAct(), appId, clientId, server);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
