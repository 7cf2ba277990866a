package com.zalvato.android.dynohome.model.datamodule.sensor;

/**
 * Latest ambient readings from the device's temperature (degrees C) and relative humidity (%)
 * sensors, rounded to whole numbers.
 */
public class SensorEntity {

    /**
     * Both are 0 until set, which looks the same as a real reading of 0.
     */
    private int mTemperature;
    private int mHumidity;

    public int getTemperature() {
        return mTemperature;
    }

    public void setTemperature(int temperature) {
        mTemperature = temperature;
    }

    public int getHumidity() {
        return mHumidity;
    }

    public void setHumidity(int humidity) {
        mHumidity = humidity;
    }
}
