/*
 * Stand-in for the maker's USB storage library (not available here): the password hint held by
 * the disk, filled by UStorageCommandHandle.fpOldpasswdGet.
 */
package com.jnibean;

public class fpOldpasswd {

    public String oldremark = "";
}
