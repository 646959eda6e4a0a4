package com.wd.jnibean.sendstruct.sendstoragestruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendstoragestruct): asks for the free space under a folder
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class GetDirFreeSize {
    private String ip;
    private int port;
    private String path;

    public GetDirFreeSize(String ip, int port, String path) {
        this.ip = ip;
        this.port = port;
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
