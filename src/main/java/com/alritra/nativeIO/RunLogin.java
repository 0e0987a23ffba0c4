package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunLogin implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// With "sdk" the named third-party SDK logs in; otherwise singleEnable, a positive value enabling it.
			if (map.containsKey("sdk")) {
				SNSWrapper.getInstance().Login(map.get("sdk").toString());
			} else {
				boolean singleEnable = Integer.parseInt(map.get("singleEnable").toString()) > 0;
				SNSWrapper.getInstance().Login(singleEnable);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
