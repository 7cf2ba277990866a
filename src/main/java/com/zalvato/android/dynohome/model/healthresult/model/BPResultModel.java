/*
 * Declares a model that is asked for health records in a time range and reports them through its
 * Callback; clear ends further work.
 */
package com.zalvato.android.dynohome.model.healthresult.model;

import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;

import java.util.ArrayList;

public interface BPResultModel {

    void getHealthDataListByTime(long startTime, long endTime);

    void clear();


    interface Callback {
        void onHealthDataListGet(long time, ArrayList<HealthDataEntity> healthData);
        void onHealthDataGet(String target, HealthDataEntity healthData);
    }
}
