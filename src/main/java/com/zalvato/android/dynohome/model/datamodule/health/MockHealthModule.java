/*
 * Builds health entries from an XML file under the assets tips folder and hands them to
 * HealthDataCategory for analysis. readData walks the file with a pull parser: startTime and
 * nextPeriod elements set inherited fields, each health element opens a fresh message builder, the
 * tags inside it go to the builder overload of parseXmlToList, and the closing health tag builds a
 * HealthDataEntity and appends it. setValue and setStatus each attach one named Detail to a field
 * group of the entry. Exceptions are printed and swallowed, so a broken file yields the entries
 * parsed before the failure.
 */
package com.zalvato.android.dynohome.model.datamodule.health;

import android.content.Context;
import android.util.Xml;

import com.zalvato.android.dynohome.MainApplication;
import com.zalvato.android.dynohome.model.datamodule.MockModuleBase;
import com.zalvato.android.dynohome.model.datamodule.datacategory.HealthDataCategory;
import com.zalvato.android.dynohome.model.datamodule.datacategory.HealthDataCategoryEntity;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;
import com.zalvato.android.dynohome.model.network.sensordata.MeasurementDataReadFromServer;
import com.zalvato.android.dynohome.utils.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class MockHealthModule extends MockModuleBase<HealthDataEntity, HealthDataCategoryEntity>{
    private final String TAG = "MockHealthModule";
    /**
     * constructor
     * @param context context
     * @param fileName file the mock data will be read from
     */
    public MockHealthModule(Context context, String fileName) {
        super(context, fileName);
    }

    /**
     * Left empty, because health entries are built through the builder overload below, which
     * readData calls, rather than into a list.
     */
    @Override
    public void parseXmlToList(ArrayList<HealthDataEntity> list, XmlPullParser xmlPullParser, String aimTag) {
    }

    @Override
    protected void analyseData() {
        new HealthDataCategory(new MockModuleCategoryCallback()).analyseResourceData(dataResource);
    }

    /**
     * reads the mock health entries from the xml asset file
     *
     * @return list of parsed health data entities
     */
    @Override
    public ArrayList readData(){
        //the final result array
        ArrayList dataList = new ArrayList();

        // The file is loaded as a classpath resource under assets/tips, named by the fileName
        // given to the constructor.
        InputStream is = MainApplication.getInstance().getClassLoader().getResourceAsStream("assets/tips/"+fileName);
        XmlPullParser pullParser = Xml.newPullParser();
        // Stays null until the first health start tag is seen.
        MeasurementDataReadFromServer.MeasurementDynoSingle.Builder healthDataBuilder = null;
        try {
            //initialize input stream
            pullParser.setInput(is,"UTF-8");

            //get event type
            int event = pullParser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String startTagName =  pullParser.getName();
                        LogUtils.LOGI(TAG, "the name is " + startTagName);
                        if (startTagName.equalsIgnoreCase("startTime")){
                            // nextText consumes the element's text and leaves the parser on its
                            // end tag, which the next() at the loop's end skips, so END_TAG never
                            // sees these elements; non-numeric text throws here and stops the
                            // whole read.
                            startTime = Integer.parseInt(pullParser.nextText());
                            LogUtils.LOGI(TAG, "start time is " + startTime);
                        }else if (startTagName.equalsIgnoreCase("nextPeriod")){
                            nextPeriod = Integer.parseInt(pullParser.nextText());
                            LogUtils.LOGI(TAG, "next period is " + nextPeriod);
                        }else if (startTagName.equalsIgnoreCase("health")){
                            // A new builder for each health element keeps each entry's fields
                            // separate, so values from the previous entry are not carried over.
                            healthDataBuilder = MeasurementDataReadFromServer.MeasurementDynoSingle.newBuilder();

                        }else {
                            // Every other start tag, including the root and the health children,
                            // goes to the overload, which ignores names it does not know; with a
                            // null builder, a known name throws inside the overload, where it is
                            // caught and the value is skipped.
                            parseXmlToList(healthDataBuilder, pullParser, startTagName);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endTagName = pullParser.getName();
                        LogUtils.LOGI(TAG, "end tag name is " + endTagName);
                        if (endTagName.equalsIgnoreCase("health")){
                            //initialize the entity class
                            HealthDataEntity healthDataEntity = new HealthDataEntity(healthDataBuilder.build());
                            healthDataEntity.build();
                            dataList.add(healthDataEntity);
                        }
                        break;
                    default:
                        break;
                }
                //pass next tag
                event = pullParser.next();
            }

            //close input stream
            is.close();

        }catch (Exception e){
            e.printStackTrace();
        }
        // Returns whatever was added before any exception, possibly an empty list; the list is raw
        // and holds HealthDataEntity only because that is all this method adds.
        return dataList;
    }

    public void parseXmlToList(MeasurementDataReadFromServer.MeasurementDynoSingle.Builder healthDataSingle,
                               XmlPullParser xmlPullParser, String aimTag){
        try {
            // Each recognised tag's text is parsed and stored on the entry; a parse failure is
            // caught below, so only that one value is lost and parsing of the file goes on.
            if (aimTag.equalsIgnoreCase("score")){
                healthDataSingle.setHealthScore(Integer.parseInt(xmlPullParser.nextText()));
            }else if (aimTag.equalsIgnoreCase("grade")){
                healthDataSingle.setHealthGrade(xmlPullParser.nextText());
            }else if (aimTag.equalsIgnoreCase("reward")){
                healthDataSingle.setHealthReward(Integer.parseInt(xmlPullParser.nextText()));
            }else if (aimTag.equalsIgnoreCase("oral_temp")){
                // oral_temp is the only vital sign stored as a measured value; the other
                // vital-sign tags store a status under the name shown, so heart_rate_status with
                // text 2 adds a Detail named heart_rate with status 2.
                setValue(healthDataSingle.getVitalSignBuilder(), "oral_temp", Double.parseDouble(xmlPullParser.nextText()));
            }else if (aimTag.equalsIgnoreCase("heart_rate_status")){
                setStatus(healthDataSingle.getVitalSignBuilder(), "heart_rate", Integer.parseInt(xmlPullParser.nextText()));
            }else if (aimTag.equalsIgnoreCase("hrv_status")){
                setStatus(healthDataSingle.getVitalSignBuilder(), "hrv_rmssd", Integer.parseInt(xmlPullParser.nextText()));
            }else if (aimTag.equalsIgnoreCase("spo2_status")){
                setStatus(healthDataSingle.getVitalSignBuilder(), "spo2", Integer.parseInt(xmlPullParser.nextText()));
            }else if (aimTag.equalsIgnoreCase("pi_status")){
                setStatus(healthDataSingle.getVitalSignBuilder(), "pi", Integer.parseInt(xmlPullParser.nextText()));
            }else if (aimTag.equalsIgnoreCase("pvi_status")){
                setStatus(healthDataSingle.getVitalSignBuilder(), "pvi", Integer.parseInt(xmlPullParser.nextText()));
            }else if (aimTag.equalsIgnoreCase("asi_status")){
                setStatus(healthDataSingle.getVitalSignBuilder(), "asi", Integer.parseInt(xmlPullParser.nextText()));
            }else if (aimTag.equalsIgnoreCase("resp_ratio_status")){
                setStatus(healthDataSingle.getVitalSignBuilder(), "resp_ratio", Integer.parseInt(xmlPullParser.nextText()));
            }else if (aimTag.equalsIgnoreCase("ptt_status")){
                setStatus(healthDataSingle.getVitalSignBuilder(), "ptt", Integer.parseInt(xmlPullParser.nextText()));
            }else if (aimTag.equalsIgnoreCase("diastolic_status")){
                setStatus(healthDataSingle.getVitalSignBuilder(), "diastolic", Integer.parseInt(xmlPullParser.nextText()));
            }else if (aimTag.equalsIgnoreCase("systolic_status")){
                setStatus(healthDataSingle.getVitalSignBuilder(), "systolic", Integer.parseInt(xmlPullParser.nextText()));
            }else if (aimTag.equalsIgnoreCase("map_status")){
                setStatus(healthDataSingle.getVitalSignBuilder(), "map", Integer.parseInt(xmlPullParser.nextText()));
            }else if (aimTag.equalsIgnoreCase("str_status")){
                setStatus(healthDataSingle.getVitalSignBuilder(), "str", Integer.parseInt(xmlPullParser.nextText()));
            }else if (aimTag.equalsIgnoreCase("bio_metric_status")){
                // This status is set on the bio-metric group itself rather than in a named Detail.
                healthDataSingle.getBioMetricBuilder().setStatus(Integer.parseInt(xmlPullParser.nextText()));
            }else if (aimTag.equalsIgnoreCase("ethanol_status")){
                setStatus(healthDataSingle.getBioMetricBuilder(), "air_ethanol", Integer.parseInt(xmlPullParser.nextText()));
            }else if (aimTag.equalsIgnoreCase("carbon_status")){
                setStatus(healthDataSingle.getBioMetricBuilder(), "air_co2", Integer.parseInt(xmlPullParser.nextText()));
            }else if (aimTag.equalsIgnoreCase("voc_status")){
                setStatus(healthDataSingle.getBioMetricBuilder(), "air_quality", Integer.parseInt(xmlPullParser.nextText()));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Appends a new Detail instead of replacing one with the same name, so a tag repeated within
     * one health element adds a second entry.
     */
    private void setValue(MeasurementDataReadFromServer.FieldDetail.Builder entity, String name, Double value){
        MeasurementDataReadFromServer.Detail.Builder detailBuilder = MeasurementDataReadFromServer.Detail.newBuilder();
        detailBuilder.setName(name);
        detailBuilder.setValue(value);
        entity.addFieldMember(detailBuilder);
    }

    /**
     * Works like setValue but fills in the status instead of the value.
     */
    private void setStatus(MeasurementDataReadFromServer.FieldDetail.Builder entity, String name, int status){
        MeasurementDataReadFromServer.Detail.Builder detailBuilder = MeasurementDataReadFromServer.Detail.newBuilder();
        detailBuilder.setName(name);
        detailBuilder.setStatus(status);
        entity.addFieldMember(detailBuilder);
    }
}
