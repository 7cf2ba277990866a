/*
 * Carries one RequestId string, null until set; the capitalized field name is kept as written.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.entity;

/**
 * ResponseMetadata Entity
 */
public class ResponseMetadata {

    private String RequestId;

    public String getRequestId() {
        return RequestId;
    }

    public void setRequestId(String requestId) {
        RequestId = requestId;
    }
}
