package lib.kaka.android.mvc;

/**
 * Interface for async task in application
 */
public interface AsyncExecutor {

	/**
	 * Execute task.
	 * 
	 * @param task
	 */
	public abstract <T> void executeTask(AsyncWorker<T> task, boolean showProcessingIndicator);

}
