/*
 * Maps each of the fifteen measures, under the same field names as GoalStandardsEntity and
 * GoalUnitsEntity, to its own GoalsEntity range. It keeps no logic of its own: callers look up a
 * measure through its getter and then read that range's bounds and is_up flag. A measure whose
 * setter never ran returns null, so code must check before reading bounds, since calling a method
 * on null throws NullPointerException.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.entity;

/**
 * Goals list Entity
 */
public class GoalsListEntity {
    /**
     * Each field holds a GoalsEntity reference; setting the same object on two measures makes a
     * change through one show up in the other.
     */
    private GoalsEntity systolic;
    private GoalsEntity diastolic;
    private GoalsEntity oral_temp;
    private GoalsEntity spo2;
    private GoalsEntity resp_rate;
    private GoalsEntity heart_rate;
    private GoalsEntity steps;
    private GoalsEntity weight;
    private GoalsEntity bone;

    private GoalsEntity bmr;
    private GoalsEntity body_water;
    private GoalsEntity body_fat;
    private GoalsEntity bmi;
    private GoalsEntity visceral_fat;
    private GoalsEntity muscle_mass;

    /**
     * Getters return the stored GoalsEntity itself, so changing its bounds through the returned
     * object changes the value held here.
     */
    public GoalsEntity getSystolic() {
        return systolic;
    }

    public void setSystolic(GoalsEntity systolic) {
        this.systolic = systolic;
    }

    public GoalsEntity getDiastolic() {
        return diastolic;
    }

    public void setDiastolic(GoalsEntity diastolic) {
        this.diastolic = diastolic;
    }

    public GoalsEntity getOral_temp() {
        return oral_temp;
    }

    public void setOral_temp(GoalsEntity oral_temp) {
        this.oral_temp = oral_temp;
    }

    public GoalsEntity getSpo2() {
        return spo2;
    }

    public void setSpo2(GoalsEntity spo2) {
        this.spo2 = spo2;
    }

    public GoalsEntity getResp_rate() {
        return resp_rate;
    }

    public void setResp_rate(GoalsEntity resp_rate) {
        this.resp_rate = resp_rate;
    }

    public GoalsEntity getHeart_rate() {
        return heart_rate;
    }

    public void setHeart_rate(GoalsEntity heart_rate) {
        this.heart_rate = heart_rate;
    }

    public GoalsEntity getSteps() {
        return steps;
    }

    public void setSteps(GoalsEntity steps) {
        this.steps = steps;
    }

    public GoalsEntity getWeight() {
        return weight;
    }

    public void setWeight(GoalsEntity weight) {
        this.weight = weight;
    }

    public GoalsEntity getBone() {
        return bone;
    }

    public void setBone(GoalsEntity bone) {
        this.bone = bone;
    }

    public GoalsEntity getBmr() {
        return bmr;
    }

    public void setBmr(GoalsEntity bmr) {
        this.bmr = bmr;
    }

    public GoalsEntity getBody_water() {
        return body_water;
    }

    public void setBody_water(GoalsEntity body_water) {
        this.body_water = body_water;
    }

    public GoalsEntity getBody_fat() {
        return body_fat;
    }

    public void setBody_fat(GoalsEntity body_fat) {
        this.body_fat = body_fat;
    }

    public GoalsEntity getBmi() {
        return bmi;
    }

    public void setBmi(GoalsEntity bmi) {
        this.bmi = bmi;
    }

    public GoalsEntity getVisceral_fat() {
        return visceral_fat;
    }

    public void setVisceral_fat(GoalsEntity visceral_fat) {
        this.visceral_fat = visceral_fat;
    }

    public GoalsEntity getMuscle_mass() {
        return muscle_mass;
    }

    /**
     * Passing null clears this measure, after which getMuscle_mass() returns null.
     */
    public void setMuscle_mass(GoalsEntity muscle_mass) {
        this.muscle_mass = muscle_mass;
    }
}
