package lib.kaka.android.widgets.image;

/**
 * An image entry of an {@link IImageList}.
 */
public interface IImage {
}
