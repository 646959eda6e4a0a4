/*
 * Checks that the device reached during login is the one the user selected and reports pass or
 * fail to the login delegate. compareDeviceInfo passes storage devices (type 2) at once; for other
 * types it sends an asynchronous get-device-info task of type 144 with this object as callback. On
 * success, recallHandleSuccess keeps the returned DevInfo in mDeviceInfo, copies its XLSN onto the
 * bean and runs the serial, vendor and firmware checks in that order. The check helpers read
 * mDeviceInfo, so they run only after a type 144 success sets it. Failed tasks or checks become an
 * ErrorInfo with mode type 4.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.registdevicehandle;

import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.ErrorInfo;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.RegistUserDeviceInfo;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.receivestruct.receivesystemstruct.DevInfo;
import com.wd.jnibean.sendstruct.sendsystemstruct.GetDevInfo;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;
import com.wd.vendor.DeviceVendor;

import java.util.Locale;

public class DeviceCompareHandler implements IRecallHandle {
    private RegistUserDeviceInfo registUserDeviceInfo;
    private IRegistDeviceDelegate iRegistDeviceDelegate;
    private DevInfo mDeviceInfo;

    public DeviceCompareHandler(IRegistDeviceDelegate iRegistDeviceDelegate, RegistUserDeviceInfo registUserDeviceInfo) {
        this.iRegistDeviceDelegate = iRegistDeviceDelegate;
        this.registUserDeviceInfo = registUserDeviceInfo;
    }

    /**
     * 比较设备信息
     */
    public void compareDeviceInfo() {
        LogWD.writeMsg(this, 64, "compareDeviceInfo()");
        DeviceInfoBean mDeviceInfoBean = registUserDeviceInfo.getDeviceInfoBean();
        if (mDeviceInfoBean.getmDeviceType() == 2) {
            LogWD.writeMsg(this, 64, "stroage 设备无需比较");
            iRegistDeviceDelegate.succfulDeviceCompareCallBack();// 登录流程完成
        } else {
            LogWD.writeMsg(this, 64, "wifi设备,开始获取设备信息");
            String devID = mDeviceInfoBean.getmDeviceSN();
            sendGetDevInfo(mDeviceInfoBean.getmDeviceIP(), mDeviceInfoBean.getmDevicePort(), devID);
        }
    }

    /**
     * 获取设备信息
     */
    private void sendGetDevInfo(String hostAddress, int nport, String devID) {
        LogWD.writeMsg(this, 64, "sendGetDevInfo() deviceIP = " + hostAddress + " devPort = " + nport + " deviceSN = " + devID);
        GetDevInfo getDevInfo = new GetDevInfo(hostAddress, nport);
        // The reply arrives later through recallHandleSuccess or recallHandleError, keyed by task
        // type 144; devID is the bean's serial number.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 144, getDevInfo, devID);
    }

    /**
     * 检测设备信息
     */
    private void detailCompareDeviceInfo(DeviceInfoBean mDeviceInfoBean) {
        int nRet;
        String devID = mDeviceInfoBean.getmDeviceSN();
        if (!isDeviceIDCompare(devID)) {
            nRet = 41;
        } else {
            if (!isDeviceVendorCompare()) {
                nRet = 42;
            } else {
                if (!isDeviceFirmwareCompare()) {
                    nRet = 43;
                } else {
                    nRet = 40;// 校验信息正确
                }
            }
        }
        LogWD.writeMsg(this, 64, "compareDeviceInfo() nRet = " + nRet);
        if (nRet == 40) {
            iRegistDeviceDelegate.succfulDeviceCompareCallBack();// 登录流程完成
        } else {
            setErrorCallBack(nRet);// 设备比较失败
        }
    }

    /**
     * 核实设备ID
     */
    private boolean isDeviceIDCompare(String devID) {
        LogWD.writeMsg(this, 64, "isDeviceIDCompare() devID = " + devID + " deviceInfoSN = "
                + mDeviceInfo.getSN());
        boolean bRet = false;
        String deviceInfoSN = mDeviceInfo.getSN();
        bRet = deviceInfoSN.equals(devID);
        LogWD.writeMsg(this, 64, "isDeviceIDCompare() bRet = " + bRet);
        return bRet;
    }

    /**
     * 核实设备厂商
     */
    private boolean isDeviceVendorCompare() {
        LogWD.writeMsg(this, 64, "isDeviceVendorCompare()");
        boolean bRet = false;
        String localVendor = DeviceVendor.DEVICEVENDOR;
        String remoteVendor = mDeviceInfo.getVendor();
        String tempLocalVendor = localVendor.toUpperCase(Locale.getDefault());
        String tempRemoteVendor = remoteVendor.toUpperCase(Locale.getDefault());
        String tempPowerVendor = "POWER7".toUpperCase(Locale.getDefault());
        if (tempRemoteVendor
                .equals(tempPowerVendor)
                || tempLocalVendor.equals(tempPowerVendor)) {
            bRet = true;
        }
        LogWD.writeMsg(this, 64, "isDeviceVendorCompare() bRet = " + bRet);
        return bRet;
    }

    /**
     * 核实设备对应固件版本号
     */
    private boolean isDeviceFirmwareCompare() {
        LogWD.writeMsg(this, 64, "isDeviceFirmwareCompare()");
        boolean bRet = true;
        LogWD.writeMsg(this, 64, "isDeviceFirmwareCompare() bRet = " + bRet);
        return bRet;
    }

    @Override
    public void recallHandleSuccess(TaskSend taskSend, TaskReceive taskReceive) {
        int successTypeID = taskSend.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this, 64, "recallHandleSuccess() successTypeID = " + successTypeID);
        switch (successTypeID) {
            case 144:// 获取设备信息成功
                LogWD.writeMsg(this, 64, "获取设备信息成功");
                // Stored in the field so the check helpers called next can read it.
                mDeviceInfo = (DevInfo) taskReceive.getReceiveData();
                DeviceInfoBean mDeviceInfoBean = registUserDeviceInfo.getDeviceInfoBean();
                // Copied onto the shared bean before the checks, so it is set even when a check
                // then fails.
                mDeviceInfoBean.setmDeviceXLSN(mDeviceInfo.getXLSN());
                detailCompareDeviceInfo(mDeviceInfoBean);
                break;
            default:
        }
    }

    @Override
    public void recallHandleError(TaskSend taskSend, TaskReceive taskReceive) {
        int errorTypeID = taskSend.getTaskSendInfo().getTaskTypeID();
        long errorCode = taskReceive.getErrorinfo().getErrCode();
        LogWD.writeMsg(this, 64, "recallHandleError() errorTypeID = " + errorTypeID + " errorCode = " + errorCode);
        switch (errorTypeID) {
            case 144:// 获取设备信息失败
                LogWD.writeMsg(this, 64, "获取设备信息失败");
                // The device's long error code is narrowed to int and passed on as the ERRCODE.
                setErrorCallBack((int) errorCode);
                break;
            default:
        }
    }

    @Override
    public void recallHandleProcess(TaskSend taskSend, TaskReceive taskReceive) {
    }

    @Override
    public void recallHandleException(TaskSend taskSend, TaskReceive taskReceive) {
    }

    /**
     * Wraps a failure code in an ErrorInfo tagged with mode type 4 and hands it to the delegate;
     * it is used both for the 41 to 43 check codes and for codes from a failed task.
     */
    private void setErrorCallBack(int errorCode) {
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.setMODE_TYPE(4);
        errorInfo.setERRCODE(errorCode);
        LogWD.writeMsg(this, 4, "比较失败 " + errorInfo.toString());
        iRegistDeviceDelegate.errorCallBack(errorInfo);
    }
}
