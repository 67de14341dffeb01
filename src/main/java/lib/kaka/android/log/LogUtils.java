/*
 * A static logging front end. Each level method first checks the global enabled flag and the
 * excluded-tag set. It then sends the record to the current Logger and, through outputLog, to an
 * optional LogWriter. All state is static, so configuration made through the setters affects every
 * caller in the process. Nothing is written to a file until setLogWriter has been given a non-null
 * writer.
 */
package lib.kaka.android.log;

import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class LogUtils {

	/**
	 * Null means records go only to the Logger.
	 */
	private static LogWriter writer;
	private static boolean logEnabled = true;
	/**
	 * Tags in this set are dropped for both the Logger and the writer.
	 */
	private static Set<String> excludedTags = new HashSet<String>();
	/**
	 * Used until setLogger replaces it.
	 */
	private static Logger logger = new AndroidLogger();

	private LogUtils() {

	}

	public static void setLogWriter(LogWriter writer) {
		LogUtils.writer = writer;
	}

	public static void setLogEnabled(boolean logEnabled) {
		LogUtils.logEnabled = logEnabled;
	}

	public static boolean isLogEnabled() {
		return logEnabled;
	}

	/**
	 * Replaces the whole set; passing null leaves it empty, so no tag is excluded.
	 */
	public static void setExcludedTags(Set<String> tags) {
		excludedTags.clear();
		if (tags != null) {
			excludedTags.addAll(tags);
		}
	}

	public static void addExcludedTag(String tag) {
		excludedTags.add(tag);
	}

	public static void setLogger(Logger logger) {
		LogUtils.logger = logger;
	}

	/**
	 * Every level method follows this same pattern: check the gate, then send to the Logger first
	 * and the writer second.
	 */
	public static void d(String tag, String msg) {
		if (logEnabled && !isExcludedTag(tag)) {
			logger.d(tag, msg);
			outputLog(Log.DEBUG, tag, msg);
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (logEnabled && !isExcludedTag(tag)) {
			logger.d(tag, msg, tr);
			outputLog(Log.DEBUG, tag, msg, tr);
		}
	}

	public static void e(String tag, String msg) {
		if (logEnabled && !isExcludedTag(tag)) {
			logger.e(tag, msg);
			outputLog(Log.ERROR, tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (logEnabled && !isExcludedTag(tag)) {
			logger.e(tag, msg, tr);
			outputLog(Log.ERROR, tag, msg, tr);
		}
	}

	public static void i(String tag, String msg) {
		if (logEnabled && !isExcludedTag(tag)) {
			logger.i(tag, msg);
			outputLog(Log.INFO, tag, msg);
		}
	}

	public static void i(String tag, String msg, Throwable tr) {
		if (logEnabled && !isExcludedTag(tag)) {
			logger.i(tag, msg, tr);
			outputLog(Log.INFO, tag, msg, tr);
		}
	}

	public static void v(String tag, String msg) {
		if (logEnabled && !isExcludedTag(tag)) {
			logger.v(tag, msg);
			outputLog(Log.VERBOSE, tag, msg);
		}
	}

	public static void v(String tag, String msg, Throwable tr) {
		if (logEnabled && !isExcludedTag(tag)) {
			logger.v(tag, msg, tr);
			outputLog(Log.VERBOSE, tag, msg, tr);
		}
	}

	public static void w(String tag, String msg) {
		if (logEnabled && !isExcludedTag(tag)) {
			logger.w(tag, msg);
			outputLog(Log.WARN, tag, msg);
		}
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (logEnabled && !isExcludedTag(tag)) {
			logger.w(tag, msg, tr);
			outputLog(Log.WARN, tag, msg, tr);
		}
	}

	private static void outputLog(int level, String tag, String msg) {
		outputLog(level, tag, msg, null);
	}

	/**
	 * On API 9 and later it loosens the calling thread's StrictMode policy to allow disk reads and
	 * writes, so a file writer can run on the main thread. The looser policy stays set on that
	 * thread after the call returns.
	 */
	private static void outputLog(int level, String tag, String msg, Throwable tr) {
		if (writer != null) {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				StrictMode
						.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
								.permitDiskReads().permitDiskWrites().build());
			}

			// Picks the overload, so a writer's Throwable-less writeLog handles plain messages.
			if (tr == null) {
				writer.writeLog(level, tag, msg);
			} else {
				writer.writeLog(level, tag, msg, tr);
			}
		}
	}

	/**
	 * A HashSet lookup, so a null tag matches only if null was added.
	 */
	private static boolean isExcludedTag(String tag) {
		return excludedTags.contains(tag);
	}
}
