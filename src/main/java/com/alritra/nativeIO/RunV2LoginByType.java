/*
 * Logs in by a named type, copying the nested params map into string form and passing a flag
 * parsed from forceByApi.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.HashMap;
import java.util.Map;

class RunV2LoginByType implements RunCmd {
	@SuppressWarnings("unchecked")
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			String typeName = map.get("typeName").toString();
			HashMap<String, String> params = new HashMap<String, String>();
			// params must itself be a Map; each value goes through toString, e.g. 5 becomes "5",
			// and a null value aborts the login.
			for (Map.Entry<String, Object> entry : ((Map<String, Object>) map.get("params")).entrySet()) {
				params.put(entry.getKey(), entry.getValue().toString());
			}
			// Any integer above zero, such as 1, gives true; 0 or a negative number gives false.
			boolean forceByApi = Integer.parseInt(map.get("forceByApi").toString()) > 0;
			SNSWrapper.getInstance().V2LoginWithType(typeName, params, forceByApi);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
