/*
 * Holds one health summary (grade, reward, score, start time and end time) as strings. The values
 * come from server JSON, from preset placeholder values, or from a Parcel. Parcel reading and
 * writing use the same five-field order, so both must change together.
 */
package com.zalvato.android.dynohome.model.network.sensordata;

import android.os.Parcel;
import android.os.Parcelable;

import static com.zalvato.android.dynohome.utils.LogUtils.LOGD;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthRecordReadFromServer implements Parcelable {
    private final String TAG = "HealthRecord";
    private String mHealthGrade;
    private String mHealthReward;
    private String mHealthScore;
    private String mStartTime;
    private String mEndTime;

    /**
     * Needs no JSON: grade, reward and score get fixed preset strings, and both times are empty.
     */
    public HealthRecordReadFromServer() {
        mHealthGrade = "D";
        mHealthReward = "548";
        mHealthScore = "82";
        mStartTime = "";
        mEndTime = "";
    }
    
    protected HealthRecordReadFromServer(Parcel in) {
        mHealthGrade = in.readString();
        mHealthReward = in.readString();
        mHealthScore = in.readString();
        mStartTime = in.readString();
        mEndTime = in.readString();
    }

    public static final Creator<HealthRecordReadFromServer> CREATOR = new Creator<HealthRecordReadFromServer>() {
        @Override
        public HealthRecordReadFromServer createFromParcel(Parcel in) {
            return new HealthRecordReadFromServer(in);
        }

        @Override
        public HealthRecordReadFromServer[] newArray(int size) {
            return new HealthRecordReadFromServer[size];
        }
    };

    /**
     * getString throws on the first missing key; fields read before it keep their values and the
     * rest stay null, because no defaults are set on this path.
     */
    public HealthRecordReadFromServer(JSONObject jsonObject) {
        try {
            mHealthGrade = jsonObject.getString("health_grade");
            mHealthReward = jsonObject.getString("health_reward");
            mHealthScore = jsonObject.getString("health_score");
            mStartTime = jsonObject.getString("start_time");
            mEndTime = jsonObject.getString("end_time");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs each field on its own line, showing null for any field the parse left unset.
     */
    public void print() {
        LOGD(TAG, "health_grade: " + mHealthGrade);
        LOGD(TAG, "health_reward: " + mHealthReward);
        LOGD(TAG, "health_score: " + mHealthScore);
        LOGD(TAG, "start_time: " + mStartTime);
        LOGD(TAG, "end_time; " + mEndTime);
    }

    /**
     * Returns the stored string as given, or null when parsing stopped before health_reward.
     */
    public String getHealthReward() {
        return mHealthReward;
    }

    public String getHealthScore() {
        return mHealthScore;
    }

    public String getHealthGrade() {
        return mHealthGrade;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mHealthGrade);
        dest.writeString(mHealthReward);
        dest.writeString(mHealthScore);
        dest.writeString(mStartTime);
        dest.writeString(mEndTime);
    }
}
