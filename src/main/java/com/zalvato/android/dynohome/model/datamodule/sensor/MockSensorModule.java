/*
 * Builds SensorEntity records from XML elements and runs them through the same sensor category
 * analysis as the live module, so file data can take the place of hardware readings.
 * parseXmlToList fills the list one element at a time. analyseData hands the inherited
 * dataResource to SensorDataCategory with the inherited MockModuleCategoryCallback.
 */
package com.zalvato.android.dynohome.model.datamodule.sensor;

import android.content.Context;

import com.zalvato.android.dynohome.model.datamodule.MockModuleBase;
import com.zalvato.android.dynohome.model.datamodule.datacategory.SensorDataCategory;
import com.zalvato.android.dynohome.model.datamodule.datacategory.SensorDataCategoryEntity;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class MockSensorModule extends MockModuleBase<SensorEntity, SensorDataCategoryEntity> {

    public MockSensorModule(Context context, String filename) {
        super(context, filename);
    }

    @Override
    public void parseXmlToList(ArrayList<SensorEntity> list,
                               XmlPullParser parser, String startName) {
        try {
            // Element names match case-insensitively. A "sensor" element opens a new entity, and
            // "temperature" or "humidity" fill the most recently opened one, so values that come
            // before any "sensor" are dropped.
            if (startName.equalsIgnoreCase("sensor")) {
                SensorEntity sensorEntity = new SensorEntity();
                list.add(sensorEntity);
            } else if (startName.equalsIgnoreCase("temperature")) {
                if (list.size() > 0) {
                    SensorEntity sensorEntity = list.get(list.size() - 1);
                    sensorEntity.setTemperature(Integer.parseInt(parser.nextText()));
                }
            } else if (startName.equalsIgnoreCase("humidity")) {
                if (list.size() > 0) {
                    SensorEntity sensorEntity = list.get(list.size() - 1);
                    sensorEntity.setHumidity(Integer.parseInt(parser.nextText()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void analyseData() {
        SensorDataCategory mockSensorDataCategory = new SensorDataCategory(new MockModuleCategoryCallback());
        mockSensorDataCategory.analyseResourceData(dataResource);
    }
}
