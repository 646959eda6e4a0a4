package com.wd.jnibean.receivestruct.receivewifinetstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.receivestruct.receivewifinetstruct): how the device reaches the internet (3 through a WiFi network, 1 wired, 2 3G)
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class WifiMode {
    private int mode;

    public WifiMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
