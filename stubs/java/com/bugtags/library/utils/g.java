/*
 * Stand-in for the bug-reporting SDK's log (the service can't be had): writes to the Android log
 * and keeps the last lines for the log of a report.
 */
package com.bugtags.library.utils;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class g {

    private static final int MAX_LINES = 100;
    private static final ArrayDeque<String> lines = new ArrayDeque<String>();

    public static void a(Object tag, String message) {
        String line = (tag instanceof Class ? ((Class<?>) tag).getName() : tag.getClass().getName()) + ": " + message;
        Log.d("Bugtags", line);
        synchronized (lines) {
            if (lines.size() == MAX_LINES) {
                lines.removeFirst();
            }
            lines.addLast(System.currentTimeMillis() + " " + line);
        }
    }

    /**
     * 最近的日志行
     */
    public static List<String> recentLines() {
        synchronized (lines) {
            return new ArrayList<String>(lines);
        }
    }
}
