package com.wd.jnibean.sendstruct.sendwifinetstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendwifinetstruct): hands the remote-access licence to the device
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class SetP2PSRVInfo {
    private String ip;
    private int port;
    private String mExpires;
    private String mSN;
    private String mUUID;

    public SetP2PSRVInfo(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getmExpires() {
        return mExpires;
    }

    public String getmSN() {
        return mSN;
    }

    public String getmUUID() {
        return mUUID;
    }

    public void setmExpires(String mExpires) {
        this.mExpires = mExpires;
    }

    public void setmSN(String mSN) {
        this.mSN = mSN;
    }

    public void setmUUID(String mUUID) {
        this.mUUID = mUUID;
    }
}
