/*
 * A Logger that prints each call as one line on standard output. Every level method, with or
 * without a Throwable, goes to the shared output method with a fixed level label. The Throwable
 * argument is never printed, so both overloads of a level give the same line.
 */
package lib.kaka.android.log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ConsoleLogger implements Logger {

	/**
	 * A single formatter is shared by all instances and threads, so output locks on it while
	 * formatting.
	 */
	private final static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	@Override
	public void v(String tag, String msg) {
		output("VERBOSE", tag, msg);
	}

	@Override
	public void v(String tag, String msg, Throwable tr) {
		// Only the message is printed here; tr does not reach output.
		output("VERBOSE", tag, msg);
	}

	@Override
	public void d(String tag, String msg) {
		output("DEBUG", tag, msg);
	}

	@Override
	public void d(String tag, String msg, Throwable tr) {
		output("DEBUG", tag, msg);
	}

	@Override
	public void e(String tag, String msg) {
		output("ERROR", tag, msg);
	}

	@Override
	public void e(String tag, String msg, Throwable tr) {
		output("ERROR", tag, msg);
	}

	@Override
	public void i(String tag, String msg) {
		output("INFO", tag, msg);
	}

	@Override
	public void i(String tag, String msg, Throwable tr) {
		output("INFO", tag, msg);
	}

	@Override
	public void w(String tag, String msg) {
		output("WARN", tag, msg);
	}

	@Override
	public void w(String tag, String msg, Throwable tr) {
		output("WARN", tag, msg);
	}

	/**
	 * Builds the timestamp under the formatter lock, then prints tab-separated fields, e.g. level
	 * DEBUG, tag Net, msg ok gives "<time>\t[DEBUG] Net -- ok".
	 */
	private void output(String level, String tag, String msg) {
		String time;
		// The formatter is shared by all threads and is not thread-safe.
		synchronized (dateFormat) {
			time = dateFormat.format(new Date());
		}
		System.out.println(String.format("%s\t[%s] %s -- %s", time, level, tag, msg));
	}
}
