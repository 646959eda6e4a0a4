package com.wd.jnibean.sendstruct.sendwifinetstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendwifinetstruct): asks for the network the device is joined to; type 2235
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class GetLinkSSID {
    private String ip;
    private int port;

    public GetLinkSSID(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }
}
