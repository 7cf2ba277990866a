/*
 * Keeps a process-wide list of nearby Wi-Fi access points and drives connections to them through
 * the platform WifiManager. A broadcast receiver registered on creation feeds scan results into an
 * id-keyed cache of Ap objects. The cache is kept sorted so that connecting and connected entries
 * come first. connectAp adds and enables a network configuration. Success is reported later from
 * network-state broadcasts, and failure from supplicant-state broadcasts or at once. Each public
 * call replaces the stored callback of its kind, so only the latest caller is notified. Connection
 * and lookup calls depend on a scan having filled the cache first.
 */
package com.zalvato.android.dynohome.model.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zalvato.android.dynohome.utils.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Concrete implementation to source data from the Wifi API.
 */
public class WifiSettingManager implements WifiSettingManagerSource {
    /**
     * The BSSID value treated as "no access point" when reading the current connection.
     */
    private static final String EMPTY_ADDR = "00:00:00:00:00:00";
    /**
     * Maps Ap id to Ap. Each refresh rebuilds it in sorted order, and the LinkedHashMap keeps that
     * order when its values are listed.
     */
    Map<String, Ap> mCachedAps;
    private static WifiSettingManager INSTANCE = null;
    private final WifiManager mWifiManager;
    private Ap mConnectingAp;
    private Ap mConnectedAp;
    private WifiListSort mWifiListSort;
    private GetApCallback mGetApCallback;
    private LoadApsCallback mLoadApsCallback;
    private ConnectApCallback mConnectApCallback;
    /**
     * Set when a connection starts while another AP is connected. The first supplicant
     * DISCONNECTED that follows is then taken as leaving the old AP, and processState clears the
     * flag.
     */
    private boolean isIgnorePreviousDisconnected = false;


    /**
     * Starts true so the first getAps triggers a scan. Any refreshCache call sets it back to
     * false.
     */
    boolean mCacheIsDirty = true;

