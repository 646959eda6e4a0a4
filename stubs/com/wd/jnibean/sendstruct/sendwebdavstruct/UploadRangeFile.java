package com.wd.jnibean.sendstruct.sendwebdavstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendwebdavstruct): uploads a phone file into a device folder, new (opt 1) or going on from range (opt 2)
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class UploadRangeFile {
    private String savePath;
    private String key;
    private String filePath;
    private String saveName;
    private long range;
    private int opt;
    private String ip;
    private int port;
    private String time;

    public UploadRangeFile(String savePath, String key, String filePath, String saveName, long range, int opt, String ip, int port) {
        this.savePath = savePath;
        this.key = key;
        this.filePath = filePath;
        this.saveName = saveName;
        this.range = range;
        this.opt = opt;
        this.ip = ip;
        this.port = port;
    }

    public UploadRangeFile(String savePath, String key, String filePath, String saveName, String time, long range, int opt, String ip, int port) {
        this.savePath = savePath;
        this.key = key;
        this.filePath = filePath;
        this.saveName = saveName;
        this.time = time;
        this.range = range;
        this.opt = opt;
        this.ip = ip;
        this.port = port;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getSaveName() {
        return saveName;
    }

    public String getTime() {
        return time;
    }

    public long getRange() {
        return range;
    }

    public int getOpt() {
        return opt;
    }
}
