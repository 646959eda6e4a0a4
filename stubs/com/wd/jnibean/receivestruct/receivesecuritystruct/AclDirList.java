package com.wd.jnibean.receivestruct.receivesecuritystruct;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.receivestruct.receivesecuritystruct): the folders that a user may reach
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class AclDirList {
    private List<AclPathInfo> listAclInfo = new ArrayList<AclPathInfo>();

    public AclDirList() {
    }

    public List<AclPathInfo> getListAclInfo() {
        return listAclInfo;
    }
}
