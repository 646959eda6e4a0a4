package com.wd.jnibean.sendstruct.sendwifinetstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendwifinetstruct): asks for the settings of the device's own WiFi on one band (0 2.4G, 1 5G); type 2203 or 2245
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class GetWifiInfo {
    private int band;
    private String ip;
    private int port;

    public GetWifiInfo(int band, String ip, int port) {
        this.band = band;
        this.ip = ip;
        this.port = port;
    }

    public int getBand() {
        return band;
    }
}
