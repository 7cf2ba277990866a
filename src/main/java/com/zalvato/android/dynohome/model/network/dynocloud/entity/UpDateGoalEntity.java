package com.zalvato.android.dynohome.model.network.dynocloud.entity;

/**
 * Body of /goal/update: the metric name (one of the goal keys, such as "steps") with its new
 * bounds and direction.
 */
public class UpDateGoalEntity {

    private String name;
    /**
     * Both bounds are in the server's metric unit. A value shown in another unit must be converted
     * back before it is set.
     */
    private float upper_bound;
    private float lower_bound;
    /**
     * If setIs_up is never called, this stays false.
     */
    private boolean is_up;

    public void setName(String name) {
        this.name = name;
    }

    public void setUpper_bound(float upper_bound) {
        this.upper_bound = upper_bound;
    }

    public void setLower_bound(float lower_bound) {
        this.lower_bound = lower_bound;
    }

    public void setIs_up(boolean is_up) {
        this.is_up = is_up;
    }
}
