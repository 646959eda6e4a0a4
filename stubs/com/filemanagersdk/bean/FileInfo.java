/*
 * Stand-in for the maker's USB storage library (not available here): one entry of the USB disk as
 * UStorageDeviceCommandAPI lists it. A FileInfo for a path that does not exist has a null name.
 */
package com.filemanagersdk.bean;

public class FileInfo {

    private String fileName;
    /** Device path, e.g. "/card0/Photos/a.jpg". */
    private String filePath;
    private long fileSize;
    /** Last modification, milliseconds since the epoch. */
    private long fileMotifyTime;
    private boolean folder;

    public FileInfo() {
    }

    public FileInfo(String fileName, String filePath, long fileSize, long fileMotifyTime, boolean folder) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.fileMotifyTime = fileMotifyTime;
        this.folder = folder;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getFileMotifyTime() {
        return fileMotifyTime;
    }

    public boolean isFolder() {
        return folder;
    }
}
