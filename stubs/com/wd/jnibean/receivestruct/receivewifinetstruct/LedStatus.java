package com.wd.jnibean.receivestruct.receivewifinetstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.receivestruct.receivewifinetstruct): LED states
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class LedStatus {
    private int internetLedStatus;

    public LedStatus(int internetLedStatus) {
        this.internetLedStatus = internetLedStatus;
    }

    public int getInternetLedStatus() {
        return internetLedStatus;
    }
}
