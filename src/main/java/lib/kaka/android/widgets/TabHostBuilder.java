package lib.kaka.android.widgets;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * Helper for setting up a {@link TabHost} inside an {@link Activity} with its own {@link LocalActivityManager}.
 */
public class TabHostBuilder {

    /**
     * Dispatch saved instance state and setup tab host for parents of some activity.
     */
    public static LocalActivityManager setupTabHost(Activity parent, Bundle savedInstanceState, TabHost tabHost) {
        // Passing false means the manager is not in single-activity mode, so tabs can each keep a
        // live activity.
        LocalActivityManager localActivityManager = new LocalActivityManager(parent, false);
        // Saved state must be dispatched before setup(), which hands this manager to the tab host.
        localActivityManager.dispatchCreate(savedInstanceState);
        tabHost.setup(localActivityManager);
        return localActivityManager;
    }

}
