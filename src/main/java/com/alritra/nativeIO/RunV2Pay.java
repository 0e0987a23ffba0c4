/*
 * Handles the "v2Pay" command by reading the product, user and app fields from the parsed map,
 * converting the flag and count fields to numbers, and passing everything to SNSWrapper.v2Pay.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunV2Pay implements RunCmd {
	@Override
	public void run(Map<String, Object> map) {
		// A missing key throws from toString and non-integer text throws from parseInt; either way
		// the trace is printed and v2Pay is not called.
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			String paytype = map.get("payType").toString();
			
			int isDefault = Integer.parseInt(map.get("isDefault").toString());
			int prodCount = Integer.parseInt(map.get("prodCount").toString());
			int mustcharge = Integer.parseInt(map.get("mustcharge").toString());
			// Any value above zero means true: "1" gives true, while "0" or "-1" give false.
			boolean switchPay = Integer.parseInt(map.get("switchPay").toString()) > 0;
			String prodId = map.get("prodId").toString();
			String prodName = map.get("prodName").toString();
			String prodPrice = map.get("prodPrice").toString();
			String appInfo = map.get("appInfo").toString();
			String userId = map.get("userId").toString();
			String clientid = map.get("clientId").toString();
			String appId = map.get("appId").toString();
			String prodIcon = map.get("prodIcon").toString();
			
			// Arguments follow v2Pay's parameter order, not the order they were read; prodCount
			// comes after appInfo.
			SNSWrapper.getInstance().v2Pay(paytype, isDefault, switchPay, prodId, prodName, prodPrice, appInfo,
					prodCount, userId, clientid, appId, mustcharge, prodIcon);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
