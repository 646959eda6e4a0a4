package com.wd.jnibean.receivestruct.receivewifinetstruct;

import java.io.Serializable;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.receivestruct.receivewifinetstruct): one network that the device sees (default 1: the one it is joined to; dbm: signal strength as text, e.g. "65%")
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class ApInfo implements Serializable {
    private int mDefault;
    private String dbm = "";
    private WifiInfo wifiInfo;
    private int dhcpStatus;
    private WifiWanIP wanIP;

    public ApInfo() {
    }

    public int getDefault() {
        return mDefault;
    }

    public String getDbm() {
        return dbm;
    }

    public WifiInfo getWifiInfo() {
        return wifiInfo;
    }

    public void setDefault(int mDefault) {
        this.mDefault = mDefault;
    }

    public void setDbm(String dbm) {
        this.dbm = dbm;
    }

    public void setDhcpStatus(int dhcpStatus) {
        this.dhcpStatus = dhcpStatus;
    }

    public void setWifiInfo(WifiInfo wifiInfo) {
        this.wifiInfo = wifiInfo;
    }

    public void setWanIP(WifiWanIP wanIP) {
        this.wanIP = wanIP;
    }

    /** Back to empty values. */
    public void clearValue() {
        mDefault = 0;
        dbm = "";
        dhcpStatus = 0;
        wifiInfo = null;
        wanIP = null;
    }
}
