package com.wd.jnibean.sendstruct.sendwifinetstruct;

import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiInfo;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiWanIP;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendwifinetstruct): joins a network on one band (0 2.4G, 1 5G) with the password in wifiInfo; restartWifi 1 restarts the device's WiFi at once; type 2214 or 2241
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class SetApInfo {
    private int band;
    private WifiInfo wifiInfo;
    private WifiWanIP wanIP;
    private int dhcp;
    private int restartWifi;
    private String ip;
    private int port;

    public SetApInfo(int band, WifiInfo wifiInfo, WifiWanIP wanIP, int dhcp, int restartWifi, String ip, int port) {
        this.band = band;
        this.wifiInfo = wifiInfo;
        this.wanIP = wanIP;
        this.dhcp = dhcp;
        this.restartWifi = restartWifi;
        this.ip = ip;
        this.port = port;
    }

    public int getBand() {
        return band;
    }

    public WifiInfo getWifiInfo() {
        return wifiInfo;
    }

    public WifiWanIP getWanIP() {
        return wanIP;
    }

    public int getDhcp() {
        return dhcp;
    }

    public int getRestartWifi() {
        return restartWifi;
    }
}
