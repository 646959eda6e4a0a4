package com.wd.jnibean.receivestruct.receivewifinetstruct;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean.receivestruct.receivewifinetstruct): regions with their WiFi channels
 * Written from this app's calls only; the device behind it is com.wd.jni.device.WiFiDiskDevice.
 */
public class ChannelRegionList {
    private List<ChannelRegionInfo> channelRegionInfos = new ArrayList<ChannelRegionInfo>();

    public ChannelRegionList() {
    }

    public List<ChannelRegionInfo> getChannelRegionInfos() {
        return channelRegionInfos;
    }
}