    private IntentFilter mFilter;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                        WifiManager.WIFI_STATE_UNKNOWN);
                if (wifiState == WifiManager.WIFI_STATE_ENABLED) {

                }
            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                // Scan results are turned into a list only while the cache is dirty. After
                // refreshCache clears the flag, later scan broadcasts are ignored until
                // getApsRefresh sets it again.
                boolean anyChange = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false);
                if (mCacheIsDirty) {
                    processResult();
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                processInfo(info);
            } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
                SupplicantState supState = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                processState(supState);
            }
        }
    };

    /**
     * init must run before registerReceiver because the receiver is registered with the filter
     * that init builds.
     */
    private WifiSettingManager(@NonNull Context context) {
        Preconditions.checkNotNull(context);
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        init();
        context.registerReceiver(mReceiver, mFilter);
        mWifiListSort = new WifiListSort();
    }

    /**
     * Only the first call's context is used, both to get the Wi-Fi service and to register the
     * receiver; contexts passed later are ignored.
     */
    public static WifiSettingManager getInstance(@NonNull Context context) {
        if (INSTANCE == null) {
            INSTANCE = new WifiSettingManager(context);
        }
        return INSTANCE;
    }

    private void init() {
        mFilter=new IntentFilter();
        mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
    }

    @Override
    public void getAps(@NonNull LoadApsCallback callback) {
        Preconditions.checkNotNull(callback);
        mLoadApsCallback = callback;
        if (mCacheIsDirty) {
            mWifiManager.startScan();
        } else {
            mLoadApsCallback.onApsLoaded(new ArrayList<Ap>(mCachedAps.values()));
        }

    }

    @Override
    public void getApsRefresh(@NonNull LoadApsCallback callback) {
        Preconditions.checkNotNull(callback);
        mLoadApsCallback = callback;
        mCacheIsDirty=true;
        mWifiManager.startScan();
    }

    @Override
    public void getAp(String apId, @NonNull GetApCallback callback) {
        Preconditions.checkNotNull(callback);
        mGetApCallback = callback;
        Ap ap = getApWithId(apId);
        if (ap != null) {
            callback.onApLoaded(ap);
        }
    }


    @Override
    public void connectAp(@NonNull Ap ap, @NonNull ConnectApCallback callback) {
        Preconditions.checkNotNull(ap);
        Preconditions.checkNotNull(callback);
        mConnectApCallback = callback;
        mConnectedAp=getApConnected();
        if(mConnectedAp!=null){
            isIgnorePreviousDisconnected=true;
        }
        mConnectingAp = ap;
        resetApStatus(Ap.LinkStatus.IDLE);
        setApStatus(mConnectingAp.getId(), Ap.LinkStatus.CONNECTING);
        //Pass wifi config
        WifiConfiguration wifiConfig = new WifiConfiguration();
        // Platform configurations expect the SSID and the PSK wrapped in double quotes; for
        // example, the name MyNet is stored as "MyNet".
        wifiConfig.SSID = "\"" + ap.getName() + "\"";
        if (ap.getLinkSecurity() == Ap.LinkSecurity.WPA) {
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiConfig.preSharedKey = "\"" + ap.getPassword() + "\"";
        } else if (ap.getLinkSecurity() == Ap.LinkSecurity.NONE) {
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            // Only WPA-PSK and open networks get a configuration. For WEP and EAP, the connecting
            // state is rolled back, the previous connection is marked again, and failure is
            // reported before anything is sent to the platform.
            Ap failedAp = mConnectingAp;
            mConnectingAp = null;
            isIgnorePreviousDisconnected = false;
            resetApStatus(Ap.LinkStatus.IDLE);
            if (mConnectedAp != null) {
                setApStatus(mConnectedAp.getId(), Ap.LinkStatus.CONNECTED);
            }
            mConnectApCallback.onFailed(failedAp);
            return;
        }
        wifiConfig.status = WifiConfiguration.Status.ENABLED;
        //add network
        int networkId = mWifiManager.addNetwork(wifiConfig);
        setApNetworkId(ap.getId(), networkId);
        // enable network
        if (!mWifiManager.enableNetwork(networkId, true)) {
            setApStatus(mConnectingAp.getId(), Ap.LinkStatus.DISCONNECTED);
            if (mConnectApCallback != null) {
                mConnectApCallback.onFailed(mConnectingAp);
            }
        } else {
            // Saves the added network to the device's stored configuration.
            mWifiManager.saveConfiguration();
        }
    }


    /**
     * Rebuilds the cache from the platform's latest scan list. An AP is marked CONNECTED when its
     * BSSID matches the current connection and IDLE otherwise. Signal strength is bucketed into 5
     * levels, 0 to 4. Every AP is a new object with a new id. The load callback then gets the
     * sorted list.
     */
    private void processResult() {
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        String connectedAddr;
        if (wifiInfo == null) {
            connectedAddr = EMPTY_ADDR;
        } else {
            connectedAddr = wifiInfo.getBSSID();
        }
        List<Ap> aps = new ArrayList<>();
        List<ScanResult> scanResults = mWifiManager.getScanResults();
        for (ScanResult scanResult : scanResults) {
            String addr = scanResult.BSSID;
            String name = scanResult.SSID;
            String capabilities = scanResult.capabilities;
            Ap.LinkSecurity security = getLinkSecurityType(capabilities);
            int level = WifiManager.calculateSignalLevel(scanResult.level, 5);
            Ap ap = new Ap(addr, name, security, level);
            if (addr.equals(connectedAddr)) {
                ap.setLinkStatus(Ap.LinkStatus.CONNECTED);
            } else {
                ap.setLinkStatus(Ap.LinkStatus.IDLE);
            }
            aps.add(ap);
        }
        refreshCache(aps);
        if (mLoadApsCallback != null) {
            mLoadApsCallback.onApsLoaded(new ArrayList<>(mCachedAps.values()));
        }

    }

    /**
     * Only a CONNECTED detailed state with a real BSSID is acted on. The matching cached AP is
     * marked CONNECTED, the pending connect is cleared, and onSuccessful is called. This fires for
     * any connection that reaches CONNECTED while a connect callback is stored, not only for ones
     * started by connectAp.
     */
    private void processInfo(NetworkInfo info) {
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        if (info.getDetailedState().equals(NetworkInfo.DetailedState.CONNECTED)) {
            if (wifiInfo != null && wifiInfo.getBSSID() != null) {
                if (!wifiInfo.getBSSID().equals(EMPTY_ADDR)) {
                    String addr = wifiInfo.getBSSID();
                    Ap ap = getApWithAddr(addr);
                    if (ap != null) {
                        setApStatus(ap.getId(), Ap.LinkStatus.CONNECTED);
                        mConnectingAp = null;
                        if (mConnectApCallback != null) {
                            mConnectApCallback.onSuccessful(ap);
                        }
                    }
                }
            }
        }
    }

    /*
    * A disconnect while connecting is reported as a failure,
    * except for the one caused by leaving the previously connected AP.
    * */
    private void processState(SupplicantState stateInfo) {
        // Supplicant states are ignored unless a connection started by connectAp is still pending.
        if (mConnectingAp != null) {
            if (stateInfo == SupplicantState.FOUR_WAY_HANDSHAKE) {
                // Setting CONNECTING again re-sorts the cache, which keeps the pending AP at the
                // top.
                setApStatus(mConnectingAp.getId(), Ap.LinkStatus.CONNECTING);
            } else if (stateInfo == SupplicantState.DISCONNECTED) {
                if(!isIgnorePreviousDisconnected){
                    setApStatus(mConnectingAp.getId(), Ap.LinkStatus.DISCONNECTED);
                    if (mConnectApCallback != null) {
                        mConnectApCallback.onFailed(mConnectingAp);
                    }
                }else{
                    isIgnorePreviousDisconnected=false;
                }
            }
        }
    }

    /**
     * Works on a copy of the cached values and then calls refreshCache, so the map is rebuilt and
     * re-sorted under the new status; it also marks the cache clean.
     */
    private void setApStatus(String id, Ap.LinkStatus linkStatus) {
        List<Ap> aps = new ArrayList<>(mCachedAps.values());
        for (int i = 0; i < aps.size(); i++) {
            Ap ap = aps.get(i);
            if (ap.getId().equals(id)) {
                ap.setLinkStatus(linkStatus);
                aps.set(i, ap);
            }
        }
        refreshCache(aps);
    }

    /**
     * Gives every cached AP the same status, then re-sorts and marks the cache clean through
     * refreshCache.
     */
    private void resetApStatus(Ap.LinkStatus linkStatus) {
        List<Ap> aps = new ArrayList<>(mCachedAps.values());
        for (int i = 0; i < aps.size(); i++) {
            Ap ap = aps.get(i);
            ap.setLinkStatus(linkStatus);
            aps.set(i, ap);
        }
        refreshCache(aps);
    }

    /**
     * Same copy, update and rebuild pattern as setApStatus, but it changes only the network id of
     * the matching AP.
     */
    private void setApNetworkId(String id, int networkId) {
        List<Ap> aps = new ArrayList<>(mCachedAps.values());
        for (int i = 0; i < aps.size(); i++) {
            Ap ap = aps.get(i);
            if (ap.getId().equals(id)) {
                ap.setNetworkId(networkId);
                aps.set(i, ap);
            }
        }
        refreshCache(aps);

    }

    @Nullable
    private Ap getApWithId(@NonNull String id) {
        Preconditions.checkNotNull(id);
        if (mCachedAps == null || mCachedAps.isEmpty()) {
            return null;
        }
        return mCachedAps.get(id);
    }


    @Nullable
    private Ap getApWithAddr(@NonNull String addr) {
        Preconditions.checkNotNull(addr);
        if (mCachedAps == null || mCachedAps.isEmpty()) {
            return null;
        }
        List<Ap> aps = new ArrayList<>(mCachedAps.values());
        for (int i = 0; i < aps.size(); i++) {
            Ap ap = aps.get(i);
            if (ap.getAddr().equals(addr)) {
                return ap;
            }
        }
        return null;
    }

    @Nullable
    public Ap getApConnected() {
        if (mCachedAps == null || mCachedAps.isEmpty()) {
            return null;
        }
        List<Ap> aps = new ArrayList<>(mCachedAps.values());
        for (int i = 0; i < aps.size(); i++) {
            Ap ap = aps.get(i);
            if (ap.getLinkStatus().equals(Ap.LinkStatus.CONNECTED)) {
                return ap;
            }
        }
        return null;
    }


    /**
     * Sorts the given list in place, then clears the map and refills it in that order, so listing
     * its values gives the sorted order. For example, statuses [IDLE, CONNECTED, CONNECTING] come
     * out as [CONNECTING, CONNECTED, IDLE].
     */
    private void refreshCache(List<Ap> aps) {
        Collections.sort(aps, mWifiListSort);
        if (mCachedAps == null) {
            mCachedAps = new LinkedHashMap<>();
        }
        mCachedAps.clear();
        for (Ap apListItem : aps) {
            mCachedAps.put(apListItem.getId(), apListItem);
        }
        mCacheIsDirty = false;
    }

    /**
     * Checks are made in order: PSK first, then WEP, then EAP, and anything else counts as open.
     * "[WPA2-PSK-CCMP][ESS]" gives WPA, "[WPA2-EAP-CCMP][ESS]" gives EAP because it contains
     * neither PSK marker, and "[ESS]" gives NONE.
     */
    private Ap.LinkSecurity getLinkSecurityType(String capabilities) {
        Ap.LinkSecurity linkSecurity;

        if (capabilities.contains("WPA-PSK") || capabilities.contains("WPA2-PSK")) {
            linkSecurity = Ap.LinkSecurity.WPA;
        } else if (capabilities.contains("WEP")) {
            linkSecurity = Ap.LinkSecurity.WEP;
        } else if (capabilities.contains("EAP")) {
            linkSecurity = Ap.LinkSecurity.EAP;
        } else {
            linkSecurity = Ap.LinkSecurity.NONE;
        }
        return linkSecurity;
    }

    /**
     * Ranks CONNECTING first, then CONNECTED. For any other pair of statuses it returns 0, so
     * those APs are not reordered by this comparator. For example, compare(IDLE, CONNECTED) gives
     * 1, which moves the connected AP ahead.
     */
    private static class WifiListSort implements Comparator {

        @Override
        public int compare(Object obj1, Object obj2) {
            Ap ap1 = (Ap) obj1;
            Ap ap2 = (Ap) obj2;
            int result = 0;
            if (ap1.getLinkStatus() == Ap.LinkStatus.CONNECTING) {
                result = -1;
            } else if (ap2.getLinkStatus() == Ap.LinkStatus.CONNECTING) {
                result = 1;
            } else if (ap1.getLinkStatus() == Ap.LinkStatus.CONNECTED) {
                result = -1;
            } else if (ap2.getLinkStatus() == Ap.LinkStatus.CONNECTED) {
                result = 1;
            }
            return result;
        }
    }
}
