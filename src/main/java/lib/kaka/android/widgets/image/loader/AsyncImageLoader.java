/*
 * Makes the lang package AsyncImageLoader available here, adding nothing.
 */
package lib.kaka.android.widgets.image.loader;

public class AsyncImageLoader extends lib.kaka.android.lang.AsyncImageLoader {
}
