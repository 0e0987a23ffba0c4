/*
 * Turns a share command into one of three static SNSWrapper share calls, chosen by which keys the
 * map holds.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunShare implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// A picture (strPic) shares the picture; else an icon file (strPath) or the app icon goes with the link.
			if (map.containsKey("strPic")) {
				String strTitle = map.get("strTitle").toString();
				String strDes = map.get("strDes").toString();
				String strPic = map.get("strPic").toString();
				// flag must parse as an int; a non-numeric value aborts the picture share in the
				// catch.
				int flag = Integer.parseInt(map.get("flag").toString());
				SNSWrapper.weixinShareWithPic(strTitle, strDes, strPic, flag);
				// Returning here means the link keys are never read, so a picture share need not
				// carry them.
				return;
			}
			// Both link shares need strRoom, strPrize, strUrl and a numeric nType; if any one is
			// missing, neither share runs.
			String strRoom = map.get("strRoom").toString();
			String strPrize = map.get("strPrize").toString();
			String strUrl = map.get("strUrl").toString();
			int nType = Integer.parseInt(map.get("nType").toString());
			if (map.containsKey("strPath")) {
				SNSWrapper.weixinShareWithIconFile(strRoom, strPrize, strUrl, map.get("strPath").toString(), nType);
			} else {
				SNSWrapper.weixinShare(strRoom, strPrize, strUrl, nType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
