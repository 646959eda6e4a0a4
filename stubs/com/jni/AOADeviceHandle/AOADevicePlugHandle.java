/*
 * Stand-in for the maker's USB storage library (not available here): the plug event callback
 * that UStorageDeviceModule calls when the stand-in USB disk is enumerated or pulled out.
 */
package com.jni.AOADeviceHandle;

public class AOADevicePlugHandle {

    /**
     * type: 0 device in, 1 device in end (rec = number of cards), 2 device out, 3 device out end,
     * 4 card in (rec = card index), 5 card in end (rec = 0 when mounted), 6 card out (rec = card
     * index), 7 card out end, 10 disk error, 12 encrypted disk.
     * deviceType: 0 OTG, 1 AOA, 2 virtual disk.
     */
    public interface IFileSystemInitSucc {
        void fileSystemInitType(int type, int rec, int deviceType);
    }
}
