/*
 * Removes the splash image by calling hideSplashView on the current activity, which must be a
 * GameActivity or the cast throws.
 */
package com.alritra.nativeIO;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.libs.log.Log;
import com.alritra.main.GameActivity;

import java.util.Map;

class RunHideSplashView implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			((GameActivity) AlriTra.getAct()).hideSplashView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
