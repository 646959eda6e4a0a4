/*
 * Describes a single piece of backed-up data the user may choose to restore. The screen marks it
 * as selected, and after restoring it marks it as restored.
 */
package com.valsadex.logicrelated.function.backupandrestore.restore.bean;

/**
 * 可恢复的数据: one backed-up item of a data type, where to restore it and its path on the device.
 */
public class RestoreDataBean {

    private int mDataType;
    /**
     * True when the user has picked this item for restore.
     */
    private boolean mIsSelect;
    /**
     * Set once this item has been restored.
     */
    private boolean mIsRestore;
    /**
     * The phone-side place to restore to; this class offers a setter but no getter for it.
     */
    private String mRetorePath;
    /**
     * Where the backup lies on the device.
     */
    private String mRetoreDevPath;

    public int getmDataType() {
        return mDataType;
    }

    public void setmDataType(int mDataType) {
        this.mDataType = mDataType;
    }

    public boolean ismIsSelect() {
        return mIsSelect;
    }

    public void setmIsSelect(boolean mIsSelect) {
        this.mIsSelect = mIsSelect;
    }

    public boolean ismIsRestore() {
        return mIsRestore;
    }

    public void setmIsRestore(boolean mIsRestore) {
        this.mIsRestore = mIsRestore;
    }

    public void setmRetorePath(String mRetorePath) {
        this.mRetorePath = mRetorePath;
    }

    public String getmRetoreDevPath() {
        return mRetoreDevPath;
    }

    public void setmRetoreDevPath(String mRetoreDevPath) {
        this.mRetoreDevPath = mRetoreDevPath;
    }
}
