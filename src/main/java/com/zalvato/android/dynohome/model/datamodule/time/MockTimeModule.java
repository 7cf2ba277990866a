/*
 * Turns the text of each "time" element in an XML file into a list of strings and runs them
 * through TimeDataCategory in place of clock readings. Other elements are ignored and names match
 * case-insensitively. A read failure is printed, and that element is skipped.
 */
package com.zalvato.android.dynohome.model.datamodule.time;

import android.content.Context;

import com.zalvato.android.dynohome.model.datamodule.MockModuleBase;
import com.zalvato.android.dynohome.model.datamodule.datacategory.TimeDataCategory;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class MockTimeModule extends MockModuleBase<String, Integer> {
    
    private final String TAG = "MockTimeModule";

    public MockTimeModule(Context context, String filename) {
        super(context, filename);
    }
    
    public void parseXmlToList(ArrayList<String> list, XmlPullParser parser,
            String startName) {
        if (startName.equalsIgnoreCase("time")) {
            try {
                    String temp = parser.nextText();
                    list.add(temp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void analyseData() {
        TimeDataCategory mockTimeDataCategory = new TimeDataCategory(new MockModuleCategoryCallback());
        mockTimeDataCategory.analyseResourceData(dataResource);
    }
}
