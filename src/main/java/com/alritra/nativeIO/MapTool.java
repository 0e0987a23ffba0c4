/*
 * Builds one JSON message for the engine: setCmd stores the enum constant's name under cmd, set
 * adds fields, and getJsonstr serialises whatever the object holds at that moment.
 */
package com.alritra.nativeIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组装发给引擎的 JSON 消息
 */
public class MapTool {
    private final JSONObject json = new JSONObject();

    public void setCmd(NativeOut.nativeOutProtocol cmd) throws JSONException {
        json.put("cmd", cmd.name());
    }

    public void set(String key, Object value) throws JSONException {
        json.put(key, value);
    }

    public String getJsonstr() {
        return json.toString();
    }
}
