package com.wd.jnibean.receivestruct.receivewifinetstruct;

import java.io.Serializable;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.receivestruct.receivewifinetstruct): the settings of one WiFi network (security 0 open, 1 WEP, 2 WPA-PSK, 3 WPA2-PSK, 4 WPA/WPA2-PSK; channel 0 automatic)
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class WifiInfo implements Serializable {
    private String SSID;
    private int security;
    private int encrypType;
    private String passwd;
    private int mode;
    private int channel;
    private int userSetChannel;
    private int hideSsid;

    public WifiInfo() {
    }

    public String getSSID() {
        return SSID;
    }

    public int getSecurity() {
        return security;
    }

    public int getEncrypType() {
        return encrypType;
    }

    public String getPasswd() {
        return passwd;
    }

    public int getMode() {
        return mode;
    }

    public int getChannel() {
        return channel;
    }

    public int getUserSetChannel() {
        return userSetChannel;
    }

    public int getHideSsid() {
        return hideSsid;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    public void setEncrypType(int encrypType) {
        this.encrypType = encrypType;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setUserSetChannel(int userSetChannel) {
        this.userSetChannel = userSetChannel;
    }

    public void setHideSsid(int hideSsid) {
        this.hideSsid = hideSsid;
    }

    /** Back to empty values. */
    public void clearValue() {
        SSID = "";
        security = 0;
        encrypType = 0;
        passwd = "";
        mode = 0;
        channel = 0;
        userSetChannel = 0;
        hideSsid = 0;
    }
}
