package com.wd.jnibean.receivestruct.receivestoragestruct;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.receivestruct.receivestoragestruct): the partitions of one disk
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class DiskPartInfoList {
    private String devName;
    private List<DiskPartInfo> listDiskPartInfo = new ArrayList<DiskPartInfo>();

    public DiskPartInfoList(String devName) {
        this.devName = devName;
    }

    public String getDevName() {
        return devName;
    }

    public List<DiskPartInfo> getListDiskPartInfo() {
        return listDiskPartInfo;
    }
}
