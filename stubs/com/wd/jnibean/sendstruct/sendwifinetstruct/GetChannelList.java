package com.wd.jnibean.sendstruct.sendwifinetstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendwifinetstruct): asks for the regions with their channels on one band; type 2210
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class GetChannelList {
    private int band;
    private String ip;
    private int port;

    public GetChannelList(int band, String ip, int port) {
        this.band = band;
        this.ip = ip;
        this.port = port;
    }

    public int getBand() {
        return band;
    }
}
