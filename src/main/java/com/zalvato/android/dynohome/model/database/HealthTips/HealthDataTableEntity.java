/*
 * Stores health measurement records in one SQLite table and reads them back. Each record is
 * flattened into fixed columns: account and time fields, seven category codes, and, for every
 * measured quantity, a value, a status and six standard values, grouped under vital sign, bio
 * metric and environment prefixes. insert reads getters of a HealthDataEntity and a
 * HealthDataCategoryEntity into ContentValues. The readers rebuild a MeasurementDynoSingle builder
 * from cursor columns, wrap the built message in a new HealthDataEntity and call build() on it.
 * Every method works on the SQLiteDatabase it is given. onCreate must run first: it also seeds a
 * placeholder row with _id -1, which isEmpty discounts and several queries skip.
 */
package com.zalvato.android.dynohome.model.database.HealthTips;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvato.android.dynohome.model.datamodule.datacategory.HealthDataCategoryEntity;
import com.zalvato.android.dynohome.model.network.dynocloud.api.UserProfile;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.model.network.sensordata.MeasurementDataReadFromServer;
import com.zalvato.android.dynohome.utils.LogUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Holds no row data of its own: every method works on the database passed in, so one instance can
 * serve any number of calls. The column-name constants are static so other code can build queries
 * against the same table.
 */
public class HealthDataTableEntity {

    /**
     * Log tag passed to every LogUtils call in this class.
     */
    private final String TAG = "HealthDataDBHelper";

    /**
     * field name in table
     */
    public static final String NAME = "health_data_list";
    /**
     * Row id, declared integer primary key autoincrement. Real records get their ids from SQLite,
     * while the placeholder row written by insertEmptyRecord is forced to -1, which is why several
     * readers test for id != -1.
     */
    public static final String ID = "_id";
    /**
     * Start and end of a measurement, stored in integer columns as the long values the entity
     * returns and read back with getLong.
     */
    public static final String START_TIME = "start_time";
    /**
     * END_TIME drives the ordering in queryLatestHealthData and queryHealthChartsData, the
     * half-open range filter of the chart query, and the value that getLastRecordTime returns.
     */
    public static final String END_TIME = "end_time";
    /**
     * Together with SERVER, the account email scopes most queries: rows come back only to a caller
     * passing the same email and server strings that insert stored.
     */
    public static final String EMAIL = "email";
    public static final String SERVER = "server";

    /**
     * Suffixes appended to a measurement prefix to form column names. The group-level status
     * columns append STATUS to a prefix that already ends in an underscore, so their names contain
     * two underscores in a row.
     */
    public static final String STATUS = "_status";
    public static final String VALUE = "_value";
    public static final String STANDARD = "_standard";
    /**
     * Each measurement keeps six standard values in separate real columns numbered 0 to 5; insert
     * fills them from list indices 0 to 5 and setFieldDetailMember reads them back in that same
     * order.
     */
    public static final String STANDARD0 = "_standard0";
    public static final String STANDARD1 = "_standard1";
    public static final String STANDARD2 = "_standard2";
    public static final String STANDARD3 = "_standard3";
    public static final String STANDARD4 = "_standard4";
    public static final String STANDARD5 = "_standard5";

    /** health detail general area */
    public static final String HEALTH_SCORE = "health_score";
    /**
     * Stored as varchar. Readers copy it into the builder only when it is not NULL, so the
     * placeholder row and records inserted with a null grade leave the builder's grade unset.
     */
    public static final String HEALTH_GRADE = "health_grade";
    public static final String HEALTH_REWARD = "health_reward";
    /**
     * Key used to find a single measurement: queryHealthDataById filters on it together with email
     * and server, while isHasHealthData matches it alone, across every account and server.
     */
    public static final String HEALTH_SESSION_ID = "health_session_id";
    /**
     * Seven category columns, each declared byte with default -1. insert copies the codes from the
     * HealthDataCategoryEntity and getCategoryEntityInfo reads them back with getInt.
     */
    public static final String HEALTH_TEMP_CATEGORY = "health_temp_category";
    public static final String HEALTH_HEART_ECG_CATEGORY = "health_heart_ecg_category";
    public static final String HEALTH_HEART_PPG_CATEGORY = "health_heart_ppg_category";
    public static final String HEALTH_BREATH_CATEGORY = "health_breath_category";
    public static final String HEALTH_BLOOD_CATEGORY = "health_blood_category";
    public static final String HEALTH_BIOMETRICS_CATEGORY = "health_biometrics_category";
    public static final String HEALTH_BODY_COMP_CATEGORY = "health_body_comp_category";

    /** vital sign area */
    public static final String VITAL_SIGN_STATUS = "vital_sign_" + STATUS;
    /**
     * Worked example of the naming: "vital_sign_oral_temp" + VALUE gives
     * vital_sign_oral_temp_value, and + STANDARD3 gives vital_sign_oral_temp_standard3. The group
     * status above, "vital_sign_" + STATUS, gives vital_sign__status.
     */
    public static final String VITAL_SIGN_ORAL_TEMP_VALUE = "vital_sign_oral_temp" + VALUE;
    public static final String VITAL_SIGN_ORAL_TEMP_STATUS = "vital_sign_oral_temp" + STATUS;
    public static final String VITAL_SIGN_ORAL_TEMP_STANDARD0 = "vital_sign_oral_temp" + STANDARD0;
    public static final String VITAL_SIGN_ORAL_TEMP_STANDARD1 = "vital_sign_oral_temp" + STANDARD1;
    public static final String VITAL_SIGN_ORAL_TEMP_STANDARD2 = "vital_sign_oral_temp" + STANDARD2;
    public static final String VITAL_SIGN_ORAL_TEMP_STANDARD3 = "vital_sign_oral_temp" + STANDARD3;
    public static final String VITAL_SIGN_ORAL_TEMP_STANDARD4 = "vital_sign_oral_temp" + STANDARD4;
    public static final String VITAL_SIGN_ORAL_TEMP_STANDARD5 = "vital_sign_oral_temp" + STANDARD5;

    /**
     * The PTT block follows the same eight-column pattern; getFieldsValueFromCursor reads it back
     * as a detail named ptt, which is the prefix with vital_sign_ removed.
     */
    public static final String VITAL_SIGN_PTT_VALUE = "vital_sign_ptt" + VALUE;
    public static final String VITAL_SIGN_PTT_STATUS = "vital_sign_ptt" + STATUS;
    public static final String VITAL_SIGN_PTT_STANDARD0 = "vital_sign_ptt" + STANDARD0;
    public static final String VITAL_SIGN_PTT_STANDARD1 = "vital_sign_ptt" + STANDARD1;
    public static final String VITAL_SIGN_PTT_STANDARD2 = "vital_sign_ptt" + STANDARD2;
    public static final String VITAL_SIGN_PTT_STANDARD3 = "vital_sign_ptt" + STANDARD3;
    public static final String VITAL_SIGN_PTT_STANDARD4 = "vital_sign_ptt" + STANDARD4;
    public static final String VITAL_SIGN_PTT_STANDARD5 = "vital_sign_ptt" + STANDARD5;

    public static final String VITAL_SIGN_SYSTOLIC_VALUE = "vital_sign_systolic" + VALUE;
    public static final String VITAL_SIGN_SYSTOLIC_STATUS = "vital_sign_systolic" + STATUS;
    public static final String VITAL_SIGN_SYSTOLIC_STANDARD0 = "vital_sign_systolic" + STANDARD0;
    public static final String VITAL_SIGN_SYSTOLIC_STANDARD1 = "vital_sign_systolic" + STANDARD1;
    public static final String VITAL_SIGN_SYSTOLIC_STANDARD2 = "vital_sign_systolic" + STANDARD2;
    public static final String VITAL_SIGN_SYSTOLIC_STANDARD3 = "vital_sign_systolic" + STANDARD3;
    public static final String VITAL_SIGN_SYSTOLIC_STANDARD4 = "vital_sign_systolic" + STANDARD4;
    public static final String VITAL_SIGN_SYSTOLIC_STANDARD5 = "vital_sign_systolic" + STANDARD5;

    public static final String VITAL_SIGN_DIASTOLIC_VALUE = "vital_sign_diastolic" + VALUE;
    public static final String VITAL_SIGN_DIASTOLIC_STATUS = "vital_sign_diastolic" + STATUS;
    public static final String VITAL_SIGN_DIASTOLIC_STANDARD0 = "vital_sign_diastolic" + STANDARD0;
    public static final String VITAL_SIGN_DIASTOLIC_STANDARD1 = "vital_sign_diastolic" + STANDARD1;
    public static final String VITAL_SIGN_DIASTOLIC_STANDARD2 = "vital_sign_diastolic" + STANDARD2;
    public static final String VITAL_SIGN_DIASTOLIC_STANDARD3 = "vital_sign_diastolic" + STANDARD3;
    public static final String VITAL_SIGN_DIASTOLIC_STANDARD4 = "vital_sign_diastolic" + STANDARD4;
    public static final String VITAL_SIGN_DIASTOLIC_STANDARD5 = "vital_sign_diastolic" + STANDARD5;

    public static final String VITAL_SIGN_MAP_VALUE = "vital_sign_map" + VALUE;
    public static final String VITAL_SIGN_MAP_STATUS = "vital_sign_map" + STATUS;
    public static final String VITAL_SIGN_MAP_STANDARD0 = "vital_sign_map" + STANDARD0;
    public static final String VITAL_SIGN_MAP_STANDARD1 = "vital_sign_map" + STANDARD1;
    public static final String VITAL_SIGN_MAP_STANDARD2 = "vital_sign_map" + STANDARD2;
    public static final String VITAL_SIGN_MAP_STANDARD3 = "vital_sign_map" + STANDARD3;
    public static final String VITAL_SIGN_MAP_STANDARD4 = "vital_sign_map" + STANDARD4;
    public static final String VITAL_SIGN_MAP_STANDARD5 = "vital_sign_map" + STANDARD5;

    public static final String VITAL_SIGN_PAI_VALUE = "vital_sign_pai" + VALUE;
    public static final String VITAL_SIGN_PAI_STATUS = "vital_sign_pai" + STATUS;
    public static final String VITAL_SIGN_PAI_STANDARD0 = "vital_sign_pai" + STANDARD0;
    public static final String VITAL_SIGN_PAI_STANDARD1 = "vital_sign_pai" + STANDARD1;
    public static final String VITAL_SIGN_PAI_STANDARD2 = "vital_sign_pai" + STANDARD2;
    public static final String VITAL_SIGN_PAI_STANDARD3 = "vital_sign_pai" + STANDARD3;
    public static final String VITAL_SIGN_PAI_STANDARD4 = "vital_sign_pai" + STANDARD4;
    public static final String VITAL_SIGN_PAI_STANDARD5 = "vital_sign_pai" + STANDARD5;

    public static final String VITAL_SIGN_STR_VALUE = "vital_sign_str" + VALUE;
    public static final String VITAL_SIGN_STR_STATUS = "vital_sign_str" + STATUS;
    public static final String VITAL_SIGN_STR_STANDARD0 = "vital_sign_str" + STANDARD0;
    public static final String VITAL_SIGN_STR_STANDARD1 = "vital_sign_str" + STANDARD1;
    public static final String VITAL_SIGN_STR_STANDARD2 = "vital_sign_str" + STANDARD2;
    public static final String VITAL_SIGN_STR_STANDARD3 = "vital_sign_str" + STANDARD3;
    public static final String VITAL_SIGN_STR_STANDARD4 = "vital_sign_str" + STANDARD4;
    public static final String VITAL_SIGN_STR_STANDARD5 = "vital_sign_str" + STANDARD5;

    /**
     * Heart rate columns. As in every measurement block, the value and status default to 0 in the
     * schema, while the six standards have no default and stay NULL until insert writes them.
     */
    public static final String VITAL_SIGN_HEART_RATE_VALUE = "vital_sign_heart_rate" + VALUE;
    public static final String VITAL_SIGN_HEART_RATE_STATUS = "vital_sign_heart_rate" + STATUS;
    public static final String VITAL_SIGN_HEART_RATE_STANDARD0 = "vital_sign_heart_rate" + STANDARD0;
    public static final String VITAL_SIGN_HEART_RATE_STANDARD1 = "vital_sign_heart_rate" + STANDARD1;
    public static final String VITAL_SIGN_HEART_RATE_STANDARD2 = "vital_sign_heart_rate" + STANDARD2;
    public static final String VITAL_SIGN_HEART_RATE_STANDARD3 = "vital_sign_heart_rate" + STANDARD3;
    public static final String VITAL_SIGN_HEART_RATE_STANDARD4 = "vital_sign_heart_rate" + STANDARD4;
    public static final String VITAL_SIGN_HEART_RATE_STANDARD5 = "vital_sign_heart_rate" + STANDARD5;

