/*
 * Logs in with alritraId and password, both read as text; if either key is missing, toString
 * throws and no login starts.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunLoginWithTyId implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			String alritraId = map.get("alritraId").toString();
			String password = map.get("password").toString();
			SNSWrapper.getInstance().LoginWithTyId(alritraId, password);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
