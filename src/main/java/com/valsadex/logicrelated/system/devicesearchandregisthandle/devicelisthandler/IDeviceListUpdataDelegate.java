/*
 * Two callbacks tell a device list to add one found device or to drop a batch of devices that
 * disappeared.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.devicelisthandler;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;

import java.util.List;

/**
 * 设备列表变化回调: a device found, devices gone.
 */
public interface IDeviceListUpdataDelegate {

    void searchDevice2Add(DeviceInfoBean deviceInfoBean);

    void searchDevice2Remove(List<DeviceInfoBean> deviceInfoBeanList);
}
