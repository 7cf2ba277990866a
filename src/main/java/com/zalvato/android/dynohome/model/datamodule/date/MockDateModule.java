/*
 * Supplies month values, read from an XML file by the base class, to DateDataCategory for
 * classification.
 */
package com.zalvato.android.dynohome.model.datamodule.date;

import android.content.Context;

import com.zalvato.android.dynohome.model.datamodule.MockModuleBase;
import com.zalvato.android.dynohome.model.datamodule.datacategory.DateDataCategory;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class MockDateModule extends MockModuleBase<Integer, Integer>{
    private final String TAG = "MockDateModule";

    /**
     * constructor
     */
    public MockDateModule(Context context, String fileName) {
        super(context, fileName);

    }

    @Override
    public void parseXmlToList(ArrayList<Integer> list, XmlPullParser xmlPullParser, String aimTag) {
        // Only month elements count, and their text is parsed as an int; text that fails to parse
        // is printed and skipped, so the list gets no entry for it.
        if (aimTag.equalsIgnoreCase("month")){
            try {
                int value = Integer.parseInt(xmlPullParser.nextText());
                list.add(value);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void analyseData() {
        // The result comes back through the base class's MockModuleCategoryCallback.
        new DateDataCategory(new MockModuleCategoryCallback()).analyseResourceData(dataResource);
    }
}
