package com.wd.jnibean.receivestruct.receivewifinetstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.receivestruct.receivewifinetstruct): the network that the device is joined to (default 1; 0 and an empty SSID: none)
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class LinkSSIDInfo {
    private String SSID;
    private int security;
    private int encryptype;
    private String passwd;
    private String ip;
    private String mask;
    private String gateWay;
    private String dns1;
    private String dns2;
    private int dhcp;
    private int mDefault;

    public LinkSSIDInfo() {
    }

    public LinkSSIDInfo(String SSID, int security, int encryptype, String passwd, String ip, String mask, String gateWay,
                        String dns1, String dns2, int dhcp, int mDefault) {
        this.SSID = SSID;
        this.security = security;
        this.encryptype = encryptype;
        this.passwd = passwd;
        this.ip = ip;
        this.mask = mask;
        this.gateWay = gateWay;
        this.dns1 = dns1;
        this.dns2 = dns2;
        this.dhcp = dhcp;
        this.mDefault = mDefault;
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

    public String getIP() {
        return ip;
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
