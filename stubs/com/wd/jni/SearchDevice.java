package com.wd.jni;

import com.wd.jni.device.WiFiDiskDevice;
import com.wd.jnibean.DeviceInfo;
import com.wd.jnibean.DeviceInfoList;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the WiFi disk maker's device library (com.wd.jni): the LAN device search.
 * A search message is answered by the WiFi disk stand-in (com.wd.jni.device.WiFiDiskDevice) on this
 * machine, at 127.0.0.1 and its HTTP port; RecallDeviceInfo hands the answers to the list.
 * Written from this app's calls only.
 */
public class SearchDevice {
    // seconds an answer keeps a device in the list
    private static final int ANSWER_TIMEOUT = 15;

    private final List<DeviceInfo> answers = new ArrayList<DeviceInfo>();
    private boolean initialized = false;

    public void InitSearchDeviceDll(boolean isLog, String logPath) {
        initialized = true;
    }

    public void SendSearchMessage(boolean isBroadcast, boolean isResearch, String phoneIp) {
        if (!initialized) {
            return;
        }
        DeviceInfo answer = WiFiDiskDevice.getInstance().answerSearch();
        if (answer != null) {
            synchronized (answers) {
                answers.add(answer);
            }
        }
    }

    public void RecallDeviceInfo(DeviceInfoList deviceInfoList) {
        List<DeviceInfo> got;
        synchronized (answers) {
            got = new ArrayList<DeviceInfo>(answers);
            answers.clear();
        }
        for (DeviceInfo info : got) {
            deviceInfoList.deviceAnswered(info, ANSWER_TIMEOUT);
        }
    }

    public void ExitSearchDeviceDll() {
        initialized = false;
        synchronized (answers) {
            answers.clear();
        }
    }
}
