/*
 * Creates threads whose names carry an atomic counter, numbering them 1, 2, 3 in creation order,
 * even across concurrent calls.
 */
package lib.kaka.android.mvc;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class KaKaThreadFactory implements ThreadFactory {
	private final AtomicInteger threadCounter = new AtomicInteger(1);

	@Override
	public Thread newThread(Runnable runnable) {
		return new Thread(runnable,
				"KaKaApplication thread #" + threadCounter.getAndIncrement());
	}
}
