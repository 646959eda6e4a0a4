/*
 * Collects devices found by the LAN WiFi, remote and storage searchers and forwards them to a UI
 * delegate according to the priority set in FunctionSwitch. The constructor creates only the
 * searchers that are switched on, and passes each this instance as its callback plus its own list
 * to fill. mTotalDeviceList holds just those enabled lists. A device of the priority type is
 * forwarded at once and cancels any pending wait. The first other device starts a background
 * thread that forwards it only if no priority device arrives within about three seconds and it is
 * still in its list; the static lock serializes singleton creation, arrivals and that timeout
 * check.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.devicelisthandler;

import android.content.Context;
import android.os.SystemClock;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

//需求 根据deviceType来排序 0是远程视频（WAN） 1是普通WiFi摄像头（LAN） 2是内部存储摄像头

/**
 * 扫描设备列表管理类，用于管理WiFi设备、远程设备、存储设备
 * 根据设备优先级，返回不同的列表，优先级配置在FunctionSwitch类中
 * 如果需求会变，可以修改searchDevice2Add这个回调，修改设备优先级筛选的实现细节
 */
public class DeviceListHandleInstance implements IDeviceListUpdataDelegate  {

    /**
     * One static lock serves two jobs: it guards singleton creation in getInstance and serializes
     * searchDevice2Add against the wait thread in setWaitTime.
     */
    private static Lock reentantLock = new ReentrantLock();
    /**
     * Volatile so the unlocked first check in getInstance never sees a partly constructed
     * instance.
     */
    private static volatile DeviceListHandleInstance instance;
    //普通WiFi搜索的设备
    private List<DeviceInfoBean> mWifiDeviceList = new ArrayList<>();
    //远程视频搜索的设备
    private List<DeviceInfoBean> mRemoteDeviceList = new ArrayList<>();
    //存储设备搜索的设备
    private List<DeviceInfoBean> mStorageDeviceList = new ArrayList<>();
    //所有设备集合，用来管理和销毁
    private List<List<DeviceInfoBean>> mTotalDeviceList = new ArrayList<>();
    //WiFi设备搜索类
    private WiFiDeviceLANList wiFiDeviceLANList;
    /**
     * Fills mRemoteDeviceList; stays null when remote support is off, and is set to null by
     * destroyDeviceSearchList.
     */
    private WiFiDeviceWANList wiFiDeviceWANList;
    //存储设备搜索类
    private StorageDeviceList storageDeviceList;
    //扫描到设备返回的回调
    private IDeviceListUpdataDelegate iDeviceListUpdataDelegate;
    //首次找到非优先设备的时间
    private long mFirstSearchDeviceTime;
    //3秒未找到优先的设备 就直接返回给UI层显示
    private final long INTERVAL_TIME = 1000L;
    /**
     * In seconds; setWaitTime multiplies it by 1000, so 3 becomes 3000 ms. With the 1000 ms poll
     * interval, a waiting device is forwarded on the third or fourth wake-up after it is first
     * seen.
     */
    private final long WAIT_TIME = 3L;
    /**
     * Keeps the wait thread looping. A priority device clears it, and the thread then exits on its
     * next wake-up without forwarding anything; it is volatile because the loop condition reads it
     * without the lock.
     */
    private volatile boolean IS_NEED_WAIT = true;
    /**
     * Set false once a priority device is found; the remote- and storage-priority checks start a
     * new wait only while it is true, until reflashDeviceList resets it.
     */
    private volatile boolean IS_NEED_RETURN_DEVICE = true;

    /**
     * The order of the adds fixes the order of mTotalDeviceList, and each searcher gets the same
     * list object this class exposes through the getters.
     */
    public DeviceListHandleInstance() {
        if (FunctionSwitch.SUPPORT_WIFI_DEVICE) {
            mTotalDeviceList.add(mWifiDeviceList);
            wiFiDeviceLANList = new WiFiDeviceLANList(this, mWifiDeviceList);
        }
        if (FunctionSwitch.SUPPORT_REMOTE_DEVICE) {
            mTotalDeviceList.add(mRemoteDeviceList);
            wiFiDeviceWANList = new WiFiDeviceWANList(this, mRemoteDeviceList);
        }
        if (FunctionSwitch.SUPPORT_STORAGE_DEVICE) {
            mTotalDeviceList.add(mStorageDeviceList);
            storageDeviceList = new StorageDeviceList(this, mStorageDeviceList);
        }
    }

