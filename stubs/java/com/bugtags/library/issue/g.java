/*
 * Stand-in for the bug-reporting SDK's file appendix of a report (the service can't be had).
 */
package com.bugtags.library.issue;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class g {

    private String path;

    public void b(String filePath) {
        this.path = filePath;
    }

    JSONObject toJson() throws JSONException {
        File file = new File(path);
        return new JSONObject().put("path", path).put("size", file.length());
    }
}
