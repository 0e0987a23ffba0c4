/*
 * Logs in with the login type named in the type field, which is passed on as text.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class LoginByTypeCmd implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// Without a type key, toString throws and no login starts.
			String type = map.get("type").toString();
			SNSWrapper.getInstance().LoginByType(type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
