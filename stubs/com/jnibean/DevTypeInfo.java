/*
 * Stand-in for the maker's USB storage library (not available here): the kind of USB disk,
 * filled by UStorageCommandHandle.vsGetDevTypeInfo.
 */
package com.jnibean;

public class DevTypeInfo {

    /** Vendor type number. */
    public int ftype;
    /** The disk can hold a password. */
    public boolean supportpasswd;
    /** The disk has a fingerprint sensor. */
    public boolean havefinger;
    /** Number of logical units (disks) the device supports. */
    public int maxlun;
}
