package com.wd.jnibean.sendstruct.sendwebdavstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendwebdavstruct): asks how much of an upload the device already holds
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class UploadFileRangeGet {
    private String path;
    private String ip;
    private int port;

    public UploadFileRangeGet(String path, String ip, int port) {
        this.path = path;
        this.ip = ip;
        this.port = port;
    }

    public String getPath() {
        return path;
    }
}
