package lib.kaka.android.lang;

/**
 * Unchecked exception of the library: any failure of a service, an RPC call or a parser that the
 * caller is not forced to declare.
 */
public class SystemException extends RuntimeException {
	private static final long serialVersionUID = 2983524175806393520L;

	public SystemException() {
		super();
	}

	public SystemException(String message, Throwable cause) {
		super(message, cause);
	}

	public SystemException(String message) {
		super(message);
	}

	public SystemException(Throwable cause) {
		super(cause);
	}
}
