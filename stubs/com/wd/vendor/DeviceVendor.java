package com.wd.vendor;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.vendor): the vendor mark that the app sets at start and compares with the device's
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class DeviceVendor {
    public static String DEVICEVENDOR = "";
}
