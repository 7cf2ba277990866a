/*
 * Holds the GoalType enum, which lists each kind of reading a goal can be set for, from vital
 * signs and body composition through to daily step count.
 */
package com.zalvato.android.dynohome.dyno.settings.utils;

public class SettingsUtils {

    public enum GoalType {
        GOAL_TYPE_HEART_RATE,
        GOAL_TYPE_SYSTOLIC,
        GOAL_TYPE_DIASTOLIC,
        GOAL_TYPE_RESP_RATE,
        GOAL_TYPE_ORAL_TEMP,
        GOAL_TYPE_SPO2,
        GOAL_TYPE_WEIGHT,
        GOAL_TYPE_BMI,
        GOAL_TYPE_VISCERAL_FAT,
        GOAL_TYPE_BONE,
        GOAL_TYPE_BMR,
        GOAL_TYPE_MUSCLE_MASS,
        GOAL_TYPE_BODY_WATER,
        GOAL_TYPE_BODY_FAT,
        GOAL_TYPE_STEP
    }
}
