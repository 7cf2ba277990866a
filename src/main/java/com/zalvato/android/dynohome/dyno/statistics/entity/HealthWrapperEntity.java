/*
 * Pairs a list of health data entries with a group entity, and forwards most accessors to that
 * group: data types, open flags, page type, name, mark time and page number. It travels in a
 * Bundle as a Parcelable. writeToParcel writes the data list and then the group, and the Parcel
 * constructor reads them back in that same order, calling build() on each non-null entry. The view
 * type is the group's page type ordinal. The nested comparator orders wrappers by newest mark time
 * first, then by page number.
 */
package com.zalvato.android.dynohome.dyno.statistics.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HEALTH_DATA_TYPE;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HealthGroupEntity;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.PAGE_TYPE;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.ui.recyclerview.BaseEntityInterface;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Data class for health data to be shown.
 */

public class HealthWrapperEntity implements Parcelable, BaseEntityInterface {
    List<HealthDataEntity> mHealthDataEntities;
    /**
     * This is shared group state that every delegating getter and setter dereferences, so a null
     * group makes all of them throw NullPointerException.
     */
    HealthGroupEntity mHealthGroupEntity;

    public HealthWrapperEntity(List<HealthDataEntity> healthDataEntities, HealthGroupEntity groupEntity) {
        mHealthDataEntities = healthDataEntities;
        mHealthGroupEntity = groupEntity;
    }

    public ArrayList<HEALTH_DATA_TYPE> getDataTypeList() {
        return mHealthGroupEntity.getDataTypeList();
    }

    public void setDataTypeList(ArrayList<HEALTH_DATA_TYPE> mDataTypeList) {
        mHealthGroupEntity.setDataTypeList(mDataTypeList);
    }

    public ArrayList<Boolean> getMarkOpenList() {
        return mHealthGroupEntity.getMarkOpenList();
    }

    public void setMarkOpenList(ArrayList<Boolean> markOpenList) {
        mHealthGroupEntity.setMarkOpenList(markOpenList);
    }

    public PAGE_TYPE getPAGEType() {
        return mHealthGroupEntity.getPageType();
    }

    public void setPAGEType(PAGE_TYPE PAGEType) {
        mHealthGroupEntity.setPageType(PAGEType);
    }

    public List<HealthDataEntity> getHealthDataEntities() {
        return mHealthDataEntities;
    }

    public void setHealthDataEntity(List<HealthDataEntity> healthDataEntities) {
        mHealthDataEntities = healthDataEntities;
    }

    public String getGroupName() {
        return mHealthGroupEntity.getGroupName();
    }


    public void setGroupName(String groupName) {
        this.mHealthGroupEntity.setGroupName(groupName);
    }

    /*Implement Parcelable Code*/

    public static final Parcelable.Creator<HealthWrapperEntity> CREATOR
            = new Parcelable.Creator<HealthWrapperEntity>() {
        public HealthWrapperEntity createFromParcel(Parcel in) {
            return new HealthWrapperEntity(in);
        }

        public HealthWrapperEntity[] newArray(int size) {
            return new HealthWrapperEntity[size];
        }
    };

    protected HealthWrapperEntity(Parcel in) {
        // Read back in the same order as writeToParcel: data list, then group entity
        mHealthDataEntities = new ArrayList<>();
        in.readList(mHealthDataEntities, HealthDataEntity.class.getClassLoader());
        // Each non-null entry read from the parcel has build() called on it before the group is
        // read. Null elements stay in the list unchanged.
        for (int i = 0; i < mHealthDataEntities.size(); i++) {
            HealthDataEntity healthDataEntity = mHealthDataEntities.get(i);
            if (healthDataEntity != null) {
                healthDataEntity.build();
            }
        }
        mHealthGroupEntity = in.readParcelable(HealthGroupEntity.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes each element by its runtime type, so the list must hold values Parcel
        // can write. The order must match the Parcel constructor.
        dest.writeList(mHealthDataEntities);
        dest.writeParcelable(mHealthGroupEntity, flags);
    }

    @Override
    public int getViewType() {
        // Wrappers with the same page type share a view type, regardless of how many data types or
        // entries they hold.
        return mHealthGroupEntity.getPageType().ordinal();
    }

    public void setMarkTime(long time) {
        mHealthGroupEntity.setMarkTime(time);
    }

    public long getMarkTime() {
        return mHealthGroupEntity.getMarkTime();
    }

    public int getPageNum() {
        return mHealthGroupEntity.getPageNum();
    }

    public static class HealthWrapperComparator implements Comparator<HealthWrapperEntity> {
        public int compare(HealthWrapperEntity mHealthWrapperEntity, HealthWrapperEntity t1) {
            // Sorts by mark time descending, then by page number ascending. With marks 200 and 100
            // this returns -1, so the 200 wrapper comes first. With equal marks and pages 3 and 1
            // it returns 3-1=2, so page 1 comes first.
            return mHealthWrapperEntity.getMarkTime() > t1.getMarkTime() ?
                    -1 :
                    mHealthWrapperEntity.getMarkTime() < t1.getMarkTime() ?
                            1 : mHealthWrapperEntity.getPageNum() - t1.getPageNum();
        }
    }
}
