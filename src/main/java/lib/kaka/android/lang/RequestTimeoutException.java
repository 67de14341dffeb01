package lib.kaka.android.lang;

/**
 * Thrown when a connection to the remote server is not established within the timeout.
 */
public class RequestTimeoutException extends SystemException {
	private static final long serialVersionUID = -3620346381283420637L;

	public RequestTimeoutException(Throwable cause) {
		super(cause);
	}
}
