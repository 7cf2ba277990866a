package com.zalvato.android.dynohome.model.network.dynocloud.entity;

/**
 * Input of a password change; ChangePasswordOperation sends both values under the keys
 * "currentPassword" and "newPassword".
 */
public class DynoCloudChangePasswordParamsEntity {

    private String currentPassword;
    private String newPassword;

    /**
     * Both values are read back when the request is built. Nothing here checks that they are
     * non-empty or that they differ.
     */
    public String getCurrentPassword() {
        return currentPassword;
    }

    public void setCurrentPassword(String currentPassword) {
        this.currentPassword = currentPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
