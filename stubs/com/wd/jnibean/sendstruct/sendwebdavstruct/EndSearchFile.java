package com.wd.jnibean.sendstruct.sendwebdavstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendwebdavstruct): ends a file name search
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class EndSearchFile {
    private String path;
    private String ip;
    private String fileName;
    private int port;

    public EndSearchFile(String path, String ip, String fileName, int port) {
        this.path = path;
        this.ip = ip;
        this.fileName = fileName;
        this.port = port;
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }
}
