package com.valsadex.logicrelated.system.devicesearchandregisthandle.registdevicehandle;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.ErrorInfo;

/**
 * 注册各阶段的回调: storage init, remote link, login over HTTP, device comparison; any stage
 * may end in an error or a change of the device's online status.
 */
public interface IRegistDeviceDelegate {

    void succfulStorageInitCallBack();

    void succfulRemoteLinkCallBack();

    void succfulHttpGetCallBack();

    void succfulDeviceCompareCallBack();

    void errorCallBack(ErrorInfo errorInfo);

    void deviceOnlineStatusChange(DeviceInfoBean deviceInfoBean, int deviceOnlineStatus);
}
