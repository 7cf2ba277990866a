package com.zalvato.android.dynohome.model.network.dynocloud.entity;

/**
 * One entry of /measurement/history: a blood pressure cuff ("cuff") or scale ("adore") reading.
 * date is "yyyy-MM-dd?HH:mm:ss..." (characters 0-9 the day, 11-18 the time). Only the values of
 * the requested type are filled; the others read 0.
 */
public class HistoryEntity {

    /**
     * In "yyyy-MM-dd HH:mm:ss", characters 0-9 are the "yyyy-MM-dd" part and 11-18 the "HH:mm:ss"
     * part. A date shorter than 19 characters cannot be cut that way.
     */
    private String date;
    private int health_score;
    private String health_grade;
    /**
     * A 0 here can mean the entry is of the other device type, not that 0 was measured.
     */
    private double systolic;
    private double diastolic;
    private double heart_rate;
    private double weight;
    private double body_water;
    private double body_fat;
    private double bone;
    private double bmi;
    private double visceral_fat;
    private double bmr;
    private double muscle_mass;

    public String getDate() {
        return date;
    }

    public int getHealth_score() {
        return health_score;
    }

    public String getHealth_grade() {
        return health_grade;
    }

    public double getSystolic() {
        return systolic;
    }

    public double getDiastolic() {
        return diastolic;
    }

    public double getHeart_rate() {
        return heart_rate;
    }

    public double getWeight() {
        return weight;
    }

    public double getBody_water() {
        return body_water;
    }

    public double getBody_fat() {
        return body_fat;
    }

    public double getBone() {
        return bone;
    }

    public double getBmi() {
        return bmi;
    }

    public double getVisceral_fat() {
        return visceral_fat;
    }

    public double getBmr() {
        return bmr;
    }

    public double getMuscle_mass() {
        return muscle_mass;
    }
}
