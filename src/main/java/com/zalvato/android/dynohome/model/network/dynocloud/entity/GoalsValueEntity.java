package com.zalvato.android.dynohome.model.network.dynocloud.entity;

/**
 * One point of a goal history: the date ("yyyy-MM-dd..." string, compared as text when sorting)
 * and the measured value, in the server's metric unit.
 */
public class GoalsValueEntity {

    private String date;
    /**
     * The value is in the server's metric unit. setValue overwrites it in place, so converting the
     * same instance twice applies the factor twice.
     */
    private float value;

    public String getDate() {
        return date;
    }

    public float getValue() {
        return value;
    }

    /**
     * Used to convert a drawn copy's value to the user's display unit.
     */
    public void setValue(float value) {
        this.value = value;
    }
}
