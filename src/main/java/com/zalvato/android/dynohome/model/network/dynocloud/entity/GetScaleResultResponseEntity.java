package com.zalvato.android.dynohome.model.network.dynocloud.entity;

import java.util.List;

/**
 * Scale measurement reply. Each metric comes as a value, an int status and a unit string, and a
 * missing number reads as 0 or 0.0, indistinguishable from a real zero.
 */
public class GetScaleResultResponseEntity {

    private double bmi;
    private int bmi_status;
    private String bmi_unit;
    private double bmr;
    private int bmr_status;
    private String bmr_unit;
    private double body_fat;
    private int body_fat_status;
    private String body_fat_unit;
    private double body_water;
    private int body_water_status;
    private String body_water_unit;
    private double bone;
    private int bone_status;
    private String bone_unit;
    private String created_by;
    private String created_date;
    private double muscle_mass;
    private int muscle_mass_status;
    private String muscle_mass_unit;
    /**
     * The grade is a string, while the score and reward are ints that read 0 when missing.
     */
    private String scale_health_grade;
    private int scale_health_reward;
    private int scale_health_score;
    private String solr_query;
    /**
     * This is the record's own status, separate from the per-metric _status fields and from the
     * envelope status.
     */
    private int status;
    private String updated_by;
    private String updated_date;
    private double visceral_fat;
    private int visceral_fat_status;
    private String visceral_fat_unit;
    private double weight;
    private int weight_status;
    private String weight_unit;
    /**
     * A list that stays null when the key is absent, so callers must check it before iterating.
     */
    private List<Integer> scale_hscount;
    /**
     * Stores the sensor session id as a string; nothing here links it to any other object.
     */
    private String sensor_session_id;

    public String getSensor_session_id() {
        return sensor_session_id;
    }

    public void setSensor_session_id(String sensor_session_id) {
        this.sensor_session_id = sensor_session_id;
    }

    /**
     * @return The bmi
     */
    public double getBmi() {
        return bmi;
    }

    /**
     * @param bmi The bmi
     */
    public void setBmi(double bmi) {
        this.bmi = bmi;
    }

    /**
     * @return The bmi_status
     */
    public int getBmi_status() {
        return bmi_status;
    }

    /**
     * @param bmi_status The bmi_status
     */
    public void setBmi_status(int bmi_status) {
        this.bmi_status = bmi_status;
    }

    /**
     * @return The bmi_unit
     */
    public String getBmi_unit() {
        return bmi_unit;
    }

    /**
     * @param bmi_unit The bmi_unit
     */
    public void setBmi_unit(String bmi_unit) {
        this.bmi_unit = bmi_unit;
    }

    /**
     * @return The bmr
     */
    public double getBmr() {
        return bmr;
    }

    /**
     * @param bmr The bmr
     */
    public void setBmr(double bmr) {
        this.bmr = bmr;
    }

    /**
     * @return The bmr_status
     */
    public int getBmr_status() {
        return bmr_status;
    }

    /**
     * @param bmr_status The bmr_status
     */
    public void setBmr_status(int bmr_status) {
        this.bmr_status = bmr_status;
    }

    /**
     * @return The bmr_unit
     */
    public String getBmr_unit() {
        return bmr_unit;
    }

    /**
     * @param bmr_unit The bmr_unit
     */
    public void setBmr_unit(String bmr_unit) {
        this.bmr_unit = bmr_unit;
    }

    /**
     * @return The body_fat
     */
    public double getBody_fat() {
        return body_fat;
    }

    /**
     * @param body_fat The body_fat
     */
    public void setBody_fat(double body_fat) {
        this.body_fat = body_fat;
    }

    /**
     * @return The body_fat_status
     */
    public int getBody_fat_status() {
        return body_fat_status;
    }

    /**
     * @param body_fat_status The body_fat_status
     */
    public void setBody_fat_status(int body_fat_status) {
        this.body_fat_status = body_fat_status;
    }

    /**
     * @return The body_fat_unit
     */
    public String getBody_fat_unit() {
        return body_fat_unit;
    }

    /**
     * @param body_fat_unit The body_fat_unit
     */
    public void setBody_fat_unit(String body_fat_unit) {
        this.body_fat_unit = body_fat_unit;
    }

    /**
     * @return The body_water
     */
    public double getBody_water() {
        return body_water;
    }

    /**
     * @param body_water The body_water
     */
    public void setBody_water(double body_water) {
        this.body_water = body_water;
    }

    /**
     * @return The body_water_status
     */
    public int getBody_water_status() {
        return body_water_status;
    }

    /**
     * @param body_water_status The body_water_status
     */
    public void setBody_water_status(int body_water_status) {
        this.body_water_status = body_water_status;
    }

    /**
     * @return The body_water_unit
     */
    public String getBody_water_unit() {
        return body_water_unit;
    }

    /**
     * @param body_water_unit The body_water_unit
     */
    public void setBody_water_unit(String body_water_unit) {
        this.body_water_unit = body_water_unit;
    }

    /**
     * @return The bone
     */
    public double getBone() {
        return bone;
    }

    /**
     * @param bone The bone
     */
    public void setBone(double bone) {
        this.bone = bone;
    }

    /**
     * @return The bone_status
     */
    public int getBone_status() {
        return bone_status;
    }

