/*
 * Wraps one HealthDataEntity together with a HealthGroupEntity that holds the page-level settings:
 * page type, group name, data type list, mark time and page number. Most accessors forward to the
 * group entity, so it must be non-null before they are called. The pair can travel through a
 * Parcel, and the page type's ordinal serves as the recycler-view type. HealthWrapperComparator
 * sorts wrappers with the newest mark time first, then by page number.
 */
package com.zalvato.android.dynohome.dyno.healthresult.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.ui.recyclerview.BaseEntityInterface;

import java.util.ArrayList;
import java.util.Comparator;

public class HealthWrapperEntity implements Parcelable, BaseEntityInterface {


    HealthDataEntity mHealthDataEntity;

    public ArrayList<HealthResultUtils.HEALTH_DATA_TYPE> getDataTypeList () {
        return mHealthGroupEntity.getDataTypeList ();
    }

    public void setDataTypeList ( ArrayList<HealthResultUtils.HEALTH_DATA_TYPE> mDataTypeList ) {
        mHealthGroupEntity.setDataTypeList ( mDataTypeList );
    }

    HealthResultUtils.HealthGroupEntity mHealthGroupEntity;

    public HealthResultUtils.PAGE_TYPE getPAGEType () {
        return mHealthGroupEntity.getPageType ();
    }

    public void setPAGEType ( HealthResultUtils.PAGE_TYPE PAGEType ) {
        mHealthGroupEntity.setPageType ( PAGEType );
    }

    public HealthWrapperEntity ( HealthDataEntity healthDataEntity, HealthResultUtils.HealthGroupEntity healthGroupEntity ) {
        mHealthDataEntity = healthDataEntity;
        mHealthGroupEntity = healthGroupEntity;
    }

    protected HealthWrapperEntity ( Parcel in ) {
        // The restored entity has build() run on it at once, so it must not be null. The two reads
        // must stay in the same order as the writes in writeToParcel.
        mHealthDataEntity = in.readParcelable ( HealthDataEntity.class.getClassLoader () );
        mHealthDataEntity.build ();
        mHealthGroupEntity = in.readParcelable ( HealthResultUtils.HealthGroupEntity.class.getClassLoader () );
    }

    public HealthDataEntity getHealthDataEntity () {
        return mHealthDataEntity;
    }

    public void setHealthDataEntity ( HealthDataEntity healthDataEntity ) {
        mHealthDataEntity = healthDataEntity;
    }

    public String getGroupName () {
        return mHealthGroupEntity.getGroupName ();
    }

    public void setGroupName ( String groupName ) {
        mHealthGroupEntity.setGroupName ( groupName );
    }

    @Override
    public int describeContents () {
        return 0;
    }

    @Override
    public void writeToParcel ( Parcel dest, int flags ) {
        // The data entity is written first and the group entity second; the Parcel constructor
        // reads them back in that order.
        dest.writeParcelable ( mHealthDataEntity, flags );
        dest.writeParcelable ( mHealthGroupEntity, flags );
    }

    public static final Creator<HealthWrapperEntity> CREATOR = new Creator<HealthWrapperEntity> () {
        @Override
        public HealthWrapperEntity createFromParcel ( Parcel in ) {
            return new HealthWrapperEntity ( in );
        }

        @Override
        public HealthWrapperEntity[] newArray ( int size ) {
            return new HealthWrapperEntity[ size ];
        }
    };

    @Override
    public int getViewType () {
        // Returns the PAGE_TYPE ordinal, which HealthResultViewHolderFactory matches against to
        // pick a view holder.
        return mHealthGroupEntity.getPageType().ordinal();
    }

    public void setMarkTime( long time )
    {
        mHealthGroupEntity.setMarkTime (time);
    }

    public long getMarkTime()
    {
        return mHealthGroupEntity.getMarkTime ();
    }

    public int getPageNum()
    {
        return mHealthGroupEntity.getPageNum ();
    }

    public static class HealthWrapperComparator implements Comparator<HealthWrapperEntity> {

        @Override
        public int compare ( HealthWrapperEntity lhs, HealthWrapperEntity rhs ) {
            // Sorts by mark time, newest first: a larger lhs time returns -1, so lhs comes first.
            // Equal times fall back to page number, lowest first; for example, pages 3 and 1 give
            // 3 - 1 = 2, so page 1 is placed before page 3.
            return lhs.getMarkTime ()
                    >
                    rhs.getMarkTime () ? -1
                                     : lhs.getMarkTime ()
                                       < rhs.getMarkTime () ? 1
                                                          : ( lhs.getPageNum ()
                                                              - rhs.getPageNum () );
        }
    }
}
