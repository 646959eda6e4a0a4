/*
 * Finds one USB storage device, either an Android Open Accessory or a USB host (OTG) device, and
 * keeps at most one entry for it in a list shared with the caller. deviceSearch starts native
 * storage-library setup, then runs a single check on a worker thread: accessories are checked
 * first, then host devices, and when neither matches, the stored entry is reported as removed. The
 * attach and detach broadcasts received by mUsbReceiver update the same list between searches.
 * Every change is passed to the IDeviceListUpdataDelegate, as one bean on add or as a copied list
 * on removal. registerReceiver and unRegisterReceiver must be called as a pair around the
 * receiver's lifetime.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.devicelisthandler;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.filemanagersdk.httpserver.HttpserverInstanse;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.vendormatch.StorageVendorMatch;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * @Description: 文件存储类设备（AOA OTG）搜索管理类
 */
public class StorageDeviceList {

    /**
     * Assigned in deviceSearch; the receiver's attach branch also calls hasPermission on it.
     */
    private UsbManager mUsbManager;
    private PendingIntent mPermissionIntent;
    /**
     * Gets searchDevice2Add with the single new bean, and searchDevice2Remove with a copy of the
     * entries that were dropped.
     */
    private IDeviceListUpdataDelegate iDeviceListUpdataDelegate;

    /**
     * This action, with the attach and detach actions, is placed in the filter when the receiver is registered below.
     */
    public static final String ACTION_USB_PERMISSION = "wfd.action.USB_PERMISSION";
    private boolean isLoop = true;

