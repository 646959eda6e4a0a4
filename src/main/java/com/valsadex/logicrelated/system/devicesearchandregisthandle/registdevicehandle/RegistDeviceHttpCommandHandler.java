/*
 * Logs in to one device through the device communication library and reports the outcome to an
 * IRegistDeviceDelegate. sendLoginCommand first builds mCurRegisterInfo from the device and user
 * data in registUserDeviceInfo, then sends it with a fresh TaskReceive. It reads the recall type
 * as soon as the send call returns, and picks either the success path or an error callback from
 * it. On success the handler registers itself as the library's online-status callback, so later
 * status changes reach the delegate. unregisterDevice builds its own RegisterInfo from the same
 * data. resetRegistHttp lets one instance be reused for another device.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.registdevicehandle;

import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IOnlineStatusChanged;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.ErrorInfo;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.RegistUserDeviceInfo;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.UserInfo;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.registerinfo.ConnectMode;
import com.wd.jnibean.registerinfo.RegisterInfo;
import com.wd.jnibean.taskreceive.TaskReceive;

/**
 * 注册设备
 */
public class RegistDeviceHttpCommandHandler implements IOnlineStatusChanged {
    // 登录设备超时时间
    public static final int DEVICE_KEEP_TIME = 10000;
    // 登录设备的自动超时参数
    public static final int REGISTER_DEVICE_AUTO_TIMEOUT = 2;
    // 注册设备 HTTP 交互接口
    private IRegistDeviceDelegate iRegistDeviceDelegate;
    // 注册设备信息(包括设备信息和用户信息)
    private RegistUserDeviceInfo registUserDeviceInfo;
    // 当前注册设备信息
    private RegisterInfo mCurRegisterInfo;

    /**
     * Only stores the delegate and the info holder; nothing is sent until sendLoginCommand is
     * called.
     */
    public RegistDeviceHttpCommandHandler(IRegistDeviceDelegate iRegistDeviceDelegate, RegistUserDeviceInfo registUserDeviceInfo) {
        this.iRegistDeviceDelegate = iRegistDeviceDelegate;
        this.registUserDeviceInfo = registUserDeviceInfo;
    }

    /**
     * 重置注册信息
     * @param iRegistDeviceDelegate
     * @param registUserDeviceInfo
     */
    public void resetRegistHttp(IRegistDeviceDelegate iRegistDeviceDelegate, RegistUserDeviceInfo registUserDeviceInfo) {
        // Replaces both references but leaves mCurRegisterInfo as it is until the next
        // sendLoginCommand rebuilds it; online-status events after a reset go to the new delegate
        // with the new device info.
        this.iRegistDeviceDelegate = iRegistDeviceDelegate;
        this.registUserDeviceInfo = registUserDeviceInfo;
    }

    /**
     * 发送登录设备命令
     */
    public void sendLoginCommand() {
        // 设置登录指令信息
        setRegisterCommand2Device();
        // setRegisterCommand2Device runs outside this try, so an exception while reading the
        // device or user info reaches the caller and does not become an error callback.
        try {
            LogWD.writeMsg(this, 64, "regDeviceCommandHandle()");

            // 发送注册设备命令
            TaskReceive taskReceive = new TaskReceive();
            // Sends the RegisterInfo built just above; the result is read from taskReceive right
            // after this call, so the code relies on the call filling it before it returns.
            DeviceCommunicateJniLibInstance.getInstance().sendRegisterDeviceCommand(mCurRegisterInfo, taskReceive);
            // 注册设备命令发送完成后，处理结果
            regDeviceCommandFinishHandle(mCurRegisterInfo.getID(), taskReceive);
        } catch (Exception e) {
            // An exception here is printed and reported to the delegate as an error callback.
            e.printStackTrace();
            // Uses the same code as an unknown recall type: ERRCODE 30 with MODE_TYPE HTTP_COMMAND
            // (3).
            setErrorCallBack(ErrorInfo.DEVICE_COMMUNICATE_INIT_ERROR);
        }
    }

    /**
     * 反注册设备
     */
    public void unregisterDevice() {
        LogWD.writeMsg(this, 64, "unregisterDevice()");
        // 设备信息
        DeviceInfoBean deviceInfoBean = registUserDeviceInfo.getDeviceInfoBean();
        // 设备SN
        String deviceID = deviceInfoBean.getmDeviceSN();
        // 设备IP
        String deviceIP = deviceInfoBean.getmDeviceIP();

        // 用户信息
        UserInfo userInfo = registUserDeviceInfo.getUserInfo();
        // 用户账号
        String userName = userInfo.getUserName();
        // 用户密码
        String userPW = userInfo.getUserPwd();

        // Uses the same connect mode as login.
        ConnectMode mode = new ConnectMode(1, 0, 0);
        // Unlike login there is no port argument, and the literals 2 and 30000 take the place of
        // REGISTER_DEVICE_AUTO_TIMEOUT and DEVICE_KEEP_TIME.
        RegisterInfo unRegisterInfo = new RegisterInfo(deviceID, deviceIP, userName, userPW, mode, 0, 2L, 30000L);
        // Sent without a TaskReceive, so no result is read and the delegate gets no callback from
        // unregistering.
        DeviceCommunicateJniLibInstance.getInstance().sendUnRegisterDeviceCommand(unRegisterInfo);
    }

