/*
 * Holds one health tip record as a mutable bean: identifying ints, text and link fields, and three
 * optional nested category holders for sensor, weather and health readings. Flat per-category
 * getters and setters hide the nested holders. A getter returns -1 while its holder is null, and a
 * setter creates the holder on first use before storing the value. Int fields start at -1 except
 * showTime and language, which start at 0. A static helper turns a Bitmap into PNG bytes, and
 * print writes the fields and any present holders to the info log through LOGI.
 */
package com.zalvato.android.dynohome.model.database.HealthTips;

import android.graphics.Bitmap;

import com.zalvato.android.dynohome.model.datamodule.datacategory.HealthDataCategoryEntity;
import com.zalvato.android.dynohome.model.datamodule.datacategory.SensorDataCategoryEntity;
import com.zalvato.android.dynohome.model.datamodule.datacategory.WeatherDataCategoryEntity;
import com.zalvato.android.dynohome.model.healthtips.HealthTipsUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import static com.zalvato.android.dynohome.utils.LogUtils.LOGI;

/**
 * Class defintion for health tip passed from database
 *
 */

public class  HealthTipsDatabaseEntity {
    /**
     * Tag passed to LOGI by print; it is an instance field, so each object holds its own reference
     * to the same string.
     */
    private final String TAG = "HealthTipsDatabaseEntity";

    /**
     * -1 marks a tip whose group has not been assigned; type, the time and date categories and
     * layout use the same starting value.
     */
    private int     group = -1;		        // tip group
    private int     type = -1;		        // tip type
    String title = null;		    // tip title
    private String  resource = null;		    // resource of the tip
    private String imageURL = null;

    private String URL = null;
    private int timeCategory = -1;			// time_category
    private int dateCategory = -1;          // date_category
    /**
     * The three holders below start null and are created lazily by the per-category setters, or
     * replaced whole by the matching setter that takes an entity.
     */
    private SensorDataCategoryEntity sensorDataCategoryEntity = null;
    private WeatherDataCategoryEntity weatherCategoryEntity = null;
    private HealthDataCategoryEntity healthDataCategoryEntity = null;
  /**
   * No initializer, so showTime starts at 0 rather than -1 like the other int fields; language
   * below behaves the same way.
   */
  private int  showTime;
    /**
     * print treats layout as an index into HealthTipsUtils.TIPS_LAYOUT.values().
     */
    private int layout = -1;	// layout



    private int language;
    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public int getTimeCategory() {
        return timeCategory;
    }

    public void setTimeCategory(int timeCategory) {
        this.timeCategory = timeCategory;
    }

    public int getDateCategory() {
        return dateCategory;
    }

    public void setDateCategory(int dateCategory) {
        this.dateCategory = dateCategory;
    }

    /**
     * Returns the holder itself, which may be null; changes made through it are seen by
     * getSensorTempCategory and getSensorHumidityCategory.
     */
    public SensorDataCategoryEntity getSensorDataCategoryEntity() {
        return sensorDataCategoryEntity;
    }

    /**
     * Returns -1 when no sensor holder exists, so a caller cannot tell a missing holder from a
     * stored value of -1.
     */
    public int getSensorTempCategory() {
        if(sensorDataCategoryEntity != null) {
            return sensorDataCategoryEntity.getTempCategory();
        } else {
            return -1;
        }
    }

    public int getSensorHumidityCategory(){
        if(sensorDataCategoryEntity != null) {
            return sensorDataCategoryEntity.getHumCategory();
        } else {
            return -1;
        }
    }

    /**
     * Replaces the holder outright, dropping values stored earlier by setSensorTempCategory or
     * setSensorHumidityCategory; passing null makes both sensor getters return -1 again.
     */
    public void setSensorDataCategoryEntity(SensorDataCategoryEntity sensorDataCategoryEntity) {
        this.sensorDataCategoryEntity = sensorDataCategoryEntity;
    }

    /**
     * Creates the sensor holder on the first call so later calls share it; for example,
     * setSensorTempCategory(2) then setSensorHumidityCategory(1) leaves one holder carrying both
     * values.
     */
    public void setSensorTempCategory(int temperatureCategory){
        if(sensorDataCategoryEntity == null) {
            sensorDataCategoryEntity = new SensorDataCategoryEntity();
        }
        sensorDataCategoryEntity.setTemperatureCategory(temperatureCategory);
    }

    public void setSensorHumidityCategory(int hum_category){
        if(sensorDataCategoryEntity == null) {
            sensorDataCategoryEntity = new SensorDataCategoryEntity();
        }
        sensorDataCategoryEntity.setHumCategory(hum_category);
    }


    public WeatherDataCategoryEntity getWeatherCategoryEntity() {
        return weatherCategoryEntity;
    }

