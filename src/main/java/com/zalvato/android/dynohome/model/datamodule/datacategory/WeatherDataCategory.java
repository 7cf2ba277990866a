/*
 * Takes a WeatherEntity from a DataResource, reduces its temperature, humidity and condition to
 * small integer levels, packs them into a WeatherDataCategoryEntity, sets that as the result and
 * calls onResultUpdated. A null resource or entity is only logged, leaving the earlier result in
 * place and skipping the notification. Temperature and humidity are banded by scanning from the
 * highest bound down, with each band open below and closed above.
 */
package com.zalvato.android.dynohome.model.datamodule.datacategory;

import com.zalvato.android.dynohome.model.datamodule.DataResource;
import com.zalvato.android.dynohome.model.datamodule.weather.WeatherEntity;
import com.zalvato.android.dynohome.model.datamodule.weather.WeatherUtils;
import com.zalvato.android.dynohome.utils.LogUtils;

public class WeatherDataCategory extends HealthTipsResourceCategory<WeatherDataCategoryEntity> {

    private final String TAG = WeatherDataCategory.class.getSimpleName();

    /**
     * Temperature levels from hottest to coldest; humidity reuses the numbers 0 to 4, so the field
     * holding a value decides its meaning.
     */
    public static final int TOO_HOT = 0;
    public static final int HOT = 1;
    public static final int TEMP_MODERATE = 2;
    public static final int COLD = 3;
    public static final int TOO_COLD = 4;

    public static final int TOO_WET = 0;
    public static final int WET = 1;
    public static final int HUMIDITY_MODERATE = 2;
    public static final int DRY = 3;
    public static final int TOO_DRY = 4;

    public static final int MILD = 1;
    public static final int SEVERE = 2;
    public static final int NORMAL = 0;

    /**
     * Returned when no band matches; it equals the -1 each WeatherDataCategoryEntity field starts
     * at.
     */
    public final int ERROR = -1;

    //Temperature
    private final int TOO_HOT_GEGIN = 35;
    /**
     * Each *_GEGIN is an exclusive lower bound and the END sharing its value the inclusive top of
     * the band above, e.g. HOT covers over 30 up to 35.
     */
    private final int HOT_END = 35;

    private final int HOT_GEGIN = 30;
    private final int MODERATE_END = 30;

    private final int MODERATE_GEGIN = 16;
    private final int COLD_END = 16;

    private final int COLD_GEGIN = 0;
    private final int TOO_COLD_END = 0;

    //Humidity
    private final int TOO_WET_BEGIN = 90;
    /**
     * Same rule for humidity: over 80 up to 90 is WET, over 90 is TOO_WET.
     */
    private final int WET_END = 90;

    private final int WET_BEGIN = 80;
    private final int HUMIDITY_MODERATE_END = 80;

    private final int HUMIDITY_MODERATE_BEGIN = 30;
    private final int DRY_END = 30;

    private final int DRY_BEGIN = 10;
    private final int TOO_DRY_END = 10;

    //Air Quality
    private final int NORMAL_END = 100;

    private final int MILD_BEGIN = 100;
    private final int MILD_END = 200;

    private final int SEVERE_GEGIN = 200;


    public WeatherDataCategory(CategoryResultCallback callback) {
        super(callback);
    }

    @Override
    public void analyseResourceData(DataResource dataResource) {
        if (dataResource != null) {
            // The cast assumes the payload is a WeatherEntity; any other type throws
            // ClassCastException.
            WeatherEntity weatherEntity = (WeatherEntity) dataResource.getData();
            if (weatherEntity != null) {
                int temperatureCategory = analyseTemperature(weatherEntity.getTemperature());
                int humidityCategory = analyseHumidity(weatherEntity.getAtomsphereHumidity());
                int conditionCategory = analyseCondition(weatherEntity.getCondition());

                WeatherDataCategoryEntity result = new WeatherDataCategoryEntity();
                if (result != null) {
                    result.setHumidityCategory(humidityCategory);
                    result.setTemperatureCategory(temperatureCategory);
                    result.setConditionCategory(conditionCategory);
                    // The result is set before onResultUpdated, so the notification runs after all
                    // three levels are in place.
                    setResult(result);
                    onResultUpdated();
                } else {
                    LogUtils.LOGE(TAG, "result is null");
                }
            } else {
                LogUtils.LOGE(TAG, "entity is null");
            }
        } else {
            LogUtils.LOGE(TAG, "resource is null");
        }
    }

    private int analyseTemperature(int temperature) {
        int level = ERROR;
        // Earlier tests remove higher values, so later tests only see what is left: 35 fails > 35
        // and becomes HOT, 16 falls to COLD, 0 to TOO_COLD.
        if (temperature > TOO_HOT_GEGIN) {
            level = TOO_HOT;

        } else if (temperature > HOT_GEGIN && temperature <= HOT_END) {
            level = HOT;

        } else if (temperature > MODERATE_GEGIN && temperature <= MODERATE_END) {
            level = TEMP_MODERATE;

        } else if (temperature > COLD_GEGIN) {
            level = COLD;

        } else if (temperature <= TOO_COLD_END) {
            level = TOO_COLD;

        } else {
            LogUtils.LOGE(TAG, "Wrong temperature: " + temperature);
        }

        LogUtils.LOGI(TAG, "After analysing, the temperature category is " + level);
        return level;
    }

    private int analyseHumidity(int humidity) {
        int result = ERROR;
        // Same top-down scan: 95 gives TOO_WET, 90 WET, 50 HUMIDITY_MODERATE, 30 DRY, 10 TOO_DRY.
        if (humidity > TOO_WET_BEGIN) {
            result = TOO_WET;

        } else if (humidity > WET_BEGIN && humidity <= WET_END) {
            result = WET;

        } else if (humidity > HUMIDITY_MODERATE_BEGIN && humidity <= HUMIDITY_MODERATE_END) {
            result = HUMIDITY_MODERATE;

        } else if (humidity > DRY_BEGIN && humidity <= DRY_END) {
            result = DRY;

        } else if (humidity <= TOO_DRY_END) {
            result = TOO_DRY;

        } else {
            LogUtils.LOGE(TAG, "Wrong humidity: " + humidity);
        }

        LogUtils.LOGI(TAG, "After analysing, the humidity category is " + result);
        return result;
    }

    private int analyseAirQuality(int quality) {
        int result = ERROR;
        if (quality <= NORMAL_END) {
            result = NORMAL;

        } else if (quality > MILD_BEGIN && quality <= MILD_END) {
            result = MILD;

        } else if (quality > SEVERE_GEGIN) {
            result = SEVERE;

        } else {
            LogUtils.LOGE(TAG, "Wrong air quality: " + quality);
        }

        LogUtils.LOGI(TAG, "After analysing, the air quality category is " + result);
        return result;
    }

    private int analyseCondition(String condition) {
        int result = ERROR;
        // A code of zero or more from WeatherUtils.getWeatherCondtion is kept as is; any negative
        // becomes ERROR.
        int weatherType = WeatherUtils.getWeatherCondtion(condition);
        if (weatherType >= 0) {
            result = weatherType;
        } else {
            LogUtils.LOGE(TAG, "Wrong weather condition");
        }

        LogUtils.LOGI(TAG, "After analysing, the condition category is " + result);
        return result;
    }
}
