/*
 * Stand-in for the update service's answer: the service can't be had. It holds the version
 * code of the newer version that the stand-in's setting offers.
 */
package com.umeng.update;

public class UpdateResponse {

    public final int versionCode;

    public UpdateResponse(int versionCode) {
        this.versionCode = versionCode;
    }
}
