package com.wd.jnibean.sendstruct.sendsystemstruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendsystemstruct): checks and installs an uploaded firmware file
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class SetCkcrcUpfirm {
    private String ip;
    private int port;
    private String firmFileName;

    public SetCkcrcUpfirm(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getFirmFileName() {
        return firmFileName;
    }

    public void setFirmFileName(String firmFileName) {
        this.firmFileName = firmFileName;
    }
}
