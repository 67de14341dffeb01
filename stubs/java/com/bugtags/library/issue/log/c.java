/*
 * Stand-in for the bug-reporting SDK's exception record (the service can't be had).
 */
package com.bugtags.library.issue.log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;

public class c {

    private final Throwable throwable;

    public c(Throwable throwable) {
        this.throwable = throwable;
    }

    public JSONObject toJson() throws JSONException {
        StringWriter stack = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stack));
        return new JSONObject()
                .put("class", throwable.getClass().getName())
                .put("message", throwable.getMessage())
                .put("stack", stack.toString());
    }
}
