package com.wd.jnibean.sendstruct.sendsecuritystruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.sendstruct.sendsecuritystruct): change of a user's password
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class AlterPwd {
    private String name;
    private String pwd;
    private String pwd2;
    private String ip;
    private int port;

    public AlterPwd(String name, String pwd, String pwd2, String ip, int port) {
        this.name = name;
        this.pwd = pwd;
        this.pwd2 = pwd2;
        this.ip = ip;
        this.port = port;
    }

    public String getName() {
        return name;
    }

    public String getPwd() {
        return pwd;
    }

    public String getPwd2() {
        return pwd2;
    }
}
