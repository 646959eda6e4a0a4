package com.wd.jnibean.sendstruct.sendstoragestruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendstoragestruct): asks the device to check its disks
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class GetChkDirRW {
    private String ip;
    private int port;

    public GetChkDirRW(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }
}