    /**
     * Double-checked locking: only the first callers take the lock, and the second null check
     * stops two threads from both constructing.
     */
    public static DeviceListHandleInstance getInstance() {
        if (instance == null) {
            try {
                reentantLock.lock();
                if (instance == null) {
                    instance = new DeviceListHandleInstance();
                }
            } finally {
                reentantLock.unlock();
            }
        }
        return instance;
    }


    /**
     * 开始设备搜索
     */
    public void sartDeviceSearch(IDeviceListUpdataDelegate iDeviceListUpdataDelegate, Context context) {
        // The delegate is stored before any search starts, because searchDevice2Add and
        // searchDevice2Remove forward to it and would fail on null.
        this.iDeviceListUpdataDelegate = iDeviceListUpdataDelegate;
        if (wiFiDeviceLANList!=null){
            LogWD.writeMsg(this, 4, "wiFiDeviceLANList 开始搜索设备");
            wiFiDeviceLANList.deviceSearch();
        }
        if (wiFiDeviceWANList!=null){
            LogWD.writeMsg(this, 4, "wiFiDeviceWANList 开始搜索设备");
            wiFiDeviceWANList.deviceSearch();
        }
        if (storageDeviceList!=null){
            LogWD.writeMsg(this, 4, "storageDeviceList 开始搜索设备");
            storageDeviceList.deviceSearch(context);
        }
    }

    /**
     * 再次开始设备搜索（只搜索存储设备）
     */
     public void sartDeviceSearchAgin(IDeviceListUpdataDelegate iDeviceListUpdataDelegate, Context context) {
        // Replaces the delegate but restarts only the storage search; the LAN and WAN searchers
        // keep running as they were.
        this.iDeviceListUpdataDelegate = iDeviceListUpdataDelegate;
        if (storageDeviceList!=null){
        LogWD.writeMsg(this, 4, "storageDeviceList 开始搜索设备");
        storageDeviceList.deviceSearch(context);
        }
    }

    /**
     * 注册搜索广播
     */
    public void registerReceiver(Context context) {
        // Only the LAN and storage searchers register receivers; the WAN searcher has none here.
        if (wiFiDeviceLANList!=null){
            LogWD.writeMsg(this, 4, "wiFiDeviceLANList 注册广播");
            wiFiDeviceLANList.registerReceiver(context);
        }
        if (storageDeviceList!=null){
            LogWD.writeMsg(this, 4, "storageDeviceList 注册广播");
            storageDeviceList.registerReceiver(context);
        }
    }

    /**
     * 注销搜索广播
     */
    public void unRegisterReceiver(Context context) {
        if (wiFiDeviceLANList!=null){
            LogWD.writeMsg(this, 4, "wiFiDeviceLANList 注销广播");
            wiFiDeviceLANList.unRegisterReceiver(context);
        }
        if (storageDeviceList!=null){
            LogWD.writeMsg(this, 4, "storageDeviceList 注销广播");
            storageDeviceList.unRegisterReceiver(context);
        }
    }

    /**
     * 下拉刷新 重新设置一下标识位
     * 开始循环扫描设备 先从LAN 再WAN 最后Storage
     */
    public void reflashDeviceList() {
        // Both flags are reset first so that, after an earlier priority find, non-priority devices
        // from the refreshed scan can again start a timed wait.
        IS_NEED_WAIT = true;
        IS_NEED_RETURN_DEVICE = true;
        if (wiFiDeviceLANList!=null){
            LogWD.writeMsg(this, 4, "wiFiDeviceLANList reflashDeviceList");
            wiFiDeviceLANList.reflashDeviceList();
        }
        if (wiFiDeviceWANList!=null){
            LogWD.writeMsg(this, 4, "wiFiDeviceWANList reflashDeviceList");
            wiFiDeviceWANList.reflashDeviceList();
        }
        if (storageDeviceList!=null){
            LogWD.writeMsg(this, 4, "storageDeviceList reflashDeviceList");
            storageDeviceList.reflashDeviceList();
        }
    }

    /**
     * 停止LAN、WAN、Storage的循环搜索并释放搜索类
     */
    public void destroyDeviceSearchList() {
        LogWD.writeMsg(this, 4, "destroyDeviceSearchList");
        // After this the searchers are null, so later start, register or refresh calls skip them;
        // the device lists themselves are not cleared.
        if (wiFiDeviceLANList != null) {
            wiFiDeviceLANList.setLoopSearch(false);
            wiFiDeviceLANList = null;
        }
        if (wiFiDeviceWANList != null) {
            wiFiDeviceWANList.setLoop(false);
            wiFiDeviceWANList = null;
        }
        if (storageDeviceList != null) {
            storageDeviceList.setLoop(false);
            storageDeviceList = null;
        }
    }

