package com.wd.jnibean.receivestruct.receivewifinetstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.receivestruct.receivewifinetstruct): the WiFi status
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class WifiStatus {
    private String ssid;
    private int channel;

    public WifiStatus(String ssid, int channel) {
        this.ssid = ssid;
        this.channel = channel;
    }
}
