package com.wd.jnibean.sendstruct.sendwifinetstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendwifinetstruct): has the device restart its WiFi so that changed settings apply; type 2200
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class SetWiFiActive {
    private String ip;
    private int port;

    public SetWiFiActive(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }
}
