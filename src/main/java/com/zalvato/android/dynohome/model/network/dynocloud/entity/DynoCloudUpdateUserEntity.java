/*
 * Holds one value, profile_percentage, kept as a String, so any numeric reading is left to
 * callers.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.entity;

public class DynoCloudUpdateUserEntity {

    private String profile_percentage;

    public String getProfile_percentage() {
        return profile_percentage;
    }

    public void setProfile_percentage(String profile_percentage) {
        this.profile_percentage = profile_percentage;
    }
}
