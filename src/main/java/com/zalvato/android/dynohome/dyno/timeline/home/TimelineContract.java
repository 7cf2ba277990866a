/*
 * Pairs the timeline view with its presenter. The presenter loads the data for a day key and
 * pushes a ProfileEntity back through showHealthData. It also answers per-card health status
 * queries and counts checked tasks that match a stored profile record.
 */
package com.zalvato.android.dynohome.dyno.timeline.home;

import android.content.Context;

import com.zalvato.android.dynohome.dyno.timeline.entity.ProfileEntity;
import com.zalvato.android.dynohome.model.database.timeline.MobileProfilesDBTableEntity;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.utils.BasePresenter;
import com.zalvato.android.dynohome.utils.BaseView;

public interface TimelineContract {

    interface TimelineView extends BaseView<TimelinePresenter> {
        Context getContext();
        void showHealthData(ProfileEntity profileEntity);
    }

    interface TimelinePresenter extends BasePresenter {
        /**
         * TimelineFragment passes the epoch-millisecond string of a day's midnight as time.
         */
        void getHealthData(String time);
        void updateRecyclerView(String time, boolean force);
        void onDestroy();
        HealthResultUtils.STATUS getHealthDataStatus(HealthResultUtils.HEALTH_DATA_TYPE type, HealthResultUtils.PAGE_TYPE pageType, HealthDataEntity healthDataEntity);
        int getCheckedTaskNum(MobileProfilesDBTableEntity mobileProfilesDBTableEntity);
    }

}
