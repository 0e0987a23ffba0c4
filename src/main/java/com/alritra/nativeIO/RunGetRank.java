/*
 * Fetches a rank list through SNSWrapper from type, rankName and topCount; topCount is passed on
 * as text without parsing, and if any of the three keys is missing the request is dropped.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunGetRank implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			String type = map.get("type").toString();
			String rankName = map.get("rankName").toString();
			String topCount = map.get("topCount").toString();
			SNSWrapper.getInstance().getRank(type, rankName, topCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
