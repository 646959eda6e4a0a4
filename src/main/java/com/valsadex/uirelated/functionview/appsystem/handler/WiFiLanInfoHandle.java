/*
 * Fetches and sets the device's LAN address through the shared JNI command channel, keeping the
 * last reply for the screens to read. It uses this object as the reply callback. Each send reads
 * the registered device's IP and port at that moment and takes the next number from this handle's
 * counter. A successful set flags a pending WiFi restart on the DeviceWiFiManageHandle singleton.
 * Every outcome is passed on as its type id to the current recall handle, if any.
 */
package com.valsadex.uirelated.functionview.appsystem.handler;

import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiLanIP;
import com.wd.jnibean.sendstruct.sendwifinetstruct.GetWifiLanIP;
import com.wd.jnibean.sendstruct.sendwifinetstruct.SetWifiLanIP;
import com.wd.jnibean.taskreceive.RecErrorInfo;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

/**
 * The device's LAN side: its MAC, IP address and mask. 2215 gets them, 2216 sets IP and mask.
 */
public class WiFiLanInfoHandle implements IRecallHandle {

    public static final int CMD_GET_LAN_IP = 2215;
    public static final int CMD_SET_LAN_IP = 2216;

    private WiFiCmdRecallHandle mRecallHandle;
    /**
     * Counts this handle's sends from 0; each send uses the current value and then increments it.
     */
    private int cmdId = 0;
    private WifiLanIP mWifiLanIP = null;
    private RecErrorInfo mErrorInfo = null;

    public WiFiLanInfoHandle(WiFiCmdRecallHandle recallHandle) {
        this.mRecallHandle = recallHandle;
    }

    public void setRecallHandle(WiFiCmdRecallHandle recallHandle) {
        this.mRecallHandle = recallHandle;
    }

    public void sendGetWiFiLanIpCmd() {
        LogWD.writeMsg(this, 2, "sendGetWiFiLanIpCmd()");
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, CMD_GET_LAN_IP, cmdId++,
                new GetWifiLanIP(getIp(), getPort()));
    }

    public void sendSetWiFiLanIpCmd(WifiLanIP wifiLanIP) {
        LogWD.writeMsg(this, 2, "sendSetWiFiLanIpCmd()");
        // Cleared so that after this set, getErrorInfo returns "" unless this set itself fails; an
        // error from an earlier get no longer shows.
        mErrorInfo = null;
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, CMD_SET_LAN_IP, cmdId++,
                new SetWifiLanIP(wifiLanIP, getIp(), getPort()));
    }

    /**
     * Null until a successful reply carrying a WifiLanIP arrives.
     */
    public WifiLanIP getmWifiLanIP() {
        return mWifiLanIP;
    }

    /**
     * The text of the device's error on the last set (or get), or "" while there is none.
     */
    public String getErrorInfo() {
        if (mErrorInfo != null) {
            return mErrorInfo.getErrString();
        }
        return "";
    }

    private String getIp() {
        return SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP();
    }

    private int getPort() {
        return SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort();
    }

    @Override
    public void recallHandleSuccess(TaskSend taskSend, TaskReceive taskReceive) {
        int typeId = taskSend.getTaskSendInfo().getTaskTypeID();
        // Any successful reply that carries a WifiLanIP replaces the stored value, a set reply
        // included; other replies leave it as it was.
        if (taskReceive.getReceiveData() instanceof WifiLanIP) {
            mWifiLanIP = (WifiLanIP) taskReceive.getReceiveData();
        }
        if (typeId == CMD_SET_LAN_IP) {
            // The new LAN address only takes effect after the device restarts its WiFi, so the
            // restart is marked as pending.
            DeviceWiFiManageHandle.getDeviceWiFiManageHandle().setRestartDevice(true);
        }
        if (mRecallHandle != null) {
            mRecallHandle.successRecall(typeId);
        }
    }

    @Override
    public void recallHandleError(TaskSend taskSend, TaskReceive taskReceive) {
        // Stored before the recall handle is told, so the handler can read the device's text at
        // once.
        mErrorInfo = taskReceive.getErrorinfo();
        if (mRecallHandle != null) {
            mRecallHandle.errorRecall(taskSend.getTaskSendInfo().getTaskTypeID());
        }
    }

    @Override
    public void recallHandleException(TaskSend taskSend, TaskReceive taskReceive) {
        // Exceptions are reported like errors, under the same type id.
        recallHandleError(taskSend, taskReceive);
    }

    @Override
    public void recallHandleProcess(TaskSend taskSend, TaskReceive taskReceive) {
    }
}
