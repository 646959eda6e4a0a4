package com.wd.jnibean.receivestruct.receivedlnastruct;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.receivestruct.receivedlnastruct): media files of one kind
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class DlnaFileList {
    private List<DlnaFileInfo> listAppInfo = new ArrayList<DlnaFileInfo>();

    public DlnaFileList() {
    }

    public List<DlnaFileInfo> getListAppInfo() {
        return listAppInfo;
    }
}
