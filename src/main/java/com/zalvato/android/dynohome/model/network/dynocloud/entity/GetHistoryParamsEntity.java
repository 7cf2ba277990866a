package com.zalvato.android.dynohome.model.network.dynocloud.entity;

/**
 * Query of /measurement/history: a window of "yyyy-MM-dd HH:mm:ss" dates and the device type,
 * "cuff" or "adore".
 */
public class GetHistoryParamsEntity {

    /**
     * Despite their names, startData and endData hold date strings in the "yyyy-MM-dd HH:mm:ss"
     * form.
     */
    private String startData;
    private String endData;
    /**
     * The only values are "cuff" and "adore". Each HistoryEntity then fills only the values of
     * that type.
     */
    private String type;

    public String getStartData() {
        return startData;
    }

    public void setStartData(String startData) {
        this.startData = startData;
    }

    public String getEndData() {
        return endData;
    }

    public void setEndData(String endData) {
        this.endData = endData;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
