package com.zalvato.android.dynohome.stub.cloud;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stand-in cloud's sensor catalogue: the hardware record of each sensor serial (as the
 * factory registers it), the firmware each sensor last reported, and the current firmware
 * release. GET /sensor/info answers from it. In memory for one run.
 */
public final class Sensors {

    /**
     * Hardware revision and model given to a serial the factory never registered, so such a
     * sensor still pairs; the same revision the app assumes when it cannot ask (LoginPresenter).
     */
    static final String DEFAULT_HW_VERSION = "01036";
    static final String DEFAULT_MODEL_NAME = "Dyno100";

    /** One sensor's record. */
    static final class Record {
        final String serial;
        String bdAddress;
        String hwVersion = DEFAULT_HW_VERSION;
        String modelName = DEFAULT_MODEL_NAME;
        String currentFw;
        String currentBl;
        String createdDate;
        String updatedDate;

        Record(String serial) {
            this.serial = serial;
        }
    }

    private final Map<String, Record> records = new LinkedHashMap<>();
    private String latestFw;
    private String minFw;
    private String latestBl;
    private String minBl;
    private boolean mandatory;

    /** Registers a sensor's hardware as the factory does: serial, Bluetooth address, revision, model. */
    public synchronized void register(String serial, String bdAddress, String hwVersion, String modelName) {
        Record record = record(serial);
        record.bdAddress = bdAddress;
        record.hwVersion = hwVersion;
        record.modelName = modelName;
    }

    /** Publishes a firmware release: latest and minimum firmware and bootloader versions. */
    public synchronized void release(String latestFw, String minFw, String latestBl, String minBl, boolean mandatory) {
        this.latestFw = latestFw;
        this.minFw = minFw;
        this.latestBl = latestBl;
        this.minBl = minBl;
        this.mandatory = mandatory;
    }

    /** The firmware version a sensor last reported through sensor/updateFwVersion, or null. */
    public synchronized String currentFirmware(String serial) {
        Record record = records.get(serial);
        return record == null ? null : record.currentFw;
    }

    /** The record of a serial, created with the defaults when unknown. */
    synchronized Record record(String serial) {
        Record record = records.get(serial);
        if (record == null) {
            record = new Record(serial);
            record.createdDate = Accounts.utc(System.currentTimeMillis());
            record.updatedDate = record.createdDate;
            records.put(serial, record);
        }
        return record;
    }

    synchronized void reportFirmware(String serial, String fw, String bl) {
        Record record = record(serial);
        record.currentFw = fw;
        record.currentBl = bl;
        record.updatedDate = Accounts.utc(System.currentTimeMillis());
    }

    /** Fills the firmware-release part of a /sensor/info answer. */
    synchronized void addRelease(com.google.gson.JsonObject info, Record record) {
        info.addProperty("latest_fw_version", latestFw);
        info.addProperty("min_fw_version", minFw);
        info.addProperty("latest_bl_version", latestBl);
        info.addProperty("min_bl_version", minBl);
        info.addProperty("mandatory", mandatory);
        if (latestFw != null) {
            info.addProperty("s3_fw_name", record.hwVersion + "_" + latestFw + ".zip");
        }
        if (latestBl != null) {
            info.addProperty("s3_bl_name", "bl_" + latestBl + ".zip");
        }
    }
}
