package com.wd.jnibean.sendstruct.sendsecuritystruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendsecuritystruct): turns a user's lock on or off
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class SetUserLock {
    private String userName;
    private boolean lock;
    private String ip;
    private int port;

    public SetUserLock(String userName, boolean lock, String ip, int port) {
        this.userName = userName;
        this.lock = lock;
        this.ip = ip;
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isLock() {
        return lock;
    }
}
