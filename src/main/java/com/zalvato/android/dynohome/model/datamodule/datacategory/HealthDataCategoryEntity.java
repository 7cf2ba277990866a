/*
 * Carries the seven severity codes for one health reading and can be sent between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor both move the fields in one
 * fixed order, and the CREATOR rebuilds instances from that stream. A fresh instance marks every
 * field -1, while resetToDefault sets every field to 0.
 */
package com.zalvato.android.dynohome.model.datamodule.datacategory;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvato.android.dynohome.utils.LogUtils;

public class HealthDataCategoryEntity implements Parcelable {

    private static final String TAG = LogUtils.makeLogTag(HealthDataCategoryEntity.class);

    /**
     * Android requires this static CREATOR to turn a Parcel back into an instance; it delegates to
     * the protected Parcel constructor.
     */
    public static final Parcelable.Creator<HealthDataCategoryEntity> CREATOR =
            new Parcelable.Creator<HealthDataCategoryEntity>() {

                @Override
                public HealthDataCategoryEntity createFromParcel(Parcel source) {
                    return new HealthDataCategoryEntity(source);
                }

                @Override
                public HealthDataCategoryEntity[] newArray(int size) {
                    return new HealthDataCategoryEntity[size];
                }
            };

    /**
     * Each field holds 0, 1 or 2 as produced by HealthDataCategory, or -1 when not yet assigned.
     */
    private int bodyTempCategory;
    private int heartECGCategory;
    private int heartPPGCategory;
    private int breathCategory;
    private int bloodPressureCategory;
    private int bioMetricsCategory;
    private int bodyCompCategory;

    /**
     * -1 lies outside the valid 0–2 range, so an unanalysed field can be told apart from NORMAL.
     */
    public HealthDataCategoryEntity() {
        this.bodyTempCategory = -1;
        this.heartECGCategory = -1;
        this.heartPPGCategory = -1;
        this.breathCategory = -1;
        this.bloodPressureCategory = -1;
        this.bioMetricsCategory = -1;
        this.bodyCompCategory = -1;
    }

    /**
     * The read order must match writeToParcel exactly; swapping two reads would put each value
     * into the other's field without any error.
     */
    protected HealthDataCategoryEntity(Parcel in) {
        this.bodyTempCategory = in.readInt();
        this.heartECGCategory = in.readInt();
        this.heartPPGCategory = in.readInt();
        this.breathCategory = in.readInt();
        this.bloodPressureCategory = in.readInt();
        this.bioMetricsCategory = in.readInt();
        this.bodyCompCategory = in.readInt();
    }

    /**
     * Unlike the constructor's -1, this sets every field to 0, which HealthDataCategory's codes
     * treat as NORMAL.
     */
    public void resetToDefault() {
        this.bodyTempCategory = 0;
        this.heartECGCategory = 0;
        this.heartPPGCategory = 0;
        this.breathCategory = 0;
        this.bloodPressureCategory = 0;
        this.bioMetricsCategory = 0;
        this.bodyCompCategory = 0;
    }

    public int getBodyTempCategory() {
        return bodyTempCategory;
    }

    public void setBodyTempCategory(int bodyTempCategory) {
        this.bodyTempCategory = bodyTempCategory;
    }

    public int getHeartECGCategory() {
        return heartECGCategory;
    }

    public void setHeartECGCategory(int heartECGCategory) {
        this.heartECGCategory = heartECGCategory;
    }

    public int getHeartPPGCategory() {
        return heartPPGCategory;
    }

    public int getBodyCompCategory() {
        return bodyCompCategory;
    }

    public void setBodyCompCategory(int bodyCompCategory) {
        this.bodyCompCategory = bodyCompCategory;
    }

    public void setHeartPPGCategory(int heartPPGCategory) {
        this.heartPPGCategory = heartPPGCategory;
    }

    public int getBreathCategory() {
        return breathCategory;
    }

    public void setBreathCategory(int breathCategory) {
        this.breathCategory = breathCategory;
    }

    public int getBloodPressureCategory() {
        return bloodPressureCategory;
    }

    public void setBloodPressureCategory(int bloodPressureCategory) {
        this.bloodPressureCategory = bloodPressureCategory;
    }

    public int getBioMetricsCategory() {
        return bioMetricsCategory;
    }

    public void setBioMetricsCategory(int bioMetricsCategory) {
        this.bioMetricsCategory = bioMetricsCategory;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.bodyTempCategory);
        dest.writeInt(this.heartECGCategory);
        dest.writeInt(this.heartPPGCategory);
        dest.writeInt(this.breathCategory);
        dest.writeInt(this.bloodPressureCategory);
        dest.writeInt(this.bioMetricsCategory);
        dest.writeInt(this.bodyCompCategory);
    }

    /**
     * Logs each field at debug level under this class's tag.
     */
    public void print() {
        LogUtils.LOGD(TAG, "bodyTempCategory: " + this.bodyTempCategory);
        LogUtils.LOGD(TAG, "heartECGCategory: " + this.heartECGCategory);
        LogUtils.LOGD(TAG, "heartPPGCategory: " + this.heartPPGCategory);
        LogUtils.LOGD(TAG, "breathCategory: " + this.breathCategory);
        LogUtils.LOGD(TAG, "bloodPressureCategory: " + this.bloodPressureCategory);
        LogUtils.LOGD(TAG, "bioMetricsCategory: " + this.bioMetricsCategory);
        LogUtils.LOGD(TAG, "bodyCompCategory: " + this.bodyCompCategory);
    }
}
