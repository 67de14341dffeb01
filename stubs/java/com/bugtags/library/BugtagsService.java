/*
 * Stand-in for the bug-reporting SDK's service (the service can't be had): start type 100 copies
 * the image at "url" (the tester's avatar) to files/bugtags/avatar.
 */
package com.bugtags.library;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class BugtagsService extends Service {

    static final int START_AVATAR = 100;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null && intent.getIntExtra("start_type", 0) == START_AVATAR) {
            final String url = intent.getStringExtra("url");
            final File target = new File(getFilesDir(), "bugtags/avatar");
            com.bugtags.library.utils.a.a(new Runnable() {
                @Override
                public void run() {
                    try {
                        download(url, target);
                    } catch (Exception e) {
                        com.bugtags.library.utils.g.a(BugtagsService.this, "avatar " + url + ": " + e);
                    }
                    stopSelf(startId);
                }
            });
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    private static void download(String url, File target) throws Exception {
        target.getParentFile().mkdirs();
        InputStream in = new URL(url).openStream();
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
