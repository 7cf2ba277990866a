package com.zalvato.android.dynohome.model.healthresult.model;

import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;

import java.util.ArrayList;

/**
 * Unlike HealthResultModel, this interface exposes only the range query. Both Callback methods
 * must still be implemented.
 */
public interface ScaleResultModel {
	
	void getHealthDataListByTime(long fromTime, long toTime);
	
	/**
	 * Stops pending operations so that none of them will call back.
	 */
	void clear();

	interface Callback{
		void onHealthDataListGet(long requestTime, ArrayList<HealthDataEntity> healthDataList);
		void onHealthDataGet(String sessionId, HealthDataEntity healthData);
	}
}
