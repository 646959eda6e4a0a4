/*
 * Stand-in for the maker's USB storage library (not available here): one partition of the USB
 * disk as the partition queries report it (mount folder on the device, volume label, read-only
 * flag, free bytes).
 */
package com.jni.AOADeviceHandle;

public class AOADevicePartInfo {

    /** Device path of the partition, "/card0" or "/card1". */
    public String mountDir;
    public String volumeName;
    /** 0 read-write, 1 read-only. */
    public int readonly;
    public long mAvailSize;

    @Override
    public String toString() {
        return "AOADevicePartInfo{mountDir=" + mountDir + ", volumeName=" + volumeName
                + ", readonly=" + readonly + ", mAvailSize=" + mAvailSize + "}";
    }
}
