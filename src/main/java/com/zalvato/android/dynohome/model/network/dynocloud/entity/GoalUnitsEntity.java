/*
 * Stores one unit label string per measure, keyed by the same fifteen field names as
 * GoalStandardsEntity and GoalsListEntity, and sits beside those standards inside GoalsDataEntity.
 * The class only stores and returns strings: nothing parses, checks or converts a label, so any
 * text, an empty string or null is kept as given.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.entity;

/**
 * Goal units Entity
 */
public class GoalUnitsEntity {
    /**
     * Fields left unset stay null, so code reading a unit must handle null for any measure the
     * source did not fill; the snake_case names line up with the matching fields in the sibling
     * goal classes.
     */
    private String systolic;
    private String diastolic;
    private String oral_temp;
    private String spo2;
    private String resp_rate;
    private String heart_rate;
    private String steps;
    private String weight;
    private String bone;
    private String bmr;
    private String body_water;
    private String body_fat;
    private String bmi;
    private String visceral_fat;
    private String muscle_mass;

    public String getSystolic() {
        return systolic;
    }

    /**
     * Each setter replaces the stored label outright, with no merge or validation, and each getter
     * returns exactly what was last set.
     */
    public void setSystolic(String systolic) {
        this.systolic = systolic;
    }

    public String getDiastolic() {
        return diastolic;
    }

    public void setDiastolic(String diastolic) {
        this.diastolic = diastolic;
    }

    public String getOral_temp() {
        return oral_temp;
    }

    public void setOral_temp(String oral_temp) {
        this.oral_temp = oral_temp;
    }

    public String getSpo2() {
        return spo2;
    }

    public void setSpo2(String spo2) {
        this.spo2 = spo2;
    }

    public String getResp_rate() {
        return resp_rate;
    }

    public void setResp_rate(String resp_rate) {
        this.resp_rate = resp_rate;
    }

    public String getHeart_rate() {
        return heart_rate;
    }

    public void setHeart_rate(String heart_rate) {
        this.heart_rate = heart_rate;
    }

    public String getSteps() {
        return steps;
    }

    public void setSteps(String steps) {
        this.steps = steps;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getBone() {
        return bone;
    }

    public void setBone(String bone) {
        this.bone = bone;
    }

    public String getBmr() {
        return bmr;
    }

    public void setBmr(String bmr) {
        this.bmr = bmr;
    }

    public String getBody_water() {
        return body_water;
    }

    public void setBody_water(String body_water) {
        this.body_water = body_water;
    }

    public String getBody_fat() {
        return body_fat;
    }

    public void setBody_fat(String body_fat) {
        this.body_fat = body_fat;
    }

    public String getBmi() {
        return bmi;
    }

    public void setBmi(String bmi) {
        this.bmi = bmi;
    }

    public String getVisceral_fat() {
        return visceral_fat;
    }

    public void setVisceral_fat(String visceral_fat) {
        this.visceral_fat = visceral_fat;
    }

    public String getMuscle_mass() {
        return muscle_mass;
    }

    public void setMuscle_mass(String muscle_mass) {
        this.muscle_mass = muscle_mass;
    }
}
