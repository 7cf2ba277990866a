/*
 * Maps each health-data enum value to the resources a result screen shows for it, and reads the
 * matching status from a HealthDataEntity. getHealthResultResources builds a new
 * HealthResultResourceEntity on each call, holding a definition image id, a description string id
 * and an icon id. getHealthDataStatus picks the status getter for the same enum values, and it
 * logs and returns 0 when a type has no status. The two methods are independent lookups keyed by
 * the same enum, and neither keeps any state between calls.
 */
package com.zalvato.android.dynohome.dyno.utils;

import com.zalvato.android.dynohome.R;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.utils.LogUtils;

public class HealthResultItemsUtils {

    private static final String TAG = "HealthResultItemsUtils";


    /**
     * Returns a new entity on every call, so changing one through its setters never affects later
     * lookups. A null type throws NullPointerException from the switch. Any enum value without a
     * case here leaves entity null, so callers must handle a null result.
     */
    public static HealthResultResourceEntity getHealthResultResources(HealthResultUtils.HEALTH_DATA_TYPE type) {
        HealthResultResourceEntity entity = null;
        switch (type) {
            // The grade and score types, in both their health and scale variants, get 0 for the
            // definition image and the description, so only the icon is a real resource id.
            // Callers must check for 0 before loading the first two ids.
            case HEALTH_GRADE:
            case SCALE_GRADE:
                entity = new HealthResultResourceEntity(0, 0, R.drawable.health_grade_icon);
                break;

            case HEALTH_SCORE:
            case SCALE_SCORE:
                entity = new HealthResultResourceEntity(0, 0, R.drawable.health_score_icon);
                break;

            case BODY_WATER:
                entity = new HealthResultResourceEntity(R.drawable.body_water_definition, R.string.body_water_description, R.drawable.body_water_icon);
                break;

            case BODY_FAT:
                entity = new HealthResultResourceEntity(R.drawable.body_fat_definition, R.string.body_fat_description, R.drawable.body_fat_icon);
                break;

            case BONE:
                entity = new HealthResultResourceEntity(R.drawable.bone_definition, R.string.bone_description, R.drawable.bone_icon);
                break;

            case BMI:
                entity = new HealthResultResourceEntity(R.drawable.bmi_definition, R.string.bmi_description, R.drawable.bmi_icon);
                break;

            case BMR:
                entity = new HealthResultResourceEntity(R.drawable.bmr_definition, R.string.bmr_description, R.drawable.bmr_icon);
                break;

            case MUSCLE_MASS:
                entity = new HealthResultResourceEntity(R.drawable.muscle_mass_definition, R.string.muscle_mass_description, R.drawable.muscle_mass_icon);
                break;

            case VISCERAL_FAT:
                entity = new HealthResultResourceEntity(R.drawable.visceral_fat_definition, R.string.visceral_fat_description, R.drawable.visceral_fat_icon);
                break;

            case WEIGHT:
                entity = new HealthResultResourceEntity(R.drawable.weight_definition, R.string.weight_description, R.drawable.weight_icon);
                break;

            // SYSTOLIC, DIASTOLIC and MAP share blood_pressure_definition and differ only in their
            // description string and icon.
            case SYSTOLIC:
                entity = new HealthResultResourceEntity(R.drawable.blood_pressure_definition, R.string.sbp_description, R.drawable.systolic_icon);
                break;

            case QRS:
                entity = new HealthResultResourceEntity(R.drawable.qrs_definition, R.string.qrs_description, R.drawable.qrs_icon);
                break;

            // TEMPECG, like ASI and STEPS, has resources here but no case in getHealthDataStatus,
            // so its status lookup always falls to the default branch and returns 0.
            case TEMPECG:
                entity = new HealthResultResourceEntity(R.drawable.ecg_definition, R.string.ecg_description, R.drawable.heart_rate);
                break;

            case DIASTOLIC:
                entity = new HealthResultResourceEntity(R.drawable.blood_pressure_definition, R.string.dbp_description, R.drawable.diastolic_icon);
                break;

            case MAP:
                entity = new HealthResultResourceEntity(R.drawable.blood_pressure_definition, R.string.map_description, R.drawable.map_icon);
                break;

            case ASI:
                entity = new HealthResultResourceEntity(R.drawable.health_result_icon_asi, R.string.health_result_asi_description, R.drawable.caduceus_icon);
                break;

            case ORAL_TEMPERATURE:
                entity = new HealthResultResourceEntity(R.drawable.oral_temp_definition, R.string.oral_temperature_description, R.drawable.oral_temp_icon);
                break;

            case RESP_RATE:
                entity = new HealthResultResourceEntity(R.drawable.resp_rate_definition, R.string.resp_rate_description, R.drawable.resp_rate_icon);
                break;

            case HR:
                entity = new HealthResultResourceEntity(R.drawable.heart_rate_definition, R.string.heart_rate_description, R.drawable.heart_rate_icon);
                break;

            // SDSD and RMSSD share both the hrv definition image and the hrv icon; only the
            // description string tells them apart.
            case SDSD:
                entity = new HealthResultResourceEntity(R.drawable.hrv_definition, R.string.hrv_sdsd_description, R.drawable.hrv_icon);
                break;

            case RMSSD:
                entity = new HealthResultResourceEntity(R.drawable.hrv_definition, R.string.hrv_rmssd_description, R.drawable.hrv_icon);
                break;

            case PAI:
                entity = new HealthResultResourceEntity(R.drawable.pai_definition, R.string.pai_description, R.drawable.pai_icon);
                break;

            case PI:
                entity = new HealthResultResourceEntity(R.drawable.pi_definition, R.string.pi_description, R.drawable.pi_icon);
                break;

            case PVI:
                entity = new HealthResultResourceEntity(R.drawable.pvi_definition, R.string.pvi_description, R.drawable.pvi_icon);
                break;

            case SPO2:
                entity = new HealthResultResourceEntity(R.drawable.spo2_definition, R.string.spo2_description, R.drawable.spo2_icon);
                break;

            case PTT:
                entity = new HealthResultResourceEntity(R.drawable.ptt_definition, R.string.ptt_description, R.drawable.ptt_icon);
                break;

            case STEPS:
                entity = new HealthResultResourceEntity(R.drawable.steps_definition, R.string.steps_description, R.drawable.steps);
                break;
        }
        return entity;
    }

