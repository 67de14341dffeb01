/*
 * A LogWriter that appends formatted log lines to a file inside a given folder. Each writeLog call
 * formats one line from the level flag, a millisecond timestamp, the tag and the message. It then
 * opens the file in append mode, writes the line and closes it, so no file handle is kept between
 * calls. The Throwable overload folds the stack trace into the message and reuses the same path.
 * I/O failures are reported through android.util.Log and never thrown to the caller.
 */
package lib.kaka.android.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogWriter implements LogWriter {

	/**
	 * One record per line; the message itself may span several lines once a stack trace is
	 * appended.
	 */
	private static final String LOG_TEMPLATE = "Level: %s \t Time: %s \t Tag: %s \t Message: %s \n";
	private static final String TAG = FileLogWriter.class.getName();
	private File outputFolder;
	/**
	 * Used when the one-argument constructor is chosen.
	 */
	private String logFilename = "app.log";
	/**
	 * Static and shared, so access is locked in writeLog.
	 */
	private static final SimpleDateFormat timestampFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss.SSS");

	public FileLogWriter(File outputFolder) {
		this.outputFolder = outputFolder;
	}

	public FileLogWriter(File outputFolder, String logFilename) {
		this.outputFolder = outputFolder;
		this.logFilename = logFilename;
	}

	/**
	 * The file is opened anew on each call, and the finally block closes it even when the write
	 * fails.
	 */
	@Override
	public void writeLog(int level, String tag, String msg) {
		FileWriter writer = null;

		try {
			String timestamp;
			// The formatter is shared by all threads and is not thread-safe.
			synchronized (timestampFormat) {
				timestamp = timestampFormat.format(new Date());
			}
			String log = String.format(LOG_TEMPLATE, getLevelFlag(level), timestamp, tag, msg);
			File outputFile = new File(outputFolder, logFilename);
			// true means append, so earlier records are kept and the file is created if it is
			// missing.
			writer = new FileWriter(outputFile, true);
			writer.write(log);
		} catch (Exception e) {
			// Errors go to the platform log rather than back into this writer, which keeps a
			// failing file from looping.
			Log.e(TAG, e.getMessage(), e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
		}
	}

	@Override
	public void writeLog(int level, String tag, String msg, Throwable tr) {
		// A null tr adds only a trailing newline, because getStackTraceString returns an empty
		// string.
		writeLog(level, tag, msg + "\n" + getStackTraceString(tr));
	}

	/**
	 * Maps android.util.Log levels to one letter, e.g. Log.WARN gives "W". Any other value, such
	 * as Log.ASSERT, gives an empty flag.
	 */
	private String getLevelFlag(int level) {
		String flag = "";
		switch (level) {
		case Log.VERBOSE: {
			flag = "V";
			break;
		}
		case Log.INFO: {
			flag = "I";
			break;
		}
		case Log.DEBUG: {
			flag = "D";
			break;
		}
		case Log.WARN: {
			flag = "W";
			break;
		}
		case Log.ERROR: {
			flag = "E";
			break;
		}
		}

		return flag;
	}

	/**
	 * Returns an empty string for null, and also when any throwable in the cause chain is an
	 * UnknownHostException. Otherwise it returns the full printed trace.
	 */
	public static String getStackTraceString(Throwable tr) {
		if (tr == null) {
			return "";
		}

		// No stack trace when an unknown host is anywhere in the cause chain.
		Throwable t = tr;
		while (t != null) {
			if (t instanceof UnknownHostException) {
				return "";
			}
			t = t.getCause();
		}

		// printStackTrace writes into the in-memory StringWriter, so nothing goes to stderr.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		tr.printStackTrace(pw);
		return sw.toString();
	}
}
