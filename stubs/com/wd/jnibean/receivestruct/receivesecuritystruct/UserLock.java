package com.wd.jnibean.receivestruct.receivesecuritystruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.receivestruct.receivesecuritystruct): whether a user's lock is on
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class UserLock {
    private String userName;
    private boolean lock;

    public UserLock(String userName, boolean lock) {
        this.userName = userName;
        this.lock = lock;
    }
}