    /**
     * The two HRV blocks use separate columns prefixed hrv_rmssd and hrv_sdsd and are read back
     * under those names.
     */
    public static final String VITAL_SIGN_HRV_RMSSD_VALUE = "vital_sign_hrv_rmssd" + VALUE;
    public static final String VITAL_SIGN_HRV_RMSSD_STATUS = "vital_sign_hrv_rmssd" + STATUS;
    public static final String VITAL_SIGN_HRV_RMSSD_STANDARD0 = "vital_sign_hrv_rmssd" + STANDARD0;
    public static final String VITAL_SIGN_HRV_RMSSD_STANDARD1 = "vital_sign_hrv_rmssd" + STANDARD1;
    public static final String VITAL_SIGN_HRV_RMSSD_STANDARD2 = "vital_sign_hrv_rmssd" + STANDARD2;
    public static final String VITAL_SIGN_HRV_RMSSD_STANDARD3 = "vital_sign_hrv_rmssd" + STANDARD3;
    public static final String VITAL_SIGN_HRV_RMSSD_STANDARD4 = "vital_sign_hrv_rmssd" + STANDARD4;
    public static final String VITAL_SIGN_HRV_RMSSD_STANDARD5 = "vital_sign_hrv_rmssd" + STANDARD5;

    public static final String VITAL_SIGN_HRV_SDSD_VALUE = "vital_sign_hrv_sdsd" + VALUE;
    public static final String VITAL_SIGN_HRV_SDSD_STATUS = "vital_sign_hrv_sdsd" + STATUS;
    public static final String VITAL_SIGN_HRV_SDSD_STANDARD0 = "vital_sign_hrv_sdsd" + STANDARD0;
    public static final String VITAL_SIGN_HRV_SDSD_STANDARD1 = "vital_sign_hrv_sdsd" + STANDARD1;
    public static final String VITAL_SIGN_HRV_SDSD_STANDARD2 = "vital_sign_hrv_sdsd" + STANDARD2;
    public static final String VITAL_SIGN_HRV_SDSD_STANDARD3 = "vital_sign_hrv_sdsd" + STANDARD3;
    public static final String VITAL_SIGN_HRV_SDSD_STANDARD4 = "vital_sign_hrv_sdsd" + STANDARD4;
    public static final String VITAL_SIGN_HRV_SDSD_STANDARD5 = "vital_sign_hrv_sdsd" + STANDARD5;

    public static final String VITAL_SIGN_SPO2_VALUE = "vital_sign_spo2" + VALUE;
    public static final String VITAL_SIGN_SPO2_STATUS = "vital_sign_spo2" + STATUS;
    public static final String VITAL_SIGN_SPO2_STANDARD0 = "vital_sign_spo2" + STANDARD0;
    public static final String VITAL_SIGN_SPO2_STANDARD1 = "vital_sign_spo2" + STANDARD1;
    public static final String VITAL_SIGN_SPO2_STANDARD2 = "vital_sign_spo2" + STANDARD2;
    public static final String VITAL_SIGN_SPO2_STANDARD3 = "vital_sign_spo2" + STANDARD3;
    public static final String VITAL_SIGN_SPO2_STANDARD4 = "vital_sign_spo2" + STANDARD4;
    public static final String VITAL_SIGN_SPO2_STANDARD5 = "vital_sign_spo2" + STANDARD5;

    public static final String VITAL_SIGN_PI_VALUE = "vital_sign_pi" + VALUE;
    public static final String VITAL_SIGN_PI_STATUS = "vital_sign_pi" + STATUS;
    public static final String VITAL_SIGN_PI_STANDARD0 = "vital_sign_pi" + STANDARD0;
    public static final String VITAL_SIGN_PI_STANDARD1 = "vital_sign_pi" + STANDARD1;
    public static final String VITAL_SIGN_PI_STANDARD2 = "vital_sign_pi" + STANDARD2;
    public static final String VITAL_SIGN_PI_STANDARD3 = "vital_sign_pi" + STANDARD3;
    public static final String VITAL_SIGN_PI_STANDARD4 = "vital_sign_pi" + STANDARD4;
    public static final String VITAL_SIGN_PI_STANDARD5 = "vital_sign_pi" + STANDARD5;

    public static final String VITAL_SIGN_PVI_VALUE = "vital_sign_pvi" + VALUE;
    public static final String VITAL_SIGN_PVI_STATUS = "vital_sign_pvi" + STATUS;
    public static final String VITAL_SIGN_PVI_STANDARD0 = "vital_sign_pvi" + STANDARD0;
    public static final String VITAL_SIGN_PVI_STANDARD1 = "vital_sign_pvi" + STANDARD1;
    public static final String VITAL_SIGN_PVI_STANDARD2 = "vital_sign_pvi" + STANDARD2;
    public static final String VITAL_SIGN_PVI_STANDARD3 = "vital_sign_pvi" + STANDARD3;
    public static final String VITAL_SIGN_PVI_STANDARD4 = "vital_sign_pvi" + STANDARD4;
    public static final String VITAL_SIGN_PVI_STANDARD5 = "vital_sign_pvi" + STANDARD5;

    public static final String VITAL_SIGN_ASI_VALUE = "vital_sign_asi" + VALUE;
    public static final String VITAL_SIGN_ASI_STATUS = "vital_sign_asi" + STATUS;
    public static final String VITAL_SIGN_ASI_STANDARD0 = "vital_sign_asi" + STANDARD0;
    public static final String VITAL_SIGN_ASI_STANDARD1 = "vital_sign_asi" + STANDARD1;
    public static final String VITAL_SIGN_ASI_STANDARD2 = "vital_sign_asi" + STANDARD2;
    public static final String VITAL_SIGN_ASI_STANDARD3 = "vital_sign_asi" + STANDARD3;
    public static final String VITAL_SIGN_ASI_STANDARD4 = "vital_sign_asi" + STANDARD4;
    public static final String VITAL_SIGN_ASI_STANDARD5 = "vital_sign_asi" + STANDARD5;

    public static final String VITAL_SIGN_PR_VALUE = "vital_sign_pr" + VALUE;
    public static final String VITAL_SIGN_PR_STATUS = "vital_sign_pr" + STATUS;
    public static final String VITAL_SIGN_PR_STANDARD0 = "vital_sign_pr" + STANDARD0;
    public static final String VITAL_SIGN_PR_STANDARD1 = "vital_sign_pr" + STANDARD1;
    public static final String VITAL_SIGN_PR_STANDARD2 = "vital_sign_pr" + STANDARD2;
    public static final String VITAL_SIGN_PR_STANDARD3 = "vital_sign_pr" + STANDARD3;
    public static final String VITAL_SIGN_PR_STANDARD4 = "vital_sign_pr" + STANDARD4;
    public static final String VITAL_SIGN_PR_STANDARD5 = "vital_sign_pr" + STANDARD5;

    /**
     * Respiratory rate and ratio close the vital sign list; resp_ratio is the last member that
     * getFieldsValueFromCursor adds to the vital sign group.
     */
    public static final String VITAL_SIGN_RESP_RATE_VALUE = "vital_sign_resp_rate" + VALUE;
    public static final String VITAL_SIGN_RESP_RATE_STATUS = "vital_sign_resp_rate" + STATUS;
    public static final String VITAL_SIGN_RESP_RATE_STANDARD0 = "vital_sign_resp_rate" + STANDARD0;
    public static final String VITAL_SIGN_RESP_RATE_STANDARD1 = "vital_sign_resp_rate" + STANDARD1;
    public static final String VITAL_SIGN_RESP_RATE_STANDARD2 = "vital_sign_resp_rate" + STANDARD2;
    public static final String VITAL_SIGN_RESP_RATE_STANDARD3 = "vital_sign_resp_rate" + STANDARD3;
    public static final String VITAL_SIGN_RESP_RATE_STANDARD4 = "vital_sign_resp_rate" + STANDARD4;
    public static final String VITAL_SIGN_RESP_RATE_STANDARD5 = "vital_sign_resp_rate" + STANDARD5;

    public static final String VITAL_SIGN_RESP_RATIO_VALUE = "vital_sign_resp_ratio" + VALUE;
    public static final String VITAL_SIGN_RESP_RATIO_STATUS = "vital_sign_resp_ratio" + STATUS;
    public static final String VITAL_SIGN_RESP_RATIO_STANDARD0 = "vital_sign_resp_ratio" + STANDARD0;
    public static final String VITAL_SIGN_RESP_RATIO_STANDARD1 = "vital_sign_resp_ratio" + STANDARD1;
    public static final String VITAL_SIGN_RESP_RATIO_STANDARD2 = "vital_sign_resp_ratio" + STANDARD2;
    public static final String VITAL_SIGN_RESP_RATIO_STANDARD3 = "vital_sign_resp_ratio" + STANDARD3;
    public static final String VITAL_SIGN_RESP_RATIO_STANDARD4 = "vital_sign_resp_ratio" + STANDARD4;
    public static final String VITAL_SIGN_RESP_RATIO_STANDARD5 = "vital_sign_resp_ratio" + STANDARD5;


    /** bio metric area */
    public static final String BIO_METRIC_STATUS = "bio_metric_" + STATUS;
    /**
     * Bio metric blocks; the group status column is bio_metric__status. The ETHALNOL constants
     * name the bio_metric_air_ethanol columns, which are read back as the detail air_ethanol.
     */
    public static final String BIO_METRIC_ETHALNOL_VALUE = "bio_metric_air_ethanol" + VALUE;
    public static final String BIO_METRIC_ETHALNOL_STATUS = "bio_metric_air_ethanol" + STATUS;
    public static final String BIO_METRIC_ETHALNOL_STANDARD0 = "bio_metric_air_ethanol" + STANDARD0;
    public static final String BIO_METRIC_ETHALNOL_STANDARD1 = "bio_metric_air_ethanol" + STANDARD1;
    public static final String BIO_METRIC_ETHALNOL_STANDARD2 = "bio_metric_air_ethanol" + STANDARD2;
    public static final String BIO_METRIC_ETHALNOL_STANDARD3 = "bio_metric_air_ethanol" + STANDARD3;
    public static final String BIO_METRIC_ETHALNOL_STANDARD4 = "bio_metric_air_ethanol" + STANDARD4;
    public static final String BIO_METRIC_ETHALNOL_STANDARD5 = "bio_metric_air_ethanol" + STANDARD5;

    /**
     * CARBON constants map to the bio_metric_air_co2 columns and to the detail name air_co2.
     */
    public static final String BIO_METRIC_CARBON_VALUE = "bio_metric_air_co2" + VALUE;
    public static final String BIO_METRIC_CARBON_STATUS = "bio_metric_air_co2" + STATUS;
    public static final String BIO_METRIC_CARBON_STANDARD0 = "bio_metric_air_co2" + STANDARD0;
    public static final String BIO_METRIC_CARBON_STANDARD1 = "bio_metric_air_co2" + STANDARD1;
    public static final String BIO_METRIC_CARBON_STANDARD2 = "bio_metric_air_co2" + STANDARD2;
    public static final String BIO_METRIC_CARBON_STANDARD3 = "bio_metric_air_co2" + STANDARD3;
    public static final String BIO_METRIC_CARBON_STANDARD4 = "bio_metric_air_co2" + STANDARD4;
    public static final String BIO_METRIC_CARBON_STANDARD5 = "bio_metric_air_co2" + STANDARD5;

    /**
     * VOC constants map to the bio_metric_air_quality columns, read back as air_quality inside the
     * bio metric group. The environment block later uses its own environment_air_quality prefix,
     * so the two blocks keep separate columns.
     */
    public static final String BIO_METRIC_VOC_VALUE = "bio_metric_air_quality" + VALUE;
    public static final String BIO_METRIC_VOC_STATUS = "bio_metric_air_quality" + STATUS;
    public static final String BIO_METRIC_VOC_STANDARD0 = "bio_metric_air_quality" + STANDARD0;
    public static final String BIO_METRIC_VOC_STANDARD1 = "bio_metric_air_quality" + STANDARD1;
    public static final String BIO_METRIC_VOC_STANDARD2 = "bio_metric_air_quality" + STANDARD2;
    public static final String BIO_METRIC_VOC_STANDARD3 = "bio_metric_air_quality" + STANDARD3;
    public static final String BIO_METRIC_VOC_STANDARD4 = "bio_metric_air_quality" + STANDARD4;
    public static final String BIO_METRIC_VOC_STANDARD5 = "bio_metric_air_quality" + STANDARD5;

    /** environment area */
    public static final String ENVIRONMENT_STATUS = "environment_" + STATUS;
    /**
     * Environment blocks; the group status column is environment__status. Humidity columns use the
     * air_humidity prefix, which is read back as the detail air_humidity.
     */
    public static final String ENVIRONMENT_HUMIDITY_VALUE = "environment_air_humidity" + VALUE;
    public static final String ENVIRONMENT_HUMIDITY_STATUS = "environment_air_humidity" + STATUS;
    public static final String ENVIRONMENT_HUMIDITY_STANDARD0 = "environment_air_humidity" + STANDARD0;
    public static final String ENVIRONMENT_HUMIDITY_STANDARD1 = "environment_air_humidity" + STANDARD1;
    public static final String ENVIRONMENT_HUMIDITY_STANDARD2 = "environment_air_humidity" + STANDARD2;
    public static final String ENVIRONMENT_HUMIDITY_STANDARD3 = "environment_air_humidity" + STANDARD3;
    public static final String ENVIRONMENT_HUMIDITY_STANDARD4 = "environment_air_humidity" + STANDARD4;
    public static final String ENVIRONMENT_HUMIDITY_STANDARD5 = "environment_air_humidity" + STANDARD5;

