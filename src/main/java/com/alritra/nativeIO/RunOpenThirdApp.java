/*
 * Launches the app named by packageName from the current activity; no reply is sent back to the
 * engine.
 */
package com.alritra.nativeIO;

import android.app.Activity;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunOpenThirdApp implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			String packageName = map.get("packageName").toString();
			Activity act = AlriTra.getAct();
			// getLaunchIntentForPackage returns null for a package that is not installed or has no
			// launch activity.
			act.startActivity(act.getPackageManager().getLaunchIntentForPackage(packageName));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
