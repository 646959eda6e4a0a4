package com.valsadex.uirelated.functionview.appsystem.handler;

import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.receivestruct.receivewifinetstruct.LinkSSIDInfo;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiApList;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiInfo;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiMode;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiWanIP;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiWanInfo;
import com.wd.jnibean.sendstruct.sendwifinetstruct.GetLinkSSID;
import com.wd.jnibean.sendstruct.sendwifinetstruct.GetWifiApList;
import com.wd.jnibean.sendstruct.sendwifinetstruct.GetWifiMode;
import com.wd.jnibean.sendstruct.sendwifinetstruct.GetWifiWan;
import com.wd.jnibean.sendstruct.sendwifinetstruct.SetApInfo;
import com.wd.jnibean.sendstruct.sendwifinetstruct.SetWifiWan;
import com.wd.jnibean.taskreceive.RecErrorInfo;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

/**
 * How the device reaches the internet: its mode (3 through a WiFi network, 1 wired, 2 3G), the
 * wired settings, and as a WiFi client the networks it sees and the one it joins. Type ids:
 * 2201 mode, 2221 wired settings (2222 sets them), 2225 3G settings, 2235 the network it is
 * linked to, 2213 the networks it sees, 2214 join a 2.4G network, 2241 join a 5G network.
 */
public class WiFiWanInfoHandle implements IRecallHandle {

    public static final int CMD_GET_WIFI_MODE = 2201;
    public static final int CMD_GET_AP_LIST = 2213;
    public static final int CMD_SET_AP_INFO = 2214;
    public static final int CMD_GET_WIFI_WAN = 2221;
    public static final int CMD_SET_WIFI_WAN = 2222;
    public static final int CMD_GET_WIFI_3G = 2225;
    public static final int CMD_GET_LINK_SSID = 2235;
    public static final int CMD_SET_AP_INFO_5G = 2241;

    private WiFiCmdRecallHandle mRecallHandle;
    private int cmdId = 0;

    private WifiMode mWifiMode = null;
    private WifiWanInfo mWifiWanInfo = null;
    private LinkSSIDInfo mLinkSsidInfo = null;
    private RecErrorInfo mErrorInfo = null;

    private final WiFiWanApClientHandle mWiFiWanApClientHandle = new WiFiWanApClientHandle();
    private final WiFiWan3GClientHandle mWiFiWan3GClientHandle = new WiFiWan3GClientHandle();

    public WiFiWanInfoHandle(WiFiCmdRecallHandle recallHandle) {
        this.mRecallHandle = recallHandle;
    }

    public void setRecallHandle(WiFiCmdRecallHandle recallHandle) {
        this.mRecallHandle = recallHandle;
    }

    /**
     * Asks for the internet mode of a band (0 2.4G).
     */
    public void sendGetWiFiPhymodeCmd(int band) {
        send(CMD_GET_WIFI_MODE, new GetWifiMode(band, getIp(), getPort()));
    }

    /**
     * Asks for the settings of an internet mode (1 wired).
     */
    public void sendGetWiFiwanCmd(int mode) {
        send(CMD_GET_WIFI_WAN, new GetWifiWan(mode, getIp(), getPort()));
    }

    /**
     * Sets the wired way (0 static with wanIP, 1 DHCP, 2 PPPoE).
     */
    public void sendSetWiFiWanCmd(int wanMode, WifiWanIP wanIP) {
        send(CMD_SET_WIFI_WAN, new SetWifiWan(wanMode, wanIP, getIp(), getPort()));
    }

    public void sendGetLinkSsid() {
        send(CMD_GET_LINK_SSID, new GetLinkSSID(getIp(), getPort()));
    }

    /**
     * Joins a 2.4G network with the password in wifiInfo. restartWifi 1 lets the device restart its
     * WiFi at once; isKeepRestart keeps a restart that is already pending.
     */
    public void sendSetApInfo(WifiInfo wifiInfo, WifiWanIP wanIP, int dhcp, int restartWifi, boolean isKeepRestart) {
        LogWD.writeMsg(this, 2, "sendSetApInfo() restartWifi = " + restartWifi + " isKeepRestart = " + isKeepRestart);
        send(CMD_SET_AP_INFO, new SetApInfo(0, wifiInfo, wanIP, dhcp, restartWifi, getIp(), getPort()));
    }

