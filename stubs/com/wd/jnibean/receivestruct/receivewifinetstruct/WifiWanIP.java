package com.wd.jnibean.receivestruct.receivewifinetstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.receivestruct.receivewifinetstruct): the address settings of the device's WAN side
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class WifiWanIP {
    private String IP;
    private String mask;
    private String gateWay;
    private String DNS1;
    private String DNS2;

    public WifiWanIP() {
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public void setGateWay(String gateWay) {
        this.gateWay = gateWay;
    }

    public void setDNS1(String DNS1) {
        this.DNS1 = DNS1;
    }

    public void setDNS2(String DNS2) {
        this.DNS2 = DNS2;
    }

    /** Back to empty values. */
    public void clearValue() {
        IP = "";
        mask = "";
        gateWay = "";
        DNS1 = "";
        DNS2 = "";
    }
}
