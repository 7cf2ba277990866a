package com.zalvato.android.dynohome.model.network.dynocloud.entity;

/**
 * Reply data of /admin/email. Nothing in it is read; success is told by the status alone.
 */
public class CheckEmailDataEntity {
}
