package com.zalvato.android.dynohome.model.network.dynocloud.entity;

/**
 * Reply data of /users/getrisk: the ids of the user's risk factors, matching the numeric ids in
 * the risk_factors string arrays. Null when the key is missing.
 */
public class GetRiskEntity {

    private int[] risk_factor;

    /**
     * This returns the array itself, not a copy. It is null when the key is missing.
     */
    public int[] getRisk_factor() {
        return risk_factor;
    }
}
