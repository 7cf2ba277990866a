package com.zalvato.android.dynohome.model.network.dynocloud.entity;

/**
 * Body of /users/updateAddress for a new address. The server tells it from an update by the missing
 * address_id. The street, state and zip keys differ from the line_1..3, state_province_county and
 * zip_postcode keys an address is read back with.
 */
public class DynoCloudAddressAddParamsEntity {

    /**
     * The address_id field is left out on purpose. Adding one here would make this body an update
     * instead of an add.
     */
    private String name;
    private String address_type;
    /**
     * The three street lines come back as line_1, line_2 and line_3. A value copied from a read
     * address has to be moved across by hand.
     */
    private String street_one;
    private String street_two;
    private String street_three;
    private String city;
    private String state;
    private String country;
    private String zip_code;

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress_type(String address_type) {
        this.address_type = address_type;
    }

    public void setStreet_one(String street_one) {
        this.street_one = street_one;
    }

    public void setStreet_two(String street_two) {
        this.street_two = street_two;
    }

    public void setStreet_three(String street_three) {
        this.street_three = street_three;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setZip_code(String zip_code) {
        this.zip_code = zip_code;
    }
}
