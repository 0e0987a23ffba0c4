/*
 * Opens the map's "url" with an ACTION_VIEW intent from the current activity, leaving Android to
 * choose the app that handles it.
 */
package com.alritra.nativeIO;

import android.content.Intent;
import android.net.Uri;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunShowForum implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			String url = map.get("url").toString();
			// If no installed app can view the url, the exception this throws is printed by the
			// catch.
			AlriTra.getAct().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
