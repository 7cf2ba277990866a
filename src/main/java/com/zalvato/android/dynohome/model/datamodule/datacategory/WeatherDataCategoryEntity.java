/*
 * Holds four weather levels and lets an Android Parcel carry them between components.
 * writeToParcel and the Parcel constructor use the same field order, so a new field must be added
 * to both at the same position.
 */
package com.zalvato.android.dynohome.model.datamodule.datacategory;

import android.os.Parcel;
import android.os.Parcelable;

public class WeatherDataCategoryEntity implements Parcelable {

    private int temperatureCategory;
    private int humidityCategory;
    private int airQualityCategory;
    private int conditionCategory;

    /**
     * Every level starts at -1, equal to WeatherDataCategory.ERROR, so an unset level looks the
     * same as a failed analysis.
     */
    public WeatherDataCategoryEntity() {
        temperatureCategory = -1;
        humidityCategory = -1;
        airQualityCategory = -1;
        conditionCategory = -1;
    }

    /**
     * Reads temperature, humidity, air quality, condition, matching writeToParcel; changing one
     * side alone shifts every field.
     */
    protected WeatherDataCategoryEntity(Parcel in) {
        temperatureCategory = in.readInt();
        humidityCategory = in.readInt();
        airQualityCategory = in.readInt();
        conditionCategory = in.readInt();
    }

    /**
     * Android calls this to rebuild entities from a Parcel and to allocate arrays of them.
     */
    public static final Creator<WeatherDataCategoryEntity> CREATOR = new Creator<WeatherDataCategoryEntity>() {
        @Override
        public WeatherDataCategoryEntity createFromParcel(Parcel in) {
            return new WeatherDataCategoryEntity(in);
        }

        @Override
        public WeatherDataCategoryEntity[] newArray(int size) {
            return new WeatherDataCategoryEntity[size];
        }
    };

    public int getTemperatureCategory() {
        return temperatureCategory;
    }

    public void setTemperatureCategory(int temperatureCategory) {
        this.temperatureCategory = temperatureCategory;
    }

    public int getHumidityCategory() {
        return humidityCategory;
    }

    public void setHumidityCategory(int humidityCategory) {
        this.humidityCategory = humidityCategory;
    }

    public int getAirQualityCategory() {
        return airQualityCategory;
    }

    /**
     * Writes airQualityCategory, the value getAirQualityCategory returns.
     */
    public void setAiqQualityCategory(int aiqQualityCategory) {
        this.airQualityCategory = aiqQualityCategory;
    }

    public int getConditionCategory() {
        return conditionCategory;
    }

    public void setConditionCategory(int conditionCategory) {
        this.conditionCategory = conditionCategory;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(temperatureCategory);
        dest.writeInt(humidityCategory);
        dest.writeInt(airQualityCategory);
        dest.writeInt(conditionCategory);
    }
}
