/*
 * Builds weather entities from an XML stream and runs weather category analysis over the loaded
 * data. parseXmlToList receives one tag name at a time: a "weather" tag appends a fresh
 * WeatherEntity, and the field tags that follow fill in whichever entity is last in the list.
 * analyseData passes the base class's dataResource through a WeatherDataCategory with the base
 * class's callback.
 */
package com.zalvato.android.dynohome.model.datamodule.weather;

import android.content.Context;

import com.zalvato.android.dynohome.model.datamodule.MockModuleBase;
import com.zalvato.android.dynohome.model.datamodule.datacategory.WeatherDataCategory;
import com.zalvato.android.dynohome.model.datamodule.datacategory.WeatherDataCategoryEntity;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * Mock weather module
 */
public class MockWeatherModule extends MockModuleBase<WeatherEntity, WeatherDataCategoryEntity> {

    public MockWeatherModule(Context context, String file) {
        super(context, file);
    }

    @Override
    public void parseXmlToList(ArrayList<WeatherEntity> list, XmlPullParser parser, String name) {
        WeatherEntity entity = null;
        try {
            // Field tags always write to the newest entity, so values belong to the nearest
            // preceding "weather" tag. A field tag seen before any "weather" tag leaves entity
            // null; the exception is caught below and that value is dropped.
            if (list.size() > 0) {
                entity = list.get(list.size() - 1);
            }

            if (name.equalsIgnoreCase("city")) {
                entity.setCity(parser.nextText());
            } else if (name.equalsIgnoreCase("temperature")) {
                // A non-numeric text here throws NumberFormatException, which the catch below
                // logs, so only this one field is lost.
                entity.setTemperature(Integer.parseInt(parser.nextText()));
            } else if (name.equalsIgnoreCase("humidity")) {
                entity.setAtomsphereHumidity(Integer.parseInt(parser.nextText()));
            } else if (name.equalsIgnoreCase("pressure")) {
                entity.setAtmospherePressure(Integer.parseInt(parser.nextText()));
            } else if (name.equalsIgnoreCase("aiqQuality")) {
                entity.setAirQuality(Integer.parseInt(parser.nextText()));
            } else if (name.equalsIgnoreCase("condition")) {
                entity.setCondition(parser.nextText());
            } else if (name.equalsIgnoreCase("weather")) {
                // Creating the entity on the "weather" tag is what gives the following field tags
                // somewhere to write.
                WeatherEntity item = new WeatherEntity();
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void analyseData() {
        // The category analysis reports through MockModuleCategoryCallback, so results go wherever
        // the base class routes them.
        WeatherDataCategory dataCategory = new WeatherDataCategory(new MockModuleCategoryCallback());
        dataCategory.analyseResourceData(dataResource);
    }
}
