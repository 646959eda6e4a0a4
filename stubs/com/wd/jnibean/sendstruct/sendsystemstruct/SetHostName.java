package com.wd.jnibean.sendstruct.sendsystemstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendsystemstruct): sets the host name
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class SetHostName {
    private String ip;
    private int port;
    private String name;

    public SetHostName(String ip, int port, String name) {
        this.ip = ip;
        this.port = port;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
