package com.wd.jnibean.receivestruct.receiveservicestruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.receivestruct.receiveservicestruct): the DLNA service settings
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class DlnaInfo {
    private String dlnaPath;
    private int status;

    public DlnaInfo(String dlnaPath, int status) {
        this.dlnaPath = dlnaPath;
        this.status = status;
    }

    public String getDlnaPath() {
        return dlnaPath;
    }
}
