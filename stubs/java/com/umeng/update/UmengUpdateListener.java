/*
 * Stand-in for the update service's listener: the service can't be had.
 * updateStatus: 0 update, 1 no update, 2 no wifi (wifi-only check), 3 network error / timeout.
 */
package com.umeng.update;

public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
