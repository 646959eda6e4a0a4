package com.wd.jnibean.sendstruct.sendwifinetstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendwifinetstruct): asks for the networks the device sees, names URL-encoded or not; type 2213
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class GetWifiApList {
    private boolean encode;
    private String ip;
    private int port;

    public GetWifiApList(boolean encode, String ip, int port) {
        this.encode = encode;
        this.ip = ip;
        this.port = port;
    }

    public boolean isEncode() {
        return encode;
    }
}
