package com.zalvato.android.dynohome.model.network.dynocloud.entity;

/**
 * Reply data of a /session upload: the id the server gave the uploaded measurement session, used
 * later to query its results.
 */
public class DynoCloudInsertSessionDataResponseEntity {

    private String session_id;

    /**
     * This is null when the reply has no session_id. Without it the session's results cannot be
     * queried.
     */
    public String getSession_id() {
        return session_id;
    }
}
