package com.wd.jnibean.sendstruct.sendwifinetstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendwifinetstruct): asks for the LAN side of the device (MAC, IP, mask); type 2215
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class GetWifiLanIP {
    private String ip;
    private int port;

    public GetWifiLanIP(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }
}
