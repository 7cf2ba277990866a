package com.zalvato.android.dynohome.dyno.settings.profile.entity;

import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudUserAddressEntity;

/**
 * What one profile list row shows: the resource names of its label, description and unit, its
 * current value, the avatar image for the picture row and the address for address rows.
 */
public class ProfileInfoEntity {

    private String image;
    private String name;
    private String description;
    /**
     * value is the only field held as display text; name, description and unit hold resource names
     * that must be looked up before showing.
     */
    private String value;
    private String unit;
    /**
     * Fields that are never set stay null, so readers of address, image or unit must expect null
     * on rows that don't use them.
     */
    private DynoCloudUserAddressEntity address;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public DynoCloudUserAddressEntity getAddress() {
        return address;
    }

    public void setAddress(DynoCloudUserAddressEntity address) {
        this.address = address;
    }
}
