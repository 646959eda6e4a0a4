package com.wd.jnibean.sendstruct.sendservicestruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendservicestruct): sets the folder that the DLNA service shares; type 519
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class SetDlnaInfo {
    private String dlnaPath;
    private String ip;
    private int port;

    public SetDlnaInfo(String dlnaPath, String ip, int port) {
        this.dlnaPath = dlnaPath;
        this.ip = ip;
        this.port = port;
    }

    public String getDlnaPath() {
        return dlnaPath;
    }
}
