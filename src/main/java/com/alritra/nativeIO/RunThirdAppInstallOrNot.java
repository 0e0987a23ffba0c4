/*
 * Answers whether a package is installed by looking it up in the package manager, then sends the
 * result back to the engine as JSON.
 */
package com.alritra.nativeIO;

import android.content.pm.PackageManager;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.libs.log.Log;
import com.alritra.nativeIO.NativeOut.nativeOutProtocol;

import java.util.Map;

class RunThirdAppInstallOrNot implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			String packageName = map.get("packageName").toString();
			// Starts at 1 and drops to 0 only when the lookup throws NameNotFoundException.
			int install = 1;
			try {
				AlriTra.getAct().getPackageManager().getPackageInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException ex) {
				install = 0;
			}
			MapTool mapobj = new MapTool();
			mapobj.setCmd(nativeOutProtocol.third_app_install_or_not_ret);
			mapobj.set("packageName", packageName);
			mapobj.set("install", install);
			// The reply echoes packageName beside install, e.g. install 0 for an absent package,
			// so answers for different packages stay apart.
			NativeOut.onCallNativeFunction(mapobj.getJsonstr());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
