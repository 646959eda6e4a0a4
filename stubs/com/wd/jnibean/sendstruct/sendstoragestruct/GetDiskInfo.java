package com.wd.jnibean.sendstruct.sendstoragestruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendstoragestruct): asks for the disks
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class GetDiskInfo {
    private String ip;
    private int port;

    public GetDiskInfo(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }
}
