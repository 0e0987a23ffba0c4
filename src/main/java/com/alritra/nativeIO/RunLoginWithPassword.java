/*
 * Logs in with mobile, password and userid through SNSWrapper; the key is userid in lower case,
 * and any missing key cancels the login.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunLoginWithPassword implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			String mobile = map.get("mobile").toString();
			String password = map.get("password").toString();
			String userid = map.get("userid").toString();
			SNSWrapper.getInstance().LoginWithPassword(mobile, password, userid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
