/*
 * Reports another user by userId through LoginNetMsgCenter and sends the server's answer back as
 * complain_the_other_user_ret through RunGetProductlist.reply.
 */
package com.alritra.nativeIO;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.libs.log.Log;
import com.alritra.nativeIO.NativeOut.nativeOutProtocol;

import java.util.Map;

class ComplainTheOtherUser implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// A missing userId makes toString throw, so nothing is reported or replied.
			String userId = map.get("userId").toString();
			RunGetProductlist.reply(LoginNetMsgCenter.getInstance().reportUser(AlriTra.getAct(), userId),
					nativeOutProtocol.complain_the_other_user_ret);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
