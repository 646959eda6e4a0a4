/*
 * Checks which cached remote devices can be reached and keeps the caller's device list and
 * listener in step with the result. deviceSearch starts a background thread that takes the cached
 * entries from getCacheList2Database and asks the TUTK P2P handler to bind each uuid. It then adds
 * devices that have become reachable and drops unreachable ones through checkDviceExists. The list
 * given to the constructor is the same object this class adds to, removes from and clears, so the
 * caller sees every change, and each add or remove is also reported to the delegate.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.devicelisthandler;

import android.os.SystemClock;

import com.valsadex.librelated.remote.TUTKP2PHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @Describe: 远程系统设备查找管理
 */
public class WiFiDeviceWANList {
    private List<DeviceInfoBean> mRemoteDeviceList;
    private IDeviceListUpdataDelegate iDeviceListUpdataDelegate;
    private boolean isLoop = true;

    /**
     * 远程设备搜索类
     * @param iDeviceListUpdataDelegate
     * @param mRemoteDeviceList
     */
    public WiFiDeviceWANList(IDeviceListUpdataDelegate iDeviceListUpdataDelegate,
                             List<DeviceInfoBean> mRemoteDeviceList) {
        this.iDeviceListUpdataDelegate = iDeviceListUpdataDelegate;
        this.mRemoteDeviceList = mRemoteDeviceList;
    }

    /**
     * 搜索远程设备
     */
    public void deviceSearch() {
        new Thread() {
            public void run() {
                List<DeviceInfoBean> tempList = getCacheList2Database();
                for (int i = 0; i < tempList.size(); i++) {
                    DeviceInfoBean tempDeviceBean = tempList.get(i);
                    String uuid = tempDeviceBean.getmUuid();
                    // A non-negative result counts as online: for example 0 adds the device if its
                    // uuid is not yet listed, while -1 removes it if it is.
                    int nstart = TUTKP2PHandlerInstance.getInstance().bindingDevice(uuid);
                    LogWD.writeMsg(this, 4, "远程设备是否在线 uuid： " + uuid + "   nstart: " + nstart);
                    if (nstart >= 0) {
                        // Called with false only to test membership, so a device that is already
                        // listed is neither added again nor reported twice.
                        if (!checkDviceExists(uuid, false)) {
                            LogWD.writeMsg(this, 4, "发现新的远程设备");
                            mRemoteDeviceList.add(tempDeviceBean);
                            iDeviceListUpdataDelegate.searchDevice2Add(tempDeviceBean);
                        }
                    } else {
                        checkDviceExists(uuid, true);
                    }
                }
                // The pause comes after one pass over the cache and before the thread ends.
                SystemClock.sleep(Constant.SEARCH_DEVICE_LOOP_TIME);
            }
        }.start();
    }

    /**
     * 设备列表刷新
     */
    public void reflashDeviceList() {
        // Empties the shared list in place, so the next search reports every online device as new
        // again.
        mRemoteDeviceList.clear();
    }

    /**
     * 检测已经存在的设备
     *
     * @param devID
     * @param bRemove
     */
    private boolean checkDviceExists(String devID, boolean bRemove) {
        boolean bRet = false;
        for (int i = 0; i < mRemoteDeviceList.size(); i++) {
            DeviceInfoBean tempDeviceBean = mRemoteDeviceList.get(i);
            String exDevID = tempDeviceBean.getmUuid();
            if (devID.equals(exDevID)) {
                if (bRemove) {
                    LogWD.writeMsg(this, 4, "原先有远程设备已移除 uuid： " + devID);
                    mRemoteDeviceList.remove(tempDeviceBean);
                    List<DeviceInfoBean> tempExDeviceList = new ArrayList<>();
                    tempExDeviceList.add(tempDeviceBean);
                    // The delegate's removal callback takes a list, so the single device is
                    // wrapped in a new one-element list.
                    iDeviceListUpdataDelegate.searchDevice2Remove(tempExDeviceList);
                }
                bRet = true;
                break;
            }
        }
        return bRet;
    }

    /**
     * 获取远程数据库缓存设备列表
     */
    private List<DeviceInfoBean> getCacheList2Database() {
         LogWD.writeMsg(this, 4, "获取远程数据库设备列表");
        List<DeviceInfoBean> cacheDeviceList = new ArrayList<>();

        DeviceInfoBean deviceInfoBean = new DeviceInfoBean();
        deviceInfoBean.setmDeviceType(0);// 0：WiFi远程设备 1：WiFi热点设备 2：USB存储设备
        deviceInfoBean.setmDeviceSN("1228000013");
        deviceInfoBean.setmDeviceName("WiFiDisk");
        deviceInfoBean.setmDeviceVendor("IN");
        deviceInfoBean.setmDeviceIP("127.0.0.1");
        deviceInfoBean.setmDevicePort(8180);
        deviceInfoBean.setmDeviceId(0);
        deviceInfoBean.setmDeviceSSID("Smart-68B0");
        deviceInfoBean.setmUuid("TDT92D944N9UC351111A");
        cacheDeviceList.add(deviceInfoBean);
        return cacheDeviceList;
    }

    public boolean isLoop() {
        return isLoop;
    }

    public void setLoop(boolean loop) {
        isLoop = loop;
    }
}
