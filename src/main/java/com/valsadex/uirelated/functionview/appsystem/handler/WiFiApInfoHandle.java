/*
 * Sends the device's access point commands through the shared JNI command channel and keeps each
 * reply here, so the settings screens can read it back through the getters. Every send first
 * reloads the registered device's IP and port. It then passes this object as the reply callback,
 * together with the next number from this handle's own counter. On success the matching field is
 * replaced, the set commands flag a pending restart on the DeviceWiFiManageHandle singleton, and
 * the current recall handle, if any, is told the type id. Errors and exceptions store the error
 * info and report the type id instead.
 */
package com.valsadex.uirelated.functionview.appsystem.handler;

import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.librelated.communicatemodule.WiFiCmdRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.receivestruct.receivewifinetstruct.ChannelRegionInfo;
import com.wd.jnibean.receivestruct.receivewifinetstruct.ChannelRegionList;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiInfo;
import com.wd.jnibean.sendstruct.sendwifinetstruct.GetChannelList;
import com.wd.jnibean.sendstruct.sendwifinetstruct.GetChannelRegion;
import com.wd.jnibean.sendstruct.sendwifinetstruct.GetWifiInfo;
import com.wd.jnibean.sendstruct.sendwifinetstruct.SetChannelRegion;
import com.wd.jnibean.sendstruct.sendwifinetstruct.SetWifiInfo;
import com.wd.jnibean.taskreceive.RecErrorInfo;
import com.wd.jnibean.tasksend.TaskSend;
import com.wd.jnibean.taskreceive.TaskReceive;

/**
 * The device's own WiFi (access point): its settings (SSID, security, channel, hidden SSID) for
 * the 2.4G band and the 5G band, the channel region and the channels of each region. Replies are
 * kept here and the recall handle is told the command's type id:
 * 2203/2245 get the 2.4G/5G settings, 2204/2244 set them, 2208 gets the region, 2209 sets it,
 * 2210 gets the channel lists.
 */
public class WiFiApInfoHandle implements IRecallHandle {

    public static final int CMD_GET_WIFI_AP = 2203;
    public static final int CMD_SET_WIFI_AP = 2204;
    public static final int CMD_GET_CHANNEL_REGION = 2208;
    public static final int CMD_SET_CHANNEL_REGION = 2209;
    public static final int CMD_GET_CHANNEL_LIST = 2210;
    public static final int CMD_SET_5G_WIFI_INFO = 2244;
    public static final int CMD_GET_5G_WIFI_INFO = 2245;

    private WiFiCmdRecallHandle mRecallHandle;
    /**
     * Counts this handle's sends only, starting at 0. Each send uses the current value and then
     * increments it.
     */
    private int cmdId = 0;
    /**
     * Together with sendPort, written by getIpAndPort just before each send and read right after
     * it, so both hold the address of the most recent send.
     */
    private String sendIp = "";
    private int sendPort = 0;

    /**
     * Holds the settings from whichever band replied last, because 2.4G and 5G replies both land
     * here. After a 2.4G get followed by a 5G get, getmWifiInfo returns the 5G settings.
     */
    private WifiInfo mWifiInfo = null;
    /**
     * Shared by both bands, since the 2.4G and 5G region requests use the same type id 2208.
     */
    private ChannelRegionInfo mChannelRegionInfo = null;
    private ChannelRegionList mChannelListInfo = null;
    /**
     * Kept from the last failed reply, and a later success does not clear it.
     */
    private RecErrorInfo mErrorInfo = null;

    public WiFiApInfoHandle(WiFiCmdRecallHandle recallHandle) {
        this.mRecallHandle = recallHandle;
    }

    /**
     * The recall handle is read only when a reply arrives, so replies to commands sent before this
     * call go to the new handle.
     */
    public void setRecallHandle(WiFiCmdRecallHandle recallHandle) {
        this.mRecallHandle = recallHandle;
    }

    public void sendGetWifiApCmd() {
        LogWD.writeMsg(this, 2, "sendGetWifiApCmd()");
        getIpAndPort();
        // The first argument picks the band: 0 here for 2.4G, and 1 in the 5G variants.
        send(CMD_GET_WIFI_AP, new GetWifiInfo(0, sendIp, sendPort));
    }

    public void sendGet5GWifiInfoCmd() {
        LogWD.writeMsg(this, 2, "sendGet5GWifiInfoCmd()");
        getIpAndPort();
        send(CMD_GET_5G_WIFI_INFO, new GetWifiInfo(1, sendIp, sendPort));
    }

    public void sendSetWifiApCmd(WifiInfo wifiInfo) {
        LogWD.writeMsg(this, 2, "sendSetWifiApCmd()");
        getIpAndPort();
        send(CMD_SET_WIFI_AP, new SetWifiInfo(0, wifiInfo, sendIp, sendPort));
    }

    /**
     * Sends the 5G settings held here (getmWifiInfo), as changed by the caller.
     */
    public void sendSet5GWifiInfoCmd() {
        LogWD.writeMsg(this, 2, "sendSet5GWifiInfoCmd()");
        getIpAndPort();
        // Sends whatever mWifiInfo holds at this moment, so the 5G settings must be the last ones
        // fetched or stored before this call.
        send(CMD_SET_5G_WIFI_INFO, new SetWifiInfo(1, mWifiInfo, sendIp, sendPort));
    }

    public void sendSetSSIDIsHide(WifiInfo wifiInfo, int hideSsid) {
        LogWD.writeMsg(this, 2, "sendSetSSIDIsHide() hideSsid = " + hideSsid);
        // Changes the caller's WifiInfo object itself before it is sent.
        wifiInfo.setHideSsid(hideSsid);
        sendSetWifiApCmd(wifiInfo);
    }

