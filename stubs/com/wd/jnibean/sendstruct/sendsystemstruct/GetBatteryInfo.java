package com.wd.jnibean.sendstruct.sendsystemstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendsystemstruct): asks for the battery level
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class GetBatteryInfo {
    private String ip;
    private int port;

    public GetBatteryInfo(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }
}
