/*
 * Stand-in for the bug-reporting SDK's service (the service can't be had, and the stand-in uses
 * no network): start type 100 (the tester's avatar at "url") only logs the address.
 */
package com.bugtags.library;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BugtagsService extends Service {

    static final int START_AVATAR = 100;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getIntExtra("start_type", 0) == START_AVATAR) {
            com.bugtags.library.utils.g.a(this, "avatar " + intent.getStringExtra("url") + " not downloaded (no network)");
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