    public void sendSetSSID5GIsHide(WifiInfo wifiInfo, int hideSsid) {
        LogWD.writeMsg(this, 2, "sendSetSSID5GIsHide() hideSsid = " + hideSsid);
        wifiInfo.setHideSsid(hideSsid);
        // Needed because sendSet5GWifiInfoCmd sends the stored field rather than a parameter;
        // without it the hide flag would not reach the device.
        mWifiInfo = wifiInfo;
        sendSet5GWifiInfoCmd();
    }

    public void sendGetWifiChannelRegionCmd() {
        getIpAndPort();
        send(CMD_GET_CHANNEL_REGION, new GetChannelRegion(0, sendIp, sendPort));
    }

    public void sendGet5GWifiChannelRegionCmd() {
        getIpAndPort();
        // Reuses type id 2208, so the reply cannot say which band it is for and overwrites the
        // same region field as a 2.4G request.
        send(CMD_GET_CHANNEL_REGION, new GetChannelRegion(1, sendIp, sendPort));
    }

    public void sendSetWifiChannelRegionCmd(String country) {
        LogWD.writeMsg(this, 2, "sendSetWifiChannelRegionCmd() country = " + country);
        getIpAndPort();
        // The region is always set with band 0; no 5G variant is sent from here.
        send(CMD_SET_CHANNEL_REGION, new SetChannelRegion(0, country, sendIp, sendPort));
    }

    public void sendGetWifiChannelListCmd() {
        getIpAndPort();
        send(CMD_GET_CHANNEL_LIST, new GetChannelList(0, sendIp, sendPort));
    }

    public void sendGet5GWifiChannelListCmd() {
        getIpAndPort();
        // Like the region requests, both bands share type id 2210 and store into the one channel
        // list field.
        send(CMD_GET_CHANNEL_LIST, new GetChannelList(1, sendIp, sendPort));
    }

    /**
     * Puts the chosen channel into the settings held here, before they are sent.
     */
    public void setWiFiInfoChannel(int channel) {
        // Does nothing until a WifiInfo reply has been stored.
        if (mWifiInfo != null) {
            mWifiInfo.setChannel(channel);
            // Both the current channel and the user-chosen channel get the same value.
            mWifiInfo.setUserSetChannel(channel);
        }
    }

    public WifiInfo getmWifiInfo() {
        return mWifiInfo;
    }

    public ChannelRegionInfo getmChannelRegionInfo() {
        return mChannelRegionInfo;
    }

    public ChannelRegionList getmChannelListInfo() {
        return mChannelListInfo;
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
        // Passes this object as the callback, so every reply comes back to the recallHandle
        // methods below.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, typeId, cmdId++, sendData);
    }

    private void getIpAndPort() {
        sendIp = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP();
        sendPort = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort();
    }

    @Override
    public void recallHandleSuccess(TaskSend taskSend, TaskReceive taskReceive) {
        // The type id comes from the sent task, so each reply is sorted by the command that caused
        // it.
        int typeId = taskSend.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this, 2, "recallHandleSuccess() typeId = " + typeId);
        switch (typeId) {
            case CMD_GET_WIFI_AP:
            case CMD_GET_5G_WIFI_INFO:
            case CMD_SET_WIFI_AP:
            case CMD_SET_5G_WIFI_INFO:
                // The instanceof check keeps the stored settings when the reply carries no
                // WifiInfo, including a null reply.
                if (taskReceive.getReceiveData() instanceof WifiInfo) {
                    mWifiInfo = (WifiInfo) taskReceive.getReceiveData();
                }
                break;
            case CMD_GET_CHANNEL_REGION:
            case CMD_SET_CHANNEL_REGION:
                if (taskReceive.getReceiveData() instanceof ChannelRegionInfo) {
                    mChannelRegionInfo = (ChannelRegionInfo) taskReceive.getReceiveData();
                }
                break;
            case CMD_GET_CHANNEL_LIST:
                // Cast without a type check, so a null reply clears the stored channel list.
                mChannelListInfo = (ChannelRegionList) taskReceive.getReceiveData();
                break;
            default:
                break;
        }
        // A changed access point only takes effect once the device restarts its WiFi.
        if (typeId == CMD_SET_WIFI_AP || typeId == CMD_SET_5G_WIFI_INFO || typeId == CMD_SET_CHANNEL_REGION) {
            // The flag stays set until a set-active command succeeds or clearValue runs on the
            // singleton.
            DeviceWiFiManageHandle.getDeviceWiFiManageHandle().setRestartDevice(true);
        }
        if (mRecallHandle != null) {
            mRecallHandle.successRecall(typeId);
        }
    }

    @Override
    public void recallHandleError(TaskSend taskSend, TaskReceive taskReceive) {
        // Stored before the recall handle is told, so its errorRecall can already read the text
        // through getErrorInfo.
        mErrorInfo = taskReceive.getErrorinfo();
        int typeId = taskSend.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this, 2, "recallHandleError() typeId = " + typeId);
        if (mRecallHandle != null) {
            mRecallHandle.errorRecall(typeId);
        }
    }

    @Override
    public void recallHandleException(TaskSend taskSend, TaskReceive taskReceive) {
        // Exceptions take the same path as errors, with the error info taken from taskReceive.
        recallHandleError(taskSend, taskReceive);
    }

    @Override
    public void recallHandleProcess(TaskSend taskSend, TaskReceive taskReceive) {
    }
}
