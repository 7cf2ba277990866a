/*
 * Holds one measure's goal range as upper and lower float bounds plus an is_up flag; unset floats
 * default to 0 and the flag to false, and the setters accept any value without comparing the two
 * bounds.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.entity;

/**
 * Goal data Entity
 */
public class GoalsEntity {
    private float upper_bound;
    private float lower_bound;
    private boolean is_up;

    public float getUpper_bound() {
        return upper_bound;
    }

    public void setUpper_bound(float upper_bound) {
        this.upper_bound = upper_bound;
    }

    public float getLower_bound() {
        return lower_bound;
    }

    public void setLower_bound(float lower_bound) {
        this.lower_bound = lower_bound;
    }

    public boolean is_up() {
        return is_up;
    }

    public void setIs_up(boolean is_up) {
        this.is_up = is_up;
    }
}
