/*
 * Holds a single flag, email_confirmed, which is false on a new instance until it is set.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.entity;

public class GetEmailConfrimationEntitiy {

    private boolean email_confirmed;

    public boolean isEmail_confirmed() {
        return email_confirmed;
    }

    public void setEmail_confirmed(boolean email_confirmed) {
        this.email_confirmed = email_confirmed;
    }
}
