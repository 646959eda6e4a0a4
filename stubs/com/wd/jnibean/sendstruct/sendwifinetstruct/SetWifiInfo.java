package com.wd.jnibean.sendstruct.sendwifinetstruct;

import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiInfo;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendwifinetstruct): sets the device's own WiFi on one band (0 2.4G, 1 5G): SSID, security, password, channel, hidden SSID; type 2204 or 2244
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class SetWifiInfo {
    private int band;
    private WifiInfo wifiInfo;
    private String ip;
    private int port;

    public SetWifiInfo(int band, WifiInfo wifiInfo, String ip, int port) {
        this.band = band;
        this.wifiInfo = wifiInfo;
        this.ip = ip;
        this.port = port;
    }

    public int getBand() {
        return band;
    }

    public WifiInfo getWifiInfo() {
        return wifiInfo;
    }
}
