package com.wd.jnibean.receivestruct.receivestoragestruct;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.receivestruct.receivestoragestruct): the disks
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class DiskInfoList {
    private List<DiskInfo> mListDiskInfo = new ArrayList<DiskInfo>();

    public DiskInfoList() {
    }

    public List<DiskInfo> getmListDiskInfo() {
        return mListDiskInfo;
    }
}
