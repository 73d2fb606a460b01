// Stand-in for the Umeng push library: a push message, read from its JSON ("body" object, or the top level when there is none).
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {

    public String custom;
    public String ticker;

    public UMessage(JSONObject json) {
        JSONObject body = json.optJSONObject("body");
        if (body == null) {
            body = json;
        }
        custom = body.optString("custom", null);
        ticker = body.optString("ticker", null);
    }
}
