/*
 * Stand-in for the bug-reporting SDK's report log (the service can't be had): the SDK's recent
 * log lines and the exceptions of the report.
 */
package com.bugtags.library.issue;

import com.bugtags.library.issue.log.c;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class k {

    private final List<String> lines = new ArrayList<String>();
    private final List<c> exceptions = new ArrayList<c>();

    /**
     * 采集日志
     */
    public void a() {
        lines.clear();
        lines.addAll(com.bugtags.library.utils.g.recentLines());
    }

    public void a(c exception) {
        exceptions.add(exception);
    }

    JSONObject toJson() throws JSONException {
        JSONArray errors = new JSONArray();
        for (c exception : exceptions) {
            errors.put(exception.toJson());
        }
        return new JSONObject().put("lines", new JSONArray(lines)).put("exceptions", errors);
    }
}
