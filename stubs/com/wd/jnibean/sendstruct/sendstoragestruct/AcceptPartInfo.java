package com.wd.jnibean.sendstruct.sendstoragestruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendstoragestruct): asks for the partitions of a disk
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class AcceptPartInfo {
    private String diskName;
    private String ip;
    private int port;

    public AcceptPartInfo(String diskName, String ip, int port) {
        this.diskName = diskName;
        this.ip = ip;
        this.port = port;
    }

    public String getDiskName() {
        return diskName;
    }
}
