/*
 * Requests a verify code through SNSWrapper from mobile, whatfor and userId, all passed on as
 * text; if any of the three is missing, toString throws and no request is made.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunGetVerifyCode implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			String mobile = map.get("mobile").toString();
			String whatfor = map.get("whatfor").toString();
			String userId = map.get("userId").toString();
			SNSWrapper.getInstance().getVerifyCode(mobile, whatfor, userId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