    /**
     * Types without a case here fall to the default branch, which logs an error and returns 0: the
     * grade and score types, TEMPECG, QRS, ASI and STEPS. A getter can also return 0, so 0 alone
     * does not show that a type is unsupported. The entity is dereferenced only in the matched
     * cases. A null entity with BMI throws NullPointerException, while a null entity with STEPS
     * only logs and returns 0. A null type throws before any branch runs.
     */
    public static int getHealthDataStatus(HealthResultUtils.HEALTH_DATA_TYPE healthDataType, HealthDataEntity healthDataEntity) {
        int status = 0;
        switch (healthDataType) {
            case BODY_WATER:
                status = healthDataEntity.getScaleBodyWaterStatus();
                break;

            case BODY_FAT:
                status = healthDataEntity.getScaleBodyFatStatus();
                break;

            case BONE:
                status = healthDataEntity.getScaleBoneStatus();
                break;

            case BMI:
                status = healthDataEntity.getScaleBmiStatus();
                break;

            case BMR:
                status = healthDataEntity.getScaleBmrStatus();
                break;

            case MUSCLE_MASS:
                status = healthDataEntity.getScaleMuscleMassStatus();
                break;

            case VISCERAL_FAT:
                status = healthDataEntity.getScaleVisceralFatStatus();
                break;

            case WEIGHT:
                status = healthDataEntity.getScaleWeightStatus();
                break;

            case SYSTOLIC:
                status = healthDataEntity.getVitalSignSystolicStatus();
                break;

            case DIASTOLIC:
                status = healthDataEntity.getVitalSignDiastolicStatus();
                break;

            case MAP:
                status = healthDataEntity.getVitalSignMapStatus();
                break;

            case ORAL_TEMPERATURE:
                status = healthDataEntity.getOralTempStatus();
                break;

            case RESP_RATE:
                status = healthDataEntity.getVitalSignRespRateStatus();
                break;

            case HR:
                status = healthDataEntity.getVitalSignHeartRateStatus();
                break;

            case SDSD:
                status = healthDataEntity.getVitalSignHrvSdsdStatus();
                break;

            case RMSSD:
                status = healthDataEntity.getVitalSignHrvRmssdStatus();
                break;

            case PAI:
                status = healthDataEntity.getVitalSignPaiStatus();
                break;

            case PI:
                status = healthDataEntity.getVitalSignPiStatus();
                break;

            case PVI:
                status = healthDataEntity.getVitalSignPviStatus();
                break;

            case SPO2:
                status = healthDataEntity.getVitalSignSpo2Status();
                break;

            case PTT:
                status = healthDataEntity.getVitalSignPttStatus();
                break;

            default:
                LogUtils.LOGE(TAG, "Can't find status for " + healthDataType.name());
                break;
        }

        return status;
    }

    // 定义和健康数据有关的资源
    public static class HealthResultResourceEntity {
        /**
         * Drawable resource id of the definition image; it is 0 for the grade and score types.
         */
        int mImageDefinition;
        /**
         * String resource id of the detailed description; it is 0 for the grade and score types.
         */
        int mDetailDescription;
        /**
         * Drawable resource id of the icon; every type that getHealthResultResources handles sets
         * a non-zero drawable here.
         */
        int mIcon;

        /**
         * Stores the three ids exactly as given, without checking them.
         */
        public HealthResultResourceEntity(int imageDefinition, int detailDescription, int icon) {
            this.mImageDefinition = imageDefinition;
            this.mDetailDescription = detailDescription;
            this.mIcon = icon;
        }

        public int getImageDefinition() {
            return mImageDefinition;
        }

        public void setImageDefinition(int mImageDefinition) {
            this.mImageDefinition = mImageDefinition;
        }

        public int getDetailDescription() {
            return mDetailDescription;
        }

        public void setDetailDescription(int mDetailDescription) {
            this.mDetailDescription = mDetailDescription;
        }

        public int getIcon() {
            return mIcon;
        }

        public void setIcon(int mIcon) {
            this.mIcon = mIcon;
        }
    }
}
