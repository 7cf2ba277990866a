/*
 * Bundles three strings, session_id, mode and key, which the only constructor sets together.
 * Declaring that constructor removes the no-argument one, so every instance starts with all three
 * values supplied.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.entity;

public class GetHealthResultWaveFromParamsEntity {

    /**
     * Package-private, so code in the same package can read these fields without the getters.
     */
    String session_id;
    String mode;
    String key;

    public GetHealthResultWaveFromParamsEntity(String session_id, String mode, String key)
    {
        this.session_id = session_id;
        this.mode = mode;
        this.key = key;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
