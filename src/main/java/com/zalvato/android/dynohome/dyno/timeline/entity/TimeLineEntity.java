/*
 * Card for the now line in the TIMELINE group, which also stores a current time value.
 */
package com.zalvato.android.dynohome.dyno.timeline.entity;

import com.zalvato.android.dynohome.dyno.timeline.utils.TimeLineUtils;
import com.zalvato.android.dynohome.dyno.timeline.utils.ViewGroupType;

public class TimeLineEntity extends CardEntity {

    long mCurrentTime;

    /**
     * Starts with a current time of 0 and card type NOW_TIME_LINE until setCurrentTime is called.
     */
    public TimeLineEntity() {
        super();
        mCurrentTime = 0;

        mViewGroupType = ViewGroupType.TIMELINE;
        mCardType = TimeLineUtils.CardType.NOW_TIME_LINE;
    }

    /**
     * Copies the base card fields and the current time.
     */
    public TimeLineEntity(TimeLineEntity timeLineEntity) {
        super(timeLineEntity);
        mCurrentTime = timeLineEntity.getCurrentTime();
    }

    public long getCurrentTime() {
        return mCurrentTime;
    }

    public void setCurrentTime(long currentTime) {
        mCurrentTime = currentTime;
    }

    public CardEntity newInstance(){
        return new TimeLineEntity(this);
    }
}
