/*
 * Stand-in for the bug-reporting SDK's image loader (the service can't be had, and the stand-in
 * uses no network): the captcha image is not fetched, its address is logged and the view keeps
 * its placeholder.
 */
package com.bugtags.library.network;

import android.widget.ImageView;

public class c {

    public static void a(ImageView view, String url) {
        com.bugtags.library.utils.g.a(c.class, "image " + url + " not loaded (no network)");
    }
}
