/*
 * Gets the whole rebuilt list every time new scan results arrive.
 */
package com.valsadex.logicrelated.function.wifimanager;

import java.util.List;

/**
 * WiFi扫描结果变化
 */
public interface OnWifiChangeListener {

    void onWifiChanged(List<IWifi> wifis);
}
