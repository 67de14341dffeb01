/*
 * Names threads "AsyncTask #1", "AsyncTask #2" and so on; the atomic counter keeps numbers unique
 * across threads.
 */
package lib.kaka.android.widgets.image.loader;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class AsyncTaskThreadFactory implements ThreadFactory {
    private final AtomicInteger mCount = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
    }
}
