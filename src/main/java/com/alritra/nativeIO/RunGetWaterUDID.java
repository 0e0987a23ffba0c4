/*
 * Replies at once with get_water_udid_ret, holding the id from CMacAddr2 under udid.
 */
package com.alritra.nativeIO;

import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.libs.log.Log;
import com.alritra.nativeIO.NativeOut.nativeOutProtocol;

import java.util.Map;

class RunGetWaterUDID implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			MapTool mapobj = new MapTool();
			mapobj.setCmd(nativeOutProtocol.get_water_udid_ret);
			// org.json drops a null value, so if the id is null the reply has no udid field.
			mapobj.set("udid", CMacAddr2.getins().getUuid());
			NativeOut.onCallNativeFunction(mapobj.getJsonstr());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
