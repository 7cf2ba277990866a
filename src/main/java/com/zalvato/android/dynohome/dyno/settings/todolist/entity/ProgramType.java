/*
 * Five program and task states whose ordinals serve as parcel codes, view types and sort order.
 */
package com.zalvato.android.dynohome.dyno.settings.todolist.entity;

public enum ProgramType {
    Pending,
    Completed,
    Coming,
    TimeLine,
    History
}
