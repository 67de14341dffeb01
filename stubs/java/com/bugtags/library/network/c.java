/*
 * Stand-in for the bug-reporting SDK's image loader (the service can't be had): reads the image
 * of a URL on the background worker and shows it.
 */
package com.bugtags.library.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class c {

    public static void a(final ImageView view, final String url) {
        com.bugtags.library.utils.a.a(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap;
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    com.bugtags.library.utils.g.a(c.class, "image " + url + ": " + e);
                }
            }
        });
    }
}
