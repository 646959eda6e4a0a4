package com.wd.jnibean.sendstruct.sendwebdavstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendwebdavstruct): asks for the progress of a copy or move
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class CopyFileSpeed {
    private String srcPath;
    private String desPath;
    private String ip;
    private int port;

    public CopyFileSpeed(String srcPath, String desPath, String ip, int port) {
        this.srcPath = srcPath;
        this.desPath = desPath;
        this.ip = ip;
        this.port = port;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public String getDesPath() {
        return desPath;
    }
}
