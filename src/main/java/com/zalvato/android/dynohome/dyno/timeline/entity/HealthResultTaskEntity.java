/*
 * Turns one health data record into a history card of type HEALTH_RESULT, taking its display times
 * and numeric times from the record's start and end values.
 */
package com.zalvato.android.dynohome.dyno.timeline.entity;

import com.zalvato.android.dynohome.dyno.timeline.utils.TimeLineUtils;
import com.zalvato.android.dynohome.dyno.timeline.utils.ViewGroupType;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.utils.DateFormatUtils;

import java.util.Date;

public class HealthResultTaskEntity extends CardEntity {

    HealthDataEntity mHealthDataEntity;

    /**
     * Shares the same HealthDataEntity object with the source rather than duplicating it.
     */
    public HealthResultTaskEntity(HealthResultTaskEntity healthResultTaskEntity) {
        super(healthResultTaskEntity);
        mHealthDataEntity = healthResultTaskEntity.getHealthDataEntity();
    }


    /**
     * The implicit super() call runs the default CardEntity constructor first, so the lists exist
     * before the fields below are set. The record's times are passed to new Date, so they are
     * epoch milliseconds, and the finished time equals the end time. With a null record, the times
     * keep their defaults of null and 0.
     */
    public HealthResultTaskEntity(HealthDataEntity healthDataEntity) {
        mHealthDataEntity = healthDataEntity;
        mViewGroupType = ViewGroupType.HISTORY;
        mCardType = TimeLineUtils.CardType.HEALTH_RESULT;
        if(healthDataEntity != null) {
            mStartTime = DateFormatUtils.getHourMin(new Date(healthDataEntity.getStartTime()));
            mEndTime = DateFormatUtils.getHourMin(new Date(healthDataEntity.getEndTime()));
            mStartLongTime = healthDataEntity.getStartTime();
            mEndLongTime = healthDataEntity.getEndTime();

            mFinishedTime = healthDataEntity.getEndTime();
        }
    }

    public HealthDataEntity getHealthDataEntity() {
        return mHealthDataEntity;
    }

    public void setHealthDataEntity(HealthDataEntity healthDataEntity) {
        this.mHealthDataEntity = healthDataEntity;
    }

    public CardEntity newInstance(){
        return new HealthResultTaskEntity(this);
    }
}
