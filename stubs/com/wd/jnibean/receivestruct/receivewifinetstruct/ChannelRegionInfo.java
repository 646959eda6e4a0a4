package com.wd.jnibean.receivestruct.receivewifinetstruct;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.receivestruct.receivewifinetstruct): a region with its WiFi channels
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class ChannelRegionInfo {
    private String country;
    private List<String> channelList = new ArrayList<String>();

    public ChannelRegionInfo(String country) {
        this.country = country;
    }

    public String getCountry() {
        return country;
    }

    public List<String> getChannelList() {
        return channelList;
    }
}
