package com.wd.jnibean.recallhandle;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.recallhandle): progress of a running transfer, in percent
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class RecallProgressInfo {
    private int porgress;

    public RecallProgressInfo(int porgress) {
        this.porgress = porgress;
    }

    public int getPorgress() {
        return porgress;
    }
}
