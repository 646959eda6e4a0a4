package com.wd.jnibean.sendstruct.sendsystemstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendsystemstruct): starts the firmware update from the update server
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class SetAutoUpdate {
    private String ip;
    private int port;

    public SetAutoUpdate(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }
}
