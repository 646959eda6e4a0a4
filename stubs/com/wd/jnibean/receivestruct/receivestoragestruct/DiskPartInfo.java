package com.wd.jnibean.receivestruct.receivestoragestruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.receivestruct.receivestoragestruct): one partition, sizes in MB
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class DiskPartInfo {
    private String partName;
    private long total;
    private long free;
    private long unFree;

    public DiskPartInfo(String partName, long total, long free, long unFree) {
        this.partName = partName;
        this.total = total;
        this.free = free;
        this.unFree = unFree;
    }

    public long getTotal() {
        return total;
    }

    public long getFree() {
        return free;
    }

    public long getUnFree() {
        return unFree;
    }
}
