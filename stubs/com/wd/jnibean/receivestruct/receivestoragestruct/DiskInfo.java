package com.wd.jnibean.receivestruct.receivestoragestruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.receivestruct.receivestoragestruct): one disk
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class DiskInfo {
    private String diskName;
    private String nicky;

    public DiskInfo(String diskName, String nicky) {
        this.diskName = diskName;
        this.nicky = nicky;
    }

    public String getDiskName() {
        return diskName;
    }

    public String getNicky() {
        return nicky;
    }
}
