/*
 * Handler callback that requests network updates from the tracker for every message it receives,
 * whatever the message holds.
 */
package lib.kaka.android.lang;

import android.os.Handler;
import android.os.Message;

class NetworkTrackingHandler implements Handler.Callback
{
    final LocationTracker tracker;
    NetworkTrackingHandler(LocationTracker tracker)
    {
        this.tracker = tracker;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        tracker.turnOnNetworkTracking();
        return true;
    }
}
