package com.zalvato.android.dynohome.model.network.dynocloud.entity;

/**
 * Body of /users/removeAddress: the id of the address to delete.
 */
public class DynoCloudAddressDeleteParamsEntity {

    /**
     * This must be the address_id as read from /users/addresses. Any other string names no stored
     * address.
     */
    private String address_id;

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }
}
