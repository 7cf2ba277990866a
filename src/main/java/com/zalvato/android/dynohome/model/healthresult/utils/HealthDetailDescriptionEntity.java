package com.zalvato.android.dynohome.model.healthresult.utils;

/**
 * One entry of a health value's detail description (etiology, follow-up disease or medicine
 * causes), read from a string array of title, type and detail.
 */
public class HealthDetailDescriptionEntity {
    /**
     * There are no getters. All three fields stay null until set.
     */
    private String mTitle;
    private String mType;
    private String mDetail;

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setDetail(String detail) {
        mDetail = detail;
    }
}
