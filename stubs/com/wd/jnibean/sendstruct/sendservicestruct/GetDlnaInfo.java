package com.wd.jnibean.sendstruct.sendservicestruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendservicestruct): asks for the DLNA service settings
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class GetDlnaInfo {
    private String ip;
    private int port;

    public GetDlnaInfo(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }
}
