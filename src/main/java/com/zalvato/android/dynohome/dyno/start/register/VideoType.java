/*
 * Integer codes for the two video kinds, pairing and usage.
 */
package com.zalvato.android.dynohome.dyno.start.register;

public class VideoType {
    public static final int HOW_TO_PAIR = 0;
    public static final int HOW_TO_USE = 1;
}
