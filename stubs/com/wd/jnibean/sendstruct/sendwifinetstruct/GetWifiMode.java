package com.wd.jnibean.sendstruct.sendwifinetstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendwifinetstruct): asks how the device reaches the internet (3 WiFi network, 1 wired, 2 3G) on one band; type 2201
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class GetWifiMode {
    private int band;
    private String ip;
    private int port;

    public GetWifiMode(int band, String ip, int port) {
        this.band = band;
        this.ip = ip;
        this.port = port;
    }

    public int getBand() {
        return band;
    }
}
