/*
 * Discovers Wi-Fi LAN devices through the native SearchDevice library and mirrors them into a
 * DeviceInfoBean list shared with the caller. The constructor sets up the library and starts a
 * thread that, every 0.5 s, hands devicelist to RecallDeviceInfo; devicelist is built with this
 * object as its IWiFiLanSearchAddDelegte. deviceSearch adds a thread that sends search messages
 * and one that ages entries, dropping those whose timeout runs out and reporting them through
 * searchWiFiLanDevice2Remove. mRecallLock orders polling, aging and shutdown, and a network-state
 * change empties every list and reports all beans as removed.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.devicelisthandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.util.Log;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jni.IWiFiLanSearchAddDelegte;
import com.wd.jni.SearchDevice;
import com.wd.jnibean.DeviceInfo;
import com.wd.jnibean.DeviceInfoList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: WiFiLan 设备搜索处理
 */

public class WiFiDeviceLANList implements IWiFiLanSearchAddDelegte {

    private IDeviceListUpdataDelegate iDeviceListUpdataDelegate;
    private SearchDevice searchDevice;
    private DeviceInfoList devicelist;

    /**
     * Stops deviceSearch's send loop once false, after its current sleep ends.
     */
    private boolean isLoopSearch = true;

    /**
     * Amount taken from each entry's timeout on each aging pass.
     */
    private final int TIMEOUT = 5;
    /**
     * Compared with the current IP so that a network change asks the library for a fresh search.
     */
    private String  mLastIp = ""; //搜索设备用

    private WifiManager mWiFiManager;
    private WifiInfo mWifiInfo;

    /**
     * The caller's list, so adds and removals here are visible to the caller.
     */
    private List<DeviceInfoBean> mWifiDeviceList;

    private String  logPath = "";
    private boolean isLog = false;

    /**
     * Volatile because the poll thread reads it outside the lock at each loop test.
     */
    private volatile boolean isExited = false;
    private final Object mRecallLock = new Object();

    /**
     * Controls both loopSend and loopCheckDeviceIsOnline; setting it false ends both loops after
     * their current sleep.
     */
    public boolean isLoop = true; //SDK循环发送搜索命令用

    /**
     * Starts true so that the broadcast delivered when the receiver is registered is skipped.
     * Wi-Fi state broadcasts are sticky, so one arrives at registration.
     */
    private boolean isHandler = true;
    /**
     * WiFiLAN 设备列表
     * @param iDeviceListUpdataDelegate 设备回掉
     * @param mWifiDeviceList 之前记录设备列表
     */
    public WiFiDeviceLANList(IDeviceListUpdataDelegate iDeviceListUpdataDelegate, List<DeviceInfoBean> mWifiDeviceList){
        // setIsLog runs before initSearchDevice because InitSearchDeviceDll reads isLog and
        // logPath only at init.
        this.iDeviceListUpdataDelegate = iDeviceListUpdataDelegate;
        this.mWifiDeviceList = mWifiDeviceList;
        searchDevice = new SearchDevice();
        devicelist = new DeviceInfoList(this);
        setIsLog(false, AppPathInfo.getLogPath() + File.separator);
        initSearchDevice();
    }

    /**
     * Each call starts two more threads, so calling it twice doubles the sending and the aging.
     */
    public void deviceSearch(){
        //循环发送搜索命令
        new Thread(){
            @Override
            public void run() {
                while (isLoopSearch){
                    LogWD.writeMsg(this,Log.INFO,"发送搜索命令");
                    // 循环发送搜索命令 包括是否是第一次连接WiFi
                    sendSearchDeviceCommand(WDApplication.getInstance().getApplicationContext());

                    SystemClock.sleep(Constant.SEARCH_DEVICE_LOOP_TIME);
                }
            }
        }.start();
        //循环检测设备是否移除
        loopCheckDeviceIsOnline();
    }


    @Override
    public void searchWiFiLanDevice2Add(DeviceInfo deviceInfo) {
        LogWD.writeMsg(this,Log.INFO,"搜索到新设备 "+deviceInfo.toString());
        //新设备Bean
        DeviceInfoBean deviceInfoBean = new DeviceInfoBean();
        //向Bean添加设备数据
        addNewDevice(deviceInfoBean,deviceInfo);
        //回掉主页面
        iDeviceListUpdataDelegate.searchDevice2Add(deviceInfoBean);
    }

