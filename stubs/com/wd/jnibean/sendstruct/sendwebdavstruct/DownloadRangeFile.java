package com.wd.jnibean.sendstruct.sendwebdavstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendwebdavstruct): downloads a device file to a phone path, going on from the part already saved
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class DownloadRangeFile {
    private String path;
    private String ip;
    private int port;
    private String savePath;

    public DownloadRangeFile(String path, String ip, int port) {
        this.path = path;
        this.ip = ip;
        this.port = port;
    }

    public String getPath() {
        return path;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
}
