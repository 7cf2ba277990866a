/*
 * Holds one server reading split into five optional sections: vital sign, biometric, environment,
 * scale and lifestyle. Each section is kept only when its JSON block reports status "0"; otherwise
 * it stays null. Objects come either from a JSONObject or from a Parcel, and writeToParcel and the
 * Parcel constructor must handle the five sections in the same order. print logs each section, or
 * a null line for an absent one.
 */
package com.zalvato.android.dynohome.model.network.sensordata;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvato.android.dynohome.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ComboMeasurementDataReadFromServer implements Parcelable{
    private final String TAG = "ComboMeasureData";
    /**
     * Each section stays null unless its JSON block reported status "0" or a parcel carried it;
     * print and writeToParcel both accept null sections.
     */
    private SensorMeasurementDataReadFromServer.VitalSign mVitialSign = null;
    private SensorMeasurementDataReadFromServer.BioMetric mBioMetric = null;
    private SensorMeasurementDataReadFromServer.Environment mEnvironment = null;
    private ScaleDataReadFromServer.Scale mScale = null;
    private LifeStyleDataReadFromServer mLifeStyle = null;



    /**
     * Reads the five sections in exactly the order writeToParcel writes them; readParcelable
     * returns null for any section that was written as null.
     */
    protected ComboMeasurementDataReadFromServer(Parcel in) {
        mVitialSign = in.readParcelable(SensorMeasurementDataReadFromServer.VitalSign.class.getClassLoader());
        mBioMetric = in.readParcelable(SensorMeasurementDataReadFromServer.BioMetric.class.getClassLoader());
        mEnvironment = in.readParcelable(SensorMeasurementDataReadFromServer.Environment.class.getClassLoader());
        mScale = in.readParcelable(ScaleDataReadFromServer.Scale.class.getClassLoader());
        mLifeStyle = in.readParcelable(LifeStyleDataReadFromServer.class.getClassLoader());
    }

    public static final Creator<ComboMeasurementDataReadFromServer> CREATOR = new Creator<ComboMeasurementDataReadFromServer>() {
        @Override
        public ComboMeasurementDataReadFromServer createFromParcel(Parcel in) {
            return new ComboMeasurementDataReadFromServer(in);
        }

        @Override
        public ComboMeasurementDataReadFromServer[] newArray(int size) {
            return new ComboMeasurementDataReadFromServer[size];
        }
    };

    /**
     * Parses five required blocks in a fixed order, and the first failure ends parsing.
     */
    public ComboMeasurementDataReadFromServer(JSONObject jsonObject) {
        try {
            // getJSONObject throws when the key is absent or is not an object, which jumps to the
            // catch and leaves this section and every later one null.
            JSONObject vital_sign = jsonObject.getJSONObject("vital_sign");
            // Only a status of exactly "0" keeps the block; for example "1" leaves the section
            // null even if the block has values. A missing status key throws into the catch.
            if (vital_sign.getString("status").equals("0")) {
                // valid data;
                mVitialSign = new SensorMeasurementDataReadFromServer.VitalSign(vital_sign);
            }

            JSONObject bio_metric = jsonObject.getJSONObject("bio_metric");
            if (bio_metric.getString("status").equals("0")) {
                // valid data;
                mBioMetric = new SensorMeasurementDataReadFromServer.BioMetric(bio_metric);
            }

            JSONObject environment = jsonObject.getJSONObject("environment");
            if (environment.getString("status").equals("0")) {
                // valid data;
                mEnvironment = new SensorMeasurementDataReadFromServer.Environment(environment);
            }

            JSONObject scale = jsonObject.getJSONObject("scale");
            if (scale.getString("status").equals("0")) {
                // valid data;
                mScale = new ScaleDataReadFromServer.Scale(scale);
            }

            JSONObject lift_style = jsonObject.getJSONObject("life_style");
            if (lift_style.getString("status").equals("0")) {
                // valid data;
                mLifeStyle = new LifeStyleDataReadFromServer(lift_style);
            }

        } catch (JSONException e) {
            // Sections built before the failing key are kept, so the constructor returns a partly
            // filled object rather than raising an error.
            e.printStackTrace();
        }

    }

    /**
     * Logs the class name, then each section through its own print, or a null line when the
     * section is absent.
     */
    public void print() {
        LogUtils.LOGD(TAG, this.getClass().toString() + " print:");
        if (mVitialSign != null) {
            mVitialSign.print();
        } else {
            LogUtils.LOGD(TAG, "vitial_sign: null");
        }

        if (mBioMetric != null) {
            mBioMetric.print();
        } else {
            LogUtils.LOGD(TAG, "bio_metric: null");
        }

        if (mEnvironment != null) {
            mEnvironment.print();
        } else {
            LogUtils.LOGD(TAG, "environment: null");
        }

        if (mScale != null) {
            mScale.print();
        } else {
            LogUtils.LOGD(TAG, "scale: null");
        }

        if (mLifeStyle != null) {
            mLifeStyle.print();
        } else {
            LogUtils.LOGD(TAG, "life_style: null");
        }


    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor; null sections are written as null markers
        // and come back as null.
        dest.writeParcelable(mVitialSign, flags);
        dest.writeParcelable(mBioMetric, flags);
        dest.writeParcelable(mEnvironment, flags);
        dest.writeParcelable(mScale, flags);
        dest.writeParcelable(mLifeStyle, flags);

    }
}
