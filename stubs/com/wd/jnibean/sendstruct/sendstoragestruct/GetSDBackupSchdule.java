package com.wd.jnibean.sendstruct.sendstoragestruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendstoragestruct): asks for the progress of the SD card backup
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class GetSDBackupSchdule {
    private String ip;
    private int port;

    public GetSDBackupSchdule(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }
}
