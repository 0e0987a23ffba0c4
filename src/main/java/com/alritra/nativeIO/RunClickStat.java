/*
 * Reports a statistics event to LogManager from the event and params fields; params goes on as its
 * toString text, whatever type the map holds for it.
 */
package com.alritra.nativeIO;

import com.alritra.gamesdk.log.LogManager;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunClickStat implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			String event = map.get("event").toString();
			String params = map.get("params").toString();
			LogManager.getInstance().reportLog(event, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
