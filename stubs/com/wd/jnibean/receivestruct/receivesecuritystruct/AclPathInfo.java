package com.wd.jnibean.receivestruct.receivesecuritystruct;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.receivestruct.receivesecuritystruct): one folder that a user may reach
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class AclPathInfo {
    private String name;
    private String path;
    private String limit;
    private String devName;
    private String fileSystem;

    public AclPathInfo(String name, String path, String limit, String devName, String fileSystem) {
        this.name = name;
        this.path = path;
        this.limit = limit;
        this.devName = devName;
        this.fileSystem = fileSystem;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getLimit() {
        return limit;
    }

    public String getDevName() {
        return devName;
    }

    public String getFileSystem() {
        return fileSystem;
    }
}
