/*
 * Keeps the constructor's values behind getters with no setters, plus a time-out that starts at 0
 * and is the only field a setter changes; toString shows only the id, ip, port, name and SSID.
 */
package com.wd.jnibean;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean): one device found by the LAN search.
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class DeviceInfo {
    private String mId;
    private String mIp;
    private int mPort;
    private String mName;
    private String mFactory;
    private String SSID;
    private String IMEI;
    private String Mac0;
    private String Mac1;
    private String Pin;
    private String DTypeLine;
    private String Version;
    // seconds left before the search takes the device for gone
    private int mTimeOut;

    public DeviceInfo(String mId, String mIp, int mPort, String mName, String mFactory, String SSID, String IMEI,
                      String Mac0, String Mac1, String Pin, String DTypeLine, String Version) {
        this.mId = mId;
        this.mIp = mIp;
        this.mPort = mPort;
        this.mName = mName;
        this.mFactory = mFactory;
        this.SSID = SSID;
        this.IMEI = IMEI;
        this.Mac0 = Mac0;
        this.Mac1 = Mac1;
        this.Pin = Pin;
        this.DTypeLine = DTypeLine;
        this.Version = Version;
    }

    public String getmId() {
        return mId;
    }

    public String getmIp() {
        return mIp;
    }

    public int getmPort() {
        return mPort;
    }

    public String getmName() {
        return mName;
    }

    public String getmFactory() {
        return mFactory;
    }

    public String getSSID() {
        return SSID;
    }

    public String getIMEI() {
        return IMEI;
    }

    public String getMac0() {
        return Mac0;
    }

    public String getMac1() {
        return Mac1;
    }

    public String getPin() {
        return Pin;
    }

    public String getDTypeLine() {
        return DTypeLine;
    }

    public String getVersion() {
        return Version;
    }

    public int getmTimeOut() {
        return mTimeOut;
    }

    public void setmTimeOut(int mTimeOut) {
        this.mTimeOut = mTimeOut;
    }

    @Override
    public String toString() {
        return "DeviceInfo{id=" + mId + ", ip=" + mIp + ", port=" + mPort + ", name=" + mName + ", SSID=" + SSID + "}";
    }
}
