package com.wd.jnibean.sendstruct.sendwebdavstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendwebdavstruct): creates a folder
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class MkcolFoloder {
    private String path;
    private String ip;
    private int port;

    public MkcolFoloder(String path, String ip, int port) {
        this.path = path;
        this.ip = ip;
        this.port = port;
    }

    public String getPath() {
        return path;
    }
}
