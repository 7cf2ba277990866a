/*
 * Bundles four request values: mode, search_date, limit and device_type. The two constructors
 * differ only in device_type, and the three-argument form fixes it at 0.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.entity;

public class GetHealthResultByDayParamsEntity {

    /**
     * The fields are package-private, so code in the same package can read them without the
     * getters.
     */
    String mode;
    String search_date;
    /**
     * Taken as given with no check, so zero or a negative value passes through unchanged.
     */
    int limit;
    int device_type;

    public GetHealthResultByDayParamsEntity(String mode, String search_date, int limit)
    {
        this.mode = mode;
        this.search_date = search_date;
        this.limit = limit;
        // The same value the int field would hold by default, written out so that both
        // constructors assign all four fields.
        this.device_type = 0;
    }

    public GetHealthResultByDayParamsEntity(String mode, String search_date, int limit, int device_type)
    {
        this.mode = mode;
        this.search_date = search_date;
        this.limit = limit;
        this.device_type = device_type;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getSearch_date() {
        return search_date;
    }

    public void setSearch_date(String search_date) {
        this.search_date = search_date;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getDevice_type() {
        return device_type;
    }

    public void setDevice_type(int device_type) {
        this.device_type = device_type;
    }
}
