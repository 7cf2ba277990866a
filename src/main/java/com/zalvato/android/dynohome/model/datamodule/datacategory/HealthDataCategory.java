/*
 * Reduces one health reading to a record of severity codes, one per body group. Oral temperature
 * is graded by fixed numeric bands. Every other group takes the worst of its per-sign status
 * codes: any SEVERE wins, then any MILD, then all NORMAL. The codes are collected into a
 * HealthDataCategoryEntity, stored with setResult so the callback already holds the new record,
 * and then onResultUpdated notifies it.
 */
package com.zalvato.android.dynohome.model.datamodule.datacategory;

import com.zalvato.android.dynohome.model.datamodule.DataResource;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.utils.LogUtils;

public class HealthDataCategory extends HealthTipsResourceCategory<HealthDataCategoryEntity> {

    private final String TAG = "HealthDataCategory";

    /**
     * Temperature bands as analyseBodyTemp tests them: normal is 36.3 to 37.2 inclusive, mild
     * extends down to 36.0 and up to 38.0, and severe extends down to 30.0 and up to 42.0.
     */
    private final double NORMAL_BEGIN = 36.3;
    private final double NORMAL_END = 37.2;
    private final double MILD_LOW = 36.0;
    private final double MILD_HIGH = 38.0;
    private final double SEVERE_LOW = 30.0;
    private final double SEVERE_HIGH = 42.0;

    /**
     * Status codes as read from the health entity for each vital sign.
     */
    private final int STATUS_NORMAL = 0;
    private final int STATUS_MILD = 1;
    private final int STATUS_SEVERE = 2;

    /**
     * Output categories returned by the analysers. They share the values 0–2 with the STATUS_*
     * codes, but only these appear in the result record.
     */
    public static final int NORMAL = 0;
    public static final int MILD = 1;
    public static final int SEVERE = 2;

    public HealthDataCategory(CategoryResultCallback callback) {
        super(callback);
    }

    @Override
    public void analyseResourceData(DataResource resource) {
        // A null resource data or a non-HealthDataEntity object fails here or on the next line
        // with an exception, before anything is stored.
        HealthDataEntity healthDataEntity = (HealthDataEntity) resource.getData();

        // A reading that is not ready is only logged; the analysis still runs on whatever values
        // the entity currently holds.
        if (!healthDataEntity.isHealthDataReady()) {
            LogUtils.LOGD(TAG, "Health Data is not ready!");
        }

        // A new entity starts every field at -1, and all seven fields are assigned below.
        HealthDataCategoryEntity result = new HealthDataCategoryEntity();
        // body temperature
        int bodyTempCategory = analyseBodyTemp(healthDataEntity.getOralTemp());
        result.setBodyTempCategory(bodyTempCategory);
        // HR, HRV-ECG, HRV-PPG
        int heartECGCategory = analyseHeartECG(
                healthDataEntity.getVitalSignHeartRateStatus(),
                healthDataEntity.getVitalSignHrvRmssdStatus(),
                healthDataEntity.getVitalSignHrvSdsdStatus());
        result.setHeartECGCategory(heartECGCategory);

        int heartPPGCategory = analyseHeartPPG(
                healthDataEntity.getVitalSignSpo2Status(),
                healthDataEntity.getVitalSignPiStatus(),
                healthDataEntity.getVitalSignPviStatus(),
                healthDataEntity.getVitalSignAsiStatus());
        result.setHeartPPGCategory(heartPPGCategory);

        // breath
        int breathCategory = analyseBreath(healthDataEntity.getVitalSignRespRateStatus(),
                healthDataEntity.getVitalSignRespRatioStatus());
        result.setBreathCategory(breathCategory);

        // blood
        int bloodPressureCategory = analyseBloodPressure(healthDataEntity.getVitalSignPttStatus(),
                healthDataEntity.getVitalSignDiastolicStatus(),
                healthDataEntity.getVitalSignSystolicStatus(),
                healthDataEntity.getVitalSignMapStatus(),
                healthDataEntity.getVitalSignStrStatus());
        result.setBloodPressureCategory(bloodPressureCategory);

        // Bio Metrics
        int bioMetricsCategory = analyseBioMetrics(healthDataEntity.getBioMetricStatus(),
                healthDataEntity.getBioMetricEthanolStatus(),
                healthDataEntity.getBioMetricCarbonStatus(),
                healthDataEntity.getBioMetricVocStatus());
        result.setBioMetricsCategory(bioMetricsCategory);

        // Body composition is fixed at 0, which equals NORMAL.
        result.setBodyCompCategory(0);

        // This must run before onResultUpdated, because setResult is what places the record in the
        // callback that the notification tells to read it.
        setResult(result);

        onResultUpdated();
    }

