package com.wd.jnibean.receivestruct.receivedlnastruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.receivestruct.receivedlnastruct): one media file
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class DlnaFileInfo {
    private String filePath;
    private String fileName;
    private String fileSize;
    private String fileTime;

    public DlnaFileInfo(String filePath, String fileName, String fileSize, String fileTime) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.fileTime = fileTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getFileTime() {
        return fileTime;
    }
}
