/*
 * An unchecked exception with the four standard constructor forms, each passing its arguments
 * straight to RuntimeException.
 */
package lib.kaka.android.mvc;

public class InvalidActivityException extends RuntimeException {
	private static final long serialVersionUID = 7497505263096868352L;

	public InvalidActivityException() {
		super();
	}

	public InvalidActivityException(String message) {
		super(message);
	}

	public InvalidActivityException(Throwable tr) {
		super(tr);
	}

	public InvalidActivityException(String message, Throwable tr) {
		super(message, tr);
	}
}
