/*
 * Signals a failure reported by the remote server as a SystemException that can also carry the
 * server's numeric response status. A status of zero means none was recorded, and toString appends
 * the status only when it is non-zero.
 */
package lib.kaka.android.rpc;

import lib.kaka.android.lang.SystemException;

public class RemoteServerException extends SystemException {
	private static final long serialVersionUID = -5212925799648196956L;
	/**
	 * Only the int constructor and the setter assign it; every other constructor leaves it 0.
	 */
	private int serverResponseStatus;

	public RemoteServerException() {
		super();
	}

	public RemoteServerException(String message, Throwable cause) {
		super(message, cause);
	}

	public RemoteServerException(String detailMessage) {
		super(detailMessage);
	}

	public RemoteServerException(Throwable throwable) {
		super(throwable);
	}

	public RemoteServerException(int serverResponseStatus) {
		super();
		this.serverResponseStatus = serverResponseStatus;
	}

	/**
	 * @return the serverResponseStatus
	 */
	public int getServerResponseStatus() {
		return serverResponseStatus;
	}

	/**
	 * @param serverResponseStatus
	 *            the serverResponseStatus to set
	 */
	public void setServerResponseStatus(int serverResponseStatus) {
		this.serverResponseStatus = serverResponseStatus;
	}

	@Override
	public String toString() {
		String msg;
		// Zero is treated as unset. Example: status 503 gives super.toString() followed by ",
		// Server Response Status: 503".
		if (this.serverResponseStatus != 0) {
			StringBuffer sb = new StringBuffer(super.toString());
			sb.append(", Server Response Status: ");
			sb.append(this.serverResponseStatus);
			msg = sb.toString();
		} else {
			msg = super.toString();
		}
		return msg;
	}

}
