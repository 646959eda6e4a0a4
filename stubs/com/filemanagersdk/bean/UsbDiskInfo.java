/*
 * Stand-in for the maker's USB storage library (not available here): capacity of one disk in
 * bytes, filled by UStorageDeviceCommandAPI.getDiskInfo and LocalFileDevices.getDiskInfo.
 */
package com.filemanagersdk.bean;

public class UsbDiskInfo {

    private long diskAllSize;
    private long diskUsedSize;
    private long diskAvailSize;

    public long getDiskAllSize() {
        return diskAllSize;
    }

    public long getDiskUsedSize() {
        return diskUsedSize;
    }

    public long getDiskAvailSize() {
        return diskAvailSize;
    }

    public void setDiskAllSize(long diskAllSize) {
        this.diskAllSize = diskAllSize;
    }

    public void setDiskUsedSize(long diskUsedSize) {
        this.diskUsedSize = diskUsedSize;
    }

    public void setDiskAvailSize(long diskAvailSize) {
        this.diskAvailSize = diskAvailSize;
    }
}
