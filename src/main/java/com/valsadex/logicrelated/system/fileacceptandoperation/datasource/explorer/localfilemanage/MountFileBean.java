package com.valsadex.logicrelated.system.fileacceptandoperation.datasource.explorer.localfilemanage;

/**
 * 手机的一个存储卷: its mount directory and the name shown for it.
 */
public class MountFileBean {

    private String mMountPath;
    private String mMountName;

    public MountFileBean(String mountPath, String mountName) {
        this.mMountPath = mountPath;
        this.mMountName = mountName;
    }

    public String getmMountPath() {
        return mMountPath;
    }

    public String getmMountName() {
        return mMountName;
    }
}
