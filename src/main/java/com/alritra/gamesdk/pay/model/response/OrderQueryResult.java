/*
 * Parses an order query reply: on top of ResultBase's code and info, it maps the whole result
 * object onto QueryInfo through Util.fromJson.
 */
package com.alritra.gamesdk.pay.model.response;

import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.pay.model.QueryInfo;
import com.alritra.gamesdk.util.Util;

import org.json.JSONObject;

public class OrderQueryResult extends ResultBase<OrderQueryResult> {

    /**
     * Stays null when the reply is not JSON or has no result object, since parseResult is then not
     * called.
     */
    public QueryInfo queryInfo = null;

    @Override
    protected void parseResult(JSONObject result) {
        queryInfo = Util.fromJson(result.toString(), QueryInfo.class);
    }
}
