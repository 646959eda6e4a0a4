/*
 * Builds request objects for a Wi-Fi storage device and hands each one to the JNI command library,
 * then receives the device's replies through the IRecallHandle callbacks. Every send method first
 * copies the registered device's IP and port into shared fields and then tags the request with a
 * task type code. When a success callback arrives, the reply payload is cached in a field chosen
 * by that type code, and the WiFiCmdRecallHandle listener is notified with the same code. Callers
 * read the cached result through the getters, so a getter is only meaningful after the matching
 * success callback has fired.
 */
package com.valsadex.librelated.communicatemodule;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receivesecuritystruct.UserLock;
import com.wd.jnibean.receivestruct.receiveservicestruct.DlnaInfo;
import com.wd.jnibean.receivestruct.receivestoragestruct.DiskInfoList;
import com.wd.jnibean.receivestruct.receivestoragestruct.DiskPartInfoList;
import com.wd.jnibean.receivestruct.receivesystemstruct.AutoUpdate;
import com.wd.jnibean.receivestruct.receivesystemstruct.BatteryInfo;
import com.wd.jnibean.receivestruct.receivesystemstruct.HostName;
import com.wd.jnibean.receivestruct.receivesystemstruct.SnInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileList;
import com.wd.jnibean.receivestruct.receivewifinetstruct.LedStatus;
import com.wd.jnibean.receivestruct.receivewifinetstruct.StaInfo;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiStatus;
import com.wd.jnibean.sendstruct.sendsecuritystruct.AlterPwd;
import com.wd.jnibean.sendstruct.sendsecuritystruct.GetUserDirList;
import com.wd.jnibean.sendstruct.sendsecuritystruct.GetUserLock;
import com.wd.jnibean.sendstruct.sendsecuritystruct.SetUserLock;
import com.wd.jnibean.sendstruct.sendservicestruct.GetDlnaInfo;
import com.wd.jnibean.sendstruct.sendstoragestruct.AcceptPartInfo;
import com.wd.jnibean.sendstruct.sendstoragestruct.GetChkDirRW;
import com.wd.jnibean.sendstruct.sendstoragestruct.GetDiskInfo;
import com.wd.jnibean.sendstruct.sendstoragestruct.RemoveUsbDevice;
import com.wd.jnibean.sendstruct.sendsystemstruct.GetAutoUpdate;
import com.wd.jnibean.sendstruct.sendsystemstruct.GetBatteryInfo;
import com.wd.jnibean.sendstruct.sendsystemstruct.GetHostName;
import com.wd.jnibean.sendstruct.sendsystemstruct.GetSnInfo;
import com.wd.jnibean.sendstruct.sendsystemstruct.SetAutoUpdate;
import com.wd.jnibean.sendstruct.sendsystemstruct.SetCkcrcUpfirm;
import com.wd.jnibean.sendstruct.sendsystemstruct.SetHostName;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.UploadFile;
import com.wd.jnibean.sendstruct.sendwifinetstruct.GetLedStatus;
import com.wd.jnibean.sendstruct.sendwifinetstruct.GetStaInfo;
import com.wd.jnibean.sendstruct.sendwifinetstruct.GetWifiStatus;
import com.wd.jnibean.sendstruct.sendwifinetstruct.SetP2PSRVInfo;
import com.wd.jnibean.taskreceive.RecErrorInfo;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

/**
 * WiFi 设备命令发送与回调处理类
 */
public class WifiDeviceHandle implements IRecallHandle {

    /**
     * Listener told the task type code of each finished command; while it is null, both callbacks
     * return before caching anything.
     */
    private WiFiCmdRecallHandle wifiCmdRecallHandle;
    /**
     * Running sequence number used by getCmdId; it starts at 0 and grows by one per request that
     * uses it.
     */
    private int cmdId = 0;
    private HostName mHostName = null;
    private DiskInfoList mDiskInfoList = null;
    private DiskPartInfoList mDiskPartInfoList = null;
    private RecErrorInfo mErrorInfo = null;
    private AutoUpdate mAutoUpdate = null;

