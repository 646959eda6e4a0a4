package com.wd.jnibean.receivestruct.receivesystemstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.receivestruct.receivesystemstruct): firmware versions
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class AutoUpdate {
    private String curVersion;
    private String newVersion;
    private int status;

    public AutoUpdate(String curVersion, String newVersion, int status) {
        this.curVersion = curVersion;
        this.newVersion = newVersion;
        this.status = status;
    }
}
