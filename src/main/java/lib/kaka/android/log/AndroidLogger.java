/*
 * Implements Logger by passing each tag, message and optional throwable straight to
 * android.util.Log at the matching level, discarding Log's int result.
 */
package lib.kaka.android.log;

import android.util.Log;

/**
 * Logger that writes to Logcat.
 */
public class AndroidLogger implements Logger {

	/**
	 * Nothing is filtered here, so every level is sent to Logcat whatever the build type.
	 */
	@Override
	public void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	@Override
	public void v(String tag, String msg, Throwable tr) {
		Log.v(tag, msg, tr);
	}

	@Override
	public void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	@Override
	public void d(String tag, String msg, Throwable tr) {
		Log.d(tag, msg, tr);
	}

	@Override
	public void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	@Override
	public void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}

	@Override
	public void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	@Override
	public void i(String tag, String msg, Throwable tr) {
		Log.i(tag, msg, tr);
	}

	@Override
	public void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	@Override
	public void w(String tag, String msg, Throwable tr) {
		Log.w(tag, msg, tr);
	}
}
