package com.wd.jnibean.sendstruct.sendstoragestruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendstoragestruct): turns the SD card backup on (1) or off (0)
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class SetSDBackupEnable {
    private int enable;
    private String ip;
    private int port;

    public SetSDBackupEnable(int enable, String ip, int port) {
        this.enable = enable;
        this.ip = ip;
        this.port = port;
    }

    public int getEnable() {
        return enable;
    }
}
