/*
 * Replies at once with get_max_simultaneous_streams_ret, carrying the activity's current
 * maxStreams as an integer field.
 */
package com.alritra.nativeIO;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.libs.log.Log;
import com.alritra.main.GameActivity;
import com.alritra.nativeIO.NativeOut.nativeOutProtocol;

import java.util.Map;

class RunGetMaxSimultaneousStreams implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			MapTool mapobj = new MapTool();
			mapobj.setCmd(nativeOutProtocol.get_max_simultaneous_streams_ret);
			// The cast needs AlriTra's current activity to be a GameActivity; otherwise it throws
			// and no reply is sent.
			mapobj.set("maxStreams", ((GameActivity) AlriTra.getAct()).getMaxSimultaneousStreams());
			NativeOut.onCallNativeFunction(mapobj.getJsonstr());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
