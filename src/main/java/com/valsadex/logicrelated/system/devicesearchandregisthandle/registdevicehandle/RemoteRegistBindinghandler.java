/*
 * Opens a remote tunnel to a device by its UUID through TUTKP2PHandlerInstance, in two steps.
 * Binding yields nStart, and mapping a port on that binding yields mapIndex. Both must be
 * non-negative for success, and a negative result is passed to the delegate as the error code. On
 * success the handler becomes the tunnel-status callback and reports status 2 for events on its
 * own session. destroyRemoteBinding releases both IDs and sets them back to -1.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.registdevicehandle;

import com.valsadex.librelated.remote.TUTKP2PHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.ErrorInfo;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.tutk.IOTC.IP2PTunnelCallback;
import com.tutk.IOTC.sP2PTunnelSessionInfo;

/**
 * 远程连接设备
 */
public class RemoteRegistBindinghandler implements IP2PTunnelCallback {
    // 注册设备 HTTP 交互接口
    private IRegistDeviceDelegate iRegistDeviceDelegate;
    // 端口映射索引
    private int mapIndex = -1;
    // 绑定设备返回的 nStart ID
    private int nStart = -1;
    // 远程连接的设备
    private DeviceInfoBean deviceInfoBean;
    /**
     * Holds references only; no binding happens until remoteBinding is called.
     */
    public RemoteRegistBindinghandler(IRegistDeviceDelegate iRegistDeviceDelegate, DeviceInfoBean deviceInfoBean) {
        this.iRegistDeviceDelegate = iRegistDeviceDelegate;
        this.deviceInfoBean = deviceInfoBean;
    }
    /**
     * 重置注册信息
     * @param iRegistDeviceDelegate
     * @param deviceInfoBean
     */
    public void resetRemoteRegist(IRegistDeviceDelegate iRegistDeviceDelegate, DeviceInfoBean deviceInfoBean) {
        // nStart and mapIndex are not touched here, so a previous binding stays recorded until
        // destroyRemoteBinding or the next remoteBinding replaces it.
        this.iRegistDeviceDelegate = iRegistDeviceDelegate;
        this.deviceInfoBean = deviceInfoBean;
    }
    /**
     * 远程连接设备
     */
    public void remoteBinding() {
        // 设备的UUID
        String deviceUUID = deviceInfoBean.getmUuid();
        // A negative return means the bind failed and is kept as the error code.
        nStart = TUTKP2PHandlerInstance.getInstance().bindingDevice(deviceUUID);
        LogWD.writeMsg(this, 4, "远程绑定 nStart：" + nStart);
        // For example, nStart = -3 skips port mapping and reports ERRCODE -3 with MODE_TYPE
        // REMOTE_BINDING (2).
        if (nStart>=0){
            // Port mapping needs the session ID from a successful bind, so the two steps must run
            // in this order.
            mapIndex = TUTKP2PHandlerInstance.getInstance().mappingPort(nStart);
            LogWD.writeMsg(this, 4, "端口号映射 mapIndex：" + mapIndex);
            if (mapIndex>=0){
                LogWD.writeMsg(this, 4, "打洞成功");
                // 设置连接成功后通道状态变化回调
                TUTKP2PHandlerInstance.getInstance().setTunnelStatusCallBack(this);
                iRegistDeviceDelegate.succfulRemoteLinkCallBack();
            }else {
                // The bind has already succeeded here, so nStart keeps its value and
                // destroyRemoteBinding still passes it to unBindingDevice.
                setErrorCallBack(mapIndex);
            }
        }else {
            setErrorCallBack(nStart);
        }
    }
    /**
     * 停止端口映射
     */
    public void destroyRemoteBinding() {
        // 停止端口映射
        TUTKP2PHandlerInstance.getInstance().stopMappingPort(mapIndex);
        // 解绑
        TUTKP2PHandlerInstance.getInstance().unBindingDevice(nStart);
        // Resetting both IDs marks the handler as unbound; a second destroy call passes -1 to both
        // library calls.
        mapIndex = -1;
        nStart = -1;
    }
    /**
     * 远程绑定失败设置失败信息
     *
     * @param errcode
     */
    private void setErrorCallBack(int errcode) {
        // Always tagged REMOTE_BINDING (2), and ERRCODE holds the negative value returned by the
        // library.
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.setMODE_TYPE(ErrorInfo.REMOTE_BINDING);
        errorInfo.setERRCODE(errcode);
        LogWD.writeMsg(this, 4, "远程绑定失败 " + errorInfo.toString());
        iRegistDeviceDelegate.errorCallBack(errorInfo);
    }

    @Override
    public void onTunnelStatusChanged(int errCode, int sid) {
        // The library has one tunnel callback, so the sid check keeps only events for the session
        // this handler bound.
        LogWD.writeMsg(this, 4, "onTunnelStatusChanged() nErrCode = " + errCode + " mSID = " + sid +  " nStart = " + nStart);
        if (nStart == sid){
            // Status 2 is reported whatever errCode is, using the device this handler was given.
            iRegistDeviceDelegate.deviceOnlineStatusChange(deviceInfoBean, 2);
        }
    }

    @Override
    public int onTunnelSessionInfoChanged(sP2PTunnelSessionInfo sP2PTunnelSessionInfo) {
        // Sets the session's buffer to TUTKP2PHandlerInstance.BUFSIZE and returns the size the
        // library reports back.
        int size   = TUTKP2PHandlerInstance.getInstance().setTutkBufSize(sP2PTunnelSessionInfo.getSID(), TUTKP2PHandlerInstance.BUFSIZE);
        LogWD.writeMsg(this, 4, "onTunnelSessionInfoChanged size: " + size);
        return size;
    }
}
