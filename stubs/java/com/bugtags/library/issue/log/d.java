/*
 * Stand-in for the bug-reporting SDK's crash handler (the service can't be had): an uncaught
 * exception becomes a report, then the handler that was there before gets it.
 */
package com.bugtags.library.issue.log;

public class d implements Thread.UncaughtExceptionHandler {

    /**
     * 崩溃时附加的文件
     */
    public interface a {
        /**
         * @return 附件文件路径, 没有时为null
         */
        String b();
    }

    private final Thread.UncaughtExceptionHandler previous;

    private d(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    public static void install() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (!(current instanceof d)) {
            Thread.setDefaultUncaughtExceptionHandler(new d(current));
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        com.bugtags.library.issue.relay.d.a().a(thread, ex);
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
