package com.wd.jnibean.sendstruct.sendwifinetstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendwifinetstruct): asks for the channel region of one band; type 2208
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class GetChannelRegion {
    private int band;
    private String ip;
    private int port;

    public GetChannelRegion(int band, String ip, int port) {
        this.band = band;
        this.ip = ip;
        this.port = port;
    }

    public int getBand() {
        return band;
    }
}
