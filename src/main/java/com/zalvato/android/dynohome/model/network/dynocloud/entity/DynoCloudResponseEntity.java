/*
 * Pairs a payload of caller-chosen type T with a DynoCloudStatusEntity; both stay null until they
 * are set.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.entity;

public class DynoCloudResponseEntity<T> {

    private T data;

    private DynoCloudStatusEntity status;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public DynoCloudStatusEntity getStatus() {
        return status;
    }

    public void setStatus(DynoCloudStatusEntity status) {
        this.status = status;
    }
}
