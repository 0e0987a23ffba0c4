/*
 * Calls SNSWrapper's openFloatCrossWnd; no field besides cmd is read, and any exception is only
 * printed.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunOpenFloatWnd implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			SNSWrapper.getInstance().openFloatCrossWnd();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
