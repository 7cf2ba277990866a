/*
 * Holds one weather snapshot: the city, the received date, the current condition, temperature,
 * humidity, pressure and air quality, plus five numbered forecast slots of date, condition, high
 * and low. WeatherModule fills it from a network result and MockWeatherModule fills it from XML,
 * both through the setters. It is Parcelable, but only the seven current-weather fields cross a
 * parcel. equals(WeatherEntity) compares only the current readings and the condition.
 */
package com.zalvato.android.dynohome.model.datamodule.weather;

import android.os.Parcel;
import android.os.Parcelable;

public class WeatherEntity implements Parcelable {

    private String  mCity = null;
    //the date string got from Yahoo Web Site
    private String  mReceivedDate = null;
    private String  mCondition = null;
    /**
     * -100 equals WeatherUtils.ERROR_TEMP, so an entity that was never filled can be told apart
     * from a real reading.
     */
    private int     mTemperature = -100;
    /**
     * -1 equals WeatherUtils.ERROR_HUMIDITY and marks "no reading".
     */
    private int     mAtomsphereHumidity = -1;
    private int     mAtmospherePressure = 0;
    private int     mAirQuality = 0;
    /**
     * Slot 1 is set explicitly to null and 0; slots 2 to 5 get the same values as Java field
     * defaults.
     */
    private String  mForecastDate1 = null;
    private String  mForecastCondition1 = null;
    private int     mTemperatureHigh1 = 0;
    private int     mTemperatureLow1 = 0;

    private String  mForecastDate2;
    private String  mForecastCondition2;
    private int     mTemperatureHigh2;
    private int     mTemperatureLow2;

    private String  mForecastDate3;
    private String  mForecastCondition3;
    private int     mTemperatureHigh3;
    private int     mTemperatureLow3;

    private String  mForecastDate4;
    private String  mForecastCondition4;
    private int     mTemperatureHigh4;
    private int     mTemperatureLow4;

    private String  mForecastDate5;
    private String  mForecastCondition5;
    private int     mTemperatureHigh5;
    private int     mTemperatureLow5;

    /**
     * Resets only city, temperature, humidity and condition to the WeatherUtils defaults.
     * Pressure, air quality, received date and all forecast slots keep their current values.
     */
    public void resetToDefault() {
        mCity = WeatherUtils.DEFAULT_CITY;
        mTemperature = WeatherUtils.DEFAULT_TEMP;
        mAtomsphereHumidity = WeatherUtils.DEFAULT_HUMIDITY;
        mCondition = WeatherUtils.DEFAULT_CONDITION;
    }

    public WeatherEntity() {
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String mCity) {
        this.mCity = mCity;
    }

    public String getReceivedDate() {
        return mReceivedDate;
    }

    public void setReceivedDate(String mReceivedDate) {
        this.mReceivedDate = mReceivedDate;
    }

    public String getCondition() {
        return mCondition;
    }

    public void setCondition(String mCondition) {
        this.mCondition = mCondition;
    }

    public int getTemperature() {
        return mTemperature;
    }

    public void setTemperature(int mTemperature) {
        this.mTemperature = mTemperature;
    }

    public int getAtomsphereHumidity() {
        return mAtomsphereHumidity;
    }

    public void setAtomsphereHumidity(int mAtomsphereHumidity) {
        this.mAtomsphereHumidity = mAtomsphereHumidity;
    }

    public int getAtmospherePressure() {
        return mAtmospherePressure;
    }

    public void setAtmospherePressure(int mAtmospherePressure) {
        this.mAtmospherePressure = mAtmospherePressure;
    }

    public int getAirQuality() {
        return mAirQuality;
    }

    public void setAirQuality(int mAirQuality) {
        this.mAirQuality = mAirQuality;
    }

    public String getForecastDate1() {
        return mForecastDate1;
    }

    public void setForecastDate1(String mDate) {
        this.mForecastDate1 = mDate;
    }

    public String getForecastCondition1() {
        return mForecastCondition1;
    }

    public void setForecastCondition1(String mCondition) {
        this.mForecastCondition1 = mCondition;
    }

    public int getForecastTemperatureHigh1() {
        return mTemperatureHigh1;
    }

    public void setForecastTemperatureHigh1(int mTemperature) {
        this.mTemperatureHigh1 = mTemperature;
    }

    public int getForecastTemperatureLow1() {
        return mTemperatureLow1;
    }

    public void setForecastTemperatureLow1(int mTemperature) {
        this.mTemperatureLow1 = mTemperature;
    }

    public String getForecastDate2() {
        return mForecastDate2;
    }

    public void setForecastDate2(String mDate) {
        this.mForecastDate2 = mDate;
    }

    public String getForecastCondition2() {
        return mForecastCondition2;
    }

    public void setForecastCondition2(String mCondition) {
        this.mForecastCondition2 = mCondition;
    }

