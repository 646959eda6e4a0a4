package com.wd.jnibean.sendstruct.sendwifinetstruct;

import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiLanIP;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendwifinetstruct): sets the LAN IP and mask of the device; type 2216
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class SetWifiLanIP {
    private WifiLanIP wifiLanIP;
    private String ip;
    private int port;

    public SetWifiLanIP(WifiLanIP wifiLanIP, String ip, int port) {
        this.wifiLanIP = wifiLanIP;
        this.ip = ip;
        this.port = port;
    }

    public WifiLanIP getWifiLanIP() {
        return wifiLanIP;
    }
}
