package lib.kaka.android.lang;

import android.location.GpsStatus;

import java.util.Timer;

/**
 * On GPS start, and only if the tracker's network provider is enabled, schedules a one-shot task
 * after gpsRequestTimeout ms.
 */
class GpsStatusChangeListener implements GpsStatus.Listener
{
    final LocationTracker tracker;

    GpsStatusChangeListener(LocationTracker tracker)
    {
        this.tracker = tracker;
    }

    @Override
    public void onGpsStatusChanged(int event)
    {
        switch (event)
        {
        case GpsStatus.GPS_EVENT_FIRST_FIX:
            break;
        case GpsStatus.GPS_EVENT_STARTED:
            if (tracker.networkEnabled)
            {
                // HandlerPostTask is an inner class, so it needs the tracker as outer instance. It
                // posts to the tracker's handler, which turns network tracking on. The timer is the
                // tracker's, so stopping the tracker cancels it.
                tracker.cancelGpsTimeout();
                tracker.gpsTimeoutTimer = new Timer();
                tracker.gpsTimeoutTimer.schedule(tracker.new HandlerPostTask(),
                        tracker.config.gpsRequestTimeout);
            }
            break;
        }
    }

}
