package com.wd.jnibean.receivestruct.receivesystemstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.receivestruct.receivesystemstruct): the host name
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class HostName {
    private String name;

    public HostName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
