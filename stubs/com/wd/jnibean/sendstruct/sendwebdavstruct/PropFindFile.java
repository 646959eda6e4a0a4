package com.wd.jnibean.sendstruct.sendwebdavstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendwebdavstruct): lists a file or folder: depth 0 the entry itself, depth 1 its children
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class PropFindFile {
    private String path;
    private String ip;
    private int port;
    private int depth = 1;

    public PropFindFile(String path, String ip, int port) {
        this.path = path;
        this.ip = ip;
        this.port = port;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public String getPath() {
        return path;
    }

    public int getDepth() {
        return depth;
    }
}