    @Override
    public void searchWiFiLanDevice2Remove(DeviceInfo deviceInfo) {
        LogWD.writeMsg(this,Log.INFO,"有设备移除 "+deviceInfo.toString());
        // A device matches when its id, SSID and IMEI all equal the bean's SN, SSID and IMEI. The
        // break stops after the first match, which also avoids walking indexes that shifted after
        // the remove; with no match nothing is reported.
        for (int i = 0;i < mWifiDeviceList.size();i ++) {
            DeviceInfoBean deviceInfoBean = mWifiDeviceList.get(i);
            if (deviceInfo.getmId().equals(deviceInfoBean.getmDeviceSN())
                    && deviceInfo.getSSID().equals(deviceInfoBean.getmDeviceSSID())
                    && deviceInfo.getIMEI().equals(deviceInfoBean.getmDeviceIMEI())
                    ) {
                mWifiDeviceList.remove(deviceInfoBean);
                List<DeviceInfoBean> deviceInfoBeanList = new ArrayList<DeviceInfoBean>();
                deviceInfoBeanList.add(deviceInfoBean);
                LogWD.writeMsg(this,Log.INFO,"有设备移除 "+deviceInfoBean.toString());
                iDeviceListUpdataDelegate.searchDevice2Remove(deviceInfoBeanList);
                break;
            }
        }

    }

    /**
     * 刷新设备列表
     */
    public void reflashDeviceList(){
        //清空WiFiLAN设备列表
        mWifiDeviceList.clear();
        // Also empties the library's result list, so devices are rebuilt from later poll results.
        clearDeviceList();
    }

    private void addNewDevice(DeviceInfoBean deviceInfoBean, DeviceInfo deviceInfo) {
        //向设备信息Bean 添加赋值
        deviceInfoBean.setmDeviceIMEI(deviceInfo.getIMEI());
        deviceInfoBean.setmDeviceIP(deviceInfo.getmIp());
        deviceInfoBean.setmDeviceMac0(deviceInfo.getMac0());
        deviceInfoBean.setmDeviceMac1(deviceInfo.getMac1());
        deviceInfoBean.setmDeviceName(deviceInfo.getmName());
        deviceInfoBean.setmDevicePin(deviceInfo.getPin());
        deviceInfoBean.setmDeviceSN(deviceInfo.getmId());
        deviceInfoBean.setmDeviceSSID(deviceInfo.getSSID());
        deviceInfoBean.setmDeviceTypeLine(deviceInfo.getDTypeLine());
        deviceInfoBean.setmDeviceVersion(deviceInfo.getVersion());
        deviceInfoBean.setmDeviceVendor(deviceInfo.getmFactory());
        // Type 1 marks Wi-Fi LAN devices; the USB storage code uses 2.
        deviceInfoBean.setmDeviceType(1); //WiFiLAN 1
        deviceInfoBean.setmDevicePort(Constant.WIFILAN_DEVICE_PORT);
        //添加WiFi设备
        mWifiDeviceList.add(deviceInfoBean);
    }

