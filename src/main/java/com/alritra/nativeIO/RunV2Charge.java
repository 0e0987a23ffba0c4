/*
 * Starts a charge: six product and user fields, price and count included, are read as strings and
 * passed in order to SNSWrapper.v2Charge.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunV2Charge implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// All six keys must be present; the first null throws on toString and v2Charge is
			// never called.
			String productId = map.get("productId").toString();
			String productName = map.get("productName").toString();
			String productPrice = map.get("productPrice").toString();
			String userId = map.get("userId").toString();
			String gameId = map.get("gameId").toString();
			String productCount = map.get("productCount").toString();
			SNSWrapper.getInstance().v2Charge(productId, productName, productPrice, userId, gameId, productCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
