package com.zalvato.android.dynohome.dyno.start.dto;

/**
 * One row of the register device list: the device's icon resource, name, short introduction, the
 * health score it adds and the indicators it measures.
 */
public class DeviceDto {

    /**
     * icon is a resource id, not an image; it is 0 until set.
     */
    private int icon;
    private String deviceName;
    private String deviceIntroduction;
    /**
     * addHealthScore and healthIndicators are held as text and shown as given; nothing here parses
     * them as numbers.
     */
    private String addHealthScore;
    private String healthIndicators;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceIntroduction() {
        return deviceIntroduction;
    }

    public void setDeviceIntroduction(String deviceIntroduction) {
        this.deviceIntroduction = deviceIntroduction;
    }

    public String getAddHealthScore() {
        return addHealthScore;
    }

    public void setAddHealthScore(String addHealthScore) {
        this.addHealthScore = addHealthScore;
    }

    public String getHealthIndicators() {
        return healthIndicators;
    }

    public void setHealthIndicators(String healthIndicators) {
        this.healthIndicators = healthIndicators;
    }
}
