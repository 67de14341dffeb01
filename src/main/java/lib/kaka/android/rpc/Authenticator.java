package lib.kaka.android.rpc;

/**
 * Credential used for identifying client to server.
 * 
 */
public class Authenticator {
	/**
	 * Used unchanged as HTTP credentials for the request's host, on any realm.
	 */
	public final String username;
	public final String password;

	public Authenticator(String username, String password) {
		this.username = username;
		this.password = password;
	}

}
