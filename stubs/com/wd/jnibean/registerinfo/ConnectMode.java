package com.wd.jnibean.registerinfo;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.registerinfo): how the phone connects to the device
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class ConnectMode {
    private int mode;
    private int remote;
    private int reserve;

    public ConnectMode(int mode, int remote, int reserve) {
        this.mode = mode;
        this.remote = remote;
        this.reserve = reserve;
    }

    public int getMode() {
        return mode;
    }
}
