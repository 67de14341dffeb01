package lib.kaka.android.rpc;

import lib.kaka.android.lang.SystemException;

/**
 * Error reported by the remote service in its response: the message is the error code sent by
 * the server, the description its readable text (may be null).
 */
public class RpcException extends SystemException {
	private static final long serialVersionUID = 4327315842907524871L;

	private String description;

	public RpcException(String exception, String description) {
		super(exception);
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String toString() {
		return description == null ? super.toString() : super.toString() + ", " + description;
	}
}
