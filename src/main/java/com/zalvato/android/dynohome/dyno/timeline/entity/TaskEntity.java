/*
 * A small list item that is not a CardEntity. It stores its adapter view type directly, along with
 * a group, last-item and checked flags, and a numeric start time.
 */
package com.zalvato.android.dynohome.dyno.timeline.entity;

import com.zalvato.android.dynohome.dyno.timeline.utils.ViewGroupType;
import com.zalvato.android.dynohome.ui.recyclerview.BaseEntityInterface;

public class TaskEntity implements BaseEntityInterface{

    ViewGroupType mGroupType;

    int mViewType;

    boolean isLast;

    boolean isChecked;

    long mStartTime;

    /**
     * The view type is fixed at construction. mStartTime is not set here, so it keeps Java's
     * default of 0 until setStartTime is called, and the group stays null until setGroupType is
     * called.
     */
    public TaskEntity(int viewType) {
        mViewType = viewType;
        isLast = false;
        isChecked = false;
        mGroupType = null;
    }

    /**
     * Returns the value passed to the constructor, unchanged.
     */
    public int getViewType() {
        return mViewType;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setLast(boolean last) {
        isLast = last;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }

    public ViewGroupType getGroupType() {
        return mGroupType;
    }

    public void setGroupType(ViewGroupType mGroupType) {
        this.mGroupType = mGroupType;
    }

}
