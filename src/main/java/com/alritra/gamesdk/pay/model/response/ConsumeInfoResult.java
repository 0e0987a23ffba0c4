/*
 * Parses a pay response according to its command: "consume" fills consumeInfo from the result
 * object, "charge" re-parses the whole response as a product result, and any other command leaves
 * both fields null.
 */
package com.alritra.gamesdk.pay.model.response;

import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.pay.model.ConsumeInfo;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.util.Util;

import org.json.JSONObject;

public class ConsumeInfoResult extends ResultBase<ConsumeInfoResult>{

	@Override
	protected void parseResult(JSONObject result) {
		if ("consume".equals(getCmd())) {
			consumeInfo = Util.fromJson(result.toString(), ConsumeInfo.class);
		} else if ("charge".equals(getCmd())) {
			productInfo = new ProductInfoResult().parse(getJson()).productInfo;
		}
	}
	
	public ConsumeInfo consumeInfo = null;
	
	public ProductInfo productInfo = null;
}
