/*
 * Names the section a timeline card belongs to; BaseBodyView branches on HISTORY and REMINDER.
 */
package com.zalvato.android.dynohome.dyno.timeline.utils;

public enum ViewGroupType {
    HISTORY,
    TIMELINE,
    REMINDER,
}
