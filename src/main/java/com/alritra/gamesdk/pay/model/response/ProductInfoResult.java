/*
 * Parses a reply whose result object is mapped onto ProductInfo through Util.fromJson, on top of
 * the code and info that ResultBase reads.
 */
package com.alritra.gamesdk.pay.model.response;

import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.util.Util;

import org.json.JSONObject;

public class ProductInfoResult extends ResultBase<ProductInfoResult> {

    /**
     * Stays null when the reply is not JSON or lacks a result object.
     */
    public ProductInfo productInfo = null;

    @Override
    protected void parseResult(JSONObject result) {
        productInfo = Util.fromJson(result.toString(), ProductInfo.class);
    }
}
