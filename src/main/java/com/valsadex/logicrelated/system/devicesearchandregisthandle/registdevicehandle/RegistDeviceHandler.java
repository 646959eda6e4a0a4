/*
 * Runs the device login as a chain of handlers and reports the outcome to a result delegate.
 * beginRegistDeviceHandle picks the first step by device type on a new thread: storage init for
 * type 2, remote P2P binding for type 0, and the HTTP login command for any other type. After a
 * storage or remote step succeeds, the HTTP login is sent. An HTTP success starts
 * DeviceCompareHandler, and a passing compare stores the login and notifies the delegate. This
 * class is the IRegistDeviceDelegate for every step, so errors and online changes from any step
 * reach the result delegate.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.registdevicehandle;

import android.content.Context;

import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.ErrorInfo;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.RegistUserDeviceInfo;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.UserInfo;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

public class RegistDeviceHandler implements IRegistDeviceDelegate {
    private RegistUserDeviceInfo mRegistUserDeviceInfo;
    private IDeviceRegistResultDelegate iDeviceRegistResultDelegate;

    private StorageRegistInitHandler storageRegistInitHandler;
    private RemoteRegistBindinghandler remoteRegistBindinghandler;
    private RegistDeviceHttpCommandHandler registHttpCommandHandler;
    private DeviceCompareHandler deviceCompareHandler;

    private boolean isagin = false;
    /**
     * 设备登录管理
     *
     * @param mRegistUserDeviceInfo
     * @param iDeviceRegistResultDelegate
     */
    public RegistDeviceHandler(RegistUserDeviceInfo mRegistUserDeviceInfo,
                               IDeviceRegistResultDelegate iDeviceRegistResultDelegate) {
        this.mRegistUserDeviceInfo = mRegistUserDeviceInfo;
        this.iDeviceRegistResultDelegate = iDeviceRegistResultDelegate;
    }

    /**
     * 重注册设备信息
     *
     * @param mRegistUserDeviceInfo
     * @param iDeviceRegistResultDelegate
     */
    public void resetRegistInfo(RegistUserDeviceInfo mRegistUserDeviceInfo,
                                IDeviceRegistResultDelegate iDeviceRegistResultDelegate) {
        this.mRegistUserDeviceInfo = mRegistUserDeviceInfo;
        this.iDeviceRegistResultDelegate = iDeviceRegistResultDelegate;
    }

    /**
     * 登录开始
     */
    public void beginRegistDeviceHandle(final Context context) {
        new Thread() {
            public void run() {
                DeviceInfoBean mDeviceInfoBean = mRegistUserDeviceInfo.getDeviceInfoBean();
                if (mDeviceInfoBean.getmDeviceType() == 2) {// 0：WiFi远程设备 1：WiFi热点设备 2：USB存储设备
                    LogWD.writeMsg(this, 4, "登录 storage设备");
                    if (storageRegistInitHandler == null) {
                        storageRegistInitHandler = new StorageRegistInitHandler(RegistDeviceHandler.this, mDeviceInfoBean);
                    } else {
                        storageRegistInitHandler.resetRegist(RegistDeviceHandler.this, mDeviceInfoBean);
                    }
                    storageRegistInitHandler.initStorageFileSystem(context);
                } else if (mDeviceInfoBean.getmDeviceType() == 0) {
                    LogWD.writeMsg(this, 4, "登录 远程设备");
                    if (remoteRegistBindinghandler == null) {
                        remoteRegistBindinghandler = new RemoteRegistBindinghandler(RegistDeviceHandler.this, mDeviceInfoBean);
                    } else {
                        remoteRegistBindinghandler.resetRemoteRegist(RegistDeviceHandler.this, mDeviceInfoBean);
                    }
                    remoteRegistBindinghandler.remoteBinding();
                } else {
                    LogWD.writeMsg(this, 4, "登录 wifi设备");
                    if (registHttpCommandHandler == null) {
                        registHttpCommandHandler = new RegistDeviceHttpCommandHandler(RegistDeviceHandler.this,
                                mRegistUserDeviceInfo);
                    } else {
                        registHttpCommandHandler.resetRegistHttp(RegistDeviceHandler.this,
                                mRegistUserDeviceInfo);
                    }
                    registHttpCommandHandler.sendLoginCommand();
                }
            }
            ;
        }.start();
    }

    /**
     * OTG登录
     */
    public void otgBeginRegistDeviceHandle(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DeviceInfoBean mDeviceInfoBean = mRegistUserDeviceInfo.getDeviceInfoBean();
                /* 初始化storage文件系统 */
                if (storageRegistInitHandler == null) {
                    storageRegistInitHandler = new StorageRegistInitHandler(RegistDeviceHandler.this, mDeviceInfoBean);
                } else {
                    storageRegistInitHandler.resetRegist(RegistDeviceHandler.this, mDeviceInfoBean);
                }
                storageRegistInitHandler.initStorageFileSystem(context);
            }
        }).start();
    }

    /**
     * 反注册设备
     */
    public void unRegistDeviceHandler(Context context) {
        if (remoteRegistBindinghandler != null) {
            remoteRegistBindinghandler.destroyRemoteBinding();
            remoteRegistBindinghandler = null;
        }
        if (registHttpCommandHandler != null) {
            registHttpCommandHandler.unregisterDevice();
            registHttpCommandHandler = null;
        }
        deviceCompareHandler = null;
    }

    /**
     * 注册成功
     */
    private void registSuccfulHandler() {
        DeviceInfoBean mDeviceInfoBean = mRegistUserDeviceInfo.getDeviceInfoBean();
        if (mDeviceInfoBean.getmDeviceType() != 2) {
            /*设备信息入库*/
            DataBaseManager.getInstance().getmRegistUserDataBaseManager().saveDeviceInfo2DataBase(mDeviceInfoBean);
            /*用户信息入库*/
            UserInfo mUserInfo = mRegistUserDeviceInfo.getUserInfo();
            DataBaseManager.getInstance().getmRegistUserDataBaseManager().saveUserInfo2DataBase(mUserInfo);
            /*登录信息入库*/
            mRegistUserDeviceInfo.setDeviceInfoId(mDeviceInfoBean.getmDevID());
            mRegistUserDeviceInfo.setUserInfoId(mUserInfo.getUserId());
            DataBaseManager.getInstance().getmRegistUserDataBaseManager().saveRegistInfo2DataBase(
                    mRegistUserDeviceInfo);
        }
        iDeviceRegistResultDelegate.deviceRegistSuccful();
    }

    /**
     * 登录失败
     */
    private void registErrorHandler(ErrorInfo errorInfo) {
        iDeviceRegistResultDelegate.deviceRegistError(errorInfo);
    }

    /**
     * 在线状态改变
     *
     * @param bean
     * @param devErrInfoCode
     */
    private void onlineStatusChangeHandler(DeviceInfoBean bean, int devErrInfoCode) {
        iDeviceRegistResultDelegate.deviceOnlineStatusChange(bean, devErrInfoCode);
    }
    // ------------------------------------设备登录-----------------------------------------------------------

    @Override
    public void succfulStorageInitCallBack() {
        LogWD.writeMsg(this, 4, "storage初始化成功 登录");
        // Builds a new HTTP handler on every storage success, replacing any earlier instance held
        // in the field.
        registHttpCommandHandler = new RegistDeviceHttpCommandHandler(this, mRegistUserDeviceInfo);
        registHttpCommandHandler.sendLoginCommand();
    }

    @Override
    public void succfulRemoteLinkCallBack() {
        LogWD.writeMsg(this, 4, "远程打洞成功 登录");
        // Same HTTP login step as after storage init, reached once the remote P2P link is up.
        registHttpCommandHandler = new RegistDeviceHttpCommandHandler(this, mRegistUserDeviceInfo);
        registHttpCommandHandler.sendLoginCommand();
    }

    @Override
    public void succfulHttpGetCallBack() {
        LogWD.writeMsg(this, 4, "开始比较设备信息");
        // A fresh compare handler is made for each HTTP success, with the current info object
        // whose bean the compare step reads and updates.
        deviceCompareHandler = new DeviceCompareHandler(this, mRegistUserDeviceInfo);
        deviceCompareHandler.compareDeviceInfo();
    }

    @Override
    public void succfulDeviceCompareCallBack() {
        LogWD.writeMsg(this, 4, "注册登录流程完成");
        // Last step of a passing login; the storing and the success notice happen in
        // registSuccfulHandler.
        registSuccfulHandler();
    }

    @Override
    public void errorCallBack(ErrorInfo mErrorInfo) {
        LogWD.writeMsg(this, 4, "注册登录失败 " + mErrorInfo.toString());
        // Errors from any step, such as compare codes 41 to 43, are passed on unchanged to the
        // result delegate.
        registErrorHandler(mErrorInfo);
    }

    @Override
    public void deviceOnlineStatusChange(DeviceInfoBean bean, int devErrInfoCode) {
        LogWD.writeMsg(this, 4, "掉线 ");
        // Passed on unchanged, with the bean and error code from the step that raised it.
        onlineStatusChangeHandler(bean, devErrInfoCode);
    }
}
