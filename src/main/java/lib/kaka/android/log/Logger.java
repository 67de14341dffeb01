/*
 * Logging contract with a plain form and a throwable-carrying form for each of verbose, debug,
 * error, info and warn; no method returns a value.
 */
package lib.kaka.android.log;

/**
 * Output of LogUtils, one method for each level.
 */
public interface Logger {
	void v(String tag, String msg);

	void v(String tag, String msg, Throwable tr);

	void d(String tag, String msg);

	void d(String tag, String msg, Throwable tr);

	void e(String tag, String msg);

	void e(String tag, String msg, Throwable tr);

	void i(String tag, String msg);

	void i(String tag, String msg, Throwable tr);

	void w(String tag, String msg);

	void w(String tag, String msg, Throwable tr);
}
