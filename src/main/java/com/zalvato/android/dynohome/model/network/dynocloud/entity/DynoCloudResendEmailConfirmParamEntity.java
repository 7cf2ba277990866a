package com.zalvato.android.dynohome.model.network.dynocloud.entity;

/**
 * Input of a confirmation-email resend: the address to send it to.
 */
public class DynoCloudResendEmailConfirmParamEntity {

    /**
     * Nothing here checks that the address is non-empty or well formed.
     */
    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
