/*
 * Classifies the integer temperature and humidity of a sensor reading into five bands each. It
 * stores both codes in a SensorDataCategoryEntity through setResult and then notifies the
 * callback. A null reading is only logged, which leaves both the result and the callback
 * untouched.
 */
package com.zalvato.android.dynohome.model.datamodule.datacategory;

import com.zalvato.android.dynohome.model.datamodule.DataResource;
import com.zalvato.android.dynohome.model.datamodule.sensor.SensorEntity;
import com.zalvato.android.dynohome.utils.LogUtils;

public class SensorDataCategory extends HealthTipsResourceCategory<SensorDataCategoryEntity> {

    private static final String TAG = LogUtils.makeLogTag(SensorDataCategory.class);

    /**
     * Each band is tested as a half-open interval: above BEGIN and at most END. The outermost
     * bands are open-ended in the checks, so 120 counts as TOO_HOT and -60 as TOO_COLD.
     */
    private final int TOO_HOT_SCOPE_END = 100;
    private final int TOO_HOT_SCOPE_BEGIN = 35;
    private final int HOT_SCOPE_END = 35;
    private final int HOT_SCOPE_BEGIN = 30;
    private final int MODERATE_SCOPE_END = 30;
    private final int MODERATE_SCOPE_BEGIN = 16;
    private final int COLD_SCOPE_END = 16;
    private final int COLD_SCOPE_BEGIN = 0;
    private final int TOO_COLD_SCOPE_END = 0;
    private final int TOO_COLD_SCOPE_BEGIN = -50;

    private final int TOO_WET_SCOPE_END = 100;
    private final int TOO_WET_SCOPE_BEGIN = 90;
    private final int WET_SCOPE_END = 90;
    private final int WET_SCOPE_BEGIN = 80;
    private final int HUM_MODERATE_SCOPE_END = 80;
    private final int HUM_MODERATE_SCOPE_BEGIN = 30;
    private final int DRY_SCOPE_END = 30;
    private final int DRY_SCOPE_BEGIN = 10;
    private final int TOO_DRY_SCOPE_END = 10;
    private final int TOO_DRY_SCOPE_BEGIN = 0;

    /**
     * Temperature codes use 0–4 and humidity codes use 5–9, so a code alone shows which measure it
     * came from.
     */
    public static final int TOO_HOT = 0;
    public static final int HOT = 1;
    public static final int MODERATE = 2;
    public static final int COLD = 3;
    public static final int TOO_COLD = 4;
    public static final int TOO_WET = 5;
    public static final int WET = 6;
    public static final int HUM_MODERATE = 7;
    public static final int DRY = 8;
    public static final int TOO_DRY = 9;

    public SensorDataCategory(CategoryResultCallback callback) {
        super(callback);
    }

    @Override
    public void analyseResourceData(DataResource resource) {
        SensorEntity sensorEntity = (SensorEntity) resource.getData();
        int tempCategory, humCategory;
        // No result is set and no notification is sent, so callers keep whatever result the
        // callback held before.
        if (sensorEntity == null) {
            LogUtils.LOGE(TAG, "SensorEntity is empty!");
        }  else {
            tempCategory = analyseTemperature(sensorEntity.getTemperature());
            humCategory = analyseHumidity(sensorEntity.getHumidity());

            SensorDataCategoryEntity result = new SensorDataCategoryEntity();
            result.setTemperatureCategory(tempCategory);
            result.setHumCategory(humCategory);

            // Store first, then notify, so the callback reads the new entity.
            setResult(result);

            onResultUpdated();
        }
    }

    /**
     * Tests from hottest to coldest. For example, 36 gives TOO_HOT, 35 gives HOT because 35 is not
     * above 35, 30 gives MODERATE, 16 gives COLD, and 0 or anything below gives TOO_COLD.
     */
    private int analyseTemperature(int temperature) {
        int result = TOO_COLD;

        if (temperature > TOO_HOT_SCOPE_BEGIN) {
            result = TOO_HOT;
        } else if (temperature > HOT_SCOPE_BEGIN && temperature <= HOT_SCOPE_END) {
            result = HOT;
        } else if (temperature > MODERATE_SCOPE_BEGIN && temperature <= MODERATE_SCOPE_END) {
            result = MODERATE;
        } else if (temperature > COLD_SCOPE_BEGIN && temperature <= COLD_SCOPE_END) {
            result = COLD;
        } else if (temperature <= TOO_COLD_SCOPE_END) {
            result = TOO_COLD;
        } else {
            LogUtils.LOGE(TAG, "Error: Wrong temp " + temperature);
        }
        return result;
    }

    /**
     * Tests from wettest to driest. For example, 91 gives TOO_WET, 90 gives WET, 80 gives
     * HUM_MODERATE, 30 gives DRY, and 10 or any negative value gives TOO_DRY.
     */
    private int analyseHumidity(int humidity) {
        int result = TOO_DRY;

        if (humidity > TOO_WET_SCOPE_BEGIN) {
            result = TOO_WET;
        } else if (humidity > WET_SCOPE_BEGIN && humidity <= WET_SCOPE_END) {
            result = WET;
        } else if (humidity > HUM_MODERATE_SCOPE_BEGIN && humidity <= HUM_MODERATE_SCOPE_END) {
            result = HUM_MODERATE;
        } else if (humidity > DRY_SCOPE_BEGIN && humidity <= DRY_SCOPE_END) {
            result = DRY;
        } else if (humidity <= TOO_DRY_SCOPE_END) {
            result = TOO_DRY;
        } else {
            LogUtils.LOGE(TAG, "Error: Wrong HUM " + humidity);
        }
        return result;
    }
}
