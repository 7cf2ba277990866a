/*
 * Holds one scanned Wi-Fi access point: its BSSID, SSID, bucketed signal level and security type
 * are fixed at construction. Its link status, network id and password change as a connection is
 * set up. WifiSettingManager builds these from scan results, updates the status and network id,
 * and reads the password when it builds the network configuration. The link status stays null
 * until something sets it.
 */
package com.zalvato.android.dynohome.model.wifi;

import android.support.annotation.NonNull;

import java.util.UUID;

/**
 * Represents a Wifi AP.
 */
public final class Ap {
    private static final int SSID_START_INDEX = 0;
    private static final int SSID_START_LENGTH = 12;
    /**
     * A fresh random UUID is made for every instance, so two objects built for the same BSSID in
     * different scans get different ids.
     */
    private final String mId=UUID.randomUUID().toString();
    private final String mAddr;
    private final String mName;
    private final int mLevel;
    private final LinkSecurity mLinkSecurity;
    private LinkStatus mLinkStatus;
    private int mNetworkId;
    private String mPassword;

    public Ap(@NonNull String addr, @NonNull String name, LinkSecurity linkSecurity, int level) {
        mAddr = addr;
        mName = name;
        mLevel = level;
        mLinkSecurity = linkSecurity;
    }

    public String getId() {
        return mId;
    }

    @NonNull
    public String getAddr() {
        return mAddr;
    }

    @NonNull
    public String getName() {
        return mName;
    }

    /**
     * Names longer than 12 characters keep their first 12, then "...", then only the last
     * character. For example, "HomeNetwork_5G_Ext" (18 characters) becomes "HomeNetwork_...t".
     * Names of 12 characters or fewer come back unchanged.
     */
    @NonNull
    public String getShortName () {
        String shortName;
        int length = mName.length();
        if (length > SSID_START_LENGTH) {
            String startName=mName.substring(SSID_START_INDEX, SSID_START_LENGTH);
            String endName=mName.substring(length - 1);
            shortName=startName+"..."+endName;
        } else {
            shortName = mName;
        }
        return shortName;
    }

    public int getLevel() {
        return mLevel;
    }

    public LinkSecurity getLinkSecurity() {
        return mLinkSecurity;
    }

    public LinkStatus getLinkStatus() {
        return mLinkStatus;
    }

    public void setLinkStatus(LinkStatus linkStatus) {
        mLinkStatus = linkStatus;
    }

    public int getNetworkId() {
        return mNetworkId;
    }

    public void setNetworkId(int networkId) {
        mNetworkId = networkId;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public enum LinkStatus {
        IDLE, CONNECTING, CONNECTED, DISCONNECTED
    }

    public enum LinkSecurity {
        NONE, WPA, WEP, EAP
    }
}
