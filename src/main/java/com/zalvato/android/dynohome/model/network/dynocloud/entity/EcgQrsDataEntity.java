package com.zalvato.android.dynohome.model.network.dynocloud.entity;

import java.util.List;

/**
 * Reply data of /measurement/waveform with mode=json: the JSON form of a session's waveforms.
 * Each field member is one signal (named "ecg", ...), whose basic info holds the raw samples.
 */
public class EcgQrsDataEntity {

    private String session_id;
    private long start_time;
    private long end_time;
    private List<FieldMemberBean> field_member;

    public String getSession_id() {
        return session_id;
    }

    public long getStart_time() {
        return start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    /**
     * This returns the parsed list itself, so a caller that changes it changes this object. It is
     * null when the key is missing.
     */
    public List<FieldMemberBean> getFieldMember() {
        return field_member;
    }

    /**
     * One signal of the session.
     */
    public static class FieldMemberBean {
        private String name;
        private List<BasicInfoBean> basic_info;

        public String getName() {
            return name;
        }

        public List<BasicInfoBean> getBasicInfo() {
            return basic_info;
        }
    }

    /**
     * The samples of a signal.
     */
    public static class BasicInfoBean {
        /**
         * The samples are boxed Doubles, so unboxing a null entry throws.
         */
        private List<Double> value;

        public List<Double> getValue() {
            return value;
        }
    }
}
