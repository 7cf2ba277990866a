/*
 * Groups goal history by measure as fifteen lists of GoalsValueEntity, one list per measure. The
 * measures run from blood pressure, temperature, SpO2, respiration and heart rate through steps to
 * the weight-and-body-composition names. Each measure has a getter and a setter that pass the list
 * reference straight through. No list is initialized, so every measure reads as null until it is
 * set.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.entity;

import java.util.List;

public class GoalHistoryEntity {

    /**
     * Because none of these lists has an initializer, each getter returns null until its setter
     * runs, so callers iterating any measure must check for null first.
     */
    private List<GoalsValueEntity> systolic;
    private List<GoalsValueEntity> diastolic;
    private List<GoalsValueEntity> oral_temp;
    private List<GoalsValueEntity> spo2;
    private List<GoalsValueEntity> resp_rate;
    private List<GoalsValueEntity> heart_rate;
    private List<GoalsValueEntity> steps;
    /**
     * The names from weight onward match the measurement fields of GetScaleResultResponseEntity,
     * though nothing in this class links the two.
     */
    private List<GoalsValueEntity> weight;
    private List<GoalsValueEntity> bmr;
    private List<GoalsValueEntity> bone;
    private List<GoalsValueEntity> body_water;
    private List<GoalsValueEntity> body_fat;
    private List<GoalsValueEntity> bmi;
    private List<GoalsValueEntity> visceral_fat;
    private List<GoalsValueEntity> muscle_mass;

    public List<GoalsValueEntity> getSystolic() {
        // Returns the stored list itself, so changes made through the returned list show up in
        // this entity.
        return systolic;
    }

    public void setSystolic(List<GoalsValueEntity> systolic) {
        // Keeps the caller's list object rather than a copy; passing null clears the measure.
        this.systolic = systolic;
    }

    public List<GoalsValueEntity> getDiastolic() {
        return diastolic;
    }

    public void setDiastolic(List<GoalsValueEntity> diastolic) {
        this.diastolic = diastolic;
    }

    public List<GoalsValueEntity> getOral_temp() {
        return oral_temp;
    }

    public void setOral_temp(List<GoalsValueEntity> oral_temp) {
        this.oral_temp = oral_temp;
    }

    public List<GoalsValueEntity> getSpo2() {
        return spo2;
    }

    public void setSpo2(List<GoalsValueEntity> spo2) {
        this.spo2 = spo2;
    }

    public List<GoalsValueEntity> getResp_rate() {
        return resp_rate;
    }

    public void setResp_rate(List<GoalsValueEntity> resp_rate) {
        this.resp_rate = resp_rate;
    }

    public List<GoalsValueEntity> getHeart_rate() {
        return heart_rate;
    }

    public void setHeart_rate(List<GoalsValueEntity> heart_rate) {
        this.heart_rate = heart_rate;
    }

    public List<GoalsValueEntity> getSteps() {
        return steps;
    }

    public void setSteps(List<GoalsValueEntity> steps) {
        this.steps = steps;
    }

    public List<GoalsValueEntity> getWeight() {
        return weight;
    }

    public void setWeight(List<GoalsValueEntity> weight) {
        this.weight = weight;
    }

    public List<GoalsValueEntity> getBone() {
        return bone;
    }

    public void setBone(List<GoalsValueEntity> bone) {
        this.bone = bone;
    }

    public List<GoalsValueEntity> getBmr() {
        return bmr;
    }

    public void setBmr(List<GoalsValueEntity> bmr) {
        this.bmr = bmr;
    }

    public List<GoalsValueEntity> getBody_water() {
        return body_water;
    }

    public void setBody_water(List<GoalsValueEntity> body_water) {
        this.body_water = body_water;
    }

    public List<GoalsValueEntity> getBody_fat() {
        return body_fat;
    }

    public void setBody_fat(List<GoalsValueEntity> body_fat) {
        this.body_fat = body_fat;
    }

    public List<GoalsValueEntity> getBmi() {
        return bmi;
    }

    public void setBmi(List<GoalsValueEntity> bmi) {
        this.bmi = bmi;
    }

    public List<GoalsValueEntity> getVisceral_fat() {
        return visceral_fat;
    }

    public void setVisceral_fat(List<GoalsValueEntity> visceral_fat) {
        this.visceral_fat = visceral_fat;
    }

    public List<GoalsValueEntity> getMuscle_mass() {
        return muscle_mass;
    }

    public void setMuscle_mass(List<GoalsValueEntity> muscle_mass) {
        this.muscle_mass = muscle_mass;
    }
}