    /**
     * Temperature constants use the air_temp prefix, which is also the detail name given when
     * reading.
     */
    public static final String ENVIRONMENT_TEMPERATURE_VALUE = "environment_air_temp" + VALUE;
    public static final String ENVIRONMENT_TEMPERATURE_STATUS = "environment_air_temp" + STATUS;
    public static final String ENVIRONMENT_TEMPERATURE_STANDARD0 = "environment_air_temp" + STANDARD0;
    public static final String ENVIRONMENT_TEMPERATURE_STANDARD1 = "environment_air_temp" + STANDARD1;
    public static final String ENVIRONMENT_TEMPERATURE_STANDARD2 = "environment_air_temp" + STANDARD2;
    public static final String ENVIRONMENT_TEMPERATURE_STANDARD3 = "environment_air_temp" + STANDARD3;
    public static final String ENVIRONMENT_TEMPERATURE_STANDARD4 = "environment_air_temp" + STANDARD4;
    public static final String ENVIRONMENT_TEMPERATURE_STANDARD5 = "environment_air_temp" + STANDARD5;

    public static final String ENVIRONMENT_AIR_PRESSURE_VALUE = "environment_air_pressure" + VALUE;
    public static final String ENVIRONMENT_AIR_PRESSURE_STATUS = "environment_air_pressure" + STATUS;
    public static final String ENVIRONMENT_AIR_PRESSURE_STANDARD0 = "environment_air_pressure" + STANDARD0;
    public static final String ENVIRONMENT_AIR_PRESSURE_STANDARD1 = "environment_air_pressure" + STANDARD1;
    public static final String ENVIRONMENT_AIR_PRESSURE_STANDARD2 = "environment_air_pressure" + STANDARD2;
    public static final String ENVIRONMENT_AIR_PRESSURE_STANDARD3 = "environment_air_pressure" + STANDARD3;
    public static final String ENVIRONMENT_AIR_PRESSURE_STANDARD4 = "environment_air_pressure" + STANDARD4;
    public static final String ENVIRONMENT_AIR_PRESSURE_STANDARD5 = "environment_air_pressure" + STANDARD5;

    public static final String ENVIRONMENT_AIR_QUALITY_VALUE = "environment_air_quality" + VALUE;
    public static final String ENVIRONMENT_AIR_QUALITY_STATUS = "environment_air_quality" + STATUS;
    public static final String ENVIRONMENT_AIR_QUALITY_STANDARD0 = "environment_air_quality" + STANDARD0;
    public static final String ENVIRONMENT_AIR_QUALITY_STANDARD1 = "vital_sign_air_quality" + STANDARD1;
    public static final String ENVIRONMENT_AIR_QUALITY_STANDARD2 = "environment_air_quality" + STANDARD2;
    public static final String ENVIRONMENT_AIR_QUALITY_STANDARD3 = "environment_air_quality" + STANDARD3;
    public static final String ENVIRONMENT_AIR_QUALITY_STANDARD4 = "environment_air_quality" + STANDARD4;
    public static final String ENVIRONMENT_AIR_QUALITY_STANDARD5 = "environment_air_quality" + STANDARD5;

    /**
     * Creates the table if it is absent and seeds the placeholder row. Because the statement uses
     * if not exists, calling this on an existing table keeps the current rows. The placeholder
     * insert then collides with the existing id -1, and SQLiteDatabase.insert reports such a
     * conflict by returning -1 rather than throwing. The primary key ensures there is at most one
     * placeholder.
     */
    public void onCreate(SQLiteDatabase db) {
        // Readers look columns up by name with getColumnIndex, so the column order here does not
        // matter to them. Declared types map to SQLite affinities: integer and real as named,
        // varchar to text, and byte, which matches no affinity keyword, to numeric. Scores, reward
        // and categories default to -1, statuses and values to 0, and standards, times, email,
        // server, grade and session id to NULL.
        String SQL_CREATE_TABLE_MEASUREMENT_INFO =
                "create table if not exists " + NAME + "(" +
                        ID + " integer primary key autoincrement," +
                        START_TIME + " integer," +
                        END_TIME + " integer," +
                        EMAIL + " varchar," +
                        SERVER + " varchar," +
                        HEALTH_SCORE + " integer default -1," +
                        HEALTH_GRADE + " varchar," +
                        HEALTH_REWARD + " integer default -1," +
                        HEALTH_SESSION_ID + " varchar,"+
                        HEALTH_TEMP_CATEGORY + " byte default -1," +
                        HEALTH_HEART_ECG_CATEGORY + " byte default -1," +
                        HEALTH_HEART_PPG_CATEGORY + " byte default -1," +
                        HEALTH_BREATH_CATEGORY + " byte default -1," +
                        HEALTH_BLOOD_CATEGORY + " byte default -1," +
                        HEALTH_BIOMETRICS_CATEGORY + " byte default -1," +
                        HEALTH_BODY_COMP_CATEGORY + " byte default -1," +
                        // vital sign area
                        VITAL_SIGN_STATUS + " byte default 0," +
                        VITAL_SIGN_ORAL_TEMP_VALUE + " real default 0," +
                        VITAL_SIGN_ORAL_TEMP_STATUS + " byte default 0," +
                        VITAL_SIGN_ORAL_TEMP_STANDARD0 + " real," +
                        VITAL_SIGN_ORAL_TEMP_STANDARD1 + " real," +
                        VITAL_SIGN_ORAL_TEMP_STANDARD2 + " real," +
                        VITAL_SIGN_ORAL_TEMP_STANDARD3 + " real," +
                        VITAL_SIGN_ORAL_TEMP_STANDARD4 + " real," +
                        VITAL_SIGN_ORAL_TEMP_STANDARD5 + " real," +
                        VITAL_SIGN_PTT_VALUE + " real default 0," +
                        VITAL_SIGN_PTT_STATUS + " byte default 0," +
                        VITAL_SIGN_PTT_STANDARD0 + " real," +
                        VITAL_SIGN_PTT_STANDARD1 + " real," +
                        VITAL_SIGN_PTT_STANDARD2 + " real," +
                        VITAL_SIGN_PTT_STANDARD3 + " real," +
                        VITAL_SIGN_PTT_STANDARD4 + " real," +
                        VITAL_SIGN_PTT_STANDARD5 + " real," +
                        VITAL_SIGN_SYSTOLIC_VALUE + " real default 0," +
                        VITAL_SIGN_SYSTOLIC_STATUS + " byte default 0," +
                        VITAL_SIGN_SYSTOLIC_STANDARD0 + " real," +
                        VITAL_SIGN_SYSTOLIC_STANDARD1 + " real," +
                        VITAL_SIGN_SYSTOLIC_STANDARD2 + " real," +
                        VITAL_SIGN_SYSTOLIC_STANDARD3 + " real," +
                        VITAL_SIGN_SYSTOLIC_STANDARD4 + " real," +
                        VITAL_SIGN_SYSTOLIC_STANDARD5 + " real," +
                        VITAL_SIGN_DIASTOLIC_VALUE + " real default 0," +
                        VITAL_SIGN_DIASTOLIC_STATUS + " byte default 0," +
                        VITAL_SIGN_DIASTOLIC_STANDARD0 + " real," +
                        VITAL_SIGN_DIASTOLIC_STANDARD1 + " real," +
                        VITAL_SIGN_DIASTOLIC_STANDARD2 + " real," +
                        VITAL_SIGN_DIASTOLIC_STANDARD3 + " real," +
                        VITAL_SIGN_DIASTOLIC_STANDARD4 + " real," +
                        VITAL_SIGN_DIASTOLIC_STANDARD5 + " real," +
                        VITAL_SIGN_MAP_VALUE + " real default 0," +
                        VITAL_SIGN_MAP_STATUS + " byte default 0," +
                        VITAL_SIGN_MAP_STANDARD0 + " real," +
                        VITAL_SIGN_MAP_STANDARD1 + " real," +
                        VITAL_SIGN_MAP_STANDARD2 + " real," +
                        VITAL_SIGN_MAP_STANDARD3 + " real," +
                        VITAL_SIGN_MAP_STANDARD4 + " real," +
                        VITAL_SIGN_MAP_STANDARD5 + " real," +
                        VITAL_SIGN_PAI_VALUE + " real default 0," +
                        VITAL_SIGN_PAI_STATUS + " byte default 0," +
                        VITAL_SIGN_PAI_STANDARD0 + " real," +
                        VITAL_SIGN_PAI_STANDARD1 + " real," +
                        VITAL_SIGN_PAI_STANDARD2 + " real," +
                        VITAL_SIGN_PAI_STANDARD3 + " real," +
                        VITAL_SIGN_PAI_STANDARD4 + " real," +
                        VITAL_SIGN_PAI_STANDARD5 + " real," +
                        VITAL_SIGN_STR_VALUE + " real default 0," +
                        VITAL_SIGN_STR_STATUS + " byte default 0," +
                        VITAL_SIGN_STR_STANDARD0 + " real," +
                        VITAL_SIGN_STR_STANDARD1 + " real," +
                        VITAL_SIGN_STR_STANDARD2 + " real," +
                        VITAL_SIGN_STR_STANDARD3 + " real," +
                        VITAL_SIGN_STR_STANDARD4 + " real," +
                        VITAL_SIGN_STR_STANDARD5 + " real," +
                        VITAL_SIGN_HEART_RATE_VALUE + " real default 0," +
                        VITAL_SIGN_HEART_RATE_STATUS + " byte default 0," +
                        VITAL_SIGN_HEART_RATE_STANDARD0 + " real," +
                        VITAL_SIGN_HEART_RATE_STANDARD1 + " real," +
                        VITAL_SIGN_HEART_RATE_STANDARD2 + " real," +
                        VITAL_SIGN_HEART_RATE_STANDARD3 + " real," +
                        VITAL_SIGN_HEART_RATE_STANDARD4 + " real," +
                        VITAL_SIGN_HEART_RATE_STANDARD5 + " real," +
                        VITAL_SIGN_HRV_RMSSD_VALUE + " real default 0," +
                        VITAL_SIGN_HRV_RMSSD_STATUS + " byte default 0," +
                        VITAL_SIGN_HRV_RMSSD_STANDARD0 + " real," +
                        VITAL_SIGN_HRV_RMSSD_STANDARD1 + " real," +
                        VITAL_SIGN_HRV_RMSSD_STANDARD2 + " real," +
                        VITAL_SIGN_HRV_RMSSD_STANDARD3 + " real," +
                        VITAL_SIGN_HRV_RMSSD_STANDARD4 + " real," +
                        VITAL_SIGN_HRV_RMSSD_STANDARD5 + " real," +
                        VITAL_SIGN_HRV_SDSD_VALUE + " real default 0," +
                        VITAL_SIGN_HRV_SDSD_STATUS + " byte default 0," +
                        VITAL_SIGN_HRV_SDSD_STANDARD0 + " real," +
                        VITAL_SIGN_HRV_SDSD_STANDARD1 + " real," +
                        VITAL_SIGN_HRV_SDSD_STANDARD2 + " real," +
                        VITAL_SIGN_HRV_SDSD_STANDARD3 + " real," +
                        VITAL_SIGN_HRV_SDSD_STANDARD4 + " real," +
                        VITAL_SIGN_HRV_SDSD_STANDARD5 + " real," +
                        VITAL_SIGN_SPO2_VALUE + " real default 0," +
                        VITAL_SIGN_SPO2_STATUS + " byte default 0," +
                        VITAL_SIGN_SPO2_STANDARD0 + " real," +
                        VITAL_SIGN_SPO2_STANDARD1 + " real," +
                        VITAL_SIGN_SPO2_STANDARD2 + " real," +
                        VITAL_SIGN_SPO2_STANDARD3 + " real," +
                        VITAL_SIGN_SPO2_STANDARD4 + " real," +
                        VITAL_SIGN_SPO2_STANDARD5 + " real," +
                        VITAL_SIGN_PI_VALUE + " real default 0," +
                        VITAL_SIGN_PI_STATUS + " byte default 0," +
                        VITAL_SIGN_PI_STANDARD0 + " real," +
                        VITAL_SIGN_PI_STANDARD1 + " real," +
                        VITAL_SIGN_PI_STANDARD2 + " real," +
                        VITAL_SIGN_PI_STANDARD3 + " real," +
                        VITAL_SIGN_PI_STANDARD4 + " real," +
                        VITAL_SIGN_PI_STANDARD5 + " real," +
                        VITAL_SIGN_PVI_VALUE + " real default 0," +
                        VITAL_SIGN_PVI_STATUS + " byte default 0," +
                        VITAL_SIGN_PVI_STANDARD0 + " real," +
                        VITAL_SIGN_PVI_STANDARD1 + " real," +
                        VITAL_SIGN_PVI_STANDARD2 + " real," +
                        VITAL_SIGN_PVI_STANDARD3 + " real," +
                        VITAL_SIGN_PVI_STANDARD4 + " real," +
                        VITAL_SIGN_PVI_STANDARD5 + " real," +
                        VITAL_SIGN_ASI_VALUE + " real default 0," +
                        VITAL_SIGN_ASI_STATUS + " byte default 0," +
                        VITAL_SIGN_ASI_STANDARD0 + " real," +
                        VITAL_SIGN_ASI_STANDARD1 + " real," +
                        VITAL_SIGN_ASI_STANDARD2 + " real," +
                        VITAL_SIGN_ASI_STANDARD3 + " real," +
                        VITAL_SIGN_ASI_STANDARD4 + " real," +
                        VITAL_SIGN_ASI_STANDARD5 + " real," +
                        VITAL_SIGN_PR_VALUE + " real default 0," +
                        VITAL_SIGN_PR_STATUS + " byte default 0," +
                        VITAL_SIGN_PR_STANDARD0 + " real," +
                        VITAL_SIGN_PR_STANDARD1 + " real," +
                        VITAL_SIGN_PR_STANDARD2 + " real," +
                        VITAL_SIGN_PR_STANDARD3 + " real," +
                        VITAL_SIGN_PR_STANDARD4 + " real," +
                        VITAL_SIGN_PR_STANDARD5 + " real," +
                        VITAL_SIGN_RESP_RATE_VALUE + " real default 0," +
                        VITAL_SIGN_RESP_RATE_STATUS + " byte default 0," +
                        VITAL_SIGN_RESP_RATE_STANDARD0 + " real," +
                        VITAL_SIGN_RESP_RATE_STANDARD1 + " real," +
                        VITAL_SIGN_RESP_RATE_STANDARD2 + " real," +
                        VITAL_SIGN_RESP_RATE_STANDARD3 + " real," +
                        VITAL_SIGN_RESP_RATE_STANDARD4 + " real," +
                        VITAL_SIGN_RESP_RATE_STANDARD5 + " real," +
                        VITAL_SIGN_RESP_RATIO_VALUE + " real default 0," +
                        VITAL_SIGN_RESP_RATIO_STATUS + " byte default 0," +
                        VITAL_SIGN_RESP_RATIO_STANDARD0 + " real," +
                        VITAL_SIGN_RESP_RATIO_STANDARD1 + " real," +
                        VITAL_SIGN_RESP_RATIO_STANDARD2 + " real," +
                        VITAL_SIGN_RESP_RATIO_STANDARD3 + " real," +
                        VITAL_SIGN_RESP_RATIO_STANDARD4 + " real," +
                        VITAL_SIGN_RESP_RATIO_STANDARD5 + " real," +
                        // bio metric area
                        BIO_METRIC_STATUS + " byte default 0," +
                        BIO_METRIC_ETHALNOL_VALUE + " real default 0," +
                        BIO_METRIC_ETHALNOL_STATUS + " byte default 0," +
                        BIO_METRIC_ETHALNOL_STANDARD0 + " real," +
                        BIO_METRIC_ETHALNOL_STANDARD1 + " real," +
                        BIO_METRIC_ETHALNOL_STANDARD2 + " real," +
                        BIO_METRIC_ETHALNOL_STANDARD3 + " real," +
                        BIO_METRIC_ETHALNOL_STANDARD4 + " real," +
                        BIO_METRIC_ETHALNOL_STANDARD5 + " real," +
                        BIO_METRIC_CARBON_VALUE + " real default 0," +
                        BIO_METRIC_CARBON_STATUS + " byte default 0," +
                        BIO_METRIC_CARBON_STANDARD0 + " real," +
                        BIO_METRIC_CARBON_STANDARD1 + " real," +
                        BIO_METRIC_CARBON_STANDARD2 + " real," +
                        BIO_METRIC_CARBON_STANDARD3 + " real," +
                        BIO_METRIC_CARBON_STANDARD4 + " real," +
                        BIO_METRIC_CARBON_STANDARD5 + " real," +
                        BIO_METRIC_VOC_VALUE + " real default 0," +
                        BIO_METRIC_VOC_STATUS + " byte default 0," +
                        BIO_METRIC_VOC_STANDARD0 + " real," +
                        BIO_METRIC_VOC_STANDARD1 + " real," +
                        BIO_METRIC_VOC_STANDARD2 + " real," +
                        BIO_METRIC_VOC_STANDARD3 + " real," +
                        BIO_METRIC_VOC_STANDARD4 + " real," +
                        BIO_METRIC_VOC_STANDARD5 + " real," +
                        // environment area
                        ENVIRONMENT_STATUS + " byte default 0," +
                        ENVIRONMENT_HUMIDITY_VALUE + " real default 0," +
                        ENVIRONMENT_HUMIDITY_STATUS + " byte default 0," +
                        ENVIRONMENT_HUMIDITY_STANDARD0 + " real," +
                        ENVIRONMENT_HUMIDITY_STANDARD1 + " real," +
                        ENVIRONMENT_HUMIDITY_STANDARD2 + " real," +
                        ENVIRONMENT_HUMIDITY_STANDARD3 + " real," +
                        ENVIRONMENT_HUMIDITY_STANDARD4 + " real," +
                        ENVIRONMENT_HUMIDITY_STANDARD5 + " real," +
                        ENVIRONMENT_TEMPERATURE_VALUE + " real default 0," +
                        ENVIRONMENT_TEMPERATURE_STATUS + " byte default 0," +
                        ENVIRONMENT_TEMPERATURE_STANDARD0 + " real," +
                        ENVIRONMENT_TEMPERATURE_STANDARD1 + " real," +
                        ENVIRONMENT_TEMPERATURE_STANDARD2 + " real," +
                        ENVIRONMENT_TEMPERATURE_STANDARD3 + " real," +
                        ENVIRONMENT_TEMPERATURE_STANDARD4 + " real," +
                        ENVIRONMENT_TEMPERATURE_STANDARD5 + " real," +
                        ENVIRONMENT_AIR_PRESSURE_VALUE + " real default 0," +
                        ENVIRONMENT_AIR_PRESSURE_STATUS + " byte default 0," +
                        ENVIRONMENT_AIR_PRESSURE_STANDARD0 + " real," +
                        ENVIRONMENT_AIR_PRESSURE_STANDARD1 + " real," +
                        ENVIRONMENT_AIR_PRESSURE_STANDARD2 + " real," +
                        ENVIRONMENT_AIR_PRESSURE_STANDARD3 + " real," +
                        ENVIRONMENT_AIR_PRESSURE_STANDARD4 + " real," +
                        ENVIRONMENT_AIR_PRESSURE_STANDARD5 + " real," +
                        ENVIRONMENT_AIR_QUALITY_VALUE + " real default 0," +
                        ENVIRONMENT_AIR_QUALITY_STATUS + " byte default 0," +
                        ENVIRONMENT_AIR_QUALITY_STANDARD0 + " real," +
                        ENVIRONMENT_AIR_QUALITY_STANDARD1 + " real," +
                        ENVIRONMENT_AIR_QUALITY_STANDARD2 + " real," +
                        ENVIRONMENT_AIR_QUALITY_STANDARD3 + " real," +
                        ENVIRONMENT_AIR_QUALITY_STANDARD4 + " real," +
                        ENVIRONMENT_AIR_QUALITY_STANDARD5 + " real);";

        LogUtils.LOGI(TAG, "create table " + NAME);
        // execSQL runs the single statement and throws SQLException if it fails, in which case the
        // placeholder is not inserted.
        db.execSQL(SQL_CREATE_TABLE_MEASUREMENT_INFO);
        // Must follow table creation. This is the single row that isEmpty allows for when it
        // requires more than one row.
        insertEmptyRecord(db);
    }

