package com.zalvato.android.dynohome.model.network.dynocloud.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One saved address as read from /users/addresses. The keys are the server's reading names
 * (line_1..3, state_province_county, zip_postcode), not the street_one.. names used to write an
 * address. Parcelable so the address can be handed to the detail editor in a Bundle.
 */
public class DynoCloudUserAddressEntity implements Parcelable {
    /**
     * The field names are the server's keys. Renaming one leaves that field null after parsing.
     */
    private String address_id;
    private String name;
    private String address_type;
    private String line_1;
    private String line_2;
    private String line_3;
    private String city;
    private String state_province_county;
    private String country;
    private String zip_postcode;

    /**
     * This is needed because declaring the Parcel constructor removes the implicit no-argument
     * one.
     */
    public DynoCloudUserAddressEntity() {

    }

    /**
     * Reads fields in the exact order writeToParcel writes them.
     */
    protected DynoCloudUserAddressEntity(Parcel in) {
        address_id = in.readString();
        name = in.readString();
        address_type = in.readString();
        line_1 = in.readString();
        line_2 = in.readString();
        line_3 = in.readString();
        city = in.readString();
        state_province_county = in.readString();
        country = in.readString();
        // A new field has to sit at the same position here and in writeToParcel. Otherwise every
        // later field is read into the wrong slot.
        zip_postcode = in.readString();
    }

    public String getAddress_id() {
        return address_id;
    }

    public String getName() {
        return name;
    }

    public String getAddress_type() {
        return address_type;
    }

    public String getLine_1() {
        return line_1;
    }

    public String getLine_2() {
        return line_2;
    }

    public String getLine_3() {
        return line_3;
    }

    public String getCity() {
        return city;
    }

    public String getState_province_county() {
        return state_province_county;
    }

    public String getCountry() {
        return country;
    }

    public String getZip_postcode() {
        return zip_postcode;
    }

    @Override
    public int describeContents() {
        // This is 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor.
        dest.writeString(address_id);
        dest.writeString(name);
        dest.writeString(address_type);
        dest.writeString(line_1);
        dest.writeString(line_2);
        dest.writeString(line_3);
        dest.writeString(city);
        dest.writeString(state_province_county);
        dest.writeString(country);
        dest.writeString(zip_postcode);
    }

    public static final Creator<DynoCloudUserAddressEntity> CREATOR = new Creator<DynoCloudUserAddressEntity>() {
        @Override
        public DynoCloudUserAddressEntity createFromParcel(Parcel in) {
            // This rebuilds the address that was handed to the detail editor in a Bundle.
            return new DynoCloudUserAddressEntity(in);
        }

        @Override
        public DynoCloudUserAddressEntity[] newArray(int size) {
            // The array comes back filled with nulls; the framework sets its entries.
            return new DynoCloudUserAddressEntity[size];
        }
    };
}
