/*
 * Requests a bind code through SNSWrapper from a mobile number, a password and a userId.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunGetBindCode implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// The key read is moblieNum, spelled as here; a map that spells it any other way
			// yields null, toString throws and the request is dropped.
			String mobile = map.get("moblieNum").toString();
			String password = map.get("password").toString();
			String userId = map.get("userId").toString();
			SNSWrapper.getInstance().getBindCode(mobile, password, userId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
