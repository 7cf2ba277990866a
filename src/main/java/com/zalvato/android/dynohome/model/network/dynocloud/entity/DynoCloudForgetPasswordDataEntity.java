package com.zalvato.android.dynohome.model.network.dynocloud.entity;

/**
 * Reply data of /register/reset. Nothing in it is read; success is told by the status alone.
 */
public class DynoCloudForgetPasswordDataEntity {
}