    /**
     * Deletes every stored record and rebuilds the schema, so any upgrade loses all local
     * measurements. The drop runs first so that onCreate's if not exists clause actually recreates
     * the table with the current columns and a fresh placeholder.
     */
    public void onUpgrade(SQLiteDatabase db) {
        String sql = "drop table if exists " + NAME;
        db.execSQL(sql);
        onCreate(db);
    }

    /**
     * Reports whether any real record exists. It counts all rows for every account and server and
     * treats a count of 0 or 1 as empty, relying on the single placeholder from onCreate. A table
     * holding one real row and no placeholder would also read as empty.
     */
    public boolean isEmpty(SQLiteDatabase db) {
        boolean isEmpty = true;

        // Selects all columns of all rows only to read getCount; a null cursor leaves the result
        // true.
        Cursor cursor = db.query(NAME, null,
                null, null, null, null, null);
        // the placeholder record inserted on creation does not count
        if (cursor != null && cursor.getCount() > 1) {
            isEmpty = false;
        }
        // Closed apart from the count check, so the cursor is released whether or not it had rows.
        if (cursor != null) {
            cursor.close();
        }
        return isEmpty;
    }

    /**
     * Writes the marker row with _id -1. The id is passed as the text "-1", and SQLite converts
     * text that reads as an integer when storing it in an integer primary key, so the stored key
     * is the integer -1. Every other column takes its schema default: -1 for scores and
     * categories, 0 for values and statuses, NULL for times, email, server and standards.
     */
    private void insertEmptyRecord(SQLiteDatabase db){
        ContentValues contentValues = new ContentValues();
        contentValues.put(ID, -1 + "");
        db.insert(NAME, null, contentValues);
    }

