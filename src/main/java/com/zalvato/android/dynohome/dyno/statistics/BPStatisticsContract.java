/*
 * Pairs the view and presenter of the statistics screen. The view offers loading state, UI-thread
 * execution, a fragment manager, a context and a data key. The presenter drives the first page,
 * page switches, refresh, data loading, waveform fetches and back navigation.
 */
package com.zalvato.android.dynohome.dyno.statistics;

import android.app.FragmentManager;
import android.content.Context;

import com.zalvato.android.dynohome.dyno.statistics.entity.HealthWrapperEntity;
import com.zalvato.android.dynohome.dyno.statistics.viewholder.ViewHolderCallback;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.utils.BasePresenter;

interface BPStatisticsContract {
    interface HealthResultView{
        void showRefreshView(boolean show);
        boolean isLoading();

        /**
         * Lets the presenter post UI changes from other threads through the view.
         */
        void runOnUIThread(Runnable task);

        FragmentManager getFM();

        void startWaveformPage(HealthWrapperEntity mCurrentWrapper);

        // notify container activity to save view title when switch health data Fragment
        void requestShowHealthFragment(HealthResultUtils.HEALTH_DATA_TYPE ht, HealthResultUtils.PAGE_TYPE page);
        Context getContext();

        void finishView();
        /**
         * Returns the data key that the view was opened with, which may be null.
         */
        String getKey();
    }

    interface HealthResultPresenter extends BasePresenter {
        void showFirstPage();

        void switchHealthView(HealthResultUtils.HEALTH_DATA_TYPE ht, HealthResultUtils.PAGE_TYPE page);

        void doRefresh();

        void getHealthData();

        /**
         * The waveform result comes back through the given callback, not as a return value.
         */
        void getWaveformData(String key, String sessionId, ViewHolderCallback.OnWaveformDataReceived callback);

        void back();

        void onDestroy();

        void updateSensorLastUsedTime();
    }
}
