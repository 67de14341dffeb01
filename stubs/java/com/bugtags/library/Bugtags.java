/*
 * Stand-in for the bug-reporting service's entry point (the service can't be had, nothing is
 * sent): start keeps the app and its key and turns uncaught exceptions into reports kept on this
 * machine; the page in front and the taps go to the report's context and log. It shows no
 * invocation button or shake: the app starts it with no invocation event (0).
 */
package com.bugtags.library;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;

import com.bugtags.library.utils.g;

public class Bugtags {

    public static void start(String appKey, Application application, int invocationEvent) {
        com.bugtags.library.biz.b.a().setContext(application);
        com.bugtags.library.issue.relay.a.setAppKey(appKey);
        com.bugtags.library.issue.log.d.install();
        g.a(Bugtags.class, "started, invocation event " + invocationEvent);
    }

    public static void onResume(Activity activity) {
        com.bugtags.library.issue.relay.a.setPage(activity.getClass().getName());
    }

    public static void onPause(Activity activity) {
        if (activity.getClass().getName().equals(com.bugtags.library.issue.relay.a.d())) {
            com.bugtags.library.issue.relay.a.setPage(null);
        }
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            g.a(Bugtags.class, "tap " + activity.getClass().getSimpleName()
                    + " (" + (int) event.getX() + "," + (int) event.getY() + ")");
        }
    }
}
