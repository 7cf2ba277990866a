package com.zalvato.android.dynohome.model.network.dynocloud.entity;

/**
 * Reply data of the /token refresh: a new token set, copied by RefreshTokenOperation into the
 * profile's UserTokens. The expiry values are date strings.
 */
public class DynoCloudRefreshTokenEntity {

    /**
     * The four fields mirror UserTokens one for one. A new key added here is only kept if
     * UserTokens gets a matching field.
     */
    private String access_token;
    private String access_token_expires_in;
    private String refresh_token;
    private String refresh_token_expires_in;

    public String getAccess_token() {
        return access_token;
    }

    public String getAccess_token_expires_in() {
        return access_token_expires_in;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getRefresh_token_expires_in() {
        return refresh_token_expires_in;
    }
}
