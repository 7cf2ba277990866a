/*
 * Defines two shared string keys, deviceType and videoType.
 */
package com.zalvato.android.dynohome.dyno.start;

public class Constants {

    public static final String DEVICE_TYPE = "deviceType";
    public static final String VIDEO_TYPE = "videoType";
}