    /**
     * Flattens one measurement into a new row and returns its row id, or -1 when the id could not
     * be read back. Both entities must be non-null. Every standards list the entity returns must
     * hold at least six entries, because indices 0 through 5 are read without a size check. Email
     * and server are stored as given and later serve as lookup keys.
     */
    public int insert(SQLiteDatabase db, String email, String server,
                      HealthDataEntity healthDataEntity, HealthDataCategoryEntity healthDataCategoryEntity) {
        ContentValues values = new ContentValues();
        // Stays -1 unless the last_insert_rowid query below yields a row.
        int id = -1;

        // Times are stored as returned; queries later compare END_TIME numerically against chart
        // bounds.
        values.put(START_TIME, healthDataEntity.getStartTime());
        values.put(END_TIME, healthDataEntity.getEndTime());
        values.put(EMAIL, email);
        values.put(SERVER, server);
        values.put(HEALTH_SCORE, healthDataEntity.getHealthScore());
        values.put(HEALTH_GRADE, healthDataEntity.getHealthGrade());
        values.put(HEALTH_REWARD, healthDataEntity.getHealthReward());
        // The session id is what queryHealthDataById and isHasHealthData later match on. Nothing
        // here checks for an existing row, so storing the same session twice creates two rows.
        values.put(HEALTH_SESSION_ID, healthDataEntity.getSessionId());

        // Category codes come from the second argument, not from the measurement entity. The
        // pairing of columns and getters here must mirror the pairing of setters in
        // getCategoryEntityInfo.
        values.put(HEALTH_TEMP_CATEGORY, healthDataCategoryEntity.getBodyTempCategory());
        values.put(HEALTH_HEART_ECG_CATEGORY, healthDataCategoryEntity.getHeartECGCategory());
        values.put(HEALTH_HEART_PPG_CATEGORY, healthDataCategoryEntity.getHeartPPGCategory());
        values.put(HEALTH_BREATH_CATEGORY, healthDataCategoryEntity.getBreathCategory());
        values.put(HEALTH_BLOOD_CATEGORY, healthDataCategoryEntity.getBloodPressureCategory());
        values.put(HEALTH_BIOMETRICS_CATEGORY, healthDataCategoryEntity.getBioMetricsCategory());
        values.put(HEALTH_BODY_COMP_CATEGORY, healthDataCategoryEntity.getBodyCompCategory());

        // vital sign start insert values
        values.put(VITAL_SIGN_STATUS, healthDataEntity.getVitalSignStatus());
        // Each measurement block writes its value, its status and then standard0 to standard5.
        // This is the order of the column constants and the order setFieldDetailMember reads them
        // in.
        values.put(VITAL_SIGN_ORAL_TEMP_VALUE, healthDataEntity.getOralTemp());
        values.put(VITAL_SIGN_ORAL_TEMP_STATUS, healthDataEntity.getOralTempStatus());
        // getOralTempStandards() is called once per index. Index n goes to column STANDARDn, so
        // the list's order decides which standard lands in which column.
        values.put(VITAL_SIGN_ORAL_TEMP_STANDARD0, healthDataEntity.getOralTempStandards().get(0));
        values.put(VITAL_SIGN_ORAL_TEMP_STANDARD1, healthDataEntity.getOralTempStandards().get(1));
        values.put(VITAL_SIGN_ORAL_TEMP_STANDARD2, healthDataEntity.getOralTempStandards().get(2));
        values.put(VITAL_SIGN_ORAL_TEMP_STANDARD3, healthDataEntity.getOralTempStandards().get(3));
        values.put(VITAL_SIGN_ORAL_TEMP_STANDARD4, healthDataEntity.getOralTempStandards().get(4));
        values.put(VITAL_SIGN_ORAL_TEMP_STANDARD5, healthDataEntity.getOralTempStandards().get(5));

        values.put(VITAL_SIGN_PTT_VALUE, healthDataEntity.getVitalSignPtt());
        values.put(VITAL_SIGN_PTT_STATUS, healthDataEntity.getVitalSignPttStatus());
        values.put(VITAL_SIGN_PTT_STANDARD0, healthDataEntity.getVitalSignPttStandards().get(0));
        values.put(VITAL_SIGN_PTT_STANDARD1, healthDataEntity.getVitalSignPttStandards().get(1));
        values.put(VITAL_SIGN_PTT_STANDARD2, healthDataEntity.getVitalSignPttStandards().get(2));
        values.put(VITAL_SIGN_PTT_STANDARD3, healthDataEntity.getVitalSignPttStandards().get(3));
        values.put(VITAL_SIGN_PTT_STANDARD4, healthDataEntity.getVitalSignPttStandards().get(4));
        values.put(VITAL_SIGN_PTT_STANDARD5, healthDataEntity.getVitalSignPttStandards().get(5));

        values.put(VITAL_SIGN_SYSTOLIC_VALUE, healthDataEntity.getVitalSignSystolic());
        values.put(VITAL_SIGN_SYSTOLIC_STATUS, healthDataEntity.getVitalSignSystolicStatus());
        values.put(VITAL_SIGN_SYSTOLIC_STANDARD0, healthDataEntity.getVitalSignSystolicStandards().get(0));
        values.put(VITAL_SIGN_SYSTOLIC_STANDARD1, healthDataEntity.getVitalSignSystolicStandards().get(1));
        values.put(VITAL_SIGN_SYSTOLIC_STANDARD2, healthDataEntity.getVitalSignSystolicStandards().get(2));
        values.put(VITAL_SIGN_SYSTOLIC_STANDARD3, healthDataEntity.getVitalSignSystolicStandards().get(3));
        values.put(VITAL_SIGN_SYSTOLIC_STANDARD4, healthDataEntity.getVitalSignSystolicStandards().get(4));
        values.put(VITAL_SIGN_SYSTOLIC_STANDARD5, healthDataEntity.getVitalSignSystolicStandards().get(5));

        values.put(VITAL_SIGN_DIASTOLIC_VALUE, healthDataEntity.getVitalSignDiastolic());
        values.put(VITAL_SIGN_DIASTOLIC_STATUS, healthDataEntity.getVitalSignDiastolicStatus());
        values.put(VITAL_SIGN_DIASTOLIC_STANDARD0, healthDataEntity.getVitalSignDiastolicStandards().get(0));
        values.put(VITAL_SIGN_DIASTOLIC_STANDARD1, healthDataEntity.getVitalSignDiastolicStandards().get(1));
        values.put(VITAL_SIGN_DIASTOLIC_STANDARD2, healthDataEntity.getVitalSignDiastolicStandards().get(2));
        values.put(VITAL_SIGN_DIASTOLIC_STANDARD3, healthDataEntity.getVitalSignDiastolicStandards().get(3));
        values.put(VITAL_SIGN_DIASTOLIC_STANDARD4, healthDataEntity.getVitalSignDiastolicStandards().get(4));
        values.put(VITAL_SIGN_DIASTOLIC_STANDARD5, healthDataEntity.getVitalSignDiastolicStandards().get(5));

        values.put(VITAL_SIGN_MAP_VALUE, healthDataEntity.getVitalSignMap());
        values.put(VITAL_SIGN_MAP_STATUS, healthDataEntity.getVitalSignMapStatus());
        values.put(VITAL_SIGN_MAP_STANDARD0, healthDataEntity.getVitalSignMapStandards().get(0));
        values.put(VITAL_SIGN_MAP_STANDARD1, healthDataEntity.getVitalSignMapStandards().get(1));
        values.put(VITAL_SIGN_MAP_STANDARD2, healthDataEntity.getVitalSignMapStandards().get(2));
        values.put(VITAL_SIGN_MAP_STANDARD3, healthDataEntity.getVitalSignMapStandards().get(3));
        values.put(VITAL_SIGN_MAP_STANDARD4, healthDataEntity.getVitalSignMapStandards().get(4));
        values.put(VITAL_SIGN_MAP_STANDARD5, healthDataEntity.getVitalSignMapStandards().get(5));

        values.put(VITAL_SIGN_PAI_VALUE, healthDataEntity.getVitalSignPai());
        values.put(VITAL_SIGN_PAI_STATUS, healthDataEntity.getVitalSignPaiStatus());
        values.put(VITAL_SIGN_PAI_STANDARD0, healthDataEntity.getVitalSignPaiStandards().get(0));
        values.put(VITAL_SIGN_PAI_STANDARD1, healthDataEntity.getVitalSignPaiStandards().get(1));
        values.put(VITAL_SIGN_PAI_STANDARD2, healthDataEntity.getVitalSignPaiStandards().get(2));
        values.put(VITAL_SIGN_PAI_STANDARD3, healthDataEntity.getVitalSignPaiStandards().get(3));
        values.put(VITAL_SIGN_PAI_STANDARD4, healthDataEntity.getVitalSignPaiStandards().get(4));
        values.put(VITAL_SIGN_PAI_STANDARD5, healthDataEntity.getVitalSignPaiStandards().get(5));

        values.put(VITAL_SIGN_STR_VALUE, healthDataEntity.getVitalSignStr());
        values.put(VITAL_SIGN_STR_STATUS, healthDataEntity.getVitalSignStrStatus());
        values.put(VITAL_SIGN_STR_STANDARD0, healthDataEntity.getVitalSignStrStandards().get(0));
        values.put(VITAL_SIGN_STR_STANDARD1, healthDataEntity.getVitalSignStrStandards().get(1));
        values.put(VITAL_SIGN_STR_STANDARD2, healthDataEntity.getVitalSignStrStandards().get(2));
        values.put(VITAL_SIGN_STR_STANDARD3, healthDataEntity.getVitalSignStrStandards().get(3));
        values.put(VITAL_SIGN_STR_STANDARD4, healthDataEntity.getVitalSignStrStandards().get(4));
        values.put(VITAL_SIGN_STR_STANDARD5, healthDataEntity.getVitalSignStrStandards().get(5));

        values.put(VITAL_SIGN_HEART_RATE_VALUE, healthDataEntity.getVitalSignHeartRate());
        values.put(VITAL_SIGN_HEART_RATE_STATUS, healthDataEntity.getVitalSignHeartRateStatus());
        values.put(VITAL_SIGN_HEART_RATE_STANDARD0, healthDataEntity.getVitalSignHeartRateStandards().get(0));
        values.put(VITAL_SIGN_HEART_RATE_STANDARD1, healthDataEntity.getVitalSignHeartRateStandards().get(1));
        values.put(VITAL_SIGN_HEART_RATE_STANDARD2, healthDataEntity.getVitalSignHeartRateStandards().get(2));
        values.put(VITAL_SIGN_HEART_RATE_STANDARD3, healthDataEntity.getVitalSignHeartRateStandards().get(3));
        values.put(VITAL_SIGN_HEART_RATE_STANDARD4, healthDataEntity.getVitalSignHeartRateStandards().get(4));
        values.put(VITAL_SIGN_HEART_RATE_STANDARD5, healthDataEntity.getVitalSignHeartRateStandards().get(5));

        values.put(VITAL_SIGN_HRV_RMSSD_VALUE, healthDataEntity.getVitalSignHrvRmssd());
        values.put(VITAL_SIGN_HRV_RMSSD_STATUS, healthDataEntity.getVitalSignHrvRmssdStatus());
        values.put(VITAL_SIGN_HRV_RMSSD_STANDARD0, healthDataEntity.getVitalSignHrvRmssdStandards().get(0));
        values.put(VITAL_SIGN_HRV_RMSSD_STANDARD1, healthDataEntity.getVitalSignHrvRmssdStandards().get(1));
        values.put(VITAL_SIGN_HRV_RMSSD_STANDARD2, healthDataEntity.getVitalSignHrvRmssdStandards().get(2));
        values.put(VITAL_SIGN_HRV_RMSSD_STANDARD3, healthDataEntity.getVitalSignHrvRmssdStandards().get(3));
        values.put(VITAL_SIGN_HRV_RMSSD_STANDARD4, healthDataEntity.getVitalSignHrvRmssdStandards().get(4));
        values.put(VITAL_SIGN_HRV_RMSSD_STANDARD5, healthDataEntity.getVitalSignHrvRmssdStandards().get(5));

        values.put(VITAL_SIGN_HRV_SDSD_VALUE, healthDataEntity.getVitalSignHrvSdsd());
        values.put(VITAL_SIGN_HRV_SDSD_STATUS, healthDataEntity.getVitalSignHrvSdsdStatus());
        values.put(VITAL_SIGN_HRV_SDSD_STANDARD0, healthDataEntity.getVitalSignHrvSdsdStandards().get(0));
        values.put(VITAL_SIGN_HRV_SDSD_STANDARD1, healthDataEntity.getVitalSignHrvSdsdStandards().get(1));
        values.put(VITAL_SIGN_HRV_SDSD_STANDARD2, healthDataEntity.getVitalSignHrvSdsdStandards().get(2));
        values.put(VITAL_SIGN_HRV_SDSD_STANDARD3, healthDataEntity.getVitalSignHrvSdsdStandards().get(3));
        values.put(VITAL_SIGN_HRV_SDSD_STANDARD4, healthDataEntity.getVitalSignHrvSdsdStandards().get(4));
        values.put(VITAL_SIGN_HRV_SDSD_STANDARD5, healthDataEntity.getVitalSignHrvSdsdStandards().get(5));

        values.put(VITAL_SIGN_SPO2_VALUE, healthDataEntity.getVitalSignSpo2());
        values.put(VITAL_SIGN_SPO2_STATUS, healthDataEntity.getVitalSignSpo2Status());
        values.put(VITAL_SIGN_SPO2_STANDARD0, healthDataEntity.getVitalSignSpo2Standards().get(0));
        values.put(VITAL_SIGN_SPO2_STANDARD1, healthDataEntity.getVitalSignSpo2Standards().get(1));
        values.put(VITAL_SIGN_SPO2_STANDARD2, healthDataEntity.getVitalSignSpo2Standards().get(2));
        values.put(VITAL_SIGN_SPO2_STANDARD3, healthDataEntity.getVitalSignSpo2Standards().get(3));
        values.put(VITAL_SIGN_SPO2_STANDARD4, healthDataEntity.getVitalSignSpo2Standards().get(4));
        values.put(VITAL_SIGN_SPO2_STANDARD5, healthDataEntity.getVitalSignSpo2Standards().get(5));

        values.put(VITAL_SIGN_PI_VALUE, healthDataEntity.getVitalSignPi());
        values.put(VITAL_SIGN_PI_STATUS, healthDataEntity.getVitalSignPiStatus());
        values.put(VITAL_SIGN_PI_STANDARD0, healthDataEntity.getVitalSignPiStandards().get(0));
        values.put(VITAL_SIGN_PI_STANDARD1, healthDataEntity.getVitalSignPiStandards().get(1));
        values.put(VITAL_SIGN_PI_STANDARD2, healthDataEntity.getVitalSignPiStandards().get(2));
        values.put(VITAL_SIGN_PI_STANDARD3, healthDataEntity.getVitalSignPiStandards().get(3));
        values.put(VITAL_SIGN_PI_STANDARD4, healthDataEntity.getVitalSignPiStandards().get(4));
        values.put(VITAL_SIGN_PI_STANDARD5, healthDataEntity.getVitalSignPiStandards().get(5));

        values.put(VITAL_SIGN_PVI_VALUE, healthDataEntity.getVitalSignPvi());
        values.put(VITAL_SIGN_PVI_STATUS, healthDataEntity.getVitalSignPviStatus());
        values.put(VITAL_SIGN_PVI_STANDARD0, healthDataEntity.getVitalSignPviStandards().get(0));
        values.put(VITAL_SIGN_PVI_STANDARD1, healthDataEntity.getVitalSignPviStandards().get(1));
        values.put(VITAL_SIGN_PVI_STANDARD2, healthDataEntity.getVitalSignPviStandards().get(2));
        values.put(VITAL_SIGN_PVI_STANDARD3, healthDataEntity.getVitalSignPviStandards().get(3));
        values.put(VITAL_SIGN_PVI_STANDARD4, healthDataEntity.getVitalSignPviStandards().get(4));
        values.put(VITAL_SIGN_PVI_STANDARD5, healthDataEntity.getVitalSignPviStandards().get(5));

        values.put(VITAL_SIGN_ASI_VALUE, healthDataEntity.getVitalSignAsi());
        values.put(VITAL_SIGN_ASI_STATUS, healthDataEntity.getVitalSignAsiStatus());
        values.put(VITAL_SIGN_ASI_STANDARD0, healthDataEntity.getVitalSignAsiStandards().get(0));
        values.put(VITAL_SIGN_ASI_STANDARD1, healthDataEntity.getVitalSignAsiStandards().get(1));
        values.put(VITAL_SIGN_ASI_STANDARD2, healthDataEntity.getVitalSignAsiStandards().get(2));
        values.put(VITAL_SIGN_ASI_STANDARD3, healthDataEntity.getVitalSignAsiStandards().get(3));
        values.put(VITAL_SIGN_ASI_STANDARD4, healthDataEntity.getVitalSignAsiStandards().get(4));
        values.put(VITAL_SIGN_ASI_STANDARD5, healthDataEntity.getVitalSignAsiStandards().get(5));

        values.put(VITAL_SIGN_PR_VALUE, healthDataEntity.getVitalSignPr());
        values.put(VITAL_SIGN_PR_STATUS, healthDataEntity.getVitalSignPrStatus());
        values.put(VITAL_SIGN_PR_STANDARD0, healthDataEntity.getVitalSignPrStandards().get(0));
        values.put(VITAL_SIGN_PR_STANDARD1, healthDataEntity.getVitalSignPrStandards().get(1));
        values.put(VITAL_SIGN_PR_STANDARD2, healthDataEntity.getVitalSignPrStandards().get(2));
        values.put(VITAL_SIGN_PR_STANDARD3, healthDataEntity.getVitalSignPrStandards().get(3));
        values.put(VITAL_SIGN_PR_STANDARD4, healthDataEntity.getVitalSignPrStandards().get(4));
        values.put(VITAL_SIGN_PR_STANDARD5, healthDataEntity.getVitalSignPrStandards().get(5));

        values.put(VITAL_SIGN_RESP_RATE_VALUE, healthDataEntity.getVitalSignRespRate());
        values.put(VITAL_SIGN_RESP_RATE_STATUS, healthDataEntity.getVitalSignRespRateStatus());
        values.put(VITAL_SIGN_RESP_RATE_STANDARD0, healthDataEntity.getVitalSignRespRateStandards().get(0));
        values.put(VITAL_SIGN_RESP_RATE_STANDARD1, healthDataEntity.getVitalSignRespRateStandards().get(1));
        values.put(VITAL_SIGN_RESP_RATE_STANDARD2, healthDataEntity.getVitalSignRespRateStandards().get(2));
        values.put(VITAL_SIGN_RESP_RATE_STANDARD3, healthDataEntity.getVitalSignRespRateStandards().get(3));
        values.put(VITAL_SIGN_RESP_RATE_STANDARD4, healthDataEntity.getVitalSignRespRateStandards().get(4));
        values.put(VITAL_SIGN_RESP_RATE_STANDARD5, healthDataEntity.getVitalSignRespRateStandards().get(5));

        values.put(VITAL_SIGN_RESP_RATIO_VALUE, healthDataEntity.getVitalSignRespRatio());
        values.put(VITAL_SIGN_RESP_RATIO_STATUS, healthDataEntity.getVitalSignRespRatioStatus());
        values.put(VITAL_SIGN_RESP_RATIO_STANDARD0, healthDataEntity.getVitalSignRespRatioStandards().get(0));
        values.put(VITAL_SIGN_RESP_RATIO_STANDARD1, healthDataEntity.getVitalSignRespRatioStandards().get(1));
        values.put(VITAL_SIGN_RESP_RATIO_STANDARD2, healthDataEntity.getVitalSignRespRatioStandards().get(2));
        values.put(VITAL_SIGN_RESP_RATIO_STANDARD3, healthDataEntity.getVitalSignRespRatioStandards().get(3));
        values.put(VITAL_SIGN_RESP_RATIO_STANDARD4, healthDataEntity.getVitalSignRespRatioStandards().get(4));
        values.put(VITAL_SIGN_RESP_RATIO_STANDARD5, healthDataEntity.getVitalSignRespRatioStandards().get(5));

        // vital sign start insert values end

        // bio metric start insert values
        values.put(BIO_METRIC_STATUS, healthDataEntity.getBioMetricStatus());

        // Bio metric block: the group status comes first, then three measurements. This set must
        // stay in step with the bioMetricBuilder section of getFieldsValueFromCursor.
        values.put(BIO_METRIC_ETHALNOL_VALUE, healthDataEntity.getBioMetricEthanol());
        values.put(BIO_METRIC_ETHALNOL_STATUS, healthDataEntity.getBioMetricEthanolStatus());
        values.put(BIO_METRIC_ETHALNOL_STANDARD0, healthDataEntity.getBioMetricEthanolStandards().get(0));
        values.put(BIO_METRIC_ETHALNOL_STANDARD1, healthDataEntity.getBioMetricEthanolStandards().get(1));
        values.put(BIO_METRIC_ETHALNOL_STANDARD2, healthDataEntity.getBioMetricEthanolStandards().get(2));
        values.put(BIO_METRIC_ETHALNOL_STANDARD3, healthDataEntity.getBioMetricEthanolStandards().get(3));
        values.put(BIO_METRIC_ETHALNOL_STANDARD4, healthDataEntity.getBioMetricEthanolStandards().get(4));
        values.put(BIO_METRIC_ETHALNOL_STANDARD5, healthDataEntity.getBioMetricEthanolStandards().get(5));

        values.put(BIO_METRIC_CARBON_VALUE, healthDataEntity.getBioMetricCarbon());
        values.put(BIO_METRIC_CARBON_STATUS, healthDataEntity.getBioMetricCarbonStatus());
        values.put(BIO_METRIC_CARBON_STANDARD0, healthDataEntity.getBioMetricCarbonStandards().get(0));
        values.put(BIO_METRIC_CARBON_STANDARD1, healthDataEntity.getBioMetricCarbonStandards().get(1));
        values.put(BIO_METRIC_CARBON_STANDARD2, healthDataEntity.getBioMetricCarbonStandards().get(2));
        values.put(BIO_METRIC_CARBON_STANDARD3, healthDataEntity.getBioMetricCarbonStandards().get(3));
        values.put(BIO_METRIC_CARBON_STANDARD4, healthDataEntity.getBioMetricCarbonStandards().get(4));
        values.put(BIO_METRIC_CARBON_STANDARD5, healthDataEntity.getBioMetricCarbonStandards().get(5));

        values.put(BIO_METRIC_VOC_VALUE, healthDataEntity.getBioMetricVoc());
        values.put(BIO_METRIC_VOC_STATUS, healthDataEntity.getBioMetricVocStatus());
        values.put(BIO_METRIC_VOC_STANDARD0, healthDataEntity.getBioMetricVocStandards().get(0));
        values.put(BIO_METRIC_VOC_STANDARD1, healthDataEntity.getBioMetricVocStandards().get(1));
        values.put(BIO_METRIC_VOC_STANDARD2, healthDataEntity.getBioMetricVocStandards().get(2));
        values.put(BIO_METRIC_VOC_STANDARD3, healthDataEntity.getBioMetricVocStandards().get(3));
        values.put(BIO_METRIC_VOC_STANDARD4, healthDataEntity.getBioMetricVocStandards().get(4));
        values.put(BIO_METRIC_VOC_STANDARD5, healthDataEntity.getBioMetricVocStandards().get(5));
        // bio metric start insert values end

        // environment start insert values
        values.put(ENVIRONMENT_STATUS, healthDataEntity.getEnvironmentStatus());

        // Environment block: four measurements written the same way, then read back into
        // environmentBuilder in the same order.
        values.put(ENVIRONMENT_HUMIDITY_VALUE, healthDataEntity.getEnvironmentHumidity());
        values.put(ENVIRONMENT_HUMIDITY_STATUS, healthDataEntity.getEnvironmentHumidityStatus());
        values.put(ENVIRONMENT_HUMIDITY_STANDARD0, healthDataEntity.getEnvironmentHumidityStandards().get(0));
        values.put(ENVIRONMENT_HUMIDITY_STANDARD1, healthDataEntity.getEnvironmentHumidityStandards().get(1));
        values.put(ENVIRONMENT_HUMIDITY_STANDARD2, healthDataEntity.getEnvironmentHumidityStandards().get(2));
        values.put(ENVIRONMENT_HUMIDITY_STANDARD3, healthDataEntity.getEnvironmentHumidityStandards().get(3));
        values.put(ENVIRONMENT_HUMIDITY_STANDARD4, healthDataEntity.getEnvironmentHumidityStandards().get(4));
        values.put(ENVIRONMENT_HUMIDITY_STANDARD5, healthDataEntity.getEnvironmentHumidityStandards().get(5));

        values.put(ENVIRONMENT_TEMPERATURE_VALUE, healthDataEntity.getEnvironmentTemperature());
        values.put(ENVIRONMENT_TEMPERATURE_STATUS, healthDataEntity.getEnvironmentTemperatureStatus());
        values.put(ENVIRONMENT_TEMPERATURE_STANDARD0, healthDataEntity.getEnvironmentTemperatureStandards().get(0));
        values.put(ENVIRONMENT_TEMPERATURE_STANDARD1, healthDataEntity.getEnvironmentTemperatureStandards().get(1));
        values.put(ENVIRONMENT_TEMPERATURE_STANDARD2, healthDataEntity.getEnvironmentTemperatureStandards().get(2));
        values.put(ENVIRONMENT_TEMPERATURE_STANDARD3, healthDataEntity.getEnvironmentTemperatureStandards().get(3));
        values.put(ENVIRONMENT_TEMPERATURE_STANDARD4, healthDataEntity.getEnvironmentTemperatureStandards().get(4));
        values.put(ENVIRONMENT_TEMPERATURE_STANDARD5, healthDataEntity.getEnvironmentTemperatureStandards().get(5));

        values.put(ENVIRONMENT_AIR_PRESSURE_VALUE, healthDataEntity.getEnvironmentAirPressure());
        values.put(ENVIRONMENT_AIR_PRESSURE_STATUS, healthDataEntity.getEnvironmentAirPressureStatus());
        values.put(ENVIRONMENT_AIR_PRESSURE_STANDARD0, healthDataEntity.getEnvironmentAirPressureStandards().get(0));
        values.put(ENVIRONMENT_AIR_PRESSURE_STANDARD1, healthDataEntity.getEnvironmentAirPressureStandards().get(1));
        values.put(ENVIRONMENT_AIR_PRESSURE_STANDARD2, healthDataEntity.getEnvironmentAirPressureStandards().get(2));
        values.put(ENVIRONMENT_AIR_PRESSURE_STANDARD3, healthDataEntity.getEnvironmentAirPressureStandards().get(3));
        values.put(ENVIRONMENT_AIR_PRESSURE_STANDARD4, healthDataEntity.getEnvironmentAirPressureStandards().get(4));
        values.put(ENVIRONMENT_AIR_PRESSURE_STANDARD5, healthDataEntity.getEnvironmentAirPressureStandards().get(5));

        values.put(ENVIRONMENT_AIR_QUALITY_VALUE, healthDataEntity.getEnvironmentAirQuality());
        values.put(ENVIRONMENT_AIR_QUALITY_STATUS, healthDataEntity.getEnvironmentAirQualityStatus());
        values.put(ENVIRONMENT_AIR_QUALITY_STANDARD0, healthDataEntity.getEnvironmentAirQualityStandards().get(0));
        values.put(ENVIRONMENT_AIR_QUALITY_STANDARD1, healthDataEntity.getEnvironmentAirQualityStandards().get(1));
        values.put(ENVIRONMENT_AIR_QUALITY_STANDARD2, healthDataEntity.getEnvironmentAirQualityStandards().get(2));
        values.put(ENVIRONMENT_AIR_QUALITY_STANDARD3, healthDataEntity.getEnvironmentAirQualityStandards().get(3));
        values.put(ENVIRONMENT_AIR_QUALITY_STANDARD4, healthDataEntity.getEnvironmentAirQualityStandards().get(4));
        values.put(ENVIRONMENT_AIR_QUALITY_STANDARD5, healthDataEntity.getEnvironmentAirQualityStandards().get(5));
        // environment start insert values end

        db.insert(NAME, null, values);

        // last_insert_rowid() is a per-connection SQL function, not a column, so selecting it from
        // NAME yields one identical row per table row, and only the first is read. It reports the
        // rowid of the most recent successful insert on this connection, which is the row just
        // written when that insert succeeded.
        Cursor cursor = db.rawQuery("select last_insert_rowid() from " + NAME, null);
        if (cursor != null && cursor.getCount() != 0) {
            if (cursor.moveToFirst()){
                // SQLite rowids are 64-bit; getInt returns the value as an int.
                id = cursor.getInt(0);
                LogUtils.LOGI(TAG, "insert health data as record " + id);
            }
        }

        // Closed only after the id has been copied out.
        if (cursor != null){
            cursor.close();
        }

        return id;
    }

