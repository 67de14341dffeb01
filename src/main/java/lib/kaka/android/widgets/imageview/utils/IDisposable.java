package lib.kaka.android.widgets.imageview.utils;

/**
 * Single-method contract for objects that can be told to dispose of themselves.
 */
public interface IDisposable {

	void dispose();

}
