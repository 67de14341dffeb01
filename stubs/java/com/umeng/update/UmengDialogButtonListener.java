/*
 * Stand-in for the update service's dialog listener: the service can't be had.
 * status: 5 update chosen, 6 later (button or back).
 */
package com.umeng.update;

public interface UmengDialogButtonListener {

    void onClick(int status);
}
