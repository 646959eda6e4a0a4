package com.wd.jnibean.sendstruct.sendwifinetstruct;

import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiWanIP;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendwifinetstruct): sets the wired way to the internet (0 static with wanIP, 1 DHCP, 2 PPPoE); type 2222
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class SetWifiWan {
    private int wanMode;
    private WifiWanIP wanIP;
    private String ip;
    private int port;

    public SetWifiWan(int wanMode, WifiWanIP wanIP, String ip, int port) {
        this.wanMode = wanMode;
        this.wanIP = wanIP;
        this.ip = ip;
        this.port = port;
    }

    public int getWanMode() {
        return wanMode;
    }

    public WifiWanIP getWanIP() {
        return wanIP;
    }
}
