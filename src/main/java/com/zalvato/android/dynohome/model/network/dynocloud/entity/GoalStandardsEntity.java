/*
 * Holds, for each of fifteen health and body measures, a list of float values under the same field
 * names that GoalUnitsEntity and GoalsListEntity use, and is reached through
 * GoalsDataEntity.getStandards(). It does no computing: each setter stores the given list and each
 * getter hands back that same list reference. Every field is null until its setter runs, and a
 * list may have any length, including zero.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.entity;

import java.util.List;

/**
 * Goal standards Entity
 */
public class GoalStandardsEntity {
    /**
     * Field names stay in snake_case; a reflection-based JSON mapper such as Gson matches keys to
     * field names by default, so renaming one would stop that key from being read or written.
     */
    private List<Float> systolic;
    private List<Float> diastolic;
    private List<Float> oral_temp;
    private List<Float> spo2;
    private List<Float> resp_rate;
    private List<Float> heart_rate;
    private List<Float> steps;
    private List<Float> weight;
    private List<Float> bone;
    private List<Float> bmr;
    private List<Float> body_water;
    private List<Float> body_fat;
    private List<Float> bmi;
    private List<Float> visceral_fat;
    private List<Float> muscle_mass;

    /**
     * Returns the stored list itself rather than a copy, so a caller that adds or removes values
     * changes what every later getter call sees; the same holds for each getter below.
     */
    public List<Float> getSystolic() {
        return systolic;
    }

    public void setSystolic(List<Float> systolic) {
        this.systolic = systolic;
    }

    public List<Float> getDiastolic() {
        return diastolic;
    }

    public void setDiastolic(List<Float> diastolic) {
        this.diastolic = diastolic;
    }

    public List<Float> getOral_temp() {
        return oral_temp;
    }

    public void setOral_temp(List<Float> oral_temp) {
        this.oral_temp = oral_temp;
    }

    public List<Float> getSpo2() {
        return spo2;
    }

    public void setSpo2(List<Float> spo2) {
        this.spo2 = spo2;
    }

    public List<Float> getResp_rate() {
        return resp_rate;
    }

    public void setResp_rate(List<Float> resp_rate) {
        this.resp_rate = resp_rate;
    }

    public List<Float> getHeart_rate() {
        return heart_rate;
    }

    public void setHeart_rate(List<Float> heart_rate) {
        this.heart_rate = heart_rate;
    }

    public List<Float> getSteps() {
        return steps;
    }

    public void setSteps(List<Float> steps) {
        this.steps = steps;
    }

    public List<Float> getWeight() {
        return weight;
    }

    public void setWeight(List<Float> weight) {
        this.weight = weight;
    }

    public List<Float> getBone() {
        return bone;
    }

    public void setBone(List<Float> bone) {
        this.bone = bone;
    }

    public List<Float> getBmr() {
        return bmr;
    }

    public void setBmr(List<Float> bmr) {
        this.bmr = bmr;
    }

    public List<Float> getBody_water() {
        return body_water;
    }

    public void setBody_water(List<Float> body_water) {
        this.body_water = body_water;
    }

    public List<Float> getBody_fat() {
        return body_fat;
    }

    public void setBody_fat(List<Float> body_fat) {
        this.body_fat = body_fat;
    }

    public List<Float> getBmi() {
        return bmi;
    }

    public void setBmi(List<Float> bmi) {
        this.bmi = bmi;
    }

    public List<Float> getVisceral_fat() {
        return visceral_fat;
    }

    public void setVisceral_fat(List<Float> visceral_fat) {
        this.visceral_fat = visceral_fat;
    }

    public List<Float> getMuscle_mass() {
        return muscle_mass;
    }

    public void setMuscle_mass(List<Float> muscle_mass) {
        this.muscle_mass = muscle_mass;
    }
}
