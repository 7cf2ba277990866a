/*
 * Holds the temperature and humidity band codes that SensorDataCategory assigns to one sensor
 * reading.
 */
package com.zalvato.android.dynohome.model.datamodule.datacategory;

public class SensorDataCategoryEntity {

    private int tempCategory;
    private int humCategory;

    /**
     * -1 is outside the 0–9 codes and marks a band that has not been assigned yet.
     */
    public SensorDataCategoryEntity() {
        tempCategory = -1;
        humCategory = -1;
    }

    public int getTempCategory() {
        return tempCategory;
    }

    public void setTemperatureCategory (int tempCategory) {
        this.tempCategory = tempCategory;
    }

    public int getHumCategory() {
        return humCategory;
    }

    public void setHumCategory(int humCategory) {
        this.humCategory = humCategory;
    }
}
