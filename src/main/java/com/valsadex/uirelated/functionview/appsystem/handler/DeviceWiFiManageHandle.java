package com.valsadex.uirelated.functionview.appsystem.handler;

import android.os.Handler;

import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.sendstruct.sendwifinetstruct.SetWiFiActive;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

/**
 * Keeps the WiFi setting handles (access point, LAN, internet) for the WiFi settings screens, so
 * that the values one page fetched are seen by the next, and whether a changed setting still
 * needs the device to restart its WiFi (type id 2200).
 */
public class DeviceWiFiManageHandle {

    public static final int CMD_SET_WIFI_ACTIVE = 2200;

    /**
     * The message that the handler given to sendSetWiFiActiveCmd gets when the device answered.
     */
    public static final int MSG_RESTART_RECALL = 0x00;

    private static DeviceWiFiManageHandle instance;

    private WiFiApInfoHandle mWiFiApInfoHandle;
    private WiFiLanInfoHandle mWiFiLanInfoHandle;
    private WiFiWanInfoHandle mWiFiWanInfoHandle;
    private boolean mIsRestartDevice = false;
    private int cmdId = 0;

    private DeviceWiFiManageHandle() {
    }

    public static synchronized DeviceWiFiManageHandle getDeviceWiFiManageHandle() {
        if (instance == null) {
            instance = new DeviceWiFiManageHandle();
        }
        return instance;
    }

    /**
     * The access point handle, its replies now going to recallHandle.
     */
    public WiFiApInfoHandle instanceWiFiApInfoHandle(WiFiCmdRecallHandle recallHandle) {
        if (mWiFiApInfoHandle == null) {
            mWiFiApInfoHandle = new WiFiApInfoHandle(recallHandle);
        } else {
            mWiFiApInfoHandle.setRecallHandle(recallHandle);
        }
        return mWiFiApInfoHandle;
    }

    public WiFiLanInfoHandle instanceWiFiLanInfoHandle(WiFiCmdRecallHandle recallHandle) {
        if (mWiFiLanInfoHandle == null) {
            mWiFiLanInfoHandle = new WiFiLanInfoHandle(recallHandle);
        } else {
            mWiFiLanInfoHandle.setRecallHandle(recallHandle);
        }
        return mWiFiLanInfoHandle;
    }

    public WiFiWanInfoHandle instanceWiFiWanInfoHandle(WiFiCmdRecallHandle recallHandle) {
        if (mWiFiWanInfoHandle == null) {
            mWiFiWanInfoHandle = new WiFiWanInfoHandle(recallHandle);
        } else {
            mWiFiWanInfoHandle.setRecallHandle(recallHandle);
        }
        return mWiFiWanInfoHandle;
    }

    public boolean isRestartDevice() {
        return mIsRestartDevice;
    }

    public void setRestartDevice(boolean isRestartDevice) {
        this.mIsRestartDevice = isRestartDevice;
    }

    /**
     * Has the device restart its WiFi so that the changed settings apply; handler gets
     * MSG_RESTART_RECALL when the device answered, whatever the answer.
     */
    public void sendSetWiFiActiveCmd(final Handler handler) {
        LogWD.writeMsg(this, 2, "sendSetWiFiActiveCmd()");
        String ip = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP();
        int port = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort();
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(new IRecallHandle() {
            @Override
            public void recallHandleSuccess(TaskSend taskSend, TaskReceive taskReceive) {
                mIsRestartDevice = false;
                handler.sendEmptyMessage(MSG_RESTART_RECALL);
            }

            @Override
            public void recallHandleError(TaskSend taskSend, TaskReceive taskReceive) {
                handler.sendEmptyMessage(MSG_RESTART_RECALL);
            }

            @Override
            public void recallHandleException(TaskSend taskSend, TaskReceive taskReceive) {
                handler.sendEmptyMessage(MSG_RESTART_RECALL);
            }

            @Override
            public void recallHandleProcess(TaskSend taskSend, TaskReceive taskReceive) {
            }
        }, CMD_SET_WIFI_ACTIVE, cmdId++, new SetWiFiActive(ip, port));
    }

    /**
     * Forgets the fetched values and the pending restart, as when the WiFi settings are left.
     */
    public void clearValue() {
        mWiFiApInfoHandle = null;
        mWiFiLanInfoHandle = null;
        mWiFiWanInfoHandle = null;
        mIsRestartDevice = false;
    }
}
