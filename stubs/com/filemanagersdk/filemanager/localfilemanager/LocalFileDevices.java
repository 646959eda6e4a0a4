/*
 * Stand-in for the maker's file manager library (not available here): capacity of the phone's
 * own storage (the external storage directory), read from the file system.
 */
package com.filemanagersdk.filemanager.localfilemanager;

import android.os.Environment;

import com.filemanagersdk.bean.UsbDiskInfo;

import java.io.File;

public class LocalFileDevices {

    /** Returns 0 with the sizes filled in, -1 when the storage can not be read. */
    public static int getDiskInfo(UsbDiskInfo info) {
        File root = Environment.getExternalStorageDirectory();
        if (root == null) {
            return -1;
        }
        long all = root.getTotalSpace();
        if (all <= 0) {
            return -1;
        }
        info.setDiskAllSize(all);
        info.setDiskUsedSize(all - root.getFreeSpace());
        info.setDiskAvailSize(root.getUsableSpace());
        return 0;
    }
}
