/*
 * Holds one lifestyle block (steps, movement and dormancy) as strings, parsed from JSON or
 * restored from a Parcel. Both Parcel paths use the same three-field order.
 */
package com.zalvato.android.dynohome.model.network.sensordata;

import android.os.Parcel;
import android.os.Parcelable;

import static com.zalvato.android.dynohome.utils.LogUtils.LOGD;

import org.json.JSONException;
import org.json.JSONObject;

public class LifeStyleDataReadFromServer implements Parcelable{
    private final String TAG = "LiftStyleData";
    /**
     * These fields are package-private, so classes in this package can read them without getters.
     */
    String mSteps;
    String mMovement;
    String mDormancy;

    protected LifeStyleDataReadFromServer(Parcel in) {
        mSteps = in.readString();
        mMovement = in.readString();
        mDormancy = in.readString();
    }

    public static final Creator<LifeStyleDataReadFromServer> CREATOR = new Creator<LifeStyleDataReadFromServer>() {
        @Override
        public LifeStyleDataReadFromServer createFromParcel(Parcel in) {
            return new LifeStyleDataReadFromServer(in);
        }

        @Override
        public LifeStyleDataReadFromServer[] newArray(int size) {
            return new LifeStyleDataReadFromServer[size];
        }
    };

    /**
     * A missing key stops parsing at that field; earlier fields keep their values and the rest
     * stay null.
     */
    public LifeStyleDataReadFromServer(JSONObject jsonObject) {

        try {
            mSteps = jsonObject.getString("steps");
            mMovement = jsonObject.getString("movement");
            mDormancy = jsonObject.getString("dormancy");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs each field, printing null for any field left unset.
     */
    public void print() {
        LOGD(TAG, "steps: " + mSteps);
        LOGD(TAG, "movement: " + mMovement);
        LOGD(TAG, "dormancy: " + mDormancy);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor, which reads steps, then movement, then
        // dormancy.
        dest.writeString(mSteps);
        dest.writeString(mMovement);
        dest.writeString(mDormancy);
    }
}
