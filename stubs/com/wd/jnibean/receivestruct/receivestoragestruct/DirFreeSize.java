package com.wd.jnibean.receivestruct.receivestoragestruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.receivestruct.receivestoragestruct): free bytes under a folder
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class DirFreeSize {
    private String size;

    public DirFreeSize(String size) {
        this.size = size;
    }

    public String getSize() {
        return size;
    }
}
