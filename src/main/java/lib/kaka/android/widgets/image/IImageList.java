/*
 * Read and remove access to an indexed list of IImage items, with lookup by Uri or by position, a
 * bucket id map and close.
 */
package lib.kaka.android.widgets.image;

import android.net.Uri;

import java.util.HashMap;

public interface IImageList {
    public int getCount();

    public boolean isEmpty();

    public HashMap<String, String> getBucketIds();

    public IImage getImageForUri(Uri uri);

    public IImage getImageAt(int index);

    public int getImageIndex(IImage image);

    public boolean removeImage(IImage image);

    public boolean removeImageAt(int location);

    void close();
}
