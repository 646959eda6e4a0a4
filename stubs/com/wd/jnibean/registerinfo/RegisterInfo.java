/*
 * Holds a device login's ID, address, credentials and connection settings as passed in; the
 * eight-argument constructor leaves port at 0.
 */
package com.wd.jnibean.registerinfo;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.registerinfo): login of a user on a device
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class RegisterInfo {
    private String ID;
    private String IP;
    private String userName;
    private String userPwd;
    private ConnectMode mode;
    private int flag;
    private long autoTimeout;
    private long keepTime;
    private int port;

    public RegisterInfo(String ID, String IP, String userName, String userPwd, ConnectMode mode, int flag, long autoTimeout, long keepTime) {
        this.ID = ID;
        this.IP = IP;
        this.userName = userName;
        this.userPwd = userPwd;
        this.mode = mode;
        this.flag = flag;
        this.autoTimeout = autoTimeout;
        this.keepTime = keepTime;
    }

    public RegisterInfo(String ID, String IP, String userName, String userPwd, ConnectMode mode, int flag, long autoTimeout, long keepTime, int port) {
        this.ID = ID;
        this.IP = IP;
        this.userName = userName;
        this.userPwd = userPwd;
        this.mode = mode;
        this.flag = flag;
        this.autoTimeout = autoTimeout;
        this.keepTime = keepTime;
        this.port = port;
    }

    public String getID() {
        return ID;
    }

    public String getIP() {
        return IP;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public int getPort() {
        return port;
    }
}
