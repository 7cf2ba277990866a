/*
 * Holds one sensor's record, covering identity, dates, keys, hardware and firmware versions, and
 * update details, and lets it be passed between Android components as a Parcelable. writeToParcel
 * flattens the fields in a fixed order. The Parcel constructor, reached through CREATOR, reads
 * them back in that same order, so the two sequences must stay aligned. Every value is a String
 * except company_id, an int, and mandatory, a boolean carried as one byte.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Implementing Parcelable requires describeContents, writeToParcel and a public static field named
 * CREATOR, which Android looks up by that exact name when unparcelling.
 */
public class DynoCloudDeviceInfoDetailEntity implements Parcelable {
    private String sensor_serialnum;
    private String bd_address; //SensorPi BT MAC address.
    private int company_id;
    private String created_date;
    private String current_bl_version;
    private String current_fw_version;
    private String custodian;
    private String hw_version;
    private String private_key;
    private String public_key;
    private String sensor_model_name; //SensorPi model name.
    private String sensor_name;
    private String sensor_type;
    private String updated_by;
    private String updated_date;
    private String latest_fw_version; //Latest SensorPi FW version from DynoCloud.
    private String min_fw_version; //The minimum supported or allowed SensorPi FW version.
    private String latest_bl_version; //Latest SensorPi BL version from DynoCloud.
    private String min_bl_version; //The minimum supported or allowed SensorPi BL version.
    private boolean mandatory; // Indicates if this update is mandatory or not.
    private String s3_fw_name; // SensorPi FW stored in AWS S3.
    private String s3_bl_name; // SensorPi BL stored in AWS S3.

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them. Parcel
     * reads are positional, not keyed by name, so if one read is dropped or moved, every later
     * field is read from the wrong position. For example, removing the company_id read would make
     * created_date read the bytes written for an int. This is the only declared constructor, so
     * the class has no no-argument form.
     */
    protected DynoCloudDeviceInfoDetailEntity(Parcel in) {
        sensor_serialnum = in.readString();
        bd_address = in.readString();
        company_id = in.readInt();
        created_date = in.readString();
        current_bl_version = in.readString();
        current_fw_version = in.readString();
        custodian = in.readString();
        hw_version = in.readString();
        private_key = in.readString();
        public_key = in.readString();
        sensor_model_name = in.readString();
        sensor_name = in.readString();
        sensor_type = in.readString();
        updated_by = in.readString();
        updated_date = in.readString();
        latest_fw_version = in.readString();
        min_fw_version = in.readString();
        latest_bl_version = in.readString();
        min_bl_version = in.readString();
        // Any nonzero byte counts as true, so the 1 written for true reads back as true and the 0
        // written for false reads back as false.
        mandatory = in.readByte() != 0;
        s3_fw_name = in.readString();
        s3_bl_name = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild one object, which simply delegates to the Parcel
     * constructor. newArray returns an array of the requested size whose slots are all null.
     */
    public static final Creator<DynoCloudDeviceInfoDetailEntity> CREATOR = new Creator<DynoCloudDeviceInfoDetailEntity>() {
        @Override
        public DynoCloudDeviceInfoDetailEntity createFromParcel(Parcel in) {
            return new DynoCloudDeviceInfoDetailEntity(in);
        }

        @Override
        public DynoCloudDeviceInfoDetailEntity[] newArray(int size) {
            return new DynoCloudDeviceInfoDetailEntity[size];
        }
    };

    public String getSensor_serialnum() {
        return sensor_serialnum;
    }

    /**
     * Setters change only this in-memory object. A Parcel written earlier keeps the values it had
     * when writeToParcel ran, and an instance read back from it is a separate object.
     */
    public void setSensor_serialnum(String sensor_serialnum) {
        this.sensor_serialnum = sensor_serialnum;
    }

    public String getBd_address() {
        return bd_address;
    }

    public void setBd_address(String bd_address) {
        this.bd_address = bd_address;
    }

    public int getCompany_id() {
        return company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getCurrent_bl_version() {
        return current_bl_version;
    }

    public void setCurrent_bl_version(String current_bl_version) {
        this.current_bl_version = current_bl_version;
    }

    public String getCurrent_fw_version() {
        return current_fw_version;
    }

    public void setCurrent_fw_version(String current_fw_version) {
        this.current_fw_version = current_fw_version;
    }

    public String getCustodian() {
        return custodian;
    }

    public void setCustodian(String custodian) {
        this.custodian = custodian;
    }

    public String getHw_version() {
        return hw_version;
    }

    public void setHw_version(String hw_version) {
        this.hw_version = hw_version;
    }

    public String getPrivate_key() {
        return private_key;
    }

    public void setPrivate_key(String private_key) {
        this.private_key = private_key;
    }

    public String getPublic_key() {
        return public_key;
    }

    public void setPublic_key(String public_key) {
        this.public_key = public_key;
    }

    public String getSensor_model_name() {
        return sensor_model_name;
    }

    public void setSensor_model_name(String sensor_model_name) {
        this.sensor_model_name = sensor_model_name;
    }

    public String getSensor_name() {
        return sensor_name;
    }

    public void setSensor_name(String sensor_name) {
        this.sensor_name = sensor_name;
    }

    public String getSensor_type() {
        return sensor_type;
    }

    public void setSensor_type(String sensor_type) {
        this.sensor_type = sensor_type;
    }

    public String getUpdated_by() {
        return updated_by;
    }

    public void setUpdated_by(String updated_by) {
        this.updated_by = updated_by;
    }

    public String getUpdated_date() {
        return updated_date;
    }

    public void setUpdated_date(String updated_date) {
        this.updated_date = updated_date;
    }

    public String getLatest_fw_version() {
        return latest_fw_version;
    }

    public void setLatest_fw_version(String latest_fw_version) {
        this.latest_fw_version = latest_fw_version;
    }

    public String getMin_fw_version() {
        return min_fw_version;
    }

    public void setMin_fw_version(String min_fw_version) {
        this.min_fw_version = min_fw_version;
    }

    public String getLatest_bl_version() {
        return latest_bl_version;
    }

    public void setLatest_bl_version(String latest_bl_version) {
        this.latest_bl_version = latest_bl_version;
    }

    public String getMin_bl_version() {
        return min_bl_version;
    }

    public void setMin_bl_version(String min_bl_version) {
        this.min_bl_version = min_bl_version;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public String getS3_fw_name() {
        return s3_fw_name;
    }

    public void setS3_fw_name(String s3_fw_name) {
        this.s3_fw_name = s3_fw_name;
    }

    public String getS3_bl_name() {
        return s3_bl_name;
    }

    public void setS3_bl_name(String s3_bl_name) {
        this.s3_bl_name = s3_bl_name;
    }

    /**
     * Returns 0 because no field holds a file descriptor, the only special content this bit mask
     * reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each field in declaration order, which is also the order the Parcel constructor
     * reads. A new field must be added at the same position in both methods. flags is not
     * consulted. Null Strings survive the round trip, since writeString and readString both handle
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sensor_serialnum);
        dest.writeString(bd_address);
        dest.writeInt(company_id);
        dest.writeString(created_date);
        dest.writeString(current_bl_version);
        dest.writeString(current_fw_version);
        dest.writeString(custodian);
        dest.writeString(hw_version);
        dest.writeString(private_key);
        dest.writeString(public_key);
        dest.writeString(sensor_model_name);
        dest.writeString(sensor_name);
        dest.writeString(sensor_type);
        dest.writeString(updated_by);
        dest.writeString(updated_date);
        dest.writeString(latest_fw_version);
        dest.writeString(min_fw_version);
        dest.writeString(latest_bl_version);
        dest.writeString(min_bl_version);
        // Encodes the flag as a single byte, 1 for true and 0 for false, matching the nonzero
        // check on the read side.
        dest.writeByte((byte) (mandatory ? 1 : 0));
        dest.writeString(s3_fw_name);
        dest.writeString(s3_bl_name);
    }
}
