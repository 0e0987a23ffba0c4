/*
 * Reads the mobile number from key "moblieNum", plus password and smsCode, and passes all three to
 * SNSWrapper.resetPassword.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunResetPassword implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// A missing key makes toString throw; the catch prints it and no reset is requested.
			String mobile = map.get("moblieNum").toString();
			String password = map.get("password").toString();
			String smsCode = map.get("smsCode").toString();
			SNSWrapper.getInstance().resetPassword(mobile, password, smsCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
