/*
 * Stand-in for the bug-reporting SDK's JSON object (the service can't be had): a missing object
 * is an empty one, a missing text is "".
 */
package com.bugtags.library.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class e {

    private final JSONObject json;

    public e(String text) throws JSONException {
        this(new JSONObject(text));
    }

    public e(JSONObject json) {
        this.json = json;
    }

    public e b(String key) {
        JSONObject child = json.optJSONObject(key);
        return new e(child != null ? child : new JSONObject());
    }

    public String c(String key) {
        return json.isNull(key) ? "" : json.optString(key, "");
    }

    public int d(String key) {
        return json.optInt(key, 0);
    }

    /**
     * 字段数
     */
    public int d() {
        return json.length();
    }

    public JSONObject toJson() {
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