    /**
     * Grades a temperature by band. For example, 37.5 is above 37.2 and at most 38.0, giving MILD;
     * 35.0 is at least 30.0 and below 36.0, giving SEVERE. A value outside 30.0–42.0, or NaN,
     * matches no band, so an error is logged and the default NORMAL is returned.
     */
    private int analyseBodyTemp(double bodyTemp) {
        int bodyTempCategory = NORMAL;

        if (bodyTemp >= NORMAL_BEGIN && bodyTemp <= NORMAL_END) {
            bodyTempCategory = NORMAL;
        } else if ((bodyTemp > NORMAL_END && bodyTemp <= MILD_HIGH) ||
                (bodyTemp >= MILD_LOW && bodyTemp < NORMAL_BEGIN)) {
            bodyTempCategory = MILD;
        } else if ((bodyTemp >= SEVERE_LOW && bodyTemp < MILD_LOW) ||
                (bodyTemp > MILD_HIGH && bodyTemp <= SEVERE_HIGH)) {
            bodyTempCategory = SEVERE;
        } else {
            LogUtils.LOGE(TAG, "Wrong body temperature: " + bodyTemp);
        }
        LogUtils.LOGI(TAG, "after analysing, the bodyTemp category is " + bodyTempCategory);

        return bodyTempCategory;
    }

    /**
     * Combines three heart status codes by worst case. For example, (0,1,2) gives SEVERE and
     * (0,1,0) gives MILD. A set that has no 1 or 2 but has an unknown code, such as (0,5,0), is
     * logged as an error and returns NORMAL.
     */
    private int analyseHeartECG(int heartStatus1, int heartStatus2, int heartStatus3) {
        int heartECGCategory = NORMAL;

        // Severe is tested before mild, so mixed inputs always report the worse level.
        if (heartStatus1 == STATUS_SEVERE || heartStatus2 == STATUS_SEVERE ||
                heartStatus3 == STATUS_SEVERE) {
            heartECGCategory = SEVERE;
        } else if (heartStatus1 == STATUS_MILD || heartStatus2 == STATUS_MILD ||
                heartStatus3 == STATUS_MILD) {
            heartECGCategory = MILD;
        } else if (heartStatus1 == STATUS_NORMAL && heartStatus2 == STATUS_NORMAL &&
                heartStatus3 == STATUS_NORMAL) {
            heartECGCategory = NORMAL;
        } else {
            LogUtils.LOGE(TAG, "Wrong heart status!");
        }

        LogUtils.LOGI(TAG, "after analysing, the heart ECG category is " + heartECGCategory);

        return heartECGCategory;
    }

    /**
     * Uses the same worst-case rule as analyseHeartECG, over four codes; for example, (1,0,0,2)
     * gives SEVERE.
     */
    private int analyseHeartPPG(int heartStatus1, int heartStatus2, int heartStatus3,
                                int heartStatus4) {
        int heartPPGCategory = NORMAL;

        if (heartStatus1 == STATUS_SEVERE || heartStatus2 == STATUS_SEVERE ||
                heartStatus3 == STATUS_SEVERE || heartStatus4 == STATUS_SEVERE) {
            heartPPGCategory = SEVERE;
        } else if (heartStatus1 == STATUS_MILD || heartStatus2 == STATUS_MILD ||
                heartStatus3 == STATUS_MILD || heartStatus4 == STATUS_MILD) {
            heartPPGCategory = MILD;
        } else if (heartStatus1 == STATUS_NORMAL && heartStatus2 == STATUS_NORMAL &&
                heartStatus3 == STATUS_NORMAL && heartStatus4 == STATUS_NORMAL) {
            heartPPGCategory = NORMAL;
        } else {
            LogUtils.LOGE(TAG, "Wrong heart status!");
        }

        LogUtils.LOGI(TAG, "after analysing, the heart PPG category is " + heartPPGCategory);

        return heartPPGCategory;
    }

    /**
     * Uses the same worst-case rule over the two breath codes; for example, (1,0) gives MILD, and
     * (0,3) logs an error and stays NORMAL.
     */
    private int analyseBreath(int breathStatus1, int breathStatus2) {
        int breathCategory = NORMAL;

        if (breathStatus1 == STATUS_SEVERE || breathStatus2 == STATUS_SEVERE) {
            breathCategory = SEVERE;
        } else if (breathStatus1 == STATUS_MILD || breathStatus2 == STATUS_MILD) {
            breathCategory = MILD;
        } else if (breathStatus1 == STATUS_NORMAL && breathStatus2 == STATUS_NORMAL) {
            breathCategory = NORMAL;
        } else {
            LogUtils.LOGE(TAG, "Wrong breath status!");
        }

        LogUtils.LOGI(TAG, "after analysing, the breath category is " + breathCategory);

        return breathCategory;
    }

