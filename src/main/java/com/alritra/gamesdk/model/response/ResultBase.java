/*
 * Base for server response parsers. parse reads cmd, plus code and info from the nested result
 * object, and then calls parseResult so a subclass can read its own fields from that same object.
 * The self-typed generic lets parse return the subclass type for chaining, as in new
 * OrderQueryResult().parse(json).getCode().
 */
package com.alritra.gamesdk.model.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回的基础结构：{"cmd":"...","result":{"code":0,"info":"...",...}}
 */
@SuppressWarnings("unchecked")
public abstract class ResultBase<T extends ResultBase<T>> {
    private String json;
    private String cmd;
    /**
     * Stays -1 when the text is not JSON or has no result object, so those cases never look like
     * success code 0.
     */
    private int code = -1;
    private String info;

    public T parse(String json) {
        try {
            return parse(new JSONObject(json));
        } catch (JSONException e) {
            // Keeps the raw text so getJson still returns it; cmd and info stay null.
            this.json = json;
            return (T) this;
        }
    }

    public T parse(JSONObject json) {
        this.json = json.toString();
        JSONObject result = json.optJSONObject("result");
        // A top-level cmd wins; otherwise result.cmd is used, and an empty string when result is
        // missing.
        cmd = json.optString("cmd", result == null ? "" : result.optString("cmd"));
        if (result != null) {
            code = result.optInt("code", -1);
            info = result.optString("info");
            // Runs only when result exists, so subclass fields otherwise keep their defaults.
            parseResult(result);
        }
        return (T) this;
    }

    protected void parseResult(JSONObject result) {
    }

    public String getJson() {
        return json;
    }

    public String getCmd() {
        return cmd;
    }

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}
