package com.wd.jnibean.receivestruct.receivewebdavstruct;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.receivestruct.receivewebdavstruct): one batch of search results
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class ReceiveSearchFileList {
    private String mSeachStatu;
    private int mStartpos;
    private int mRequestCount;
    private List<ReceiveWebdavProfindFileInfo> mListFolderInfo = new ArrayList<ReceiveWebdavProfindFileInfo>();
    private List<ReceiveWebdavProfindFileInfo> mListAppInfo = new ArrayList<ReceiveWebdavProfindFileInfo>();

    public ReceiveSearchFileList(String mSeachStatu, int mStartpos, int mRequestCount) {
        this.mSeachStatu = mSeachStatu;
        this.mStartpos = mStartpos;
        this.mRequestCount = mRequestCount;
    }

    public String getmSeachStatu() {
        return mSeachStatu;
    }

    public int getmStartpos() {
        return mStartpos;
    }

    public int getmRequestCount() {
        return mRequestCount;
    }

    public List<ReceiveWebdavProfindFileInfo> getmListFolderInfo() {
        return mListFolderInfo;
    }

    public List<ReceiveWebdavProfindFileInfo> getmListAppInfo() {
        return mListAppInfo;
    }
}
