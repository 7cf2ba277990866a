package com.zalvato.android.dynohome.model.network.dynocloud.entity;

/**
 * Body of /users/saverisk: the chosen risk factor ids joined into one string
 * (StringUtils.ListToString), sent under the key "risk".
 */
public class DynoCloudSaveRiskParamEntity {

    /**
     * This is one joined string, not an array. Callers must join the ids before calling setRisk.
     */
    private String risk;

    public void setRisk(String risk) {
        this.risk = risk;
    }
}
