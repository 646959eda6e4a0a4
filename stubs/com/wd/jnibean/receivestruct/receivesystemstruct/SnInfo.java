package com.wd.jnibean.receivestruct.receivesystemstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.receivestruct.receivesystemstruct): the serial number
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class SnInfo {
    private String mSn;

    public SnInfo(String mSn) {
        this.mSn = mSn;
    }

    public String getmSn() {
        return mSn;
    }
}
