/*
 * Stand-in for the maker's USB storage library (not available here): the search handle passed to
 * UStorageDeviceCommandAPI.vsSearch. The results themselves are read back through
 * getFileListForType(5, ...).
 */
package com.jni.UstorageDevice;

public class UstorageSearchInfo {
}