    /**
     * Uses the same -1 fallback as the sensor getters; the weather holder backs four categories:
     * temperature, humidity, condition and air quality.
     */
    public int getWeatherTempCategory(){
        if(weatherCategoryEntity != null) {
            return weatherCategoryEntity.getTemperatureCategory();
        } else {
            return -1;
        }
    }

    /**
     * Setting any one weather category creates the holder. After that, the other three weather
     * getters read from it instead of returning -1, and they see whatever values the new holder
     * starts with.
     */
    public void setWeatherTempCategory(int temp_cat){
        if(weatherCategoryEntity == null) {
            weatherCategoryEntity = new WeatherDataCategoryEntity();
        }
        weatherCategoryEntity.setTemperatureCategory(temp_cat);

    }

    public int getWeatherHumidityCategory(){
        if(weatherCategoryEntity != null) {
            return weatherCategoryEntity.getHumidityCategory();
        } else {
            return -1;
        }
    }
    public void setWeatherHumidityCategory(int hum_cat){
        if(weatherCategoryEntity == null) {
            weatherCategoryEntity = new WeatherDataCategoryEntity();
        }
        weatherCategoryEntity.setHumidityCategory(hum_cat);
    }

    public int getWeatherConditionCategory(){
        if(weatherCategoryEntity != null) {
            return weatherCategoryEntity.getConditionCategory();
        } else {
            return -1;
        }
    }

    public void setWeatherConditionCategory(int cond_cat){
        if(weatherCategoryEntity == null) {
            weatherCategoryEntity = new WeatherDataCategoryEntity();
        }
        weatherCategoryEntity.setConditionCategory(cond_cat);
    }

    public int getWeatherAirQualityCategory(){
        if(weatherCategoryEntity != null) {
            return weatherCategoryEntity.getAirQualityCategory();
        } else {
            return -1;
        }
    }

    public void setWeatherAirQualityCategory(int aqi_cat){
        if(weatherCategoryEntity == null) {
            weatherCategoryEntity = new WeatherDataCategoryEntity();
        }
        weatherCategoryEntity.setAiqQualityCategory(aqi_cat);
    }

    /**
     * Replaces the weather holder, discarding categories set one by one before; null makes all
     * four weather getters return -1.
     */
    public void setWeatherCategoryEntity(WeatherDataCategoryEntity weatherCategoryEntity) {
        this.weatherCategoryEntity = weatherCategoryEntity;
    }

    public HealthDataCategoryEntity getHealthDataCategoryEntity() {
        return healthDataCategoryEntity;
    }


    /**
     * Seven health categories share this holder, and each of their getters returns -1 while it is
     * null.
     */
    public int getBodyTempCategory(){
        if(healthDataCategoryEntity != null) {
            return healthDataCategoryEntity.getBodyTempCategory();
        } else {
            return -1;
        }
    }

    /**
     * The first health setter called, whichever of the seven it is, allocates the shared holder
     * that the others then reuse.
     */
    public void setBodyTempCategory(int body_temp_cat){
        if(healthDataCategoryEntity == null) {
            healthDataCategoryEntity = new HealthDataCategoryEntity();
        }
        healthDataCategoryEntity.setBodyTempCategory(body_temp_cat);
    }

    public int getHeartECGCategory(){
        if(healthDataCategoryEntity != null) {
            return healthDataCategoryEntity.getHeartECGCategory();
        } else {
            return -1;
        }
    }

    public void setHeartECGCategory(int heart_ecg_cat){
        if(healthDataCategoryEntity == null) {
            healthDataCategoryEntity = new HealthDataCategoryEntity();
        }
        healthDataCategoryEntity.setHeartECGCategory(heart_ecg_cat);
    }

    public int getHeartPPGCategory(){
        if(healthDataCategoryEntity != null) {
            return healthDataCategoryEntity.getHeartPPGCategory();
        } else {
            return -1;
        }
    }

    public void setHeartPPGCategory(int heart_ppg_cat){
        if(healthDataCategoryEntity == null) {
            healthDataCategoryEntity = new HealthDataCategoryEntity();
        }
        healthDataCategoryEntity.setHeartPPGCategory(heart_ppg_cat);
    }

    public int getBreathCategory(){
        if(healthDataCategoryEntity != null) {
            return healthDataCategoryEntity.getBreathCategory();
        } else {
            return -1;
        }
    }

    public void setBreathCategory(int breath_cat){
        if(healthDataCategoryEntity == null) {
            healthDataCategoryEntity = new HealthDataCategoryEntity();
        }
        healthDataCategoryEntity.setBreathCategory(breath_cat);
    }

    public int getBloodPressureCategory(){
        if(healthDataCategoryEntity != null) {
            return healthDataCategoryEntity.getBloodPressureCategory();
        } else {
            return -1;
        }
    }

    public void setBloodPressureCategory(int blood_pressure_cat){
        if(healthDataCategoryEntity == null) {
            healthDataCategoryEntity = new HealthDataCategoryEntity();
        }
        healthDataCategoryEntity.setBloodPressureCategory(blood_pressure_cat);
    }

