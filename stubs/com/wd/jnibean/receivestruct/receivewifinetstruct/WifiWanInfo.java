package com.wd.jnibean.receivestruct.receivewifinetstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.receivestruct.receivewifinetstruct): how the device's WAN side gets its address (0 static, 1 DHCP, 2 PPPoE)
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class WifiWanInfo {
    private int mode;

    public WifiWanInfo(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
