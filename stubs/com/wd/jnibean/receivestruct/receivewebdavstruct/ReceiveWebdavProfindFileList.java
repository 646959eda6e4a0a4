package com.wd.jnibean.receivestruct.receivewebdavstruct;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.receivestruct.receivewebdavstruct): a listing: folders and files apart
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class ReceiveWebdavProfindFileList {
    private List<ReceiveWebdavProfindFileInfo> listFolderInfo = new ArrayList<ReceiveWebdavProfindFileInfo>();
    private List<ReceiveWebdavProfindFileInfo> listAppInfo = new ArrayList<ReceiveWebdavProfindFileInfo>();

    public ReceiveWebdavProfindFileList() {
    }

    public List<ReceiveWebdavProfindFileInfo> getListFolderInfo() {
        return listFolderInfo;
    }

    public List<ReceiveWebdavProfindFileInfo> getListAppInfo() {
        return listAppInfo;
    }
}
