package com.wd.jnibean.receivestruct.receivesystemstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.receivestruct.receivesystemstruct): the device's identity
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class DevInfo {
    private String SN;
    private String vendor;
    private String XLSN;
    private String version;

    public DevInfo(String SN, String vendor, String XLSN, String version) {
        this.SN = SN;
        this.vendor = vendor;
        this.XLSN = XLSN;
        this.version = version;
    }

    public String getSN() {
        return SN;
    }

    public String getVendor() {
        return vendor;
    }

    public String getXLSN() {
        return XLSN;
    }
}
