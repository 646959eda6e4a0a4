package com.wd.jnibean;

import com.wd.jni.IWiFiLanSearchAddDelegte;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jnibean): the devices that the LAN search holds,
 * with the delegate that hears of each new one.
 * Written from this app's calls only.
 */
public class DeviceInfoList {
    private final IWiFiLanSearchAddDelegte delegate;
    private final List<DeviceInfo> mListDeviceInfo = new CopyOnWriteArrayList<DeviceInfo>();

    public DeviceInfoList(IWiFiLanSearchAddDelegte delegate) {
        this.delegate = delegate;
    }

    public List<DeviceInfo> getmListDeviceInfo() {
        return mListDeviceInfo;
    }

    public void clearList() {
        mListDeviceInfo.clear();
    }

    /**
     * A device that answered the search: a known one gets its time-out renewed, a new one is added
     * and handed to the delegate.
     */
    public void deviceAnswered(DeviceInfo info, int timeOut) {
        for (DeviceInfo known : mListDeviceInfo) {
            if (known.getmId().equals(info.getmId()) && known.getmIp().equals(info.getmIp())) {
                known.setmTimeOut(timeOut);
                return;
            }
        }
        info.setmTimeOut(timeOut);
        mListDeviceInfo.add(info);
        if (delegate != null) {
            delegate.searchWiFiLanDevice2Add(info);
        }
    }
}
