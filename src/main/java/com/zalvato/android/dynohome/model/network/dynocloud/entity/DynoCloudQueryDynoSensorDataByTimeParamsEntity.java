package com.zalvato.android.dynohome.model.network.dynocloud.entity;

/**
 * The time window of a measurement/dyno query by time; both ends are date strings passed as the
 * start_date and end_date query values.
 */
public class DynoCloudQueryDynoSensorDataByTimeParamsEntity {

    private String startDate;
    private String endDate;

    /**
     * Neither end is checked for null, for format or for order. Both are passed on exactly as
     * given.
     */
    public DynoCloudQueryDynoSensorDataByTimeParamsEntity(String startDate, String endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