    /**
     * Uses the same worst-case rule over five blood pressure codes; any single 2 makes the whole
     * group SEVERE.
     */
    private int analyseBloodPressure (int bloodStatus1, int bloodStatus2, int bloodStatus3,
                                      int bloodStatus4, int bloodStatus5) {
        int bloodPressureCategory = NORMAL;

        if (bloodStatus1 == STATUS_SEVERE || bloodStatus2 == STATUS_SEVERE ||
                bloodStatus3 == STATUS_SEVERE || bloodStatus4 == STATUS_SEVERE ||
                bloodStatus5 == STATUS_SEVERE) {
            bloodPressureCategory = SEVERE;
        } else if (bloodStatus1 == STATUS_MILD || bloodStatus2 == STATUS_MILD ||
                bloodStatus3 == STATUS_MILD || bloodStatus4 == STATUS_MILD ||
                bloodStatus5 == STATUS_MILD) {
            bloodPressureCategory = MILD;
        } else if (bloodStatus1 == STATUS_NORMAL && bloodStatus2 == STATUS_NORMAL &&
                bloodStatus3 == STATUS_NORMAL && bloodStatus4 == STATUS_NORMAL &&
                bloodStatus5 == STATUS_NORMAL) {
            bloodPressureCategory = NORMAL;
        } else {
            LogUtils.LOGE(TAG, "Wrong blood pressure status!");
        }

        LogUtils.LOGI(TAG, "after analysing, the blood category is " + bloodPressureCategory);

        return bloodPressureCategory;
    }

    /**
     * Uses the same worst-case rule over the four biometric codes, with NORMAL as the fallback for
     * unknown codes.
     */
    private int analyseBioMetrics (int metricsStatus1, int metricsStatus2, int metricsStatus3,
                                      int metricsStatus4) {
        int bioMetricsCategory = NORMAL;

        if (metricsStatus1 == STATUS_SEVERE || metricsStatus2 == STATUS_SEVERE ||
                metricsStatus3 == STATUS_SEVERE || metricsStatus4 == STATUS_SEVERE) {
            bioMetricsCategory = SEVERE;
        } else if (metricsStatus1 == STATUS_MILD || metricsStatus2 == STATUS_MILD ||
                metricsStatus3 == STATUS_MILD || metricsStatus4 == STATUS_MILD) {
            bioMetricsCategory = MILD;
        } else if (metricsStatus1 == STATUS_NORMAL && metricsStatus2 == STATUS_NORMAL &&
                metricsStatus3 == STATUS_NORMAL && metricsStatus4 == STATUS_NORMAL) {
            bioMetricsCategory = NORMAL;
        } else {
            LogUtils.LOGE(TAG, "Wrong Bio Metrics status!");
        }

        LogUtils.LOGI(TAG, "after analysing, the bio metrics category is " + bioMetricsCategory);

        return bioMetricsCategory;
    }

    /**
     * Uses the same worst-case rule over eight body composition codes; if all eight are 0 the
     * result is NORMAL.
     */
    private int analyseBodyComp (int comp1, int comp2, int comp3, int comp4, int comp5, int comp6,
                                 int comp7, int comp8) {
        int bodyCompCategory = NORMAL;

        if (comp1 == STATUS_SEVERE || comp2 == STATUS_SEVERE || comp3 == STATUS_SEVERE ||
                comp4 == STATUS_SEVERE || comp5 == STATUS_SEVERE || comp6 == STATUS_SEVERE ||
                comp7 == STATUS_SEVERE || comp8 == STATUS_SEVERE) {
            bodyCompCategory = SEVERE;
        } else if (comp1 == STATUS_MILD || comp2 == STATUS_MILD || comp3 == STATUS_MILD ||
                comp4 == STATUS_MILD || comp5 == STATUS_MILD || comp6 == STATUS_MILD ||
                comp7 == STATUS_MILD || comp8 == STATUS_MILD ) {
            bodyCompCategory = MILD;
        } else if (comp1 == STATUS_NORMAL && comp2 == STATUS_NORMAL && comp3 == STATUS_NORMAL &&
                comp4 == STATUS_NORMAL && comp5 == STATUS_NORMAL && comp6 == STATUS_NORMAL &&
                comp7 == STATUS_NORMAL && comp8 == STATUS_NORMAL) {
            bodyCompCategory = NORMAL;
        } else {
            LogUtils.LOGE(TAG, "Wrong Bio Metrics status!");
        }

        LogUtils.LOGI(TAG, "after analysing, the body  comp category is " + bodyCompCategory);

        return bodyCompCategory;
    }
}
