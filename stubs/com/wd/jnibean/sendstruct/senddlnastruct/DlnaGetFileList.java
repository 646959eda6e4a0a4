package com.wd.jnibean.sendstruct.senddlnastruct;

import com.wd.jnibean.sendstruct.standardstruct.SendDlnaStandardParam;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.senddlnastruct): asks the media server for one kind of media (1 audio, 2 video, 3 photo, 4 document, 6 recent)
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class DlnaGetFileList {
    private int dlnaType;
    private String ip;
    private int port;
    private int userType;
    private SendDlnaStandardParam sendDlnaStandardParam;

    public DlnaGetFileList(int dlnaType, String ip, int port) {
        this.dlnaType = dlnaType;
        this.ip = ip;
        this.port = port;
    }

    public int getDlnaType() {
        return dlnaType;
    }

    public int getUserType() {
        return userType;
    }

    public SendDlnaStandardParam getSendDlnaStandardParam() {
        return sendDlnaStandardParam;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setSendDlnaStandardParam(SendDlnaStandardParam sendDlnaStandardParam) {
        this.sendDlnaStandardParam = sendDlnaStandardParam;
    }

    public void setDlnaStandardParam(int requestedCount, int startingIndex) {
        this.sendDlnaStandardParam = new SendDlnaStandardParam(requestedCount, startingIndex);
    }
}