    /**
     * 获取所有设备列表长度
     */
    public int getAllSearchDeviceSize() {
        // Sums only the enabled lists, e.g. 2 WiFi plus 1 storage device gives 3; lists of
        // disabled types are never counted.
        int size = 0;
        for (List<DeviceInfoBean> list : mTotalDeviceList) {
            size = size + list.size();
        }
        return size;
    }

    @Override
    public void searchDevice2Add(DeviceInfoBean deviceInfoBean) {
        // Held while the flags and mFirstSearchDeviceTime change, so the wait thread's timeout
        // check never interleaves with an arrival.
        reentantLock.lock();
        LogWD.writeMsg(this, 4, "有新设备增加");
        // 0 远程优先 1 WiFi优先 2 存储优先
        switch (FunctionSwitch.DEVICE_REGIST_PRIORITY) {
            // A DEVICE_REGIST_PRIORITY outside 0 to 2 matches no case, so the device is not
            // forwarded at all.
            case 0:
                checkIsConformRemoteDevice(deviceInfoBean.getmDeviceType(), deviceInfoBean);
                break;
            case 1:
                checkIsConformWiFiDevice(deviceInfoBean.getmDeviceType(), deviceInfoBean);
                break;
            case 2:
                checkIsConformStorageDevice(deviceInfoBean.getmDeviceType(), deviceInfoBean);
                break;
        }
        reentantLock.unlock();
    }

    @Override
    public void searchDevice2Remove(List<DeviceInfoBean> deviceList) {
        LogWD.writeMsg(this, 4, "有设备移除");
        // Removals pass straight to the delegate, with no priority filtering and without the lock.
        iDeviceListUpdataDelegate.searchDevice2Remove(deviceList);
    }

    /**
     * A storage device is forwarded at once. Otherwise only the first non-priority device starts a
     * wait, and later ones are dropped while it is pending. Example: remote device at t=0 starts
     * the wait, a WiFi device at t=1 is ignored, and with no storage device by about t=3 s the
     * remote device is forwarded.
     */
    private void checkIsConformStorageDevice(int deviceType, DeviceInfoBean deviceInfoBean) {
        if (deviceType == 2) {
            LogWD.writeMsg(this, 4, "storage优先 并找到storage设备");
            IS_NEED_WAIT = false;
            IS_NEED_RETURN_DEVICE = false;
            mFirstSearchDeviceTime = 0;
            iDeviceListUpdataDelegate.searchDevice2Add(deviceInfoBean);
        } else {
            LogWD.writeMsg(this, 4, "storage优先 找到其他设备");
            if (mFirstSearchDeviceTime == 0 && IS_NEED_RETURN_DEVICE) {
                mFirstSearchDeviceTime = System.currentTimeMillis();
                IS_NEED_WAIT = true;
                // Each type is checked against its own list so the wait thread can confirm the
                // device is still present; any other type starts no thread.
                if (deviceType == 1) {
                    setWaitTime(mWifiDeviceList, deviceInfoBean);
                } else if (deviceType == 0) {
                    setWaitTime(mRemoteDeviceList, deviceInfoBean);
                }
            }
        }
    }

    /**
     * Same scheme as the storage check, with remote devices (type 0) as the priority.
     */
    private void checkIsConformRemoteDevice(int deviceType, DeviceInfoBean deviceInfoBean) {
        if (deviceType == 0) {
            LogWD.writeMsg(this, 4, "远程优先 并找到远程设备");
            IS_NEED_WAIT = false;
            IS_NEED_RETURN_DEVICE = false;
            mFirstSearchDeviceTime = 0;
            iDeviceListUpdataDelegate.searchDevice2Add(deviceInfoBean);
        } else {
            LogWD.writeMsg(this, 4, "远程优先 找到其他设备");
            if (mFirstSearchDeviceTime == 0 && IS_NEED_RETURN_DEVICE) {
                mFirstSearchDeviceTime = System.currentTimeMillis();
                IS_NEED_WAIT = true;
                if (deviceType == 1) {
                    setWaitTime(mWifiDeviceList, deviceInfoBean);
                } else if (deviceType == 2) {
                    setWaitTime(mStorageDeviceList, deviceInfoBean);
                }
            }
        }
    }

