package com.wd.jnibean.receivestruct.receivewifinetstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.receivestruct.receivewifinetstruct): the phones joined to one band
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class StaInfo {
    private int band;
    private int count;

    public StaInfo(int band, int count) {
        this.band = band;
        this.count = count;
    }
}