    private UserLock mUserLock = null;
    private DlnaInfo mDlnaInfo = null;

    private StaInfo mStaInfo = null;
    /**
     * Placeholder text returned by getSN until a type-194 reply replaces it.
     */
    private String mSN = "SN:  Get failed";
    /**
     * Holds the battery value parsed from a type-192 reply, and 0 when that reply carries no
     * value.
     */
    private int power_status = 0;

    /**
     * Refreshed by getIpAndPort before every send, so a request always targets the device
     * registered at that moment rather than one cached earlier.
     */
    private String sendIp = "";
    private int sendPort = 0;

    /**
     * Public flag set to true when a type-2101 reply arrives, on both the success path and the
     * error path.
     */
    public boolean isHaveNewFirmware=false;

    private WifiStatus mWifiStatus;

    /**
     * Written in recallHandleError, but getErrorCode reads the code from mErrorInfo, not from this
     * field.
     */
    private long errorCode;

    private AclDirList adlist;

    /**
     * Stays -2 until a type-2232 success reply stores the device's internet LED state.
     */
    private int ledStatus = -2;

    private ReceiveWebdavProfindFileList receiveFileInfo;

    public WifiDeviceHandle(WiFiCmdRecallHandle wifiCmdRecallHandle) {
        this.wifiCmdRecallHandle = wifiCmdRecallHandle;
    }


    public void sendSetAlterPwd(String name, String pwd, String pwd2) {
        LogWD.writeMsg(this, 2, "sendSetAlterPwd() name = " + name);

        // Each send repeats this call so that sendIp and sendPort reflect the current registration
        // before the request object copies them.
        getIpAndPort();
        AlterPwd alterPwd = new AlterPwd(name, pwd, pwd2, sendIp, sendPort);
        // Type code 404 is what recallHandleSuccess and recallHandleError later receive through
        // taskSend, which is how replies are matched to requests.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 404, getCmdId(), alterPwd);
    }

