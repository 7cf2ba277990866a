package com.zalvato.android.dynohome.model.network.dynocloud.entity;

/**
 * For those DynoCloud APIs that do not have return data.
 */
public class DynoCloudEmptyData {
}
