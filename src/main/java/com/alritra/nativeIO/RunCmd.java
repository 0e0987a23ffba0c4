package com.alritra.nativeIO;

import java.util.Map;

/**
 * One engine command: NativeIn hands it the whole parsed map, "cmd" included.
 */
interface RunCmd {
	String TAG = RunCmd.class.getSimpleName();

	void run(Map<String, Object> map);
}
