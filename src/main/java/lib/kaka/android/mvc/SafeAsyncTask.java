package lib.kaka.android.mvc;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Runs {@link #call()} on a background thread and reports back on the main thread: {@link #onSuccess(Object)}
 * with the result, or {@link #onException(Exception)} with what call() or onSuccess() threw. A task cancelled
 * before it reported gets onException with an InterruptedException.
 */
public abstract class SafeAsyncTask<ResultT> implements Callable<ResultT> {

	private static final ExecutorService executor = Executors.newCachedThreadPool(new KaKaThreadFactory());

	private FutureTask<Void> future;
	private volatile ResultT result;
	private volatile Exception exception;

	/**
	 * Starts the task: onPreExecute() runs at once on the calling thread, call() in the background.
	 */
	public void execute() {
		final Handler handler = new Handler(Looper.getMainLooper());
		onPreExecute();

		future = new FutureTask<Void>(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				try {
					result = SafeAsyncTask.this.call();
				} catch (Exception e) {
					exception = e;
				} catch (Throwable t) {
					exception = new RuntimeException(t);
				}
				return null;
			}
		}) {
			@Override
			protected void done() {
				final boolean cancelled = isCancelled();
				handler.post(new Runnable() {
					@Override
					public void run() {
						deliver(cancelled);
					}
				});
			}
		};
		executor.execute(future);
	}

	/**
	 * Cancels the task; with mayInterruptIfRunning the running call() is interrupted.
	 */
	public boolean cancel(boolean mayInterruptIfRunning) {
		return future != null && future.cancel(mayInterruptIfRunning);
	}

	private void deliver(boolean cancelled) {
		if (cancelled) {
			onException(new InterruptedException("Task cancelled"));
			return;
		}
		if (exception != null) {
			onException(exception);
			return;
		}
		try {
			onSuccess(result);
		} catch (Exception e) {
			onException(e);
		}
	}

	/**
	 * Runs on the calling thread before the background work starts.
	 */
	protected void onPreExecute() {
	}

	/**
	 * Runs on the main thread with the result of call().
	 */
	protected void onSuccess(ResultT t) throws Exception {
	}

	/**
	 * Runs on the main thread with the exception of call() or onSuccess().
	 */
	protected void onException(Exception e) throws RuntimeException {
	}
}
