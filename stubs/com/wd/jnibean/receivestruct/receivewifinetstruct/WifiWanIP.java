package com.wd.jnibean.receivestruct.receivewifinetstruct;

import java.io.Serializable;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.receivestruct.receivewifinetstruct): the address settings of the device's WAN side
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class WifiWanIP implements Serializable {
    private String IP;
    private String mask;
    private String gateWay;
    private String DNS1;
    private String DNS2;

    public WifiWanIP() {
    }

    public String getIP() {
        return IP;
    }

    public String getMask() {
        return mask;
    }

    public String getGateWay() {
        return gateWay;
    }

    public String getDNS1() {
        return DNS1;
    }

    public String getDNS2() {
        return DNS2;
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
