/*
 * Holds the health data entries for one list row together with their data type and whether the row
 * is open. The data type also serves as the row's RecyclerView view type.
 */
package com.zalvato.android.dynohome.dyno.statistics.entity;

import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HEALTH_DATA_TYPE;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.ui.recyclerview.BaseEntityInterface;

import java.util.List;

/**
 * Data class for health data to be shown.
 */

public class HealthResultListItemEntity implements BaseEntityInterface {
    HEALTH_DATA_TYPE mDATAType;
    List<HealthDataEntity> mHealthDataEntities;
    /**
     * This is a boxed Boolean, so it can be null; getMarkOpen returns it as stored.
     */
    Boolean mIsOpen;

    public HealthResultListItemEntity(List<HealthDataEntity> healthDataEntities, HEALTH_DATA_TYPE type, Boolean isOpen) {
        mHealthDataEntities = healthDataEntities;
        mDATAType = type;
        mIsOpen = isOpen;
    }

    @Override
    public int getViewType() {
        // The view type is the enum's declaration ordinal, so reordering HEALTH_DATA_TYPE
        // constants changes the view type each row reports. A null type throws
        // NullPointerException here.
        return mDATAType.ordinal();
    }

    public HEALTH_DATA_TYPE getDATAType() {
        return mDATAType;
    }

    public void setDATAType(HEALTH_DATA_TYPE DATAType) {
        mDATAType = DATAType;
    }

    public List<HealthDataEntity> getHealthDataEntities() {
        return mHealthDataEntities;
    }

    public void setHealthDataEntities(List<HealthDataEntity> healthDataEntities) {
        mHealthDataEntities = healthDataEntities;
    }

    public Boolean getMarkOpen() {
        return mIsOpen;
    }

    public void setMarkOpen(Boolean state) {
        mIsOpen = state;
    }
}
