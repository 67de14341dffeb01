package lib.kaka.android.widgets.image.loader;

public class AsyncImageLoader {
}