    public void sendSetApInfo5G(WifiInfo wifiInfo, int dhcp, int restartWifi) {
        LogWD.writeMsg(this, 2, "sendSetApInfo5G() restartWifi = " + restartWifi);
        send(CMD_SET_AP_INFO_5G, new SetApInfo(1, wifiInfo, new WifiWanIP(), dhcp, restartWifi, getIp(), getPort()));
    }

    public WiFiWanApClientHandle getmWiFiWanApClientHandle() {
        return mWiFiWanApClientHandle;
    }

    public WiFiWan3GClientHandle getWiFiWan3GClientHandle() {
        return mWiFiWan3GClientHandle;
    }

    public WifiMode getmWifiMode() {
        return mWifiMode;
    }

    public WifiWanInfo getWifiWanInfo() {
        return mWifiWanInfo;
    }

    public LinkSSIDInfo getmLinkSsidInfo() {
        return mLinkSsidInfo;
    }

    /**
     * The code of the last error, or -1 before any.
     */
    public long getErrorCode() {
        if (mErrorInfo != null) {
            return mErrorInfo.getErrCode();
        }
        return -1;
    }

    /**
     * The text of the last error, or "error" before any.
     */
    public String getErrorInfo() {
        if (mErrorInfo != null) {
            return mErrorInfo.getErrString();
        }
        return "error";
    }

    private void send(int typeId, Object sendData) {
        LogWD.writeMsg(this, 2, "send() typeId = " + typeId);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, typeId, cmdId++, sendData);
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
        Object data = taskReceive.getReceiveData();
        switch (typeId) {
            case CMD_GET_WIFI_MODE:
                mWifiMode = (WifiMode) data;
                break;
            case CMD_GET_WIFI_WAN:
            case CMD_GET_WIFI_3G:
            case CMD_SET_WIFI_WAN:
                if (data instanceof WifiWanInfo) {
                    mWifiWanInfo = (WifiWanInfo) data;
                }
                break;
            case CMD_GET_LINK_SSID:
                mLinkSsidInfo = (LinkSSIDInfo) data;
                break;
            case CMD_GET_AP_LIST:
            case CMD_SET_AP_INFO:
            case CMD_SET_AP_INFO_5G:
                if (data instanceof WifiApList) {
                    mWiFiWanApClientHandle.wifiApList = (WifiApList) data;
                }
                break;
            default:
                break;
        }
        if (typeId == CMD_SET_WIFI_WAN) {
            DeviceWiFiManageHandle.getDeviceWiFiManageHandle().setRestartDevice(true);
        }
        if (mRecallHandle != null) {
            mRecallHandle.successRecall(typeId);
        }
    }

    @Override
    public void recallHandleError(TaskSend taskSend, TaskReceive taskReceive) {
        mErrorInfo = taskReceive.getErrorinfo();
        if (mRecallHandle != null) {
            mRecallHandle.errorRecall(taskSend.getTaskSendInfo().getTaskTypeID());
        }
    }

    @Override
    public void recallHandleException(TaskSend taskSend, TaskReceive taskReceive) {
        recallHandleError(taskSend, taskReceive);
    }

    @Override
    public void recallHandleProcess(TaskSend taskSend, TaskReceive taskReceive) {
    }

    /**
     * The device as a WiFi client: the networks it sees.
     */
    public class WiFiWanApClientHandle {

        private WifiApList wifiApList = null;
        private WifiApList wifi5GApList = null;

        /**
         * Lists the networks, names URL-encoded.
         */
        public void sendGetWiFiClientInfoCmd() {
            send(CMD_GET_AP_LIST, new GetWifiApList(true, getIp(), getPort()));
        }

        /**
         * Lists the networks with names as they are.
         */
        public void sendGetWiFiClientInfoUnEncodeCmd() {
            send(CMD_GET_AP_LIST, new GetWifiApList(false, getIp(), getPort()));
        }

        public WifiApList getWifiApList() {
            return wifiApList;
        }

        /**
         * The 5G networks, when the device lists them apart; null otherwise.
         */
        public WifiApList getmWifi5GApList() {
            return wifi5GApList;
        }
    }

    /**
     * The device's 3G way to the internet.
     */
    public class WiFiWan3GClientHandle {

        public void sendGetWifi3G() {
            send(CMD_GET_WIFI_3G, new GetWifiWan(2, getIp(), getPort()));
        }
    }
}
