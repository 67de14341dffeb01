package lib.kaka.android.mvc;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Set;

import lib.kaka.android.lang.RequestTimeoutException;
import lib.kaka.android.log.LogUtils;
import lib.kaka.android.rpc.RemoteServerException;
import lib.kaka.android.rpc.RpcException;

/**
 * This class could be used as a common parent class for all Fragment components
 * in an Android application.
 * <p>
 * Besides that, it also provides some utility methods for showing tips, asynchronous tasks execution and 
 * exception handling.
 */
public class KaKaFragment extends Fragment implements AsyncExecutor {
	/**
	 * Dialog id passed to the host Activity's showDialog/dismissDialog, so that activity has to
	 * supply a dialog for this id.
	 */
	public static final int SHOW_ASYNC_PROGRESS_DIALOG = -1;
	private static final String TAG = KaKaFragment.class.getName();

	/**
	 * Tasks started through executeTask. An entry leaves the set only when its task reports
	 * success or an exception.
	 */
	private Set<SafeAsyncTask<?>> asyncTasks = new HashSet<SafeAsyncTask<?>>();

	/**
	 * Execute an asynchronous task with a progress dialog shown by default.
	 * <p>
	 * If you don't like to see the progress dialog, just call another
	 * <tt>executeTask()</tt> implementation.
	 * 
	 * @param worker
	 *            The asynchronous task to be executed.
	 *
	 * @see #executeTask(AsyncWorker worker, boolean showProcessingIndicator)
	 */
	public final <T> void executeTask(AsyncWorker<T> worker) {
		executeTask(worker, true);
	}

	/**
	 * Execute an asynchronous task with a progress dialog shown.The progress
	 * dialog can be turn off though.
	 * 
	 * @param worker
	 *            The asynchronous task to be executed.
	 * @param showProcessingIndicator
	 *            Whether the progress dialog should be shown while the
	 *            asynchronous task is being executed.
	 *
	 * @see #getAsyncTask(AsyncWorker worker, boolean
	 *      showProcessingIndicator)
	 */
	@Override
	public final <T> void executeTask(AsyncWorker<T> worker, boolean showProcessingIndicator) {
		SafeAsyncTask<T> task = getAsyncTask(worker, showProcessingIndicator);
		// Registered before execute so the removal in the task's callbacks always finds the entry.
		asyncTasks.add(task);
		task.execute();
	}

	/**
	 * Create an {@link SafeAsyncTask} for a given {@link AsyncWorker} and
	 * specify whether need to show a dialog while the task is being executed.
	 * <p>
	 * Most of the time, it's used when sub-class application really need to
	 * access the internal mechanisms of asynchronous processing, e.g
	 * cancelling, recursive calling. Otherwise use
	 * {@link #executeTask(AsyncWorker)} instead.
	 * 
	 * @param worker
	 *            The {@link AsyncWorker} to be executed.
	 * @param showProcessingIndicator
	 *            Whether a dialog should be shown while the task is being
	 *            executed.
	 * @return An {@link SafeAsyncTask} instance that is ready to be executed.
	 * @see #executeTask(AsyncWorker, boolean)
	 */
	protected <T> SafeAsyncTask<T> getAsyncTask(final AsyncWorker<T> worker,
			final boolean showProcessingIndicator) {
		return new SafeAsyncTask<T>() {
			@Override
			protected void onPreExecute() {
				// Show and hide test the same flag, so every dialog shown is matched by one
				// dismiss.
				if (showProcessingIndicator) {
					Log.d(TAG, "Async work is processing.");
					KaKaFragment.this.showProcessingIndicator();
				}
			}

			@Override
			public T call() throws Exception {
				return worker.execute();
			}

			@Override
			protected void onSuccess(T data) throws Exception {
				// Untracking and hiding the indicator come before the worker callback, so both are
				// done even if the callback throws.
				asyncTasks.remove(this);
				if (showProcessingIndicator) {
					Log.d(TAG, "Async work done");
					KaKaFragment.this.hideProcessingIndicator();
				}
				worker.callback(data);
			}

			@Override
			protected void onException(Exception e) {
				asyncTasks.remove(this);
				if (showProcessingIndicator) {
					Log.d(TAG, "Async work done");
					KaKaFragment.this.hideProcessingIndicator();
				}
				// Failures are routed through the common handler rather than to the worker.
				KaKaFragment.this.handleException(e);
			}
		};
	}

