/*
 * Holds one per-day entry of a monthly health list: date, score, grade, measurement status and
 * time offset, all as strings. An entry is built from a JSON item or restored from a Parcel. Both
 * Parcel paths use the same five-field order.
 */
package com.zalvato.android.dynohome.model.network.sensordata;

import android.os.Parcel;
import android.os.Parcelable;

import static com.zalvato.android.dynohome.utils.LogUtils.LOGD;

import org.json.JSONException;
import org.json.JSONObject;

public class MonthHealthRecordDataItem implements Parcelable{
    private final String TAG = "MonthDataItem";
    /**
     * These fields are package-private, so classes in this package can read them directly.
     */
    String mDate;
    String mHealthScore;
    String mHealthGrade;
    String mMeasurementStatus;
    String mTimeOffset;



    /**
     * Reads fields in the order writeToParcel writes them; changing only one side misaligns every
     * later field.
     */
    protected MonthHealthRecordDataItem(Parcel in) {
        mDate = in.readString();
        mHealthScore = in.readString();
        mHealthGrade = in.readString();
        mMeasurementStatus = in.readString();
        mTimeOffset = in.readString();
    }

    public static final Creator<MonthHealthRecordDataItem> CREATOR = new Creator<MonthHealthRecordDataItem>() {
        @Override
        public MonthHealthRecordDataItem createFromParcel(Parcel in) {
            return new MonthHealthRecordDataItem(in);
        }

        @Override
        public MonthHealthRecordDataItem[] newArray(int size) {
            return new MonthHealthRecordDataItem[size];
        }
    };

    /**
     * All five keys are required; the first missing one ends parsing and leaves that field and all
     * later ones null.
     */
    public MonthHealthRecordDataItem(JSONObject jsonObject) {

        try {
            mDate = jsonObject.getString("date");
            mHealthScore = jsonObject.getString("health_score");
            mHealthGrade = jsonObject.getString("health_grade");
            mMeasurementStatus = jsonObject.getString("measurement_status");
            mTimeOffset = jsonObject.getString("time_offset");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs each field, showing null where the parse stopped early.
     */
    public void print() {
        LOGD(TAG, "date: " + mDate);
        LOGD(TAG, "health_score: " + mHealthScore);
        LOGD(TAG, "health_grade: " + mHealthGrade);
        LOGD(TAG, "measurement_status: " + mMeasurementStatus);
        LOGD(TAG, "time_offset: " + mTimeOffset);
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the read order of the Parcel constructor.
        dest.writeString(mDate);
        dest.writeString(mHealthScore);
        dest.writeString(mHealthGrade);
        dest.writeString(mMeasurementStatus);
        dest.writeString(mTimeOffset);
    }
}
