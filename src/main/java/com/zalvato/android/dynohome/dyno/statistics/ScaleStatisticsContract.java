/*
 * Pairs the scale statistics screen's presenter with its view. The view drives the presenter
 * through lifecycle and user actions. The presenter reaches back through the view for the Context,
 * a FragmentManager, the UI thread and the loading indicator.
 */
package com.zalvato.android.dynohome.dyno.statistics;

import android.app.FragmentManager;
import android.content.Context;

import com.zalvato.android.dynohome.dyno.statistics.entity.HealthWrapperEntity;
import com.zalvato.android.dynohome.dyno.statistics.viewholder.ViewHolderCallback;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HEALTH_DATA_TYPE;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.PAGE_TYPE;
import com.zalvato.android.dynohome.utils.BasePresenter;

interface ScaleStatisticsContract {
    /**
     * ScaleStatisticsFragment calls showFirstPage from onResume, onDestroy when its view is
     * rebuilt or it is destroyed, and switchHealthView on page requests.
     */
    interface HealthResultPresenter extends BasePresenter {
        void updateSensorLastUsedTime();
        void switchHealthView(HEALTH_DATA_TYPE dataType, PAGE_TYPE pageType);
        void doRefresh();
        void getWaveformData(String filedMask, String sessionId, final ViewHolderCallback.OnWaveformDataReceived receivedCallback);
        void getHealthData();
        void back();
        void onDestroy();
        void showFirstPage();
    }

    interface HealthResultView {
        void runOnUIThread(Runnable runnable);
        void requestShowHealthFragment(HEALTH_DATA_TYPE dataType, PAGE_TYPE pageType);
        Context getContext();
        FragmentManager getFM();
        void finishView();
        void showRefreshView(boolean active);
        boolean isLoading();
        String getKey();
        void startWaveformPage(HealthWrapperEntity healthWrapperEntity);
    }
}
