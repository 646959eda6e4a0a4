package com.wd.jnibean.receivestruct.receivesystemstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.receivestruct.receivesystemstruct): battery level in percent
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class BatteryInfo {
    private String mBattery;

    public BatteryInfo(String mBattery) {
        this.mBattery = mBattery;
    }

    public String getmBattery() {
        return mBattery;
    }
}
