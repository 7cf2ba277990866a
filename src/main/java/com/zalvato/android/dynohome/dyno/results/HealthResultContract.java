/*
 * Defines the two sides of the health result screen: a presenter asked for a day's health data by
 * timestamp and device type, and a view told either of the resulting list or of an error type.
 */
package com.zalvato.android.dynohome.dyno.results;

import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;

import java.util.List;

public interface HealthResultContract {

    interface HealthResultViewInt {
        void onGetHealthDataByDayFinished(List<HealthDataEntity> healthDataEntity);

        void onGetHealthDataByDayException(int type);
    }

    interface HealthResultPresenterInt {
        void start();

        void destroy();

        void getHealthDataByDay(long timestamp, int deviceType);
    }
}