    /**
     * Returns, as text, the END_TIME of the row with the largest _id for this email and server, or
     * null when no row matches. The row chosen is the most recently inserted one, not necessarily
     * the one with the latest end time.
     */
    public String getLastRecordTime(SQLiteDatabase db, String email, String server) {
        String lastRecordTime = null;
        // SQLite allows a bare column next to max(): END_TIME is then taken from the row holding
        // the maximum _id. With no matching rows, the aggregate still yields one row whose columns
        // are NULL.
        String sql = "select " + END_TIME + ", max(" + ID + ") from " + NAME + " where " + EMAIL + "=? and " + SERVER + "=?";
        // String.valueOf on a null String gives the text "null", so a null email or server is
        // bound as that four-letter string. It matches only rows whose column holds that text, not
        // rows stored with SQL NULL.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(email), String.valueOf(server)});
        if (cursor != null && cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                // getString on the integer column returns its decimal text, so a stored 1500 comes
                // back as "1500". On the all-NULL row it returns null, which is what the method
                // then returns.
                lastRecordTime = cursor.getString(0);
                // Read only for the log line.
                int id = cursor.getInt(1);
                LogUtils.LOGI(TAG, "last record time is " + lastRecordTime + ", id is " + id);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return lastRecordTime;
    }

    /**
     * Finds the row for this email and server with the greatest END_TIME. It returns a
     * HealthDataEntity that carries only that row's health score, reward and grade; every other
     * field keeps the builder's defaults. Returns null when no row matches or the cursor is null.
     */
    public HealthDataEntity queryLatestHealthData(SQLiteDatabase db, String email, String server) {
        HealthDataEntity healthDataEntity = null;

        // Sorting by END_TIME descending with limit 1 picks the latest-ending record. If two rows
        // share that end time, either may be returned.
        String sql = "select * from " + NAME + " where " + EMAIL + "=? and " + SERVER + "=?" +
                "  order by " + END_TIME + " desc limit 1";
        LogUtils.LOGD(TAG, "query statement is " + sql);
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(email), String.valueOf(server)});
        // Stays null unless a row was found; whether it is null decides below if an entity is
        // built at all.
        MeasurementDataReadFromServer.MeasurementDynoSingle.Builder builder = null;
        int id;
        if (cursor != null && cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                // The builder is created as soon as a row exists, before the id check, so a row
                // with id -1 still yields an entity, just with no fields copied.
                builder = MeasurementDataReadFromServer.MeasurementDynoSingle.newBuilder();
                id = cursor.getInt(cursor.getColumnIndex(ID));
                if (id != -1) {
                    // Only these three header values are copied; the vital sign, bio metric and
                    // environment groups are not read here.
                    builder.setHealthScore(cursor.getInt(cursor.getColumnIndex(HEALTH_SCORE)));
                    builder.setHealthReward(cursor.getInt(cursor.getColumnIndex(HEALTH_REWARD)));
                    // Grade is text and may be NULL; the builder's setter is called only with a
                    // non-null value.
                    if (cursor.getString(cursor.getColumnIndex(HEALTH_GRADE)) != null){
                        builder.setHealthGrade(cursor.getString(cursor.getColumnIndex(HEALTH_GRADE)));
                    }
                }
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        // The entity is built after the cursor is closed, and build() is called on it before it is
        // returned, as in every other reader here.
        if (builder != null) {
            healthDataEntity = new HealthDataEntity(builder.build());
            healthDataEntity.build();
        }
        return healthDataEntity;
    }

