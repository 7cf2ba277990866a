/*
 * Pairs one HealthDataEntity with the HEALTH_DATA_TYPE it should be shown as, for use as a
 * recycler-view row. The type also sets the row's view type, and an int status can be stored and
 * read back.
 */
package com.zalvato.android.dynohome.dyno.healthresult.entity;

import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.ui.recyclerview.BaseEntityInterface;

public class HealthResultListItemEntity implements BaseEntityInterface {

    @Override
    public int getViewType () {
        // The view type is the enum's ordinal, so reordering HEALTH_DATA_TYPE changes these
        // numbers, and a null type throws NullPointerException here.
        return mDATAType.ordinal ();
    }

    /**
     * The constructor does not set this, so it stays 0 until setStatus is called.
     */
    private int                            status;
    HealthResultUtils.HEALTH_DATA_TYPE mDATAType;
    HealthDataEntity mHealthDataEntity;

    public HealthResultUtils.HEALTH_DATA_TYPE getDATAType () {
        return mDATAType;
    }

    public void setDATAType ( HealthResultUtils.HEALTH_DATA_TYPE DATAType ) {
        mDATAType = DATAType;
    }

    public HealthResultListItemEntity(HealthDataEntity healthDataEntity, HealthResultUtils.HEALTH_DATA_TYPE dataType) {
        mHealthDataEntity = healthDataEntity;
        mDATAType = dataType;
    }

    public HealthDataEntity getHealthDataEntity() {
        return mHealthDataEntity;
    }

    public void setHealthDataEntity(HealthDataEntity healthDataEntity) {
        mHealthDataEntity = healthDataEntity;
    }

    public int getStatus () {
        return status;
    }

    public void setStatus ( int status ) {
        this.status = status;
    }
}
