package com.wd.jnibean.sendstruct.sendwifinetstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendwifinetstruct): sets the channel region (a country) of one band; type 2209
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class SetChannelRegion {
    private int band;
    private String country;
    private String ip;
    private int port;

    public SetChannelRegion(int band, String country, String ip, int port) {
        this.band = band;
        this.country = country;
        this.ip = ip;
        this.port = port;
    }

    public int getBand() {
        return band;
    }

    public String getCountry() {
        return country;
    }
}
