package com.wd.jnibean.receivestruct.receivewifinetstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.receivestruct.receivewifinetstruct): one network that the device sees (default 1 or 2: the one it is joined to)
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class ApInfo {
    private int mDefault;
    private int dbm;
    private WifiInfo wifiInfo;
    private int dhcpStatus;
    private WifiWanIP wanIP;

    public ApInfo() {
    }

    public int getDefault() {
        return mDefault;
    }

    public int getDbm() {
        return dbm;
    }

    public WifiInfo getWifiInfo() {
        return wifiInfo;
    }

    public void setDefault(int mDefault) {
        this.mDefault = mDefault;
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
        dbm = 0;
        dhcpStatus = 0;
        wifiInfo = null;
        wanIP = null;
    }
}
