/*
 * The sink that LogUtils uses for file or other persistent output.
 */
package lib.kaka.android.log;

public interface LogWriter {
	void writeLog(int level, String tag, String msg);

	void writeLog(int level, String tag, String msg, Throwable tr);
}
