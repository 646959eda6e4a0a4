package com.wd.jnibean.receivestruct.receivewifinetstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.receivestruct.receivewifinetstruct): the LAN side of the device: MAC, IP address and mask
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class WifiLanIP {
    private String mac;
    private String IP;
    private String mask;

    public WifiLanIP(String mac, String IP, String mask) {
        this.mac = mac;
        this.IP = IP;
        this.mask = mask;
    }

    public String getMac() {
        return mac;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }
}
