/*
 * Holds two constant strings identifying this library's version and type.
 */
package lib.kaka.android.mvc;

public interface SDK {
	public static final String VERSION = "3.4.1";
	public static final String TYPE = "2";
}
