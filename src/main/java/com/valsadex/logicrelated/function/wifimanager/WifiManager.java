/*
 * Wraps the platform WiFi service behind IWifiManager. Setting a non-null listener registers a
 * scan-results broadcast receiver once and starts a scan. Each broadcast rebuilds the IWifi list
 * from the current scan results and passes it to the listener, and clearing the listener
 * unregisters the receiver. Connecting either enables a saved configuration or adds a new one with
 * a quoted SSID.
 */
package com.valsadex.logicrelated.function.wifimanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * IWifiManager over Android's WiFi service. Each scan result that arrives is handed to the
 * listener as a list of IWifi.
 */
public class WifiManager implements IWifiManager {

    /**
     * Application context taken in the constructor; the receiver is registered and unregistered on
     * it.
     */
    private final Context mContext;
    private final android.net.wifi.WifiManager mWifiManager;
    /**
     * Non-null exactly while mScanReceiver is registered; setOnWifiChangeListener keeps the two in
     * step.
     */
    private OnWifiChangeListener mListener;

    /**
     * Runs on each scan-results broadcast and reads the results fresh from the service rather than
     * from the intent.
     */
    private final BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mListener != null) {
                mListener.onWifiChanged(acceptScanWifis());
            }
        }
    };

    /**
     * Private, so instances come only from create, which returns them typed as IWifiManager.
     */
    private WifiManager(Context context) {
        mContext = context.getApplicationContext();
        mWifiManager = (android.net.wifi.WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    }

    public static IWifiManager create(Context context) {
        return new WifiManager(context);
    }

    @Override
    public boolean isOpened() {
        return mWifiManager.isWifiEnabled();
    }

    @Override
    public void openWifi() {
        mWifiManager.setWifiEnabled(true);
    }

    @Override
    public void setOnWifiChangeListener(OnWifiChangeListener listener) {
        // Null clears the listener; the receiver is unregistered only if a listener was set, since
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        if (listener == null) {
            if (mListener != null) {
                mContext.unregisterReceiver(mScanReceiver);
            }
            mListener = null;
            return;
        }
        // Registers only for the first listener; replacing one listener with another reuses the
        // same registration.
        if (mListener == null) {
            mContext.registerReceiver(mScanReceiver, new IntentFilter(android.net.wifi.WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        }
        mListener = listener;
        // Every call, including a replacement, asks for a new scan; its results arrive later
        // through mScanReceiver.
        mWifiManager.startScan();
    }

    /**
     * Gives one Wifi per scan result with a non-empty SSID and does not merge duplicates, so two
     * access points sharing an SSID give two entries; a null result list gives an empty list.
     */
    private List<IWifi> acceptScanWifis() {
        List<IWifi> wifis = new ArrayList<>();
        List<ScanResult> scanResults = mWifiManager.getScanResults();
        if (scanResults == null) {
            return wifis;
        }
        for (ScanResult scanResult : scanResults) {
            if (scanResult.SSID == null || scanResult.SSID.isEmpty()) {
                continue;
            }
            String capabilities = scanResult.capabilities == null ? "" : scanResult.capabilities;
            // Security is read from the capabilities text: "[WPA2-PSK-CCMP][ESS]" contains PSK and
            // counts as encrypted, while "[ESS]" alone counts as open.
            boolean isEncrypt = capabilities.contains("WEP") || capabilities.contains("PSK") || capabilities.contains("EAP");
            // acceptSavedConfig fetches the configured-networks list again for every result.
            wifis.add(new Wifi(scanResult.SSID, isEncrypt, acceptSavedConfig(scanResult.SSID) != null));
        }
        return wifis;
    }

    /**
     * Saved configurations keep the SSID inside double quotes, so MyNet is compared with
     * "\"MyNet\""; the first match is returned, or null.
     */
    private WifiConfiguration acceptSavedConfig(String ssid) {
        List<WifiConfiguration> configurations = mWifiManager.getConfiguredNetworks();
        if (configurations != null) {
            for (WifiConfiguration configuration : configurations) {
                if (("\"" + ssid + "\"").equals(configuration.SSID)) {
                    return configuration;
                }
            }
        }
        return null;
    }

    @Override
    public boolean connectSavedWifi(IWifi wifi) {
        WifiConfiguration configuration = acceptSavedConfig(wifi.name());
        // Returns false without trying when no saved configuration matches; true as the second
        // argument disables the other networks.
        return configuration != null && mWifiManager.enableNetwork(configuration.networkId, true);
    }

    @Override
    public boolean connectOpenWifi(IWifi wifi) {
        WifiConfiguration configuration = new WifiConfiguration();
        // The SSID is wrapped in quotes, as the platform expects for a text SSID.
        configuration.SSID = "\"" + wifi.name() + "\"";
        // KeyMgmt NONE marks an open network with no key.
        configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        return connectConfig(configuration);
    }

    @Override
    public boolean connectEncryptWifi(IWifi wifi, String password) {
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.SSID = "\"" + wifi.name() + "\"";
        // The key is quoted so the platform reads it as a text passphrase rather than hex.
        configuration.preSharedKey = "\"" + password + "\"";
        configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        return connectConfig(configuration);
    }

    private boolean connectConfig(WifiConfiguration configuration) {
        // addNetwork returns -1 on failure; only a valid id is enabled, with the other networks
        // disabled.
        int networkId = mWifiManager.addNetwork(configuration);
        return networkId != -1 && mWifiManager.enableNetwork(networkId, true);
    }

    /**
     * A snapshot taken when the scan result was read; isSaved stays as it was even if the network
     * is saved later.
     */
    private static class Wifi implements IWifi {
        private final String mName;
        private final boolean mIsEncrypt;
        private final boolean mIsSaved;

        Wifi(String name, boolean isEncrypt, boolean isSaved) {
            mName = name;
            mIsEncrypt = isEncrypt;
            mIsSaved = isSaved;
        }

        @Override
        public String name() {
            return mName;
        }

        @Override
        public boolean isEncrypt() {
            return mIsEncrypt;
        }

        @Override
        public boolean isSaved() {
            return mIsSaved;
        }
    }
}