    /**
     * Same scheme with WiFi (type 1) as the priority, but a wait starts whenever none is pending,
     * whatever IS_NEED_RETURN_DEVICE holds.
     */
    private void checkIsConformWiFiDevice(int deviceType, DeviceInfoBean deviceInfoBean) {
        if (deviceType == 1) {
            LogWD.writeMsg(this, 4, "wifi优先 并找到wifi设备");
            IS_NEED_WAIT = false;
            IS_NEED_RETURN_DEVICE = false;
            mFirstSearchDeviceTime = 0;
            iDeviceListUpdataDelegate.searchDevice2Add(deviceInfoBean);
        } else {
            LogWD.writeMsg(this, 4, "wifi优先 找到其他设备");
            if (mFirstSearchDeviceTime == 0) {
                mFirstSearchDeviceTime = System.currentTimeMillis();
                IS_NEED_WAIT = true;
                if (deviceType == 0) {
                    setWaitTime(mRemoteDeviceList, deviceInfoBean);
                } else if (deviceType == 2) {
                    setWaitTime(mStorageDeviceList, deviceInfoBean);
                }
            }
        }
    }

    /**
     * Polls once a second and does the check under the shared lock. After the timeout it forwards
     * the device only if an entry with the same name and SN is still in deviceList. Either way it
     * resets mFirstSearchDeviceTime so the next non-priority device can start a new wait.
     */
    private void setWaitTime(final List<DeviceInfoBean> deviceList, final DeviceInfoBean deviceInfoBean) {
        new Thread() {
            @Override
            public void run() {
                while (IS_NEED_WAIT) {
                    SystemClock.sleep(INTERVAL_TIME);
                    reentantLock.lock();
                    try {
                        // IS_NEED_WAIT is tested again here because a priority device may have
                        // cleared it while this thread slept. Example: first seen at 10000 ms,
                        // this check passes at 13000 ms or later.
                        if (IS_NEED_WAIT && System.currentTimeMillis() - mFirstSearchDeviceTime >= (WAIT_TIME * 1000)) {
                            for (DeviceInfoBean deviceInfo : deviceList) {
                                if (deviceInfo.getmDeviceName().equals(deviceInfoBean.getmDeviceName()) && deviceInfo.getmDeviceSN().equals(deviceInfoBean.getmDeviceSN())) {
                                    LogWD.writeMsg(this, 4, "未找到当前优先的设备 返回已找到设备");
                                    mFirstSearchDeviceTime = 0;
                                    iDeviceListUpdataDelegate.searchDevice2Add(deviceInfoBean);
                                    return;
                                }
                            }
                            // 超时后设备已不在列表中，结束等待
                            mFirstSearchDeviceTime = 0;
                            // Returning inside try still runs the finally block, so the lock is
                            // released on every exit path.
                            return;
                        }
                    } finally {
                        reentantLock.unlock();
                    }
                }
            }
        }.start();
    }

    /**
     * Returns the list object itself, the same one the WiFi searcher was given, not a copy.
     */
    public List<DeviceInfoBean> getmWifiDeviceList() {
        return mWifiDeviceList;
    }

    /**
     * Replaces only this field; mTotalDeviceList still holds the list from construction, so
     * getAllSearchDeviceSize keeps counting that one.
     */
    public void setmWifiDeviceList(List<DeviceInfoBean> mWifiDeviceList) {
        this.mWifiDeviceList = mWifiDeviceList;
    }

    public List<DeviceInfoBean> getmRemoteDeviceList() {
        return mRemoteDeviceList;
    }

    public void setmRemoteDeviceList(List<DeviceInfoBean> mRemoteDeviceList) {
        this.mRemoteDeviceList = mRemoteDeviceList;
    }

    public List<DeviceInfoBean> getmStorageDeviceList() {
        return mStorageDeviceList;
    }

    public void setmStorageDeviceList(List<DeviceInfoBean> mStorageDeviceList) {
        this.mStorageDeviceList = mStorageDeviceList;
    }

    public List<List<DeviceInfoBean>> getmTotalDeviceList() {
        return mTotalDeviceList;
    }

    /**
     * Replacing it changes which lists getAllSearchDeviceSize sums.
     */
    public void setmTotalDeviceList(List<List<DeviceInfoBean>> mTotalDeviceList) {
        this.mTotalDeviceList = mTotalDeviceList;
    }

}
