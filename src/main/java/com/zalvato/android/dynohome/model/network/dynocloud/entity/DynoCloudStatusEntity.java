package com.zalvato.android.dynohome.model.network.dynocloud.entity;

/**
 * The "status" part of every cloud reply: code 0 means success, 1 an error described by msg, 101
 * an invalid token. See the RESPONSE_CODE_* and MSG_* constants in DynoCloudUtils.
 */
public class DynoCloudStatusEntity {

    /**
     * If the reply has no code key, this stays 0, which is the success value.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