    /**
     * 设置登录设备信息
     */
    private void setRegisterCommand2Device() {
        // 连接模式
        ConnectMode mode = new ConnectMode(1, 0, 0);
        //获取设备信息
        DeviceInfoBean deviceInfoBean = registUserDeviceInfo.getDeviceInfoBean();
        // 获取用户信息
        UserInfo userInfo = registUserDeviceInfo.getUserInfo();
        // 打印设备信息和用户信息
        LogWD.writeMsg(this, 64, deviceInfoBean.toString() + " " + userInfo.toString());
        // 设备SN
        String deviceID = deviceInfoBean.getmDeviceSN();
        // 设备的IP信息
        String deviceIP = deviceInfoBean.getmDeviceIP();
        // 设备的 port 信息
        int devicePort = deviceInfoBean.getmDevicePort();
        // 用户信息
        String userName =  userInfo.getUserName();
        // Each call replaces mCurRegisterInfo, so a login always sends the device and user data
        // current at that moment.
        String userPW = userInfo.getUserPwd();
        // 保存登录设备信息
        mCurRegisterInfo = new RegisterInfo(deviceID, deviceIP, userName, userPW, mode, 0,REGISTER_DEVICE_AUTO_TIMEOUT, DEVICE_KEEP_TIME , devicePort);
    }

    /**
     * 发送注册设备命令完成，处理登录结果
     *
     * @param registerId
     * @param taskReceive
     */
    private void regDeviceCommandFinishHandle(String registerId, TaskReceive taskReceive) {
        LogWD.writeMsg(RegistDeviceHttpCommandHandler.this, 64, "regDeviceCommandFinishHandle()");
        // The recall type picks the branch: 1 is success, 3 or 4 carries a library error code, and
        // any other value (for example 0 or 2) is reported as a communication-library init error.
        int finish = taskReceive.getRecallType();
        LogWD.writeMsg(RegistDeviceHttpCommandHandler.this, 64, "regDeviceCommandFinishHandle() Register Command Recall Handle! The recalltyp is : " + finish + "(1 is success; other is fail)");
        // 注册成功
        if (finish == 1) {
            LogWD.writeMsg(RegistDeviceHttpCommandHandler.this, 64, "regDeviceCommandFinishHandle() 登录成功");
            // 注册设备成功,处理成功
            regDeivceCommandSuccessfulHandle(registerId, taskReceive);
        } else {
            // 登录失败，取返回的错误码
            if (finish == 3 || finish == 4) {
                // Only read for types 3 and 4, where the code expects getErrorinfo to be filled.
                long errCode = taskReceive.getErrorinfo().getErrCode();
                LogWD.writeMsg(RegistDeviceHttpCommandHandler.this, 64, "regDeviceCommandFinishHandle() 登录失败 errCode = " + errCode);
                // The (int) cast keeps only the low 32 bits of the long code; for example a code
                // of 1001 reaches the delegate as ERRCODE 1001 with MODE_TYPE 3.
                setErrorCallBack((int) errCode);
            } else {
                LogWD.writeMsg(RegistDeviceHttpCommandHandler.this, 64, "通讯库初始化错误");
                // 通讯库初始化错误
                setErrorCallBack(ErrorInfo.DEVICE_COMMUNICATE_INIT_ERROR);
            }
        }
    }

    /**
     * 注册设备成功,处理成功
     *
     * @param registerId
     * @param taskReceive
     */
    private void regDeivceCommandSuccessfulHandle(String registerId, TaskReceive taskReceive) {
        // The callback is registered before the delegate hears of the success, so a status change
        // right after login already has a receiver.
        LogWD.writeMsg(this, 64, "登录成功");
        // 设置登录成功后在线状态变化回调
        DeviceCommunicateJniLibInstance.getInstance().setOnlineStatusChangeCallBack(this);

        iRegistDeviceDelegate.succfulHttpGetCallBack();
    }

    /**
     * 设备掉线时处理
     *
     * @param isOnline
     */
    @Override
    public void onlineStatusChanged(int isOnline) {
        // The isOnline value is passed on unchanged whatever it is, with the device info read at
        // call time, even though the log text always says offline.
        LogWD.writeMsg(this, 64, "设备掉线");
        iRegistDeviceDelegate.deviceOnlineStatusChange(registUserDeviceInfo.getDeviceInfoBean(), isOnline);
    }

    /**
     * 登录失败设置失败信息
     *
     * @param errcode
     */
    private void setErrorCallBack(int errcode) {
        // A new ErrorInfo is built on each call, always tagged HTTP_COMMAND (3), so the delegate
        // can tell login failures from remote-binding ones.
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.setMODE_TYPE(ErrorInfo.HTTP_COMMAND);
        errorInfo.setERRCODE(errcode);
        LogWD.writeMsg(this, 4, "登录失败 " + errorInfo.toString());
        iRegistDeviceDelegate.errorCallBack(errorInfo);
    }
}
