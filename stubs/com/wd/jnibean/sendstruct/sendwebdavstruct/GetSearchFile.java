package com.wd.jnibean.sendstruct.sendwebdavstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendwebdavstruct): fetches one batch of search results
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class GetSearchFile {
    private String path;
    private String ip;
    private String fileName;
    private int startPos;
    private int count;
    private int port;

    public GetSearchFile(String path, String ip, String fileName, int startPos, int count, int port) {
        this.path = path;
        this.ip = ip;
        this.fileName = fileName;
        this.startPos = startPos;
        this.count = count;
        this.port = port;
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    public int getStartPos() {
        return startPos;
    }

    public int getCount() {
        return count;
    }
}