    public void sendSetHostName(String name) {
        LogWD.writeMsg(this, 2, "sendSetHostName() name = " + name);
        getIpAndPort();
        SetHostName hostName = new SetHostName(sendIp, sendPort, name);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 142, getCmdId(), hostName);
    }

    public void sendGetHostName() {
        LogWD.writeMsg(this, 2, "sendGetHostName()");
        getIpAndPort();
        GetHostName hostName = new GetHostName(sendIp, sendPort);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 141, getCmdId(), hostName);
    }

    public void sendGetDiskInfo() {
        LogWD.writeMsg(this, 2, "sendGetDiskInfo()");
        getIpAndPort();
        GetDiskInfo getDiskInfo = new GetDiskInfo(sendIp, sendPort);
        // 0x025e
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 606, getCmdId(), getDiskInfo);
    }

    //获取用户连接信息
    public void sendGetConnectUserNumberInfo() {
        LogWD.writeMsg(this, 2, "sendGetConnectUserNumberInfo()");
        getIpAndPort();
        // Both connected-user queries use type 2238, so both replies land in the same mStaInfo,
        // and whichever answer arrives last overwrites the other.
        GetStaInfo getConnectUserNumner = new GetStaInfo(0, sendIp, sendPort);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2238, getCmdId(), getConnectUserNumner);
    }

    //获取用户连接信息5G
    public void sendGet5GConnectUserNumberInfo() {
        LogWD.writeMsg(this, 2, "sendGet5GConnectUserNumberInfo()");
        getIpAndPort();
        // Passing 1 here instead of 0 selects the band; the type code and the reply field are
        // shared with sendGetConnectUserNumberInfo.
        GetStaInfo getConnectUserNumner = new GetStaInfo(1, sendIp, sendPort);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2238, getCmdId(), getConnectUserNumner);
    }


    public void sendAcceptPartInfo(String strDiskName) {
        LogWD.writeMsg(this, 2, "sendAcceptPartInfo() strDiskName = " + strDiskName);
        getIpAndPort();
        AcceptPartInfo acceptPartInfo = new AcceptPartInfo(strDiskName, sendIp, sendPort);
        // 0x025d
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 605, getCmdId(), acceptPartInfo);
    }

    public void sendGetFWUpgradeVersion() {
        LogWD.writeMsg(this, 2, "sendGetFWUpgradeVersion()");
        getIpAndPort();
        GetAutoUpdate autoUpdate = new GetAutoUpdate(sendIp, sendPort);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 146, getCmdId(), autoUpdate);
    }

    public void sendSetFWUpgradeVersion() {
        LogWD.writeMsg(this, 2, "sendSetFWUpgradeVersion()");
        getIpAndPort();
        SetAutoUpdate autoUpdate = new SetAutoUpdate(sendIp, sendPort);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 147, getCmdId(), autoUpdate);
    }

    public void sendServerFWUpgradeCmd(String savePath) {
        LogWD.writeMsg(this, 2, "sendServerFWUpgradeCmd() savePath = " + savePath);
        getIpAndPort();
        SetCkcrcUpfirm ckcrcUpfirm = new SetCkcrcUpfirm(sendIp, sendPort);
        // The firmware file name must be set on the request before it is sent; the type-196 reply
        // is cached through setAutoUpdate, like the 146 and 147 replies.
        ckcrcUpfirm.setFirmFileName(savePath);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 196, getCmdId(), ckcrcUpfirm);
    }

    public void sendGetUserLock(String mUserName) {
        LogWD.writeMsg(this, 2, "sendGetUserLock() mUserName = " + mUserName);
        getIpAndPort();
        GetUserLock getUserLock = new GetUserLock(mUserName, sendIp, sendPort);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 440, getCmdId(), getUserLock);
    }

    public void sendSetUserLock(String mUserName, boolean isLock) {
        LogWD.writeMsg(this, 2, "sendSetUserLock() mUserName = " + mUserName + " isLock = " + isLock);
        getIpAndPort();
        SetUserLock setUserLock = new SetUserLock(mUserName, isLock, sendIp, sendPort);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 441, getCmdId(), setUserLock);
    }

    /**
     * Uses a fixed command id of 1 instead of getCmdId, so the running counter does not advance
     * for this request.
     */
    public void sendGetSNCommand() {
        LogWD.writeMsg(this, 2, "sendGetSNCommand()");
        getIpAndPort();
        GetSnInfo getSnInfo = new GetSnInfo(sendIp, sendPort);
        //0xc2
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 194, 1, getSnInfo);
    }

    public void sendGetDlnaInfo() {
        LogWD.writeMsg(this, 2, "sendGetDlnaInfo()");
        getIpAndPort();
        GetDlnaInfo getDlnaInfo = new GetDlnaInfo(sendIp, sendPort);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 518, getCmdId(), getDlnaInfo);
    }

    public void removeDevice(String name) {
        LogWD.writeMsg(this, 2, "removeDevice() name = " + name);
        getIpAndPort();
        RemoveUsbDevice removeUsbDevice = new RemoveUsbDevice(name, sendIp, sendPort);
        // Like the SN and LED requests, this sends a fixed id of 1, and its type 610 has no case
        // in recallHandleSuccess, so only the listener is notified.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 610, 1, removeUsbDevice);
    }


    public void sendAutoGetPowerStatus() {
        LogWD.writeMsg(this, 2, "sendAutoGetPowerStatus()");
        getIpAndPort();
        GetBatteryInfo getBatteryInfo = new GetBatteryInfo(sendIp, sendPort);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 192, getCmdId(), getBatteryInfo);
    }

    public void sendGetWiFiChannelInfoStatus() {
        LogWD.writeMsg(this, 2, "sendGetWiFiChannelInfoStatus()");
        getIpAndPort();
        GetWifiStatus getWifiStatus = new GetWifiStatus(sendIp, sendPort);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2248, getCmdId(), getWifiStatus);
    }


    /**
     * The user name is read from the registered user info, and the request goes through the
     * overload without a command id; its type-410 reply is cached as adlist.
     */
    public void sendGetRootArray() {
        LogWD.writeMsg(this, 2, "sendGetRootArray()");
        getIpAndPort();
        GetUserDirList getUserDirList = new GetUserDirList(SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getUserInfo().getUserName(), sendIp, sendPort);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 410, getUserDirList);
    }

    public void getFileListWithDepth(String path, int depth) {
        LogWD.writeMsg(this, 2, "getFileListWithDepth() path = " + path + " depth = " + depth);
        getIpAndPort();
        PropFindFile file = new PropFindFile(path, sendIp, sendPort);
        // The depth is set on the request before sending; the type-2101 reply is stored through
        // setReceiveFileInfo.
        file.setDepth(depth);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2101, getCmdId(), file);
    }


    public void sendUploadCommand(String filepath, String filename, String path) {
        LogWD.writeMsg(this, 2, "sendUploadCommand() filePath = " + filepath + " saveName = " + filename + " savePath = " + path);
        getIpAndPort();
        LogWD.writeMsg(this, 2, "sendUploadCommand() sendIp = " + sendIp + " sendPort = " + sendPort);
        UploadFile uploadFile = new UploadFile(path, filename, "a11333590700598", sendIp, sendPort);
        uploadFile.setFilePath(filepath);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2112, getCmdId(), uploadFile);
    }

    /**
     * Reads both values from the same registered-device bean; it assumes a device and user are
     * already registered with SearchAndRegistHandlerInstance.
     */
    private void getIpAndPort() {
        sendIp = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP();
        sendPort = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort();
    }


    public void sendSetP2PInfoToDevice(String mExpires, String mDevSN, String mUID) {
        //0x132
        LogWD.writeMsg(this, 2, "sendSetP2PInfoToDevice() mExpires = " + mExpires + " mDevSN = " + mDevSN + " mUID = " + mUID);
        getIpAndPort();
        SetP2PSRVInfo setP2PSRVInfo = new SetP2PSRVInfo(sendIp, sendPort);
        setP2PSRVInfo.setmExpires(mExpires);
        setP2PSRVInfo.setmSN(mDevSN);
        setP2PSRVInfo.setmUUID(mUID);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 306, getCmdId(), setP2PSRVInfo);
    }

    public void getChkDirRW() {
        LogWD.writeMsg(this, 2, "getChkDirRW()");
        getIpAndPort();
        GetChkDirRW getChkDirRW = new GetChkDirRW(sendIp, sendPort);
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 631, getCmdId(), getChkDirRW);
    }

    public void sendGetLedStatus() {
        LogWD.writeMsg(this, 2, "sendGetLedStatus()");
        getIpAndPort();
        GetLedStatus getLedStatus = new GetLedStatus(sendIp, sendPort);
        // The reply keeps only the internet LED state from LedStatus, and stores it in ledStatus.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2232, 1, getLedStatus);
    }




    
    @Override
    public void recallHandleSuccess(TaskSend taskSend, TaskReceive taskReceive) {

        // With no listener, the reply is dropped entirely, so the getters keep their previous
        // values.
        if (wifiCmdRecallHandle == null) {
            return;
        }
        // The switch keys on the type code of the original request, not on anything in the reply,
        // so each cast below assumes the library returns the payload class paired with that code.
        int successTypeID = taskSend.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this, 2,"recallHandleSuccess() successTypeID = "+successTypeID);
        switch (successTypeID) {

            // Reading and setting the host name both return a HostName, and both replies update
            // the same cached value.
            case 141:
                HostName hand = (HostName) taskReceive.getReceiveData();
                setHostName(hand);
                break;
            case 142:
                HostName hand1 = (HostName) taskReceive.getReceiveData();
                setHostName(hand1);
                break;

            case 606:
                DiskInfoList diskInfoList = (DiskInfoList) taskReceive.getReceiveData();
                this.mDiskInfoList = diskInfoList;
                break;
            case 605:
                DiskPartInfoList diskPartInfoList = (DiskPartInfoList) taskReceive.getReceiveData();
                this.mDiskPartInfoList = diskPartInfoList;
                break;


            // The query (146), the set (147) and the firmware check (196) all share mAutoUpdate,
            // so the latest of the three replies wins.
            case 146:
                AutoUpdate autoUpdate = (AutoUpdate) taskReceive.getReceiveData();
                setAutoUpdate(autoUpdate);
                break;
            case 147:
                AutoUpdate autoUpdate1 = (AutoUpdate) taskReceive.getReceiveData();
                setAutoUpdate(autoUpdate1);
                break;
            case 196:
                AutoUpdate autoUpdate2 = (AutoUpdate) taskReceive.getReceiveData();
                setAutoUpdate(autoUpdate2);
                break;


            case 440:
                UserLock userLock = (UserLock) taskReceive.getReceiveData();
                mUserLock = userLock;
                break;
            case 441:
                UserLock setuserLock = (UserLock) taskReceive.getReceiveData();
                mUserLock = setuserLock;
                break;

            case 194:
                SnInfo snInfo = (SnInfo) taskReceive.getReceiveData();
                mSN = snInfo.getmSn();
                break;

            case 518:
                DlnaInfo dlnaInfo = (DlnaInfo) taskReceive.getReceiveData();
                this.mDlnaInfo = dlnaInfo;
                break;
            case 306:
                LogWD.writeMsg(this, 2,"远程信息设置到设备_成功");
                break;

            case 2238:
                StaInfo staInfo = (StaInfo) taskReceive.getReceiveData();
                mStaInfo = staInfo;
                break;
            case 192:
                BatteryInfo batteryInfo = (BatteryInfo) taskReceive.getReceiveData();
                // A missing battery value becomes 0 instead of reaching parseInt.
                if (batteryInfo.getmBattery() == null) {
                    power_status=0;
                } else {
                    // parseInt accepts only decimal integer text; any other string throws before
                    // successRecall is reached.
                    power_status = Integer.parseInt(batteryInfo.getmBattery());
                }
                break;
            case 2248:
                WifiStatus wifiStatus = (WifiStatus) taskReceive.getReceiveData();
                setmWifiStatus(wifiStatus);
                break;
            case 410:
                AclDirList aclDirList = (AclDirList) taskReceive.getReceiveData();
                this.adlist = aclDirList;
                break;
            case 2232:
                LedStatus ledStatus = (LedStatus) taskReceive.getReceiveData();
                this.ledStatus = ledStatus.getInternetLedStatus();
                break;

            case 2101:
                ReceiveWebdavProfindFileList webdavProfindFileList = (ReceiveWebdavProfindFileList) taskReceive.getReceiveData();
                setReceiveFileInfo(webdavProfindFileList);
                // Setting the flag together with storing the list lets a caller polling
                // isHaveNewFirmware see that a file listing reply has arrived.
                this.isHaveNewFirmware = true;
                break;
            case 631:
                LogWD.writeMsg(this, 2,"磁盘检测命令成功回调");
                break;
             default:
                 break;
        }
        // The listener is called after the switch for every code, including codes with no case, so
        // it can read the freshly cached value through the getters.
        wifiCmdRecallHandle.successRecall(taskSend.getTaskSendInfo().getTaskTypeID());

    }

    @Override
    public void recallHandleError(TaskSend taskSend, TaskReceive taskReceive) {
        if (wifiCmdRecallHandle == null) {
            return;
        }
        // The error is kept so that getErrorInfo and getErrorCode report the most recent failure
        // of any command.
        this.mErrorInfo = taskReceive.getErrorinfo();
        int errorTypeID =   taskSend.getTaskSendInfo().getTaskTypeID();

        // getErrorinfo() is dereferenced without a null check, so this path expects every error
        // reply to carry error info.
        errorCode =   taskReceive.getErrorinfo().getErrCode();

        LogWD.writeMsg(this, 2,"recallHandleError() errorTypeID = "+errorTypeID
                +" errorCode = "+errorCode);
        switch (errorTypeID) {
            // A failure of the remote-info set (306) is only logged, and the listener's
            // errorRecall is not called for it.
            case 306:
                LogWD.writeMsg(this, 2,"远程信息设置到设备_失败");
                break;
            case 2101:
                wifiCmdRecallHandle.errorRecall(errorTypeID);
                // Type 2101 sets the flag on failure as well, so a poller on isHaveNewFirmware is
                // released whether the listing succeeded or not.
                this.isHaveNewFirmware = true;
                break;
            default:
                wifiCmdRecallHandle.errorRecall(errorTypeID);
                break;
        }

    }

    /**
     * Exceptions reported by the library leave the state unchanged and do not notify the listener.
     */
    @Override
    public void recallHandleException(TaskSend taskSend, TaskReceive taskReceive) {

    }

    /**
     * Progress reports are ignored, so the listener hears only of final success or error.
     */
    @Override
    public void recallHandleProcess(TaskSend taskSend, TaskReceive taskReceive) {

    }


    public HostName getHostName() {
        return mHostName;
    }

    public void setHostName(HostName mHostName) {
        this.mHostName = mHostName;
    }


    /**
     * Post-increment returns the current value and then advances it; for example, sendGetHostName
     * followed by sendGetDiskInfo sends ids 0 and 1.
     */
    private int getCmdId() {
        return cmdId++;
    }

    /**
     * 获取命令错误信息
     */
    public String getErrorInfo() {
        // Before any error callback, mErrorInfo is null and the fixed text "error" is returned.
        if (mErrorInfo != null) {
            return mErrorInfo.getErrString();
        }
        return "error";
    }

    /**
     * 获取命令错误代码
     */
    public long getErrorCode() {
        // Returns -1 while no error has been received; afterwards it returns the code from the
        // last stored error info.
        if (mErrorInfo != null) {
            return mErrorInfo.getErrCode();
        }
        return -1;
    }


    public UserLock getUserLock() {
        return mUserLock;
    }


    public DiskInfoList getDiskInfoList() {
        return mDiskInfoList;
    }


    public DiskPartInfoList getDiskPartInfoList() {
        return mDiskPartInfoList;
    }

    /**
     * Replaces the listener used by both callbacks; passing null makes later replies be ignored
     * without being cached.
     */
    public void setRecallHandle(WiFiCmdRecallHandle wifiCmdRecallHandle) {
        this.wifiCmdRecallHandle = wifiCmdRecallHandle;
    }

    public AutoUpdate getAutoUpdate() {
        return mAutoUpdate;
    }

    public void setAutoUpdate(AutoUpdate mAutoUpdate) {
        this.mAutoUpdate = mAutoUpdate;
    }

    public String getSN() {
        return mSN;
    }

    public DlnaInfo getDlnaInfo() {
        return mDlnaInfo;
    }

    public StaInfo getmStaInfo() {
        return mStaInfo;
    }

    public int getPower_status() {
        return power_status;
    }

    public WifiStatus getmWifiStatus() {
        return mWifiStatus;
    }

    public void setmWifiStatus(WifiStatus mWifiStatus) {
        this.mWifiStatus = mWifiStatus;
    }

    public AclDirList getAdlist() {
        return adlist;
    }

    /**
     * -2 means no LED reply has succeeded yet.
     */
    public int getLedStatus() {
        return ledStatus;
    }
    public ReceiveWebdavProfindFileList getReceiveFileInfo() {
        return receiveFileInfo;
    }

    public void setReceiveFileInfo(ReceiveWebdavProfindFileList receiveFileInfo) {
        this.receiveFileInfo = receiveFileInfo;
    }
}
