package com.wd.jni;

import com.wd.jnibean.DeviceInfo;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jni): told of each device that the LAN search finds.
 * Written from this app's calls only.
 */
public interface IWiFiLanSearchAddDelegte {
    void searchWiFiLanDevice2Add(DeviceInfo deviceInfo);

    void searchWiFiLanDevice2Remove(DeviceInfo deviceInfo);
}
