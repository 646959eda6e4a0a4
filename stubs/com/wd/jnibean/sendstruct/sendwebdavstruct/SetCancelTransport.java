package com.wd.jnibean.sendstruct.sendwebdavstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendwebdavstruct): stops a copy or move on the device
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class SetCancelTransport {
    private String ip;
    private int port;
    private String filePath;
    private String savePath;

    public SetCancelTransport(String ip, int port, String filePath, String savePath) {
        this.ip = ip;
        this.port = port;
        this.filePath = filePath;
        this.savePath = savePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getSavePath() {
        return savePath;
    }
}
