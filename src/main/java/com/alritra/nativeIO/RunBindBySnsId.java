/*
 * Binds the account to an SNS id through SNSWrapper, passing userId, password, snsId and the
 * params object flattened into a map of strings.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.HashMap;
import java.util.Map;

class RunBindBySnsId implements RunCmd {
	@SuppressWarnings("unchecked")
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			String userId = map.get("userId").toString();
			String password = map.get("password").toString();
			String snsId = map.get("snsId").toString();
			HashMap<String, String> params = new HashMap<String, String>();
			// params must arrive as a map, and each value becomes its toString text; a non-map
			// params or a null value throws and cancels the bind.
			for (Map.Entry<String, Object> entry : ((Map<String, Object>) map.get("params")).entrySet()) {
				params.put(entry.getKey(), entry.getValue().toString());
			}
			SNSWrapper.getInstance().BindBySnsId(userId, password, snsId, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
