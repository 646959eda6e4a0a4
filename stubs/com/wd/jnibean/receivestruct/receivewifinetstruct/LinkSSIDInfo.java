package com.wd.jnibean.receivestruct.receivewifinetstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.receivestruct.receivewifinetstruct): the network that the device joins
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class LinkSSIDInfo {
    private String SSID;
    private int security;
    private int encryptype;
    private String passwd;
    private String mask;
    private String gateWay;
    private String dns1;
    private String dns2;
    private int dhcp;
    private int mDefault;

    public LinkSSIDInfo() {
    }

    public String getSSID() {
        return SSID;
    }

    public int getSecurity() {
        return security;
    }

    public int getEncryptype() {
        return encryptype;
    }

    public String getPasswd() {
        return passwd;
    }

    public String getMask() {
        return mask;
    }

    public String getGateWay() {
        return gateWay;
    }

    public String getDns1() {
        return dns1;
    }

    public String getDns2() {
        return dns2;
    }

    public int getDhcp() {
        return dhcp;
    }

    public int getDefault() {
        return mDefault;
    }
}