    /**
     * Looks up the record whose session id matches, scoped to email and server, and rebuilds a
     * full HealthDataEntity from every stored column. Returns null when nothing matches. No id
     * check is made, so any matching row is converted.
     */
    public HealthDataEntity queryHealthDataById(SQLiteDatabase db, String email, String server, String sessionID){

        // If several rows share the session id, only the first one SQLite returns is used; with no
        // ORDER BY, which row that is is not fixed.
        String sql = "select * from " + NAME + " where " + EMAIL + "=? and " +
                SERVER + "=?  and " + HEALTH_SESSION_ID + "=? ";
        LogUtils.LOGD(TAG, "query statement is " + sql);
        Cursor cursor = db.rawQuery(sql,
                new String[]{String.valueOf(email), String.valueOf(server), String.valueOf(sessionID)});
        HealthDataEntity healthDataEntity = null;
        if (cursor != null && cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                MeasurementDataReadFromServer.MeasurementDynoSingle.Builder builder =
                        MeasurementDataReadFromServer.MeasurementDynoSingle.newBuilder();
                // Copies times, header fields and all three measurement groups into the builder
                // before builder.build() produces the message.
                getFieldsValueFromCursor(builder, cursor);
                // The entity is constructed from the built message, so every builder change must
                // happen before this line.
                healthDataEntity = new HealthDataEntity(builder.build());
                HealthDataCategoryEntity healthDataCategoryEntity = new HealthDataCategoryEntity();
                getCategoryEntityInfo(healthDataCategoryEntity, cursor);
                // Called after construction, in the same order used by queryLatestHealthData and
                // queryHealthChartsData.
                healthDataEntity.build();
            }
        }
        if (cursor != null){
            cursor.close();
        }
        return healthDataEntity;
    }

    /**
     * Returns the category codes of the most recently inserted row for the current user's email,
     * on any server. Returns null when that email has no rows.
     */
    public HealthDataCategoryEntity queryLatestHealthDataCategory(SQLiteDatabase db){
        // The email comes from the UserProfile singleton, not from a parameter, so the result
        // follows whichever account is current at call time.
        String userEmail  = UserProfile.getUserProfile().getEmail();
        // Ordering by _id descending picks the latest insert, not the latest END_TIME.
        String sql = "select * from " + NAME + " where " + EMAIL + "=? order by " + ID + " desc limit 1";
        LogUtils.LOGD(TAG, "query statement is " + sql);
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userEmail)});
        HealthDataCategoryEntity healthDataCategoryEntity = null;
        int id;
        if (cursor != null && cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                // The entity exists before the id check: if the top row were the placeholder, an
                // entity with no codes set would be returned instead of null.
                healthDataCategoryEntity = new HealthDataCategoryEntity();
                id = cursor.getInt(cursor.getColumnIndex(ID));
                if (id != -1) {
                    getCategoryEntityInfo(healthDataCategoryEntity, cursor);
                    healthDataCategoryEntity.print();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return healthDataCategoryEntity;
    }

    /**
     * Collects every real record for the email and server whose END_TIME lies in [startTime,
     * endTime), in ascending END_TIME order, and converts each to a full HealthDataEntity. An
     * empty list, never null, is returned when nothing matches.
     */
    public ArrayList<HealthDataEntity> queryHealthChartsData(SQLiteDatabase db, long startTime,
                                                             long endTime, String email, String server){

        // The lower bound is inclusive and the upper one exclusive. With startTime 1000 and
        // endTime 2000, rows ending at 1000 and at 1999 are included and one ending at 2000 is
        // not, so adjacent ranges do not overlap.
        String sql = "select * from " + NAME + " where " + EMAIL + "=? and " +
                END_TIME + ">=? and " + END_TIME + "<? and " + SERVER + "=? ";
        // Ascending END_TIME puts the list in chronological order.
        sql = sql + " order by " + END_TIME;
        LogUtils.LOGD(TAG, "query statement is " + sql);
        ArrayList<HealthDataEntity> healthDataEntityArrayList = new ArrayList<>();
        // new Date(x).getTime() returns x unchanged, so the bounds are bound as the decimal text
        // of the longs. The integer affinity of END_TIME makes SQLite compare them as numbers.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(email),
                String.valueOf((new Date(startTime)).getTime()), String.valueOf((new Date(endTime)).getTime()),
                String.valueOf(server)});
        int id;
        if (cursor != null && cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                // Walks every row; the id check below skips the placeholder without stopping the
                // loop.
                while (!cursor.isAfterLast()){
                    id = cursor.getInt(cursor.getColumnIndex(ID));
                    // Rows with id -1 are skipped rather than converted.
                    if (id != -1) {
                        MeasurementDataReadFromServer.MeasurementDynoSingle.Builder builder =
                                MeasurementDataReadFromServer.MeasurementDynoSingle.newBuilder();
                        // Each row gets a fresh builder, so no values carry over from the previous
                        // row.
                        getFieldsValueFromCursor(builder, cursor);
                        HealthDataEntity healthDataEntity = new HealthDataEntity(builder.build());
                        HealthDataCategoryEntity healthDataCategoryEntity = new HealthDataCategoryEntity();
                        getCategoryEntityInfo(healthDataCategoryEntity, cursor);
                        healthDataEntity.build();
                        healthDataEntityArrayList.add(healthDataEntity);
                    }
                    // Must run for every row, skipped ones included; moving it inside the if would
                    // loop forever on the placeholder.
                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // Logs the converted count, which excludes skipped rows.
        LogUtils.LOGD(TAG, "the query result size is " + healthDataEntityArrayList.size());
        return healthDataEntityArrayList;
    }

    /**
     * Copies the seven category columns into the given entity with getInt; columns still at the -1
     * default come back as -1. The cursor must already be on a row.
     */
    private void getCategoryEntityInfo(HealthDataCategoryEntity healthDataCategoryEntity, Cursor cursor) {
        healthDataCategoryEntity.setHeartECGCategory(cursor.getInt(cursor.getColumnIndex(HEALTH_HEART_ECG_CATEGORY)));
        healthDataCategoryEntity.setHeartPPGCategory(cursor.getInt(cursor.getColumnIndex(HEALTH_HEART_PPG_CATEGORY)));
        healthDataCategoryEntity.setBodyTempCategory(cursor.getInt(cursor.getColumnIndex(HEALTH_TEMP_CATEGORY)));
        healthDataCategoryEntity.setBioMetricsCategory(cursor.getInt(cursor.getColumnIndex(HEALTH_BIOMETRICS_CATEGORY)));
        healthDataCategoryEntity.setBloodPressureCategory(cursor.getInt(cursor.getColumnIndex(HEALTH_BLOOD_CATEGORY)));
        healthDataCategoryEntity.setBodyCompCategory(cursor.getInt(cursor.getColumnIndex(HEALTH_BODY_COMP_CATEGORY)));
        healthDataCategoryEntity.setBreathCategory(cursor.getInt(cursor.getColumnIndex(HEALTH_BREATH_CATEGORY)));
    }

    /**
     * Fills the builder from the row the cursor is on: times, score, reward, session id and grade,
     * then one FieldDetail per group holding its status and its measurement members. Every column
     * named here must exist in the cursor, which holds for the select * queries that call it.
     */
    private void getFieldsValueFromCursor(MeasurementDataReadFromServer.MeasurementDynoSingle.Builder builder, Cursor cursor){
        // Times are read as longs, matching the integer columns written by insert.
        builder.setStartTime(cursor.getLong(cursor.getColumnIndex(START_TIME)));
        builder.setEndTime(cursor.getLong(cursor.getColumnIndex(END_TIME)));

        builder.setHealthScore(cursor.getInt(cursor.getColumnIndex(HEALTH_SCORE)));
        builder.setHealthReward(cursor.getInt(cursor.getColumnIndex(HEALTH_REWARD)));
        builder.setSessionId(cursor.getString(cursor.getColumnIndex(HEALTH_SESSION_ID)));
        // Of the header fields, only grade is checked for NULL before it reaches the builder.
        if (cursor.getString(cursor.getColumnIndex(HEALTH_GRADE)) != null){
            builder.setHealthGrade(cursor.getString(cursor.getColumnIndex(HEALTH_GRADE)));
        }

        // Each group has its own FieldDetail builder, which is filled completely and then attached
        // with setVitalSign, setBioMetric or setEnvironment.
        MeasurementDataReadFromServer.FieldDetail.Builder vitalSignBuilder =
                MeasurementDataReadFromServer.FieldDetail.newBuilder();

        // The group-level status comes from the double-underscore column vital_sign__status.
        vitalSignBuilder.setStatus(cursor.getInt(cursor.getColumnIndex(VITAL_SIGN_STATUS)));
        // Each call appends one Detail, so members follow the order of these calls: oral_temp
        // first and resp_ratio last in the vital sign group. The detail name is the column prefix
        // without vital_sign_.
        setFieldDetailMember(vitalSignBuilder, cursor, "oral_temp",
                VITAL_SIGN_ORAL_TEMP_VALUE, VITAL_SIGN_ORAL_TEMP_STATUS, VITAL_SIGN_ORAL_TEMP_STANDARD0, VITAL_SIGN_ORAL_TEMP_STANDARD1,
                VITAL_SIGN_ORAL_TEMP_STANDARD2, VITAL_SIGN_ORAL_TEMP_STANDARD3, VITAL_SIGN_ORAL_TEMP_STANDARD4, VITAL_SIGN_ORAL_TEMP_STANDARD5);
        setFieldDetailMember(vitalSignBuilder, cursor, "ptt",
                VITAL_SIGN_PTT_VALUE, VITAL_SIGN_PTT_STATUS, VITAL_SIGN_PTT_STANDARD0, VITAL_SIGN_PTT_STANDARD1,
                VITAL_SIGN_PTT_STANDARD2, VITAL_SIGN_PTT_STANDARD3, VITAL_SIGN_PTT_STANDARD4, VITAL_SIGN_PTT_STANDARD5);
        setFieldDetailMember(vitalSignBuilder, cursor, "systolic",
                VITAL_SIGN_SYSTOLIC_VALUE, VITAL_SIGN_SYSTOLIC_STATUS, VITAL_SIGN_SYSTOLIC_STANDARD0, VITAL_SIGN_SYSTOLIC_STANDARD1,
                VITAL_SIGN_SYSTOLIC_STANDARD2, VITAL_SIGN_SYSTOLIC_STANDARD3, VITAL_SIGN_SYSTOLIC_STANDARD4, VITAL_SIGN_SYSTOLIC_STANDARD5);
        setFieldDetailMember(vitalSignBuilder, cursor, "diastolic",
                VITAL_SIGN_DIASTOLIC_VALUE, VITAL_SIGN_DIASTOLIC_STATUS, VITAL_SIGN_DIASTOLIC_STANDARD0, VITAL_SIGN_DIASTOLIC_STANDARD1,
                VITAL_SIGN_DIASTOLIC_STANDARD2, VITAL_SIGN_DIASTOLIC_STANDARD3, VITAL_SIGN_DIASTOLIC_STANDARD4, VITAL_SIGN_DIASTOLIC_STANDARD5);
        setFieldDetailMember(vitalSignBuilder, cursor, "map",
                VITAL_SIGN_MAP_VALUE, VITAL_SIGN_MAP_STATUS, VITAL_SIGN_MAP_STANDARD0, VITAL_SIGN_MAP_STANDARD1,
                VITAL_SIGN_MAP_STANDARD2, VITAL_SIGN_MAP_STANDARD3, VITAL_SIGN_MAP_STANDARD4, VITAL_SIGN_MAP_STANDARD5);
        setFieldDetailMember(vitalSignBuilder, cursor, "pai",
                VITAL_SIGN_PAI_VALUE, VITAL_SIGN_PAI_STATUS, VITAL_SIGN_PAI_STANDARD0, VITAL_SIGN_PAI_STANDARD1,
                VITAL_SIGN_PAI_STANDARD2, VITAL_SIGN_PAI_STANDARD3, VITAL_SIGN_PAI_STANDARD4, VITAL_SIGN_PAI_STANDARD5);
        setFieldDetailMember(vitalSignBuilder, cursor, "str",
                VITAL_SIGN_STR_VALUE, VITAL_SIGN_STR_STATUS, VITAL_SIGN_STR_STANDARD0, VITAL_SIGN_STR_STANDARD1,
                VITAL_SIGN_STR_STANDARD2, VITAL_SIGN_STR_STANDARD3, VITAL_SIGN_STR_STANDARD4, VITAL_SIGN_STR_STANDARD5);
        setFieldDetailMember(vitalSignBuilder, cursor, "heart_rate",
                VITAL_SIGN_HEART_RATE_VALUE, VITAL_SIGN_HEART_RATE_STATUS, VITAL_SIGN_HEART_RATE_STANDARD0, VITAL_SIGN_HEART_RATE_STANDARD1,
                VITAL_SIGN_HEART_RATE_STANDARD2, VITAL_SIGN_HEART_RATE_STANDARD3, VITAL_SIGN_HEART_RATE_STANDARD4, VITAL_SIGN_HEART_RATE_STANDARD5);
        setFieldDetailMember(vitalSignBuilder, cursor, "hrv_rmssd",
                VITAL_SIGN_HRV_RMSSD_VALUE, VITAL_SIGN_HRV_RMSSD_STATUS, VITAL_SIGN_HRV_RMSSD_STANDARD0, VITAL_SIGN_HRV_RMSSD_STANDARD1,
                VITAL_SIGN_HRV_RMSSD_STANDARD2, VITAL_SIGN_HRV_RMSSD_STANDARD3, VITAL_SIGN_HRV_RMSSD_STANDARD4, VITAL_SIGN_HRV_RMSSD_STANDARD5);
        setFieldDetailMember(vitalSignBuilder, cursor, "hrv_sdsd",
                VITAL_SIGN_HRV_SDSD_VALUE, VITAL_SIGN_HRV_SDSD_STATUS, VITAL_SIGN_HRV_SDSD_STANDARD0, VITAL_SIGN_HRV_SDSD_STANDARD1,
                VITAL_SIGN_HRV_SDSD_STANDARD2, VITAL_SIGN_HRV_SDSD_STANDARD3, VITAL_SIGN_HRV_SDSD_STANDARD4, VITAL_SIGN_HRV_SDSD_STANDARD5);
        setFieldDetailMember(vitalSignBuilder, cursor, "spo2",
                VITAL_SIGN_SPO2_VALUE, VITAL_SIGN_SPO2_STATUS, VITAL_SIGN_SPO2_STANDARD0, VITAL_SIGN_SPO2_STANDARD1,
                VITAL_SIGN_SPO2_STANDARD2, VITAL_SIGN_SPO2_STANDARD3, VITAL_SIGN_SPO2_STANDARD4, VITAL_SIGN_SPO2_STANDARD5);
        setFieldDetailMember(vitalSignBuilder, cursor, "pi",
                VITAL_SIGN_PI_VALUE, VITAL_SIGN_PI_STATUS, VITAL_SIGN_PI_STANDARD0, VITAL_SIGN_PI_STANDARD1,
                VITAL_SIGN_PI_STANDARD2, VITAL_SIGN_PI_STANDARD3, VITAL_SIGN_PI_STANDARD4, VITAL_SIGN_PI_STANDARD5);
        setFieldDetailMember(vitalSignBuilder, cursor, "pvi",
                VITAL_SIGN_PVI_VALUE, VITAL_SIGN_PVI_STATUS, VITAL_SIGN_PVI_STANDARD0, VITAL_SIGN_PVI_STANDARD1,
                VITAL_SIGN_PVI_STANDARD2, VITAL_SIGN_PVI_STANDARD3, VITAL_SIGN_PVI_STANDARD4, VITAL_SIGN_PVI_STANDARD5);
        setFieldDetailMember(vitalSignBuilder, cursor, "asi",
                VITAL_SIGN_ASI_VALUE, VITAL_SIGN_ASI_STATUS, VITAL_SIGN_ASI_STANDARD0, VITAL_SIGN_ASI_STANDARD1,
                VITAL_SIGN_ASI_STANDARD2, VITAL_SIGN_ASI_STANDARD3, VITAL_SIGN_ASI_STANDARD4, VITAL_SIGN_ASI_STANDARD5);
        setFieldDetailMember(vitalSignBuilder, cursor, "pr",
                VITAL_SIGN_PR_VALUE, VITAL_SIGN_PR_STATUS, VITAL_SIGN_PR_STANDARD0, VITAL_SIGN_PR_STANDARD1,
                VITAL_SIGN_PR_STANDARD2, VITAL_SIGN_PR_STANDARD3, VITAL_SIGN_PR_STANDARD4, VITAL_SIGN_PR_STANDARD5);
        setFieldDetailMember(vitalSignBuilder, cursor, "resp_rate",
                VITAL_SIGN_RESP_RATE_VALUE, VITAL_SIGN_RESP_RATE_STATUS, VITAL_SIGN_RESP_RATE_STANDARD0, VITAL_SIGN_RESP_RATE_STANDARD1,
                VITAL_SIGN_RESP_RATE_STANDARD2, VITAL_SIGN_RESP_RATE_STANDARD3, VITAL_SIGN_RESP_RATE_STANDARD4, VITAL_SIGN_RESP_RATE_STANDARD5);
        setFieldDetailMember(vitalSignBuilder, cursor, "resp_ratio",
                VITAL_SIGN_RESP_RATIO_VALUE, VITAL_SIGN_RESP_RATIO_STATUS, VITAL_SIGN_RESP_RATIO_STANDARD0, VITAL_SIGN_RESP_RATIO_STANDARD1,
                VITAL_SIGN_RESP_RATIO_STANDARD2, VITAL_SIGN_RESP_RATIO_STANDARD3, VITAL_SIGN_RESP_RATIO_STANDARD4, VITAL_SIGN_RESP_RATIO_STANDARD5);
        // Attached after all seventeen vital sign members have been added.
        builder.setVitalSign(vitalSignBuilder);

        MeasurementDataReadFromServer.FieldDetail.Builder bioMetricBuilder =
                MeasurementDataReadFromServer.FieldDetail.newBuilder();
        // Group status read from bio_metric__status.
        bioMetricBuilder.setStatus(cursor.getInt(cursor.getColumnIndex(BIO_METRIC_STATUS)));

        // Three bio metric members follow, in this order: air_ethanol, air_co2 and air_quality.
        setFieldDetailMember(bioMetricBuilder, cursor, "air_ethanol",
                BIO_METRIC_ETHALNOL_VALUE, BIO_METRIC_ETHALNOL_STATUS, BIO_METRIC_ETHALNOL_STANDARD0, BIO_METRIC_ETHALNOL_STANDARD1,
                BIO_METRIC_ETHALNOL_STANDARD2, BIO_METRIC_ETHALNOL_STANDARD3, BIO_METRIC_ETHALNOL_STANDARD4, BIO_METRIC_ETHALNOL_STANDARD5);
        setFieldDetailMember(bioMetricBuilder, cursor, "air_co2",
                BIO_METRIC_CARBON_VALUE, BIO_METRIC_CARBON_STATUS, BIO_METRIC_CARBON_STANDARD0, BIO_METRIC_CARBON_STANDARD1,
                BIO_METRIC_CARBON_STANDARD2, BIO_METRIC_CARBON_STANDARD3, BIO_METRIC_CARBON_STANDARD4, BIO_METRIC_CARBON_STANDARD5);
        // This air_quality detail reads the bio_metric_air_quality columns; the environment group
        // adds its own air_quality member from separate columns.
        setFieldDetailMember(bioMetricBuilder, cursor, "air_quality",
                BIO_METRIC_VOC_VALUE, BIO_METRIC_VOC_STATUS, BIO_METRIC_VOC_STANDARD0, BIO_METRIC_VOC_STANDARD1,
                BIO_METRIC_VOC_STANDARD2, BIO_METRIC_VOC_STANDARD3, BIO_METRIC_VOC_STANDARD4, BIO_METRIC_VOC_STANDARD5);
        builder.setBioMetric(bioMetricBuilder);

        MeasurementDataReadFromServer.FieldDetail.Builder environmentBuilder =
                MeasurementDataReadFromServer.FieldDetail.newBuilder();
        // Group status read from environment__status.
        environmentBuilder.setStatus(cursor.getInt(cursor.getColumnIndex(ENVIRONMENT_STATUS)));

        // Four environment members, in this order: air_humidity, air_temp, air_pressure and
        // air_quality.
        setFieldDetailMember(environmentBuilder, cursor, "air_humidity",
                ENVIRONMENT_HUMIDITY_VALUE, ENVIRONMENT_HUMIDITY_STATUS, ENVIRONMENT_HUMIDITY_STANDARD0, ENVIRONMENT_HUMIDITY_STANDARD1,
                ENVIRONMENT_HUMIDITY_STANDARD2, ENVIRONMENT_HUMIDITY_STANDARD3, ENVIRONMENT_HUMIDITY_STANDARD4, ENVIRONMENT_HUMIDITY_STANDARD5);
        setFieldDetailMember(environmentBuilder, cursor, "air_temp",
                ENVIRONMENT_TEMPERATURE_VALUE, ENVIRONMENT_TEMPERATURE_STATUS, ENVIRONMENT_TEMPERATURE_STANDARD0, ENVIRONMENT_TEMPERATURE_STANDARD1,
                ENVIRONMENT_TEMPERATURE_STANDARD2, ENVIRONMENT_TEMPERATURE_STANDARD3, ENVIRONMENT_TEMPERATURE_STANDARD4, ENVIRONMENT_TEMPERATURE_STANDARD5);
        setFieldDetailMember(environmentBuilder, cursor, "air_pressure",
                ENVIRONMENT_AIR_PRESSURE_VALUE, ENVIRONMENT_AIR_PRESSURE_STATUS, ENVIRONMENT_AIR_PRESSURE_STANDARD0, ENVIRONMENT_AIR_PRESSURE_STANDARD1,
                ENVIRONMENT_AIR_PRESSURE_STANDARD2, ENVIRONMENT_AIR_PRESSURE_STANDARD3, ENVIRONMENT_AIR_PRESSURE_STANDARD4, ENVIRONMENT_AIR_PRESSURE_STANDARD5);
        setFieldDetailMember(environmentBuilder, cursor, "air_quality",
                ENVIRONMENT_AIR_QUALITY_VALUE, ENVIRONMENT_AIR_QUALITY_STATUS, ENVIRONMENT_AIR_QUALITY_STANDARD0, ENVIRONMENT_AIR_QUALITY_STANDARD1,
                ENVIRONMENT_AIR_QUALITY_STANDARD2, ENVIRONMENT_AIR_QUALITY_STANDARD3, ENVIRONMENT_AIR_QUALITY_STANDARD4, ENVIRONMENT_AIR_QUALITY_STANDARD5);

        builder.setEnvironment(environmentBuilder);
    }

    /**
     * Builds one Detail from the current row (name, float value, int status and six standards) and
     * appends it to the group builder. The caller passes the eight column names of one
     * measurement. Standards are added in argument order 0 to 5, so swapping arguments would
     * reorder the standards.
     */
    private void setFieldDetailMember(MeasurementDataReadFromServer.FieldDetail.Builder fieldDetailBuilder,
                                      Cursor cursor, String detailName, String valueName, String statusName, String standardName0,
                                      String standardName1, String standardName2, String standardName3, String standardName4,
                                      String standardName5){
        MeasurementDataReadFromServer.Detail.Builder detail = MeasurementDataReadFromServer.Detail.newBuilder();
        detail.setName(detailName);
        // Values are stored as real and read with getFloat, so they arrive at float precision
        // whatever precision was stored.
        detail.setValue(cursor.getFloat(cursor.getColumnIndex(valueName)));
        detail.setStatus(cursor.getInt(cursor.getColumnIndex(statusName)));
        // addStandard appends, so the standard list ends up with six entries in column order.
        detail.addStandard(cursor.getFloat(cursor.getColumnIndex(standardName0)));
        detail.addStandard(cursor.getFloat(cursor.getColumnIndex(standardName1)));
        detail.addStandard(cursor.getFloat(cursor.getColumnIndex(standardName2)));
        detail.addStandard(cursor.getFloat(cursor.getColumnIndex(standardName3)));
        detail.addStandard(cursor.getFloat(cursor.getColumnIndex(standardName4)));
        detail.addStandard(cursor.getFloat(cursor.getColumnIndex(standardName5)));

        // Appended rather than set by index: calling this twice for the same measurement would add
        // a second entry.
        fieldDetailBuilder.addFieldMember(detail);
    }

    /**
     * Reports whether any row, for any account or server, carries the given session id. The
     * placeholder row has a NULL session id and so never matches.
     */
    public boolean isHasHealthData(SQLiteDatabase db, String healthSessionId){
        boolean isHasData;

        // Only existence matters, but every column of each matching row is selected and getCount
        // then counts them.
        String sql = "select * from " + NAME + " where " + HEALTH_SESSION_ID + "=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(healthSessionId)});
        // Both branches close the cursor; a null cursor yields false.
        if (cursor != null && cursor.getCount() != 0){
            isHasData = true;
            cursor.close();
        } else {
            isHasData = false;
            if (cursor != null){
                cursor.close();
            }
        }
        return isHasData;
    }
}