    public int getForecastTemperatureHigh2() {
        return mTemperatureHigh2;
    }

    public void setForecastTemperatureHigh2(int mTemperature) {
        this.mTemperatureHigh2 = mTemperature;
    }

    public int getForecastTemperatureLow2() {
        return mTemperatureLow2;
    }

    public void setForecastTemperatureLow2(int mTemperature) {
        this.mTemperatureLow2 = mTemperature;
    }

    public String getForecastDate3() {
        return mForecastDate3;
    }

    public void setForecastDate3(String mDate) {
        this.mForecastDate3 = mDate;
    }

    public String getForecastCondition3() {
        return mForecastCondition3;
    }

    public void setForecastCondition3(String mCondition) {
        this.mForecastCondition3 = mCondition;
    }

    public int getForecastTemperatureHigh3() {
        return mTemperatureHigh3;
    }

    public void setForecastTemperatureHigh3(int mTemperature) {
        this.mTemperatureHigh3 = mTemperature;
    }

    public int getForecastTemperatureLow3() {
        return mTemperatureLow3;
    }

    public void setForecastTemperatureLow3(int mTemperature) {
        this.mTemperatureLow3 = mTemperature;
    }

    public String getForecastDate4() {
        return mForecastDate4;
    }

    public void setForecastDate4(String mDate) {
        this.mForecastDate4 = mDate;
    }

    public String getForecastCondition4() {
        return mForecastCondition4;
    }

    public void setForecastCondition4(String mCondition) {
        this.mForecastCondition4 = mCondition;
    }

    public int getForecastTemperatureHigh4() {
        return mTemperatureHigh4;
    }

    public void setForecastTemperatureHigh4(int mTemperature) {
        this.mTemperatureHigh4 = mTemperature;
    }

    public int getForecastTemperatureLow4() {
        return mTemperatureLow4;
    }

    public void setForecastTemperatureLow4(int mTemperature) {
        this.mTemperatureLow4 = mTemperature;
    }

    public String getForecastDate5() {
        return mForecastDate5;
    }

    public void setForecastDate5(String mDate) {
        this.mForecastDate5 = mDate;
    }

    public String getForecastCondition5() {
        return mForecastCondition5;
    }

    public void setForecastCondition5(String mCondition) {
        this.mForecastCondition5 = mCondition;
    }

    public int getForecastTemperatureHigh5() {
        return mTemperatureHigh5;
    }

    public void setForecastTemperatureHigh5(int mTemperature) {
        this.mTemperatureHigh5 = mTemperature;
    }

    public int getForecastTemperatureLow5() {
        return mTemperatureLow5;
    }

    public void setForecastTemperatureLow5(int mTemperature) {
        this.mTemperatureLow5 = mTemperature;
    }

    /**
     * Whether 2 weather entity are equal, will not compare date and city
     * @param entity
     * @return
     */
    public boolean equals(WeatherEntity entity) {

        // The result starts false and becomes true only when every check below passes.
        boolean bEqual = false;

        if (entity == null) {
            return false;
        }

        // All four integer readings must match exactly. Forecast slots are not compared either, so
        // two entities with different forecasts can still be equal.
        if (mTemperature == entity.mTemperature && mAtomsphereHumidity == entity.mAtomsphereHumidity
                && mAirQuality == entity.mAirQuality && mAtmospherePressure == entity.mAtmospherePressure) {

            // Condition is compared ignoring case, so "Sunny" equals "sunny". If this entity's
            // condition is null the result stays false, even when the other condition is also
            // null.
            if (mCondition != null) {
                bEqual = (mCondition.equalsIgnoreCase(entity.mCondition));
            }
        }

        return bEqual;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor, field for
        // field and type for type. Forecast fields are not written, so a copy rebuilt from a
        // parcel has them at null and 0.
        dest.writeString(mCity);
        dest.writeString(mReceivedDate);
        dest.writeString(mCondition);
        dest.writeInt(mTemperature);
        dest.writeInt(mAtomsphereHumidity);
        dest.writeInt(mAtmospherePressure);
        dest.writeInt(mAirQuality);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote: three strings, then four ints.
     * Reordering either side would shift the values into the wrong fields.
     */
    protected WeatherEntity(Parcel info) {
        mCity = info.readString();
        mReceivedDate = info.readString();
        mCondition = info.readString();
        mTemperature = info.readInt();
        mAtomsphereHumidity = info.readInt();
        mAtmospherePressure = info.readInt();
        mAirQuality = info.readInt();
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays when unparceling. It
     * delegates to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<WeatherEntity> CREATOR = new Parcelable.Creator<WeatherEntity>() {

        @Override
        public WeatherEntity createFromParcel(Parcel source) {
            return new WeatherEntity(source);
        }

        @Override
        public WeatherEntity[] newArray(int size) {
            return new WeatherEntity[size];
        }
    };
}
