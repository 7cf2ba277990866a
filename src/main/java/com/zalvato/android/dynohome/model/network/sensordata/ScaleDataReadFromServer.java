/*
 * Wraps one dated scale reading: a date string plus a nested Scale that holds weight, body water,
 * body fat, bone, BMI, visceral fat, BMR and muscle mass as strings. Instances come from server
 * JSON, from preset placeholder values, or from a Parcel. The outer getters read straight through
 * to the Scale fields. Outer and nested classes each write and read their Parcel fields in one
 * fixed order, and the outer class nests Scale with writeParcelable.
 */
package com.zalvato.android.dynohome.model.network.sensordata;

import android.os.Parcel;
import android.os.Parcelable;

import static com.zalvato.android.dynohome.utils.LogUtils.LOGD;

import org.json.JSONException;
import org.json.JSONObject;

public class ScaleDataReadFromServer implements Parcelable {
    private final String TAG = "ScaleDataReadFromServer";
    /**
     * The default and JSON constructors always leave this non-null, which the getters below rely
     * on.
     */
    private ScaleDataReadFromServer.Scale mScale;
    private String mDate;

    /**
     * Gives an empty date and a Scale filled with preset sample values.
     */
    public ScaleDataReadFromServer() {
        mDate = "";
        mScale = new ScaleDataReadFromServer.Scale();

    }

    /**
     * Reads the date and then the nested Scale, matching the order of writeToParcel.
     */
    protected ScaleDataReadFromServer(Parcel in) {
        mDate = in.readString();
        mScale = in.readParcelable(ScaleDataReadFromServer.Scale.class.getClassLoader());
    }

    public static final Creator<ScaleDataReadFromServer> CREATOR = new Creator<ScaleDataReadFromServer>() {
        @Override
        public ScaleDataReadFromServer createFromParcel(Parcel in) {
            return new ScaleDataReadFromServer(in);
        }

        @Override
        public ScaleDataReadFromServer[] newArray(int size) {
            return new ScaleDataReadFromServer[size];
        }
    };

    /**
     * getJSONObject throws rather than returning null when "value" is missing, so that case
     * reaches the catch and mScale gets a Scale whose values are all null.
     */
    public ScaleDataReadFromServer(JSONObject jsonObject) {
        try {
            // A missing date throws before value is read, which leaves mDate null while the catch
            // still installs an all-null Scale.
            mDate = jsonObject.getString("date");

            JSONObject value = jsonObject.getJSONObject("value");
            if (value != null) {
                // has valid data;
                mScale = new Scale(value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mScale = new Scale(new JSONObject());
        }
    }

    /**
     * Logs the date, then the Scale fields when a Scale is present.
     */
    public void print() {
        LOGD(TAG, "date: " + mDate);
        if (mScale != null) {
            mScale.print();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDate);
        dest.writeParcelable(mScale, flags);
    }


    /**
     * Each getter returns the Scale field as parsed, or null when its key was absent from the
     * JSON.
     */
    public String getmWeight() {
        return mScale.mWeight;
    }

    public String getmBodyWater() {
        return mScale.mBodyWater;
    }

    public String getmBodyFat() {
        return mScale.mBodyFat;
    }

    public String getmBone() {
        return mScale.mBone;
    }

    public String getmBmi() {
        return mScale.mBmi;
    }

    public String getmVisceralFat() {
        return mScale.mVisceralFat;
    }

    public String getmBmr() {
        return mScale.mBmr;
    }

    public String getmMuscleMass() {
        return mScale.mMuscleMass;
    }

    /**
     * Static nested class; the outer getters reach its private fields, and other classes in this
     * package also build it from JSON.
     */
    static class Scale implements Parcelable {
        private final String TAG = "Scale";
        private String mWeight;
        private String mBodyWater;
        private String mBodyFat;
        private String mBone;
        private String mBmi;
        private String mVisceralFat;
        private String mBmr;
        private String mMuscleMass;

        /**
         * Fills every field with a fixed sample value instead of server data.
         */
        Scale() {
            mWeight = "87";
            mBodyWater = "72.1";
            mBodyFat = "10.3";
            mBone = "19.2";
            mBmi = "21.4";
            mVisceralFat = "3";
            mBmr = "1934";
            mMuscleMass = "21.4";
        }

        /**
         * Reads the eight fields in the same order writeToParcel writes them.
         */
        protected Scale(Parcel in) {
            mWeight = in.readString();
            mBodyWater = in.readString();
            mBodyFat = in.readString();
            mBone = in.readString();
            mBmi = in.readString();
            mVisceralFat = in.readString();
            mBmr = in.readString();
            mMuscleMass = in.readString();
        }

        public static final Creator<Scale> CREATOR = new Creator<Scale>() {
            @Override
            public Scale createFromParcel(Parcel in) {
                return new Scale(in);
            }

            @Override
            public Scale[] newArray(int size) {
                return new Scale[size];
            }
        };


        /**
         * Keys are read in a fixed order and the first missing one stops parsing; an empty object,
         * as the outer catch passes, leaves all eight fields null.
         */
        Scale(JSONObject value) {
            try {
                mWeight = value.getString("weight");
                mBodyWater = value.getString("body_water");
                mBodyFat = value.getString("body_fat");
                mBone = value.getString("bone");
                mBmi = value.getString("bmi");
                mVisceralFat = value.getString("visceral_fat");
                mBmr = value.getString("bmr");
                mMuscleMass = value.getString("muscle_mass");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Logs each field, showing null where parsing stopped.
         */
        void print() {
            LOGD(TAG, "weight: " + mWeight);
            LOGD(TAG, "body_water: " + mBodyWater);
            LOGD(TAG, "body_fat: " + mBodyFat);
            LOGD(TAG, "bone: " + mBone);
            LOGD(TAG, "bmi" + mBmi);
            LOGD(TAG, "visceral_fat: " + mVisceralFat);
            LOGD(TAG, "bmr: " + mBmr);
            LOGD(TAG, "muscle_mass: " + mMuscleMass);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mWeight);
            dest.writeString(mBodyWater);
            dest.writeString(mBodyFat);
            dest.writeString(mBone);
            dest.writeString(mBmi);
            dest.writeString(mVisceralFat);
            dest.writeString(mBmr);
            dest.writeString(mMuscleMass);
        }
    }
}
