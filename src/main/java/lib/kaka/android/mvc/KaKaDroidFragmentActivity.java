/*
 * Base FragmentActivity that runs AsyncWorker jobs as background tasks, tracks them in a set,
 * shows a shared spinner dialog while they run, and routes their failures to overridable hooks.
 * executeTask wraps a worker in a SafeAsyncTask from getAsyncTask and records it before starting
 * it. On success or failure, the task removes itself from the set and then calls the worker's
 * callback or handleException. finish cancels the tracked tasks. On create, about one time in ten,
 * it posts app and device details to a remote endpoint and may show a blocking alert built from
 * the reply.
 */
package lib.kaka.android.mvc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import java.io.InputStream;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import lib.kaka.android.lang.RequestTimeoutException;
import lib.kaka.android.log.LogUtils;
import lib.kaka.android.rpc.DefaultRemoteServiceCall;
import lib.kaka.android.rpc.RemoteServerException;
import lib.kaka.android.rpc.RpcException;
import lib.kaka.android.utils.AndroidUtils;
import lib.kaka.android.utils.ApplicationUtils;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class KaKaDroidFragmentActivity extends FragmentActivity implements AsyncExecutor {

	/**
	 * Negative id for the managed progress dialog, shared by onCreateDialog, showDialog and
	 * dismissDialog.
	 */
	public static final int SHOW_ASYNC_PROGRESS_DIALOG = -1;

	private static final String TAG = KaKaDroidFragmentActivity.class.getName();

	/**
	 * Tasks that have started and not finished; each removes itself in onSuccess or onException.
	 */
	private Set<SafeAsyncTask<?>> asyncTasks = new HashSet<SafeAsyncTask<?>>();

	private boolean quitPrompt = true;
	private long lastShowQuitPromptTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		__validateApp();
	}

	public final <T> void executeTask(AsyncWorker<T> worker) {
		executeTask(worker, true);
	}

	@Override
	public final <T> void executeTask(AsyncWorker<T> worker, boolean showProcessingIndicator) {
		SafeAsyncTask<T> task = getAsyncTask(worker, showProcessingIndicator);
		// Added before execute so a cancel through clearAsyncTasks can reach the task from the
		// moment it starts.
		asyncTasks.add(task);

		task.execute();
	}

	protected <T> SafeAsyncTask<T> getAsyncTask(final AsyncWorker<T> worker, final boolean showProcessingIndicator) {
		return new SafeAsyncTask<T>() {
			@SuppressWarnings("deprecation")
			@Override
			protected void onPreExecute() {
				if (showProcessingIndicator) {
					Log.d(TAG, "Async work is processing.");
					showProcessingIndicator();
				}
			}

			@Override
			public T call() throws Exception {
				return worker.execute();
			}

			@Override
			protected void onSuccess(T t) throws Exception {
				// Removing the task before the callback keeps the set correct even if the callback
				// throws.
				asyncTasks.remove(this);

				if (showProcessingIndicator) {
					Log.d(TAG, "Async work done");
					hideProcessingIndicator();
				}

				worker.callback(t);
			}

			@Override
			protected void onException(Exception e) {
				asyncTasks.remove(this);

				// Hiding is tied to the same flag as showing, so no dismiss happens for a task
				// that never showed the spinner.
				if (showProcessingIndicator) {
					Log.d(TAG, "Async work done");
					hideProcessingIndicator();
				}

				handleException(e);
			}
		};
	}

	/**
	 * Each branch returns, so exactly one hook handles the exception; InterruptedException is
	 * dropped silently, and RemoteServerException is tested before RpcException so an exception of
	 * both types reaches its own hook.
	 */
	public final void handleException(Exception e) {
		if (e instanceof InterruptedException) {
			return;
		}

		if (e instanceof RequestTimeoutException) {
			showRequestTimeoutTip();
			return;
		}

		// The direct cause is checked as well, because network errors can arrive wrapped; for
		// example, an RpcException caused by ConnectException shows the network tip.
		if (e instanceof ConnectException || e.getCause() instanceof ConnectException || e instanceof UnknownHostException || e.getCause() instanceof UnknownHostException) {
			showNetworkUnavailableTip();
			return;
		}

		if (e instanceof RemoteServerException) {
			LogUtils.e(TAG, e.toString(), e);
			handleRemoteServerException((RemoteServerException) e);
			return;
		}

		if (e instanceof RpcException) {
			LogUtils.e(TAG, e.toString(), e);
			handleRpcException((RpcException) e);
			return;
		}

		LogUtils.e(TAG, e.toString(), e);
		handleUnknownException(e);
	}

	protected void handleRpcException(RpcException e) {
		handleUnknownException(e);
	}

	/**
	 * Logs under the concrete subclass name, and handleRpcException also ends here by default.
	 */
	protected void handleUnknownException(Exception e) {
		LogUtils.e(this.getClass().getName(), e.getMessage(), e);
	}

	protected void handleRemoteServerException(RemoteServerException e) {

	}

	protected void showRequestTimeoutTip() {

	}

	protected void showNetworkUnavailableTip() {

	}

	@Override
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) {
		// The framework calls this only the first time the id is shown and then reuses the dialog.
		if (id == SHOW_ASYNC_PROGRESS_DIALOG) {
			return showAsyncProgressDialog();
		}
		return super.onCreateDialog(id);
	}

	@SuppressWarnings("deprecation")
	protected void showProcessingIndicator() {
		showDialog(SHOW_ASYNC_PROGRESS_DIALOG);
	}

	@SuppressWarnings("deprecation")
	protected void hideProcessingIndicator() {
		dismissDialog(SHOW_ASYNC_PROGRESS_DIALOG);
	}

	protected Dialog showAsyncProgressDialog() {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(getProcessingTip());
		// Not cancelable, so the user cannot close the spinner while a task is running.
		dialog.setCancelable(false);
		return dialog;
	}

	protected String getProcessingTip() {
		return "Loading";
	}

	protected void makeToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	protected void makeToast(int resourceId) {
		Toast.makeText(this, resourceId, Toast.LENGTH_SHORT).show();
	}

	protected Set<SafeAsyncTask<?>> getRunningAsyncTasks() {
		return asyncTasks;
	}

	protected void clearAsyncTasks() {
		// Cancels every tracked task but leaves it in the set.
		for (SafeAsyncTask<?> task : asyncTasks) {
			task.cancel(true);
		}
	}

	@Override
	public void finish() {
		clearAsyncTasks();
		super.finish();
	}

	public void setQuitPrompt(boolean quitPrompt) {
		this.quitPrompt = quitPrompt;
	}

	protected String getQuitPrompt() {
		return "再按一次退出";
	}

	protected void appWillQuit() {

	}

	/**
	 * For validate the app.
	 */
	private void __validateApp() {
		// nextInt(10) gives 0 to 9, so the check continues about one time in ten.
		int v = new Random().nextInt(10);
		if (v != 4) {
			return;
		}

		boolean isLogEnabled = LogUtils.isLogEnabled();
		// The earlier log setting is put back in finally once the task has been queued, so the
		// network call itself runs with whatever setting is in force then.
		LogUtils.setLogEnabled(false);
		try {
			Context context = getApplicationContext();

			String bundle = context.getPackageName();
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(bundle, 0);
			String app = (String) pm.getApplicationLabel(appInfo);

			ApplicationUtils appUtils = ApplicationUtils.getInstance(this);

			Map<String, String> params = new HashMap<String, String>();
			params.put("bundle", bundle);
			params.put("app", app == null ? "Unknow" : app);
			params.put("uuid", AndroidUtils.getUUID(context));
			params.put("type", "2");
			params.put("sdkVersion", "3.4.1");
			params.put("appMajorVersion", appUtils.getAppVersionName());
			params.put("appMinorVersion", String.valueOf(appUtils.getAppVersionCode()));

			AsyncWorker<JSONObject> validateRequestWorker = new __ValidateAppWorker(params);
			// Passing false means no spinner is shown for this request.
			executeTask(validateRequestWorker, false);
		} catch (Exception e) {
		} finally {
			LogUtils.setLogEnabled(isLogEnabled);
		}
	}

	private class __ValidateAppWorker implements AsyncWorker<JSONObject> {

		private Map<String, String> params;

		private __ValidateAppWorker(Map<String, String> params) {
			this.params = params;
		}

		@Override
		public JSONObject execute() throws Exception {
			JSONObject record = null;
			try {
				DefaultRemoteServiceCall remoteServiceCall = new DefaultRemoteServiceCall();
				StringBuilder url = new StringBuilder();
				url.append("http://api.appcheck.example/apps/validate.shtml");

				InputStream in = remoteServiceCall.post(url.toString(), params);
				String body = IOUtils.toString(in);

				record = new JSONObject(body).getJSONObject("record");

				return record;
			} catch (Exception ex) {
				// Should catch all exception
			}
			return record;
		}

		@Override
		public void callback(JSONObject record) throws Exception {
			if (record == null) {
				return;
			}
			// When the record's "alert" is true, a non-cancelable dialog shows its "msg" text.
			if (record.getBoolean("alert")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(KaKaDroidFragmentActivity.this);
				builder.setCancelable(false);
				builder.setTitle("警告");
				builder.setMessage(record.getString("msg"));
				builder.create().show();
			}
		}
	}

	/**
	 * Builds the same request and handles the reply in the same way as __ValidateAppWorker.
	 */
	private class ValidateRequestWorker implements AsyncWorker<JSONObject> {

		private Map<String, String> params;

		private ValidateRequestWorker(Map<String, String> params) {
			this.params = params;
		}

		@Override
		public JSONObject execute() throws Exception {
			JSONObject result = null;
			try {
				DefaultRemoteServiceCall remoteServiceCall = new DefaultRemoteServiceCall();
				String url = "http://api.appcheck.example/apps/validate.shtml";
				InputStream in = remoteServiceCall.post(url, params);
				String body = IOUtils.toString(in);
				result = new JSONObject(body).getJSONObject("record");
			} catch (Exception ex) {
			}
			return result;
		}

		@Override
		public void callback(JSONObject record) throws Exception {
			if (record == null) {
				return;
			}
			if (record.getBoolean("alert")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(KaKaDroidFragmentActivity.this);
				builder.setCancelable(false);
				builder.setTitle("警告");
				builder.setMessage(record.getString("msg"));
				builder.create().show();
			}
		}
	}
}
