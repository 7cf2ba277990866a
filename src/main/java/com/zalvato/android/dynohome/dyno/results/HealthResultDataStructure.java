/*
 * Holds a fixed table from device type to the health data types shown for it, built once on first
 * use. getHealthDataList is the entry point: it creates the shared instance if needed and returns
 * the stored list for the key. SYSTOLIC, DIASTOLIC and HR appear in both the sensor list and the
 * blood pressure list.
 */
package com.zalvato.android.dynohome.dyno.results;

import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HEALTH_DATA_TYPE;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Health data types shown for each device type: 1 sensor, 2 scale, 3 blood pressure.
 */
public class HealthResultDataStructure {
    private static HealthResultDataStructure mInstance = null;
    /**
     * Filled only in the constructor; keys 1, 2 and 3 are the only ones present.
     */
    private Map<Integer, List<HEALTH_DATA_TYPE>> mHealthDataStructure;

    private HealthResultDataStructure() {
        mHealthDataStructure = new HashMap<Integer, List<HEALTH_DATA_TYPE>>();
        // Order here matters only where callers keep it. HealthOnePageFragment sorts the sensor
        // and scale lists by name but shows the blood pressure list in this order.
        List<HEALTH_DATA_TYPE> mDynoSensor = new ArrayList<HEALTH_DATA_TYPE>();
        mDynoSensor.add(HEALTH_DATA_TYPE.MAP);
        mDynoSensor.add(HEALTH_DATA_TYPE.ORAL_TEMPERATURE);
        mDynoSensor.add(HEALTH_DATA_TYPE.RESP_RATE);
        mDynoSensor.add(HEALTH_DATA_TYPE.HR);
        mDynoSensor.add(HEALTH_DATA_TYPE.SDSD);
        mDynoSensor.add(HEALTH_DATA_TYPE.RMSSD);
        mDynoSensor.add(HEALTH_DATA_TYPE.PAI);
        mDynoSensor.add(HEALTH_DATA_TYPE.PI);
        mDynoSensor.add(HEALTH_DATA_TYPE.PVI);
        mDynoSensor.add(HEALTH_DATA_TYPE.SPO2);
        mDynoSensor.add(HEALTH_DATA_TYPE.PTT);
        mDynoSensor.add(HEALTH_DATA_TYPE.SYSTOLIC);
        mDynoSensor.add(HEALTH_DATA_TYPE.DIASTOLIC);
        mDynoSensor.add(HEALTH_DATA_TYPE.QRS);
        mDynoSensor.add(HEALTH_DATA_TYPE.TEMPECG);
        mDynoSensor.add(HEALTH_DATA_TYPE.STEPS);
        mHealthDataStructure.put(1, mDynoSensor);

        List<HEALTH_DATA_TYPE> mDynoScale = new ArrayList<HEALTH_DATA_TYPE>();
        mDynoScale.add(HEALTH_DATA_TYPE.BMI);
        mDynoScale.add(HEALTH_DATA_TYPE.WEIGHT);
        mDynoScale.add(HEALTH_DATA_TYPE.BMR);
        mDynoScale.add(HEALTH_DATA_TYPE.BODY_FAT);
        mDynoScale.add(HEALTH_DATA_TYPE.BODY_WATER);
        mDynoScale.add(HEALTH_DATA_TYPE.BONE);
        mDynoScale.add(HEALTH_DATA_TYPE.MUSCLE_MASS);
        mDynoScale.add(HEALTH_DATA_TYPE.VISCERAL_FAT);
        mHealthDataStructure.put(2, mDynoScale);

        List<HEALTH_DATA_TYPE> mDynoBP = new ArrayList<HEALTH_DATA_TYPE>();
        mDynoBP.add(HEALTH_DATA_TYPE.SYSTOLIC);
        mDynoBP.add(HEALTH_DATA_TYPE.DIASTOLIC);
        mDynoBP.add(HEALTH_DATA_TYPE.HR);
        mHealthDataStructure.put(3, mDynoBP);
    }

    public static HealthResultDataStructure getInstance() {
        if (mInstance == null) {
            // The lock and the second null check make sure only one instance is constructed when
            // several threads call this at once.
            synchronized (HealthResultDataStructure.class) {
                if (mInstance == null) {
                    mInstance = new HealthResultDataStructure();
                }
            }
        }

        return mInstance;
    }

    /**
     * @param deviceType 1 sensor, 2 scale, 3 blood pressure.
     * @return The health data types for the device type, or null if unknown.
     */
    public static List<HEALTH_DATA_TYPE> getHealthDataList(int deviceType) {
        // Returns the stored list itself, so a caller that changes it changes what later callers
        // get; any other device type gives null.
        return getInstance().mHealthDataStructure.get(deviceType);
    }
}
