package lib.kaka.android.mvc;

/**
 * Interface for background/safe worker
 * 
 */
public interface AsyncWorker<T> {

	/**
	 * run background job
	 * 
	 * @return
	 * @throws Exception
	 */
	public T execute() throws Exception;

	/**
	 * callback for post execution
	 * 
	 * @param result
	 * @throws Exception
	 */
	public void callback(T result) throws Exception;
}
