/*
 * Pairs the health-result screen with its presenter. The view side exposes loading indicators,
 * UI-thread posting, the intent key and after-capture flag, and page launching and closing. The
 * presenter side covers loading, switching and saving health data, waveform fetches and back
 * handling. HealthResultActivity implements the view and creates the presenter, passing itself in.
 */
package com.zalvato.android.dynohome.dyno.healthresult;

import android.app.FragmentManager;
import android.content.Context;

import com.zalvato.android.dynohome.dyno.healthresult.entity.HealthWrapperEntity;
import com.zalvato.android.dynohome.dyno.healthresult.viewholder.ViewHolderCallback;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.utils.BasePresenter;

public interface HealthResultContract {

    interface HealthResultView {
        void showRefreshView();

        void hideRefreshView();

        void runOnUIThread(Runnable task);

        boolean getIsAfterCapture();

        void startWaveformPage(String type, HealthWrapperEntity healthDataEntity);

        Context getContext();

        void finishView();

        String getKey();

        /**
         * HealthResultActivity does not declare this method, so its inherited framework method
         * satisfies it.
         */
        FragmentManager getFragmentManager();
    }

    interface HealthResultPresenter extends BasePresenter {

        void onDestroy();

        void showFirstPage();

        void getHealthData();

        void switchHealthView(HealthResultUtils.HEALTH_DATA_TYPE incomeDatatype,
                              HealthResultUtils.PAGE_TYPE incomePageType);

        void updateSensorLastUsedTime();

        HealthResultUtils.STATUS getHealthDataStatus(HealthResultUtils.HEALTH_DATA_TYPE incomeDatatype,
                                                     HealthResultUtils.PAGE_TYPE incomePageType, HealthDataEntity healthDataEntity);

        /**
         * Results come back through the listener, not as a return value.
         */
        void getWaveformData(String key, String sessionId, ViewHolderCallback.OnWaveformDataReceived listener);

        void saveHealthDataProperties();

        void back();
    }
}
