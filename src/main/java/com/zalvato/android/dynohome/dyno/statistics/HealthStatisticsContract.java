/*
 * Declares the contract between the health statistics screen and its presenter. The view
 * implements HealthResultView and hands itself to the presenter, which manages child fragments
 * through getFM and reports loading state and page requests back through the view.
 */
package com.zalvato.android.dynohome.dyno.statistics;

import android.app.FragmentManager;
import android.content.Context;

import com.zalvato.android.dynohome.dyno.statistics.entity.HealthWrapperEntity;
import com.zalvato.android.dynohome.dyno.statistics.viewholder.ViewHolderCallback;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.utils.BasePresenter;

interface HealthStatisticsContract {
    interface HealthResultPresenter extends BasePresenter {
        void switchHealthView(HealthResultUtils.HEALTH_DATA_TYPE type,
                              HealthResultUtils.PAGE_TYPE pageType);

        void getWaveformData(String key, String sessionId,
                             ViewHolderCallback.OnWaveformDataReceived callback);

        void doRefresh();

        void updateSensorLastUsedTime();

        void back();

        void getHealthData();

        /**
         * HealthStatisticsFragment forwards its own list callbacks to this method and
         * saveHealthDataProperties unchanged.
         */
        HealthResultUtils.STATUS getHealthDataStatus(HealthResultUtils.HEALTH_DATA_TYPE dataType,
                                                     HealthResultUtils.PAGE_TYPE pageType,
                                                     HealthDataEntity healthDataEntity);
        void saveHealthDataProperties();

        void onDestroy();

        void showFirstPage();
    }

    interface HealthResultView {
        FragmentManager getFM();

        String getKey();

        Context getContext();

        void showRefreshView(boolean show);

        void finishView();

        void startWaveformPage(HealthWrapperEntity healthDataEntity);

        boolean isLoading();

        void requestShowHealthFragment(HealthResultUtils.HEALTH_DATA_TYPE dataType, HealthResultUtils.PAGE_TYPE ui_pageType);

        /**
         * HealthStatisticsFragment runs r on its activity's UI thread and drops it when no
         * activity is attached.
         */
        void runOnUIThread(Runnable r);
    }
}
