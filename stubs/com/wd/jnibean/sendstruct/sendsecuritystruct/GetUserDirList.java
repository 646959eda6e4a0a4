package com.wd.jnibean.sendstruct.sendsecuritystruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendsecuritystruct): asks for the folders a user may reach
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class GetUserDirList {
    private String userName;
    private String ip;
    private int port;

    public GetUserDirList(String userName, String ip, int port) {
        this.userName = userName;
        this.ip = ip;
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }
}
