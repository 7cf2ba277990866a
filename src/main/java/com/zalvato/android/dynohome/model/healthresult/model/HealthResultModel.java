/*
 * Declares a health result model that fetches one record by target or record lists by time range,
 * optionally with waveforms, and reports back through its Callback.
 */
package com.zalvato.android.dynohome.model.healthresult.model;

import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;

import java.util.ArrayList;

public interface HealthResultModel {

    void getHealthDataListByTime(long startTime, long endTime);
    void getHealthData(String target, boolean ifNeedWaveform);
    void getHealthDataList(long startTime, long endTime, boolean ifNeedWaveform);

    void clear();


    interface Callback {
        void onHealthDataListGet(long time, ArrayList<HealthDataEntity> healthData);
        void onHealthDataGet(String target, HealthDataEntity healthData);
    }
}