	/**
	 * Handle an unexpected exception.
	 * <p>
	 * It is generally an exception that wasn't designed to be handled in the
	 * process flow of a use case and indicates an exceptional condition needed
	 * to be reported to technic team rather than to the end user.
	 * </p>
	 * 
	 * @param e
	 *            The exception occurred.
	 */
	public final void handleException(Exception e) {
		// The first matching branch wins. Interrupts are ignored, and timeout and network cases
		// only show a tip. Only the last three branches log. Causes are checked one level deep
		// only.
		if (e instanceof InterruptedException) {
			// do nothing
		} else if (e instanceof RequestTimeoutException) {
			showRequestTimeoutTip();
		} else if (e instanceof ConnectException || e.getCause() instanceof ConnectException
				|| e instanceof UnknownHostException || e.getCause() instanceof UnknownHostException) {
			showNetworkUnavailableTip();
		} else if (e instanceof RemoteServerException) {
			LogUtils.e(TAG, e.toString(), e);
			handleRemoteServerException((RemoteServerException) e);
		} else if (e instanceof RpcException) {
			LogUtils.e(TAG, e.toString(), e);
			handleRpcException((RpcException) e);
		} else {
			LogUtils.e(TAG, e.toString(), e);
			handleUnknownException(e);
		}
	}

	/**
	 * Handling RPC exception.
	 * <p>
	 * It will be delegated to {@link #handleUnknownException(Exception)} by
	 * default. You can overwrite this method to implement a more sophisticated
	 * behavior.
	 * </p>
	 * 
	 * @param e
	 *            The actual exception to be handled.
	 * @see #handleException(Exception)
	 */
	protected void handleRpcException(RpcException e) {
		handleUnknownException(e);
	}

	/**
	 * Handling uncertain exception.
	 * <p>
	 * All unhandled exceptions will be delegated to this method by default.
	 * </p>
	 * 
	 * @param e
	 *            The unhandled exception to be handled.
	 * @see #handleException(Exception)
	 */
	protected void handleUnknownException(Exception e) {
		LogUtils.e(this.getClass().getName(), e.getMessage(), e);
	}

	/**
	 * Handling exceptions related calling RemoteServer.
	 * 
	 * @param e
	 * @see #handleException(Exception)
	 */
	protected void handleRemoteServerException(RemoteServerException e) {
	}

	/**
	 * Show a warning for remote server processing request timeout.
	 * @see #handleException(Exception)
	 */
	protected void showRequestTimeoutTip() {
	}

	/**
	 * Show a warning for network unavailable.
	 * @see #handleException(Exception)
	 */
	protected void showNetworkUnavailableTip() {
	}

	/**
	 * Show a processing indicator that let the user know the system is busy on
	 * something.
	 * <p>
	 * Generally it is a progress dialog.
	 * </p>
	 */
	protected void showProcessingIndicator() {
		// getActivity() is null while the fragment is detached, and then nothing is shown.
		if (getActivity() != null) {
			getActivity().showDialog(SHOW_ASYNC_PROGRESS_DIALOG);
		}
	}

	/**
	 * Hide the processing indicator.
	 * <p>
	 * If a progress dialog has been shown, it generally needs to be dismissed
	 * </p>
	 *
	 * @see #showProcessingIndicator()
	 */
	protected void hideProcessingIndicator() {
		// Same detached guard as showProcessingIndicator.
		if (getActivity() != null) {
			getActivity().dismissDialog(SHOW_ASYNC_PROGRESS_DIALOG);
		}
	}

	/**
	 * Make a short toast with a string message.
	 * @param msg
	 */
	protected void makeToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Make a short toast with a string resource of a string message.
	 * @param resourceId
	 */
	protected void makeToast(int resourceId) {
		Toast.makeText(getActivity(), resourceId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns the live set, so callers see later additions and removals.
	 */
	protected Set<SafeAsyncTask<?>> getRunningAsyncTasks() {
		return asyncTasks;
	}

	/**
	 * Cancel all asynchronous tasks.
	 */
	protected void clearAsyncTasks() {
		// cancel(true) also interrupts a running worker. Cancelled tasks stay in the set until
		// their own callbacks remove them.
		for (SafeAsyncTask<?> task : asyncTasks) {
			task.cancel(true);
		}
	}
}
