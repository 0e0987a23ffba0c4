/*
 * Collects seven profile fields from the map, all as strings, and hands them in this order to
 * SNSWrapper.setUserInfo.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunSetUserInfo implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// Every key is required: the first missing one throws on toString and the whole update
			// is skipped, with nothing sent partially.
			String name = map.get("name").toString();
			String truename = map.get("truename").toString();
			String address = map.get("address").toString();
			String idcardno = map.get("idcardno").toString();
			String phonenumber = map.get("phonenumber").toString();
			String sex = map.get("sex").toString();
			String sdk = map.get("sdk").toString();
			SNSWrapper.getInstance().setUserInfo(name, truename, address, idcardno, phonenumber, sex, sdk);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
