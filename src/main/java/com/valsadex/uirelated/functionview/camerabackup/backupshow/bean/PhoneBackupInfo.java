package com.valsadex.uirelated.functionview.camerabackup.backupshow.bean;

/**
 * One backed-up phone file as kept in the backup database: the device (sn), the file's name, size
 * and time, the default backup path it went to, the device folder it was saved in (cameraList)
 * and its path on the phone (sourcePath).
 */
public class PhoneBackupInfo {

    private int id;
    private String sn;
    private String name;
    private String size;
    private String time;
    private String defaultpath;
    private String cameraList;
    private String sourcePath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDefaultpath() {
        return defaultpath;
    }

    public void setDefaultpath(String defaultpath) {
        this.defaultpath = defaultpath;
    }

    public String getCameraList() {
        return cameraList;
    }

    public void setCameraList(String cameraList) {
        this.cameraList = cameraList;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }
}
