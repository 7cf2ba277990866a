/*
 * Holds a month string and a device_type; the one-argument constructor leaves device_type at 0.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.entity;

public class GetHealthResultMonthEntity {

    String month;
    int device_type;

    public GetHealthResultMonthEntity(String search_month)
    {
        // The parameter is named search_month but is stored in the field month, which is the field
        // getMonth reads.
        this.month = search_month;
        device_type = 0;
    }

    public GetHealthResultMonthEntity(String search_month, int device_type)
    {
        this.month = search_month;
        this.device_type = device_type;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public int getDevice_type() {
        return device_type;
    }

    public void setDevice_type(int device_type) {
        this.device_type = device_type;
    }
}
