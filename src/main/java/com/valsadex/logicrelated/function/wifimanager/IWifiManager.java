package com.valsadex.logicrelated.function.wifimanager;

/**
 * 手机WiFi管理: switch WiFi on, follow the scan results, and join a network.
 */
public interface IWifiManager {

    boolean isOpened();

    void openWifi();

    void setOnWifiChangeListener(OnWifiChangeListener listener);

    boolean connectSavedWifi(IWifi wifi);

    boolean connectOpenWifi(IWifi wifi);

    boolean connectEncryptWifi(IWifi wifi, String password);
}