    /**
     * @param bone_status The bone_status
     */
    public void setBone_status(int bone_status) {
        this.bone_status = bone_status;
    }

    /**
     * @return The bone_unit
     */
    public String getBone_unit() {
        return bone_unit;
    }

    /**
     * @param bone_unit The bone_unit
     */
    public void setBone_unit(String bone_unit) {
        this.bone_unit = bone_unit;
    }

    /**
     * @return The created_by
     */
    public String getCreated_by() {
        return created_by;
    }

    /**
     * @param created_by The created_by
     */
    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    /**
     * @return The created_date
     */
    public String getCreated_date() {
        return created_date;
    }

    /**
     * @param created_date The created_date
     */
    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    /**
     * @return The muscle_mass
     */
    public double getMuscle_mass() {
        return muscle_mass;
    }

    /**
     * @param muscle_mass The muscle_mass
     */
    public void setMuscle_mass(double muscle_mass) {
        this.muscle_mass = muscle_mass;
    }

    /**
     * @return The muscle_mass_status
     */
    public int getMuscle_mass_status() {
        return muscle_mass_status;
    }

    /**
     * @param muscle_mass_status The muscle_mass_status
     */
    public void setMuscle_mass_status(int muscle_mass_status) {
        this.muscle_mass_status = muscle_mass_status;
    }

    /**
     * @return The muscle_mass_unit
     */
    public String getMuscle_mass_unit() {
        return muscle_mass_unit;
    }

    /**
     * @param muscle_mass_unit The muscle_mass_unit
     */
    public void setMuscle_mass_unit(String muscle_mass_unit) {
        this.muscle_mass_unit = muscle_mass_unit;
    }

    /**
     * @return The scale_health_grade
     */
    public String getScale_health_grade() {
        return scale_health_grade;
    }

    /**
     * @param scale_health_grade The scale_health_grade
     */
    public void setScale_health_grade(String scale_health_grade) {
        this.scale_health_grade = scale_health_grade;
    }

    /**
     * @return The scale_health_reward
     */
    public int getScale_health_reward() {
        return scale_health_reward;
    }

    /**
     * @param scale_health_reward The scale_health_reward
     */
    public void setScale_health_reward(int scale_health_reward) {
        this.scale_health_reward = scale_health_reward;
    }

    /**
     * @return The scale_health_score
     */
    public int getScale_health_score() {
        return scale_health_score;
    }

    /**
     * @param scale_health_score The scale_health_score
     */
    public void setScale_health_score(int scale_health_score) {
        this.scale_health_score = scale_health_score;
    }

    /**
     * @return The solr_query
     */
    public String getSolr_query() {
        return solr_query;
    }

    /**
     * @param solr_query The solr_query
     */
    public void setSolr_query(String solr_query) {
        this.solr_query = solr_query;
    }

    /**
     * @return The status
     */
    public int getStatus() {
        return status;
    }

    /**
     * @param status The status
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @return The updated_by
     */
    public String getUpdated_by() {
        return updated_by;
    }

    /**
     * @param updated_by The updated_by
     */
    public void setUpdated_by(String updated_by) {
        this.updated_by = updated_by;
    }

    /**
     * @return The updated_date
     */
    public String getUpdated_date() {
        return updated_date;
    }

    /**
     * @param updated_date The updated_date
     */
    public void setUpdated_date(String updated_date) {
        this.updated_date = updated_date;
    }

    /**
     * @return The visceral_fat
     */
    public double getVisceral_fat() {
        return visceral_fat;
    }

    /**
     * @param visceral_fat The visceral_fat
     */
    public void setVisceral_fat(double visceral_fat) {
        this.visceral_fat = visceral_fat;
    }

    /**
     * @return The visceral_fat_status
     */
    public int getVisceral_fat_status() {
        return visceral_fat_status;
    }

    /**
     * @param visceral_fat_status The visceral_fat_status
     */
    public void setVisceral_fat_status(int visceral_fat_status) {
        this.visceral_fat_status = visceral_fat_status;
    }

    /**
     * @return The visceral_fat_unit
     */
    public String getVisceral_fat_unit() {
        return visceral_fat_unit;
    }

    /**
     * @param visceral_fat_unit The visceral_fat_unit
     */
    public void setVisceral_fat_unit(String visceral_fat_unit) {
        this.visceral_fat_unit = visceral_fat_unit;
    }

    /**
     * @return The weight
     */
    public double getWeight() {
        return weight;
    }

    /**
     * @param weight The weight
     */
    public void setWeight(double weight) {
        this.weight = weight;
    }

    /**
     * @return The weight_status
     */
    public int getWeight_status() {
        return weight_status;
    }

    /**
     * @param weight_status The weight_status
     */
    public void setWeight_status(int weight_status) {
        this.weight_status = weight_status;
    }

    /**
     * @return The weight_unit
     */
    public String getWeight_unit() {
        return weight_unit;
    }

    /**
     * @param weight_unit The weight_unit
     */
    public void setWeight_unit(String weight_unit) {
        this.weight_unit = weight_unit;
    }

    /**
     * @return The scale_hscount
     */
    public List<Integer> getScale_hscount() {
        return scale_hscount;
    }

    /**
     * @param scale_hscount The scale_hscount
     */
    public void setScale_hscount(List<Integer> scale_hscount) {
        this.scale_hscount = scale_hscount;
    }

}
