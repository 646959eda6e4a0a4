package com.wd.jnibean.sendstruct.sendwifinetstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendwifinetstruct): asks for the settings of one internet mode (1 wired, 2 3G); type 2221 or 2225
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class GetWifiWan {
    private int mode;
    private String ip;
    private int port;

    public GetWifiWan(int mode, String ip, int port) {
        this.mode = mode;
        this.ip = ip;
        this.port = port;
    }

    public int getMode() {
        return mode;
    }
}
