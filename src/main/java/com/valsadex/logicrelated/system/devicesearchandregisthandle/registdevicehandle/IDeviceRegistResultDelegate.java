/*
 * Reports how a device login ended to its caller: plain success, a failure carrying an ErrorInfo,
 * and later online-status changes for a given device.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.registdevicehandle;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.ErrorInfo;

/**
 * 设备注册(登录)结果回调
 */
public interface IDeviceRegistResultDelegate {

    void deviceRegistSuccful();

    void deviceRegistError(ErrorInfo errorInfo);

    void deviceOnlineStatusChange(DeviceInfoBean deviceInfoBean, int deviceOnlineStatus);

    // OTG设备注册提示
    void otgDeviceRegist();
}
