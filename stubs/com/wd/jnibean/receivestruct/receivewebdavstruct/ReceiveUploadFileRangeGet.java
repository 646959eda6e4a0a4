package com.wd.jnibean.receivestruct.receivewebdavstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.receivestruct.receivewebdavstruct): bytes of an upload the device already holds
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class ReceiveUploadFileRangeGet {
    private long tmpRange;

    public ReceiveUploadFileRangeGet(long tmpRange) {
        this.tmpRange = tmpRange;
    }

    public long getTmpRange() {
        return tmpRange;
    }
}
