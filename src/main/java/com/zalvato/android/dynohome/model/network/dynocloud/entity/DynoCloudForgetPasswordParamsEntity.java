/*
 * Carries a single email String through a getter and setter; it is null until set.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.entity;

public class DynoCloudForgetPasswordParamsEntity {
    String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
