/*
 * Forwards a verdict on a friend request: friendId as text and isAgree parsed to an int go to
 * SNSWrapper.sendFriendReqVerify.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunSendFriendReqVerify implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			String friendId = map.get("friendId").toString();
			// A non-numeric isAgree throws NumberFormatException, caught below, so nothing is
			// sent.
			int isAgree = Integer.parseInt(map.get("isAgree").toString());
			SNSWrapper.getInstance().sendFriendReqVerify(friendId, isAgree);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
