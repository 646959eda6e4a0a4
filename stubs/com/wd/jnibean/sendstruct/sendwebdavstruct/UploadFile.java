package com.wd.jnibean.sendstruct.sendwebdavstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendwebdavstruct): uploads a phone file into a device folder
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class UploadFile {
    private String savePath;
    private String saveName;
    private String key;
    private String ip;
    private int port;
    private String filePath;

    public UploadFile(String savePath, String saveName, String key, String ip, int port) {
        this.savePath = savePath;
        this.saveName = saveName;
        this.key = key;
        this.ip = ip;
        this.port = port;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getSaveName() {
        return saveName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