    /**
     * Field initializers run before the constructor body, so the caller's list replaces the one
     * created at the mStorageDeviceList field. Every later clear and add therefore changes the
     * caller's list.
     */
    public StorageDeviceList(IDeviceListUpdataDelegate iDeviceListUpdataDelegate,List<DeviceInfoBean> mStorageDeviceList){
        this.iDeviceListUpdataDelegate = iDeviceListUpdataDelegate;
        this.mStorageDeviceList = mStorageDeviceList;
    }
    /**
     * OTG搜索设备
     */
    public void deviceSearch(final Context context){
        //加载动态库
        initUstorageManager(context.getApplicationContext());
        // Set before the worker starts, so the thread and the receiver both use this manager.
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // Runs one check per deviceSearch call; repeated searching depends on the caller calling
        // again.
        new Thread(){
            @Override
            public void run() {
                //检查AOA设备是否存在
                Object aoaObject = acceptAOADeviceInfo(mUsbManager);
                // A matching accessory wins, and host devices are not checked in that case.
                if (aoaObject != null){
                    LogWD.writeMsg(this, Log.INFO,"搜索到aoa设备");
                    UsbAccessory usbAccessory = (UsbAccessory) aoaObject;

                    DeviceInfoBean deviceInfoBean = new DeviceInfoBean();
                    deviceInfoBean.setmStorageType(DeviceInfoBean.STORAGE_TYPE_AOA);
                    deviceInfoBean.setmDeviceName("AOA_DEVICE");
                    deviceInfoBean.setmModel(usbAccessory.getModel());
                    deviceInfoBean.setmVersion(usbAccessory.getVersion());
                    deviceInfoBean.setmDeviceIP("127.0.0.1");
                    deviceInfoBean.setmDeviceSN("1111");
                    deviceInfoBean.setmDeviceVendor(usbAccessory.getManufacturer());
                    deviceInfoBean.setObject(usbAccessory);
                    deviceInfoBean.setmDeviceType(2);
                    deviceInfoBean.setmDevicePort(HttpserverInstanse.getInstance().getPort());

                    // Only entry 0's name and version are compared, and the name is always
                    // "AOA_DEVICE" here, so only a version change counts as a new accessory.
                    // Example: the list holds AOA_DEVICE with version "1.0"; the same accessory
                    // found again causes no callback, while version "2.0" replaces the entry and
                    // calls searchDevice2Add.
                    if (mStorageDeviceList.size() == 0 || (!mStorageDeviceList.get(0).getmDeviceName().equals(deviceInfoBean.getmDeviceName())
                            || !mStorageDeviceList.get(0).getmVersion().equals(deviceInfoBean.getmVersion()))){
                        // Clearing before adding keeps the list at zero or one entry.
                        mStorageDeviceList.clear();
                        mStorageDeviceList.add(deviceInfoBean);
                        LogWD.writeMsg(this, Log.INFO, "添加AOA设备并回掉");
                        iDeviceListUpdataDelegate.searchDevice2Add(deviceInfoBean);
                    }
                }else {
                    //检查OTG设备是否存在
                    Object otgObject = acceptOTGDeviceInfo(mUsbManager);
                    if (otgObject != null){
                        LogWD.writeMsg(this,Log.INFO,"搜索到otg设备");
                        UsbDevice usbDevice = (UsbDevice) otgObject;
                        addOTGDevice(usbDevice);
                    }else {
                        LogWD.writeMsg(this,Log.INFO,"没有搜索到设备");
                        // The entries are copied before the clear, so the delegate gets what was
                        // removed even though the shared list is already empty.
                        if (mStorageDeviceList.size() != 0){
                            //拔出设备的处理
                            LogWD.writeMsg(this,Log.INFO,"设备已拔掉 回掉");
                            List<DeviceInfoBean> deviceInfoBeanList = new ArrayList<>();
                            deviceInfoBeanList.addAll(mStorageDeviceList);
                            mStorageDeviceList.clear();
                            iDeviceListUpdataDelegate.searchDevice2Remove(deviceInfoBeanList);
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Once the list is empty, the next search or attach fails the duplicate check, so the same
     * device is announced again through searchDevice2Add.
     */
    public void reflashDeviceList(){
        //清空硬盘设备列表
        mStorageDeviceList.clear();
    }

    /**
     * Replaced by the constructor's argument, so this list is only in use until the constructor
     * body runs.
     */
    private List<DeviceInfoBean> mStorageDeviceList = new ArrayList<>();

    /**
     * OTG 配置设备信息
     * @param usbDevice 被检测的设备
     */
    private void addOTGDevice(UsbDevice usbDevice){
        // Builds the bean for a host device, using the same duplicate rule and single-entry list
        // as the accessory path in deviceSearch.
        DeviceInfoBean deviceInfoBean = new DeviceInfoBean();
        deviceInfoBean.setmStorageType(DeviceInfoBean.STORAGE_TYPE_OTG);
        deviceInfoBean.setmDeviceName("OTG_DEVICE_"+usbDevice.getDeviceName());

        // UsbDevice.getVersion exists only from API 23, so older systems store an empty version,
        // which still compares with equals.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            deviceInfoBean.setmVersion(usbDevice.getVersion());
        } else {
            deviceInfoBean.setmVersion("");
        }
        // getProductName needs API 21; below that the vendor field is left unset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            deviceInfoBean.setmDeviceVendor(usbDevice.getProductName());
        }
        deviceInfoBean.setmVendorId(String.valueOf(usbDevice.getVendorId()));

        deviceInfoBean.setObject(usbDevice);
        deviceInfoBean.setmDeviceSN("2222");
        deviceInfoBean.setmDeviceType(2);
        deviceInfoBean.setmDeviceIP("127.0.0.1");
        deviceInfoBean.setmDevicePort(HttpserverInstanse.getInstance().getPort());

        // The name includes the device's system name, so another device, or the same one with a
        // new version, replaces the entry. Re-attaching an identical device sends no callback.
        if (mStorageDeviceList.size() == 0 || (!mStorageDeviceList.get(0).getmDeviceName().equals(deviceInfoBean.getmDeviceName())
                || !mStorageDeviceList.get(0).getmVersion().equals(deviceInfoBean.getmVersion()))) {
            mStorageDeviceList.clear();
            mStorageDeviceList.add(deviceInfoBean);
            LogWD.writeMsg(this,Log.INFO,"添加OTG设备并回掉");
            iDeviceListUpdataDelegate.searchDevice2Add(deviceInfoBean);
        }
    }

    /**
     * 检测AOA设备是否存在
     * @return 存在 UsbAccessory 不存在 null
     */
    private UsbAccessory acceptAOADeviceInfo(UsbManager usbManager){
        // getAccessoryList returns null when no accessory is attached, which is why the null check
        // is needed. The first accessory that StorageVendorMatch accepts is returned.
        UsbAccessory [] usbAccessories = usbManager.getAccessoryList();
        LogWD.writeMsg(this,Log.INFO,"acceptAOADeviceInfo");
        if (usbAccessories != null  ){
            for (UsbAccessory usbAccessory : usbAccessories) {
                // 打印aoa 设备信息
                LogWD.writeMsg(this,Log.INFO, "aoa manufacturer: " + usbAccessory.getManufacturer()
                    + " model: " + usbAccessory.getModel() + " version: " + usbAccessory.getVersion());
                //aoa设备匹配
                boolean isSelfAoaDevice = StorageVendorMatch.vendorMatch(usbAccessory);
                LogWD.writeMsg(this,Log.INFO,"存在符合设备 vendorMatch: " + isSelfAoaDevice);

                if ( isSelfAoaDevice){
                    return usbAccessory;
                }
            }
        }
        return null;
    }


    /**
     * Returns the first host device that passes the filter, or null when none does.
     */
    private UsbDevice acceptOTGDeviceInfo(UsbManager usbManager){
        HashMap<String ,UsbDevice> deviceList = usbManager.getDeviceList();
        LogWD.writeMsg(this,Log.INFO,"tryAttcheOTGDeviceHandle:checkInfo() deviceList的数量为: " + deviceList.size());

        // Reset to null on each rejection, so a rejected last device is never returned by mistake.
        UsbDevice device = null;

        //检测是否存在符合自己设备的USB设备
        Iterator<UsbDevice> iterator = deviceList.values().iterator();
        while (iterator.hasNext()) {
            device = iterator.next();
            String productName = "";
            int productId = 0;
            // Below API 21 the name is "error", which is non-empty, so only the product-id test
            // can reject a device there.
            if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {
                productName = device.getProductName();
            }else {
                productName="error";
            }
            productId = device.getProductId();
            LogWD.writeMsg(this,Log.INFO,"productName: " + productName +"    productId： "+productId);
            // A device is rejected when its product name is null or empty, contains "Qualcomm", or
            // its product id is 36940. Example: first device "Qualcomm HS-USB" is rejected, second
            // device "Storage" passes and stops the loop.
            if (TextUtils.isEmpty(productName) || productName.contains("Qualcomm") || productId == 36940){
                //不符合筛选条件的设备跳过，全部不符合时返回 null
                device = null;
            } else {
                LogWD.writeMsg(this,Log.INFO,"符合筛选条件");
                break;
            }

        }
        LogWD.writeMsg(this,Log.INFO, "device: "+device);
        return device;
    }


    public void registerReceiver(Context context){
        registerOTGReceiver(context);
    }

    public void unRegisterReceiver(Context context){
        unRegisterOTGReceiver(context);
    }

    private void registerOTGReceiver(Context context){
        // The filter includes the permission action, but onReceive acts only on attach and detach,
        // so permission broadcasts are just logged.
        IntentFilter intentFilter = new IntentFilter(ACTION_USB_PERMISSION);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered, so each unRegisterReceiver needs an earlier registerReceiver.
        context.registerReceiver(mUsbReceiver,intentFilter);
    }

    private void unRegisterOTGReceiver(Context context){
        // mUsbReceiver is final and set at construction, so this check always passes.
        if (mUsbReceiver != null) {
            context.unregisterReceiver(mUsbReceiver);
        }
    }
    /**
     * The synchronized blocks lock the receiver object itself, so they only order this receiver's
     * own calls.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this,Log.INFO,"BroadcastReceiver：监听到的广播action： "+action);
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                LogWD.writeMsg(this,Log.INFO,"BroadcastReceiver：action :"+action+",接收到OTG插入的广播");
                synchronized (this) {
                    //设备信息
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    LogWD.writeMsg(this,Log.INFO,"BroadcastReceiver：device = "+device+",是否有权限 :"+mUsbManager.hasPermission(device));
                    if (device != null) {
                        // Built immutable, as Android 12 and later require a mutability flag.
                        mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION),
                                PendingIntent.FLAG_IMMUTABLE);
                        // An attached device goes straight to addOTGDevice without
                        // acceptOTGDeviceInfo's name and id filter.
                        addOTGDevice(device);
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                // 设备拔出回掉
                synchronized (this) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    if (device != null) {
                        LogWD.writeMsg(this,Log.INFO,"BroadcastReceiver：监听到OTG拔出的广播");
                        //拔出设备的处理
                        if (mStorageDeviceList.size() != 0 && device.equals(mStorageDeviceList.get(0).getObject())){
                            LogWD.writeMsg(this,Log.INFO,"设备已拔掉 回掉");
                            List<DeviceInfoBean> deviceInfoBeanList = new ArrayList<>();
                            deviceInfoBeanList.addAll(mStorageDeviceList);
                            mStorageDeviceList.clear();
                            iDeviceListUpdataDelegate.searchDevice2Remove(deviceInfoBeanList);
                        }

                    }
                }
            }
        }
    };

    /**
     * Starts native setup on its own thread, and deviceSearch does not wait for it to finish
     * before searching.
     */
    private void initUstorageManager(final Context context){
        LogWD.writeMsg(this,Log.INFO,"initUstorageManager()");
        new Thread(){
            @Override
            public void run() {
                UStorageDeviceCommandAPI.getInstance().initiStorageDeviceManagerDll(context);
            }
        }.start();
    }

    public boolean isLoop() {
        return isLoop;
    }

    public void setLoop(boolean loop) {
        isLoop = loop;
    }
}
