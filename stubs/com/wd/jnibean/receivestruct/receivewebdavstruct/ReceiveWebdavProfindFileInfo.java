package com.wd.jnibean.receivestruct.receivewebdavstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.receivestruct.receivewebdavstruct): one file or folder of a listing
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class ReceiveWebdavProfindFileInfo {
    private String filePath;
    private String fileName;
    private String fileSize;
    private String fileTime;
    private String fileUserPerm;

    public ReceiveWebdavProfindFileInfo(String filePath, String fileName, String fileSize, String fileTime, String fileUserPerm) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.fileTime = fileTime;
        this.fileUserPerm = fileUserPerm;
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

    public String getFileUserPerm() {
        return fileUserPerm;
    }
}