    public int getBioMetricsCategory(){
        if(healthDataCategoryEntity != null) {
            return healthDataCategoryEntity.getBioMetricsCategory();
        } else {
            return -1;
        }
    }

    public void setBioMetricsCategory(int bio_metric_cat){
        if(healthDataCategoryEntity == null) {
            healthDataCategoryEntity = new HealthDataCategoryEntity();
        }
        healthDataCategoryEntity.setBioMetricsCategory(bio_metric_cat);
    }

    public int getBodyCompCategory(){
        if(healthDataCategoryEntity != null) {
            return healthDataCategoryEntity.getBodyCompCategory();
        } else {
            return -1;
        }
    }

    public void setBodyCompCategory(int body_comp_cat){
        if(healthDataCategoryEntity == null) {
            healthDataCategoryEntity = new HealthDataCategoryEntity();
        }
        healthDataCategoryEntity.setBodyCompCategory(body_comp_cat);
    }

    /**
     * Replaces the health holder together with any values set through the per-category setters;
     * passing null makes all seven health getters return -1.
     */
    public void setHealthDataCategoryEntity(HealthDataCategoryEntity healthDataCategoryEntity) {
        this.healthDataCategoryEntity = healthDataCategoryEntity;
    }

    /**
     * Static and independent of the instance's fields: it encodes the bitmap as lossless PNG and
     * returns the bytes. The bitmap is recycled afterwards, so the caller must not draw or reuse
     * it. A null bitmap throws NullPointerException.
     */
    public static byte[] getBitmapArray( Bitmap m_bitmap){
        ByteArrayOutputStream out_byte = new ByteArrayOutputStream();
        m_bitmap.compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG*/, out_byte);
        // Recycle only after compress has written the pixels out; calling it earlier would leave
        // nothing to encode.
        m_bitmap.recycle();
        byte[] bitmap_byte_array = out_byte.toByteArray();
        // close on a ByteArrayOutputStream has no effect, and toByteArray has already copied the
        // bytes, so the array is returned even if the catch runs.
        try {
            out_byte.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap_byte_array;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    /**
     * The default of -1 lies outside TIPS_LAYOUT's index range, which print handles by logging the
     * raw number.
     */
    public int getLayout() {
    return layout;
}

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    /**
     * Logs the scalar fields unconditionally, then one block for each category holder, skipping
     * any holder that is null; showTime and language are not logged.
     */
    public void print (){
        LOGI(TAG,"group: " + group);
        LOGI(TAG,"type: " + type);
        LOGI(TAG,"title: " + title);
        LOGI(TAG,"resource: " + resource);
        LOGI(TAG,"imageURL: " + imageURL);
        LOGI(TAG,"URL: " + URL);
        LOGI(TAG,"time_category: " + timeCategory);
        LOGI(TAG,"date_category: " + dateCategory);
        // The layout is used as an index into TIPS_LAYOUT.values(). A value outside that range,
        // such as the default of -1, is logged as the raw number.
        LOGI(TAG,"layout: "+ (layout >= 0 && layout < HealthTipsUtils.TIPS_LAYOUT.values().length
                ? HealthTipsUtils.TIPS_LAYOUT.values()[layout] : layout));
        // Reads the holder directly rather than through getSensorTempCategory, so the -1 fallback
        // never applies inside this null check.
        if(sensorDataCategoryEntity != null){
            LOGI(TAG,"sensor_category: temp: " + sensorDataCategoryEntity.getTempCategory());
            LOGI(TAG,"sensor_category: humidity: " + sensorDataCategoryEntity.getHumCategory());
        }

        if(weatherCategoryEntity != null){
            LOGI(TAG,"weather temp_category: " + weatherCategoryEntity.getTemperatureCategory());
            LOGI(TAG,"weather humidity_category: " + weatherCategoryEntity.getHumidityCategory());
            LOGI(TAG,"weather air_quality_category: " + weatherCategoryEntity.getAirQualityCategory());
            LOGI(TAG,"weather condition_category: " + weatherCategoryEntity.getConditionCategory());
        }

        if(healthDataCategoryEntity != null){
            LOGI(TAG,"body_temp_category: "+ healthDataCategoryEntity.getBodyTempCategory());
            LOGI(TAG,"heart ECG category: "+ healthDataCategoryEntity.getHeartECGCategory());
            LOGI(TAG,"heart PPG category: "+ healthDataCategoryEntity.getHeartPPGCategory());
            LOGI(TAG,"breath_category: "+ healthDataCategoryEntity.getBreathCategory());
            LOGI(TAG,"blood_category: "+ healthDataCategoryEntity.getBloodPressureCategory());
            LOGI(TAG,"bio_category: "+ healthDataCategoryEntity.getBioMetricsCategory());
            LOGI(TAG,"body comp category: "+ healthDataCategoryEntity.getBodyCompCategory());
        }
    }
}
