package com.wd.jnibean.taskreceive;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.taskreceive): error code and text of a failed command
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class RecErrorInfo {
    private int errCode;
    private String errString;

    public RecErrorInfo(int errCode, String errString) {
        this.errCode = errCode;
        this.errString = errString;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrString() {
        return errString;
    }
}