    /**
     * 初始化设备处理
     */
    public void initSearchDevice() {
        // Reset so that calling this again after destroySearchDevice starts polling anew.
        isExited = false;
        searchDevice.InitSearchDeviceDll(isLog, logPath);
        // 回调线程（必选）
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 以 0.5秒间隔循环调用回调接口查询获取搜索到的设备信息
                while (!isExited) {
                    // This loop stops only on destroy or interrupt, so polling goes on
                    // after isLoop or isLoopSearch are cleared.
                    synchronized (mRecallLock) {
                        // Checked again under the lock because destroySearchDevice sets isExited
                        // under the same lock. Once the flag is set, no RecallDeviceInfo can
                        // start, including after ExitSearchDeviceDll begins.
                        if (isExited) {
                            break;
                        }
                        searchDevice.RecallDeviceInfo(devicelist);
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException localInterruptedException) {
                        // An interrupt ends polling for good, the same as exiting.
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * 循环发送搜索命令
     * @param context 上下文
     */
    public void loopSend(final Context context) {
        // 发送搜索设备命令（非必选）
        new Thread() {
            public void run() {
                // Sends without the first-search or re-search flags, unlike
                // sendSearchDeviceCommand; deviceSearch does not start this loop.
                while (isLoop) {
                        searchDevice.SendSearchMessage(false, false, getIp(context));
                        SystemClock.sleep(Constant.SEARCH_DEVICE_LOOP_TIME);
                }
            }
        }
                .start();

    }

    /**
     * 循环检测设备是否在线
     */
    public void loopCheckDeviceIsOnline(){
        new Thread(){
            @Override
            public void run() {
                while (isLoop){
                    SystemClock.sleep(Constant.SEARCH_DEVICE_LOOP_TIME);
                    // Holding the lock keeps the poll thread from changing the list mid-pass. The
                    // remove callback, and with it the delegate, runs while the lock is held.
                    synchronized (mRecallLock) {
                    List<DeviceInfo> deviceInfoList = devicelist.getmListDeviceInfo();

                    for (int i = 0;i < deviceInfoList.size();i ++){
                        DeviceInfo deviceInfo = deviceInfoList.get(i);
                        // Example: an entry at 10 becomes 5, then 0, and is removed on the third
                        // pass, unless something raises its timeout in between.
                        if (deviceInfo.getmTimeOut() <= 0){
                            deviceInfoList.remove(i);
                            // Removing shifts the next element into slot i, so i is stepped back
                            // to visit it.
                            i --;
                            searchWiFiLanDevice2Remove(deviceInfo);
                        }else {
                            deviceInfo.setmTimeOut(deviceInfo.getmTimeOut() - TIMEOUT);
                        }
                    }
                    }
                }
            }
        }.start();
    }

    /**
     * 搜索设备命令
     */
    public void sendSearchDeviceCommand(Context context) {

        // A null context gives "", and a Wi-Fi address of 0 gives "0".
        String ipArry = getIp(context);
        boolean isReserch = false;

        if (!mLastIp.equals(ipArry)) {
            isReserch = true;
        }
        searchDevice.SendSearchMessage(true, isReserch, ipArry);
        mLastIp = ipArry;
    }
    /**
     * 搜索到设备清空清单
     */
    public void clearDeviceList() {
        if (devicelist != null) {
            devicelist.clearList();
        }
    }
    /**
     * 获取Wifi 的Ip配置信息
     */
    private String getIp(Context context) {
        if (context != null) {
            // Re-read on every call so the address tracks the current connection.
            mWiFiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            mWifiInfo = mWiFiManager.getConnectionInfo();
            return formatIpAddress(mWifiInfo.getIpAddress());
        } else {
            return "";
        }

    }
    private static String formatIpAddress(int ipAddress) {
        if (ipAddress != 0) {
            // WifiInfo holds the address with its first octet in the low byte, so octets are taken
            // from the low byte up. Example: 0x0501A8C0 becomes 192.168.1.5. The & 0xFF keeps the
            // top byte positive after the signed shift.
            return ((ipAddress >> 0) & 0xFF) + "." + ((ipAddress >> 8) & 0xFF)
                    + "." + ((ipAddress >> 16) & 0xFF) + "."
                    + ((ipAddress >> 24) & 0xFF);
        } else {
            // Zero means no IPv4 address, and it is shown as "0" rather than 0.0.0.0.
            return "0";
        }

    }

    /**
     * 打开设备的日志抓取开关
     */
    public void setIsLog(boolean isLogwd, String path) {
        // Takes effect only at the next initSearchDevice, where these values are passed to the
        // library.
        isLog = isLogwd;
        logPath = path;
    }

    public void registerReceiver(Context context){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(mWifiChangeReceiver,intentFilter);
    }

    public void unRegisterReceiver(Context context){
        // Throws IllegalArgumentException if registerReceiver was not called first.
        context.unregisterReceiver(mWifiChangeReceiver);
    }

    /**
     * WiFi状态改变广播
     */
    private final BroadcastReceiver mWifiChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Flips between skipping and handling: the first broadcast is skipped, the next
            // handled (which sets the flag back), the next skipped again. Only every second
            // broadcast clears the lists.
            if (isHandler){
                isHandler = false;
                return;
            }

            LogWD.writeMsg(this,Log.INFO,"WifiChangeReceiver onReceive() action = "+action);
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                // Library results are cleared before the beans are copied, so polling cannot
                // rebuild stale entries. The copy goes to the delegate after the shared list is
                // emptied.
                clearDeviceList();//清空设备列表缓存
                List<DeviceInfoBean> deviceInfoBeanList = new ArrayList<>();
                deviceInfoBeanList.addAll(mWifiDeviceList);
                mWifiDeviceList.clear();
                isHandler = true;
                //WiFi设备列表全部回掉
                iDeviceListUpdataDelegate.searchDevice2Remove(deviceInfoBeanList);

            }
        }
    };


    public boolean isLoopSearch() {
        return isLoopSearch;
    }

    public void setLoopSearch(boolean loopSearch) {
        isLoopSearch = loopSearch;
    }

    /**
     * 退出处理
     */
    public void destroySearchDevice(){
        // Setting the flag under the lock waits for any RecallDeviceInfo in progress before the
        // library is shut down.
        synchronized (mRecallLock) {
            isExited = true;
        }
        searchDevice.ExitSearchDeviceDll();
    }

    public SearchDevice getSearchDevice(){
        return searchDevice;
    }

    /**
     * The poll and aging threads read searchDevice and devicelist on every pass, so a replacement
     * is used from their next iteration.
     */
    public void setSearchDevice(SearchDevice searchDevice){
        this.searchDevice = searchDevice;
    }

    public DeviceInfoList getDevicelist(){
        return devicelist;
    }

    public void setDevicelist(DeviceInfoList devicelist){
        this.devicelist = devicelist;
    }
}
