package com.wd.jnibean.sendstruct.sendsecuritystruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendsecuritystruct): asks whether a user's lock is on
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class GetUserLock {
    private String userName;
    private String ip;
    private int port;

    public GetUserLock(String userName, String ip, int port) {
        this.userName = userName;
        this.ip = ip;
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }
}
