package com.wd.jnibean.receivestruct.receivewifinetstruct;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.receivestruct.receivewifinetstruct): the networks that the device sees
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class WifiApList {
    private List<ApInfo> apInfoList = new ArrayList<ApInfo>();

    public WifiApList() {
    }

    public List<ApInfo> getApInfoList() {
        return apInfoList;
    }
}
