package com.zalvato.android.dynohome.model.network.dynocloud.entity;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * The access and refresh tokens of the signed-in user, as returned under "tokens" by login and
 * userinfo. The expiry values are date strings from the server (refresh_token_expires_in is read
 * with DateFormatUtils.getUTCDate). Gson fills it inside DynoCloudLoginDataEntity, and LoganSquare
 * saves it with UserProfile, so the field names are the JSON keys.
 */
@JsonObject
public class UserTokens implements Cloneable {

    /**
     * The field names are the keys Gson reads from the login reply. The mapper has its own key
     * strings, so a rename must change both.
     */
    @JsonField
    private String access_token;
    @JsonField
    private String access_token_expires_in;
    @JsonField
    private String refresh_token;
    @JsonField
    private String refresh_token_expires_in;

    /**
     * The mapper needs this constructor because it creates the instance before setting any field.
     */
    public UserTokens() {
    }

    /**
     * All fields are Strings, so the shallow copy from Object.clone is a full copy.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // This never throws, because the class implements Cloneable. Callers still have to handle
        // the checked exception.
        return super.clone();
    }

    /**
     * Clears every token in place, for a logout.
     */
    public void init() {
        // These are empty strings, not null, so serialize still writes all four keys. A check for
        // a missing token must test for empty as well as null.
        access_token = "";
        access_token_expires_in = "";
        refresh_token = "";
        refresh_token_expires_in = "";
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getAccess_token_expires_in() {
        return access_token_expires_in;
    }

    public void setAccess_token_expires_in(String access_token_expires_in) {
        this.access_token_expires_in = access_token_expires_in;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getRefresh_token_expires_in() {
        return refresh_token_expires_in;
    }

    public void setRefresh_token_expires_in(String refresh_token_expires_in) {
        this.refresh_token_expires_in = refresh_token_expires_in;
    }

    /**
     * Includes the token values themselves, so the output is not suitable for logs.
     */
    @Override
    public String toString() {
        return "access_token: " + access_token + " access_token_expires_in: " + access_token_expires_in +
                " refresh_token: " + refresh_token + " refresh_token_expires_in: " + refresh_token_expires_in;
    }
}
