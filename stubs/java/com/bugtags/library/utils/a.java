/*
 * Stand-in for the bug-reporting SDK's background worker (the service can't be had): runs the
 * tasks one after the other on one background thread.
 */
package com.bugtags.library.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class a {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "bugtags-worker");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void a(Runnable task) {
        executor.execute(task);
    }
}
