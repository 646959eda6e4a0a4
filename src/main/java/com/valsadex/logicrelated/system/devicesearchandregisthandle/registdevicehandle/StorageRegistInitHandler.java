/*
 * Brings up storage for one attached device. Based on the storage type in DeviceInfoBean, it
 * requests USB permission for an AOA accessory or an OTG device, or starts a virtual disk
 * directly, and hands the device to UStorageDeviceModule together with one event callback. The
 * module reports plug events through iFileSystemInitSucc as integer type codes. That callback
 * updates shared static card counters and flags in Constants and FunctionSwitch, sends UI
 * broadcasts through MainFrameHandleInstance, and reports success, errors and offline status to
 * the IRegistDeviceDelegate. Permission results arrive on mUsbReceiver or mAOAReceiver, which
 * continue initialisation on new threads. initStorageFileSystem must run first because it sets the
 * context, UsbManager and permission intent that everything else uses; a device-output-end event
 * tears it all down again.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.registdevicehandle;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;

import com.filemanagersdk.utils.Constants;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.devicelisthandler.DeviceListHandleInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.ErrorInfo;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.jni.AOADeviceHandle.AOADeviceFirmInfo;
import com.jni.AOADeviceHandle.AOADevicePlugHandle;
import com.jni.UStorageDeviceModule;
import com.jnibean.DevTypeInfo;

public class StorageRegistInitHandler{

    /**
     * Card slot index taken from the rec value of the latest device-input or card-input event; the
     * card-input-end branch reads it later to decide whether slot 0 or slot 1 came online.
     */
    private int mCardId;
    /**
     * Set by initStorageFileSystem and reused by the device-output-end event, which passes it to
     * destroyStorageFileSystem to unregister the receiver.
     */
    private Context mContext;


    /**
     * 设备插入0 在这里 usb口上的设备  又可能是 读卡器的设备
     */
    private static final int USBDEVICE_DEVICE_INPUT = 0; //盘插入


    /**
     * 设备插入结束 1
     */
    private static final int USBDEVICE_DEVICE_INPUT_END = 1;
    //盘插入结束


    /**
     * 设备拔出 2
     */
    private static final int USBDEVICE_DEVICE_OUTPUT = 2; //盘拔出


    /**
     * 设备拔出结束 3
     */
    private static final int USBDEVICE_DEVICE_OUTPUT_END = 3; //盘结束


    /**
     * 读卡器 卡0/1 上线 4
     */
    private static final int USBDEVICE_CARD_INPUT = 4; //卡插入


    /**
     * 读卡器 卡0/1 上线结束 5
     */
    private static final int USBDEVICE_CARD_INPUT_END = 5; //卡插入结束


    /**
     * 读卡器 卡0/1 拔出 6
     */
    private static final int USBDEVICE_CARD_OUTPUT = 6; //卡拔出

    /**
     * 读卡器 卡0/1拔出结束 7
     */
    private static final int USBDEVICE_CARD_OUTPUT_END = 7; //卡结束


    /**
     * Codes 10 and 12 are also dispatched by the callback switch; a type code with no matching
     * case only gets logged.
     */
    private static final int USBDEVICE_DISK_ERROR = 10; //盘错误回调

    private static final int USBDEVICE_ENCRYPT_DISK = 12; //加密盘



    /**
     * 生成注册/初始化设备的句柄
     *
     * @param iRegistDeviceDelegate 注册成功后的回调
     */
    public StorageRegistInitHandler(IRegistDeviceDelegate iRegistDeviceDelegate,DeviceInfoBean deviceInfoBean) {
        // Only stores the delegate and bean; nothing touches USB until initStorageFileSystem is
        // called.
        this.iRegistDeviceDelegate = iRegistDeviceDelegate;
        this.deviceInfoBean = deviceInfoBean;
    }

    /**
     * Swaps the delegate and bean on an existing handler, so later callbacks and the next
     * initStorageFileSystem act on the new device; registered receivers, isInit and isFirst keep
     * their current values.
     */
    public void resetRegist(IRegistDeviceDelegate iRegistDeviceDelegate, DeviceInfoBean deviceInfoBean){
        this.iRegistDeviceDelegate = iRegistDeviceDelegate;
        this.deviceInfoBean = deviceInfoBean;
    }
    private IRegistDeviceDelegate iRegistDeviceDelegate;
    private DeviceInfoBean deviceInfoBean;
    private UsbManager mUsbManager;
    private PendingIntent mPermissionIntent;

    /**
     * One action string serves both the OTG and the AOA permission PendingIntent and both
     * receivers' filters, so whichever receiver is registered gets the grant result.
     */
    public static final String ACTION_AOA_PERMISSION = "com.application.action.USB_PERMISSION";


    /**
     * 设置文件系统
     * @param mContext
     */
    public void initStorageFileSystem(Context mContext){
        this.mContext = mContext;
        mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        // setPackage keeps the broadcast inside this app, and FLAG_MUTABLE lets UsbManager add the
        // device and permission-granted extras that the receivers read back.
        mPermissionIntent = PendingIntent.getBroadcast(WDApplication.getInstance().getApplicationContext(), 0, new Intent(ACTION_AOA_PERMISSION).setPackage(WDApplication.getInstance().getApplicationContext().getPackageName()), PendingIntent.FLAG_MUTABLE);
        // The receiver is registered before init starts, so a permission result triggered by
        // requestPermission cannot arrive unheard; the virtual disk needs neither receiver nor
        // permission, and any other storage type does nothing.
        if (deviceInfoBean.getmStorageType() == DeviceInfoBean.STORAGE_TYPE_AOA){
            LogWD.writeMsg(this, 4, "AOA设备初始化");
            registerAOAReceiver(mContext);
            initAoaStorage(mContext);
        }else if(deviceInfoBean.getmStorageType() == DeviceInfoBean.STORAGE_TYPE_OTG){
            LogWD.writeMsg(this, 4, "OTG设备初始化");
            registerOTGReceiver(mContext);
            initOtgStorage(mContext);
        }else if(deviceInfoBean.getmStorageType() == DeviceInfoBean.STORAGE_TYPE_VIRTUAL){
            LogWD.writeMsg(this, 4, "虚拟盘设备初始化");
            initVirtualDiskDeviceModule(mContext);
        }
    }

    /**
     * 销毁设备
     */
    public void destroyStorageFileSystem(Context context){
        // Unregisters the receiver chosen by the branch tests, then shuts down the native module
        // unconditionally.
        if (deviceInfoBean.getmStorageType() == DeviceInfoBean.STORAGE_TYPE_AOA){
            LogWD.writeMsg(this, 4, "AOA设备销毁");
            unRegisterAOAReceiver(context);
        }else if(deviceInfoBean.getmDeviceType() == DeviceInfoBean.STORAGE_TYPE_OTG){
            LogWD.writeMsg(this, 4, "OTG设备销毁");
            unRegisterOTGReceiver(context);
        }
        UStorageDeviceModule.getInstance().destoryUStorageDeviceModule();
    }


    /**
     * Fires the same three events as a detach broadcast, in the same order: card-output-end resets
     * the counters, device-output refreshes the show status, and device-output-end clears lists
     * and state and calls destroyStorageFileSystem.
     */
    public void destoryOtgDevice(Context context){
        if (deviceInfoBean.getmDeviceType() == DeviceInfoBean.STORAGE_TYPE_OTG) {
            iFileSystemInitSucc.fileSystemInitType(USBDEVICE_CARD_OUTPUT_END,0,0);
            iFileSystemInitSucc.fileSystemInitType(USBDEVICE_DEVICE_OUTPUT,0,0);
            iFileSystemInitSucc.fileSystemInitType(USBDEVICE_DEVICE_OUTPUT_END,0,0);
            unRegisterOTGReceiver(context);
        }
    }


    /**
     * With permission already held, init runs synchronously on the caller's thread. Otherwise the
     * thread blocks 3 s and then requests permission; the answer comes back to mUsbReceiver.
     */
    private void initOtgStorage(Context context) {
        UsbDevice mDevice = (UsbDevice) deviceInfoBean.getObject();
        if (mUsbManager.hasPermission(mDevice)) {
            LogWD.writeMsg(this,4,"OTG设备有权限");
            initOTGDeviceHandle(context,mDevice);
        }else {
            LogWD.writeMsg(this,4,"OTG设备无权限");
            SystemClock.sleep(3000);
            mUsbManager.requestPermission(mDevice, mPermissionIntent);
        }

    }

    /**
     * isInit blocks a second init while one has already started. Code 0 reads vendor info and
     * reports success. Code -1 retries once: clearing isFirst prevents a second retry, and
     * clearing isInit lets this guard pass again. Example: the first call returns -1 and is
     * retried after 3 s; if the retry also returns -1, isFirst is false and the delegate gets
     * error -1. Any other code goes straight to the error callback.
     */
    private void initOTGDeviceHandle(Context context,UsbDevice mDevice) {
        if (isInit) {
            LogWD.writeMsg(this, 4, "isInit return");
            return;
        }
        isInit = true;
        int code = UStorageDeviceModule.getInstance().initUStorageDeviceModuleWithOTG(context, mDevice, iFileSystemInitSucc);
        if (code == 0)
        {
            LogWD.writeMsg(this, 4, "OTG设备插入,系统初始化成功");
            getDeviceInfo();
            iRegistDeviceDelegate.succfulStorageInitCallBack();
            // Re-arms the single retry for the next initialisation after a success.
            isFirst = true;
        }else if (code == -1 && isFirst){
            LogWD.writeMsg(this, 4, "针对im005兼容  初始化失败允许重试一次");
            SystemClock.sleep(3000);
            isFirst = false;
            isInit = false;
            initOtgStorage(context);

        }else
        {
            LogWD.writeMsg(this,4,"OTG设备插入,系统初始化失败");
            setErrorCallBack(code);
        }
    }

    /**
     * Permits exactly one retry of a -1 OTG init result until the next success resets it.
     */
    private boolean isFirst = true;

    /**
     * OTG系统state状态 监听初始化
     * @param context
     */
    private void registerOTGReceiver(Context context) {
        // Only permission results and detaches are needed; the device being handled is already
        // known from deviceInfoBean.
        IntentFilter filter = new IntentFilter(ACTION_AOA_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        context.registerReceiver(mUsbReceiver, filter);
    }

    private void unRegisterOTGReceiver(Context context) {
        if (null != mUsbReceiver)
            context.unregisterReceiver(mUsbReceiver);
    }

    /**
     * 存储广播接收者
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 4, "BroadcastReceiver：监听到的广播action： " + action);
            // The grant is handled off the broadcast thread because the follow-up init may sleep
            // and call into native code.
            if (ACTION_AOA_PERMISSION.equals(action)) {
                //申请权限
                new Thread(){
                    @Override
                    public void run() {
                        requestPremissionHandler(context, intent);
                    }
                }.start();
            }else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                // A detach for a different USB device is ignored; a missing extra is treated as
                // this handler's device.
                UsbDevice detachedDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (detachedDevice != null && !detachedDevice.equals(deviceInfoBean.getObject())) {
                    return;
                }

                //设备拔出
                iFileSystemInitSucc.fileSystemInitType(USBDEVICE_CARD_OUTPUT_END,0,0);
                iFileSystemInitSucc.fileSystemInitType(USBDEVICE_DEVICE_OUTPUT,0,0);
                iFileSystemInitSucc.fileSystemInitType(USBDEVICE_DEVICE_OUTPUT_END,0,0);
            }
        }

        /**
         * 权限申请结果
         *
         * @param context
         * @param intent
         */
        private void requestPremissionHandler(Context context, Intent intent) {
            // Granted, but without a manager or device, or refused outright: both cases report
            // error code 10 (USBDEVICE_DISK_ERROR) to the delegate.
            UsbDevice mDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                if (mUsbManager != null && mDevice != null) {
                    LogWD.writeMsg(this,4,"requestPremissionHandler：OTG授权成功！打开通道，device"+mDevice+",是否有权限 :"+mUsbManager.hasPermission(mDevice));
                    new Thread(){
                        @Override
                        public void run() {
                            // Runs on yet another thread because initOTGDeviceHandle may sleep 3 s
                            // and retry.
                            initOTGDeviceHandle(context, mDevice);
                        }
                    }.start();
                } else {
                    setErrorCallBack(USBDEVICE_DISK_ERROR);
                }
            } else {
                LogWD.writeMsg(this,4,"requestPremissionHandler：OTG授权失败！，device"+mDevice);
                LogWD.writeMsg(this,4,"OTG设备插入,系统初始化失败");
                setErrorCallBack(USBDEVICE_DISK_ERROR);
            }
        }
    };



    /**
     * 系统state 状态监测回调
     */
    private AOADevicePlugHandle.IFileSystemInitSucc iFileSystemInitSucc = new AOADevicePlugHandle.IFileSystemInitSucc() {
        @Override
        public void fileSystemInitType(int type, int rec, int deviceType) {
            LogWD.writeMsg(this,4,"iFileSystemInitSucc fileSystemInitType() 设备插入,系统初始化 type = "+type+" rec = "+rec +" deviceType: "+deviceType);
            switch (type) {
                case USBDEVICE_DISK_ERROR:
                    //设备无法正常打开
                    MainFrameHandleInstance.getInstance().sendDiskErrorBoradcastNotify();
                    break;
                case USBDEVICE_DEVICE_INPUT:
               case  USBDEVICE_CARD_INPUT:
                    //枚举回调
                      mCardId = rec;
                      LogWD.writeMsg(this,4,"mCardId: "+mCardId);
                      //获取加时加密相关
                      if (type == USBDEVICE_CARD_INPUT && deviceType == 0) {
                          getDeviceInfo();
                      }
                    break;
                case USBDEVICE_DEVICE_INPUT_END:
                    // rec is a result or count here. Negative values other than -1 go to the error
                    // callback; 0 sends the no-disk broadcast; positive values and -1 only log.
                    // Example: rec -3 reports error -3, and rec 2 just logs.
                    setCardShowStatus();
                    if (rec < 0 && rec != -1) {
                        setErrorCallBack(rec);
                    }else {
                        if (rec == 0){
                            LogWD.writeMsg(this,4,"AOA系统初始化成功,卡数量0");
                            MainFrameHandleInstance.getInstance().sendDiskNoneBoradcastNotify();
                        }else {
                            //设备初始化成功  显示信息
                            LogWD.writeMsg(this,4,"AOA系统初始化成功,卡数量大于0");
                        }
                    }
                    break;
                // For deviceType 0, a negative rec is an error. On single-disk or encrypted
                // devices slot 0 is marked online whatever mCardId says; otherwise rec must be 0
                // and mCardId picks the slot. Example: mCardId 1 and rec 0 set CARD1_IS_ONLINE and
                // raise CARD by one.
                case USBDEVICE_CARD_INPUT_END:
                    if (deviceType == 0) {
                        //上线判断
                        if (rec < 0) {
                            LogWD.writeMsg(this, 4, "otg 上盘失败  错误码 rec:" + rec);
                            setErrorCallBack(rec);
                        } else {

                            if (FunctionSwitch.MAX_DISK_NUMBER == 1 || FunctionSwitch.IS_ENCRYPTION_DISK) {
                                LogWD.writeMsg(this, 4, "加密单盘设备");
                                Constants.CARD0_IS_ONLINE = true;
                                Constants.CARD++;
                                MainFrameHandleInstance.getInstance().sendCardInseatBoradcastNotify();
                            } else {
                                if (mCardId == 0 && rec == 0) {
                                    Constants.CARD0_IS_ONLINE = true;
                                    Constants.CARD++;
                                    LogWD.writeMsg(this, 4, "卡一插入");
                                    MainFrameHandleInstance.getInstance().sendCardInseatBoradcastNotify();
                                } else if (mCardId == 1 && rec == 0) {
                                    Constants.CARD++;
                                    Constants.CARD1_IS_ONLINE = true;
                                    LogWD.writeMsg(this, 4, "卡二插入");
                                    MainFrameHandleInstance.getInstance().sendCardInseatBoradcastNotify();

                                }
                            }
                        }
                    }else {//aoa 设备
                        // The firmware check runs first so that fingerprint and encryption flags
                        // are set before login. deviceType 2, which the virtual disk path passes,
                        // always lands in the slot 0 branch. The delegate's success callback fires
                        // only when the other slot is offline, so the first card triggers login
                        // and a second card only triggers a broadcast.
                        checkAoaFingerDevice();
                        if ((mCardId == 0 && rec==0) || deviceType == 0 || deviceType==2) {
                            Constants.CARD0_IS_ONLINE = true;
                            Constants.CARD++;
                            if (Constants.CARD1_IS_ONLINE) {
                                LogWD.writeMsg(this, 4, "卡一插入 已存在另一卡 通知");
                                MainFrameHandleInstance.getInstance().sendCardInseatBoradcastNotify();
                            }else {
                                LogWD.writeMsg(this, 4, "卡一插入 暂不存在另一卡 登录");
                                iRegistDeviceDelegate.succfulStorageInitCallBack();
                            }
                        } else if (mCardId == 1 && rec == 0) {
                            Constants.CARD++;
                            Constants.CARD1_IS_ONLINE = true;
                            LogWD.writeMsg(this, 4, "卡二插入: "+Constants.CARD);
                            if (Constants.CARD0_IS_ONLINE) {
                                LogWD.writeMsg(this, 4, "卡二插入 已存在另一卡 通知");
                                MainFrameHandleInstance.getInstance().sendCardInseatBoradcastNotify();
                            }else {
                                LogWD.writeMsg(this, 4, "卡二插入 暂不存在另一卡 登录");
                                iRegistDeviceDelegate.succfulStorageInitCallBack();
                            }
                        }
                    }
                    break;
                // rec is the slot index here. The count drops only if that slot was online and the
                // count is above zero, so a repeated removal event cannot push CARD below zero.
                // Example: both slots online with CARD 2; rec 0 gives CARD 1 and a pull-out
                // broadcast; then rec 1 gives CARD 0, the offline broadcast, a cleared list and
                // delegate status 2.
                case USBDEVICE_CARD_OUTPUT:
                    if (rec == 0) {//卡0
                        if (Constants.CARD0_IS_ONLINE && Constants.CARD > 0) {
                            Constants.CARD--;
                        }
                        Constants.CARD0_IS_ONLINE = false;
                        LogWD.writeMsg(this, 4, "卡一拔出");
                    }else  if(rec == 1){//卡1
                        if (Constants.CARD1_IS_ONLINE && Constants.CARD > 0) {
                            Constants.CARD--;
                        }
                        LogWD.writeMsg(this, 4, "卡二拔出");
                        Constants.CARD1_IS_ONLINE = false;
                    }
                    if (Constants.CARD0_IS_ONLINE || Constants.CARD1_IS_ONLINE) {
                        LogWD.writeMsg(this, 4, "拔卡还存在其他卡");
                        MainFrameHandleInstance.getInstance().sendCardPulloutBoradcastNotify();
                    } else {
                        LogWD.writeMsg(this, 4, "无卡掉线");
                        MainFrameHandleInstance.getInstance().sendDiskOfflineBoradcastNotify();
                        DeviceListHandleInstance.getInstance().getmStorageDeviceList().clear();
                        iRegistDeviceDelegate.deviceOnlineStatusChange(deviceInfoBean, 2);
                    }
                    break;
                // Only deviceType 0 resets both slots and the count; the synthetic teardown events
                // pass 0, so they always reset.
                case USBDEVICE_CARD_OUTPUT_END:
                    if (deviceType == 0) {
                        Constants.CARD = 0;
                        Constants.CARD0_IS_ONLINE = false;
                        Constants.CARD1_IS_ONLINE = false;
                        MainFrameHandleInstance.getInstance().sendCardPulloutBoradcastNotify();

                    }
                    break;
                case USBDEVICE_DEVICE_OUTPUT:
                    setCardShowStatus();
                    LogWD.writeMsg(this,4,"线拔出 设备拔盘");
                    // Compares the vendor code recorded by getDeviceInfo and, when it equals 10,
                    // disables the module's keep-SCSI mode.
                    if (FunctionSwitch.FINGERPRINT_DISK_VENDOR == 10) {
                        UStorageDeviceModule.getInstance().disablekeepScsi();
                    }
                    break;
                case USBDEVICE_DEVICE_OUTPUT_END:
                    // Final teardown: report offline, clear the shared list, reset the static
                    // flags and the fingerprint cache, and unregister the receiver and module.
                    // Clearing isInit last lets a new OTG device initialise.
                    iRegistDeviceDelegate.deviceOnlineStatusChange(deviceInfoBean, 2);
                    DeviceListHandleInstance.getInstance().getmStorageDeviceList().clear();
                    Constants.CARD = 0;
                    FunctionSwitch.IS_ENCRYPTION_DISK = false;
                    FunctionSwitch.IS_FINGERPRINT_DISK = false;
                    FingerprintIdentify.getInstance().clearCache();
                    destroyStorageFileSystem(mContext);
                    FunctionSwitch.Is_First_AotoBackup = true;
                    isInit=false;
                    break;
                // The firmware check runs before the broadcast so that listeners see the updated
                // encryption or fingerprint flags.
                case USBDEVICE_ENCRYPT_DISK:
                    //加密盘回调
                    checkAoaFingerDevice();
                    MainFrameHandleInstance.getInstance().sendDiskEncryptBoradcastNotify();
                    break;
            }
        }
    };



    /**
     * Set only by the OTG init path; cleared by the retry and by device-output-end. The AOA path
     * never reads it.
     */
    private boolean isInit=false;//初始化只启动一次


    /* AOA设备处理逻辑开始部分  **/


    private BroadcastReceiver mAOAReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 4, "BroadcastReceiver：监听到的广播action： " + action);
            LogWD.writeMsg(this, 4, "BroadcastReceiver：监听到的广播action： " + String.valueOf(this));
            if (ACTION_AOA_PERMISSION.equals(action)) {
                LogWD.writeMsg(this, 4, "requestPremissionHandler ");
                //申请权限
                new Thread(){
                    @Override
                    public void run() {
                        requestPremissionHandler(context, intent);
                    }
                }.start();
            }
        }

        /**
         * 权限申请结果
         *
         * @param context
         * @param intent
         */
        private void requestPremissionHandler(Context context, Intent intent) {
            // intent 中取不到时，使用 deviceInfoBean 里的 USB 实体信息
            UsbAccessory mDevice = null;
            // If the extra cannot be assigned as a UsbAccessory, the exception is caught and
            // mDevice stays null.
            try {
                mDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            }catch (Exception e){
                e.printStackTrace();
            }
            if (mDevice == null) {
                try {
                    mDevice = (UsbAccessory) deviceInfoBean.getObject();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LogWD.writeMsg(this, 4, "accessory: " + mDevice);
            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                if (mUsbManager != null && mDevice != null) {
                    LogWD.writeMsg(this,4,"requestPremissionHandler：AOA授权成功！打开通道，accessory"+mDevice+",是否有权限 :"+mUsbManager.hasPermission(mDevice));
                    // An effectively final copy so that the anonymous thread can capture it.
                    UsbAccessory finalMDevice = mDevice;
                    new Thread(){
                        @Override
                        public void run() {
                            initAOADeviceHandle(context, finalMDevice);
                        }
                    }.start();
                } else {
                    setErrorCallBack(USBDEVICE_DISK_ERROR);
                }
            } else {
                LogWD.writeMsg(this,4,"requestPremissionHandler：AOA授权失败！，accessory"+mDevice);
                setErrorCallBack(USBDEVICE_DISK_ERROR);
            }
        }
    };

    /**
     * Unlike the OTG path, the request is made without a delay and without the isInit guard.
     */
    private void initAoaStorage(Context context) {

        UsbAccessory mAccessor = (UsbAccessory) deviceInfoBean.getObject();
        if (mUsbManager.hasPermission(mAccessor)) {
            LogWD.writeMsg(this,4,"AOA设备有权限");
            initAOADeviceHandle(context,mAccessor);
        } else {
            LogWD.writeMsg(this,4,"AOA设备无权限");
            mUsbManager.requestPermission(mAccessor, mPermissionIntent);
        }
    }

    private void initAOADeviceHandle(Context context, UsbAccessory mAccessor) {
        LogWD.writeMsg(this,4,"AOA设备插入,系统初始化---");

        SpUtils spUtils = new SpUtils(context);
        // Sets the static file-system selector from the saved preference, falling back to the
        // FunctionSwitch default, before the module is initialised.
        UStorageDeviceModule.fstype_switch = spUtils.getInt(Constant.SAVW_FILE_SYSTEM, FunctionSwitch.DEFAYLT_FILESYSTEM);
        // The return code is ignored here; success or failure comes back later through
        // iFileSystemInitSucc events.
        UStorageDeviceModule.getInstance().initUStorageDeviceModuleWithAOA(context,mAccessor,iFileSystemInitSucc);
    }

    /**
     * Hides card status, then a background thread restores it after 2 s. Each call starts its own
     * timer, so an earlier timer can restore it early. Example: calls at t=0 s and t=1.5 s show
     * the status again at t=2 s.
     */
    private void setCardShowStatus() {
        Constant.SHOW_CARD_STATUS = false;
        LogWD.writeMsg(this,4,"卡显示状态 false");
        new Thread(){
            public void run() {
                SystemClock.sleep(2000);
                Constant.SHOW_CARD_STATUS = true;
                LogWD.writeMsg(this,4,"卡显示状态 true");
            };
        }.start();
    }

    private void registerAOAReceiver(Context context) {
        IntentFilter filter = new IntentFilter(ACTION_AOA_PERMISSION);
        context.registerReceiver(mAOAReceiver, filter);
        LogWD.writeMsg(this,4,"unRegisterAOAReceiver： "+this);
    }

    private void unRegisterAOAReceiver(Context context) {

        if(null != mAOAReceiver) context.unregisterReceiver(mAOAReceiver);
    }

    /**
     * Replays the events a real device would produce, on the caller's thread. Card input (0) with
     * deviceType 2 sets mCardId 0 and skips the vendor query. The native virtual disk then starts.
     * Card-input-end (5) with rec 0 and deviceType 2 marks slot 0 online and logs in if slot 1 is
     * offline. Device-input-end (1) with rec 2 is positive, so it only logs.
     */
    public void initVirtualDiskDeviceModule(Context context) {
        SystemClock.sleep(1500);
        SpUtils spUtils = new SpUtils(context);
        UStorageDeviceModule.fstype_switch = spUtils.getInt(Constant.SAVW_FILE_SYSTEM, FunctionSwitch.DEFAYLT_FILESYSTEM);
        iFileSystemInitSucc.fileSystemInitType(0, 0, 2);
        UStorageDeviceModule.getInstance().initUStorageDeviceModuleWithVirtualDisk();
        SystemClock.sleep(500);
        iFileSystemInitSucc.fileSystemInitType(5, 0, 2);
        iFileSystemInitSucc.fileSystemInitType(1, 2, 2);
        LogWD.writeMsg(this,4,"OTG设备插入,系统初始化成功");
    }

    /**
     * MODE_TYPE is always 1; the code is either a native init result, a callback rec value, or 10
     * for permission failures.
     */
    private void setErrorCallBack(int code) {
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.setMODE_TYPE(1);
        errorInfo.setERRCODE(code);
        LogWD.writeMsg(this,4,"storage初始化失败 "+errorInfo.toString());
        iRegistDeviceDelegate.errorCallBack(errorInfo);
    }

    /**
     * On a successful query the vendor code is always stored. Password support together with a
     * fingerprint sets the fingerprint flag and the LUN limit; password support alone sets the
     * encryption flag. Neither flag is cleared here; device-output-end resets them.
     */
    private void getDeviceInfo() {

        // 获取设备信息
        DevTypeInfo devTypeInfo = new DevTypeInfo();
        int code = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsGetDevTypeInfo(devTypeInfo);
        LogWD.writeMsg(this,4, "获取厂商信息code:" + code);
        if (code == 0) {
            FunctionSwitch.FINGERPRINT_DISK_VENDOR = devTypeInfo.ftype;
            LogWD.writeMsg(this,4, "获取厂商信息 device_type:" + FunctionSwitch.FINGERPRINT_DISK_VENDOR);
            if (devTypeInfo.supportpasswd) {
                LogWD.writeMsg(this,4,  "加密设备插入");

                if (devTypeInfo.havefinger) {
                    FunctionSwitch.IS_FINGERPRINT_DISK = true;
                    FunctionSwitch.MAX_DISK_NUMBER = devTypeInfo.maxlun;
                    LogWD.writeMsg(this,4,"指纹u盘/指纹ssd插入 最大支持盘数: " + devTypeInfo.maxlun);
                } else {
                    FunctionSwitch.IS_ENCRYPTION_DISK = true;
                    LogWD.writeMsg(this,4,"加密u盘/加密ssd插入");
                }
            }
        } else {
            //获取设备厂商信息失败
            LogWD.writeMsg(this,4, "获取设备厂商信息失败  code:" + code);

        }
    }

    /**
     * Flags are set only when the query returns 0. Because && binds tighter than ||, a model name
     * containing the first substring qualifies at any firmware version, while the second substring
     * also needs checkFwVersion to pass. Example: firmware "4.1" passes and "3.9" fails.
     */
    private void checkAoaFingerDevice() {
        AOADeviceFirmInfo info = new AOADeviceFirmInfo();
        int errcode = UStorageDeviceModule.getInstance().gStorageCommandHandle.aoaGetFirmInfo(info);
        LogWD.writeMsg(this, 4, "获取aoa固件信息 errcode: " + errcode);
        if (errcode == 0) {
            LogWD.writeMsg(this, 4, info.getManuFacture()+"----------------"+info.getModelName()+"-------------"+info.getFwVersion());
            String modelName = info.getModelName();
            if (modelName.contains("M9 Pro") ||  modelName.contains("M6") && checkFwVersion(info.getFwVersion())) {
                FingerprintIdentify.getInstance().setIsAoaDisk(true);
                if (modelName.contains("M6")) {
                    FunctionSwitch.IS_ENCRYPTION_DISK = true;
                    FunctionSwitch.MAX_DISK_NUMBER = 2;
                    FingerprintIdentify.getInstance().setAoaDiskIsSupportFinger(false);
                } else {
                    FunctionSwitch.IS_FINGERPRINT_DISK = true;
                    FunctionSwitch.MAX_DISK_NUMBER = 1;
                    FingerprintIdentify.getInstance().setAoaDiskIsSupportFinger(true);
                }
            }
        }

    }

    /**
     * Parses the whole string as a float and accepts 4 or higher. "4.0" returns true, "3.10"
     * parses as 3.1 and returns false, and "4.0.1" throws, so it returns false.
     */
    private boolean checkFwVersion(String ver) {
        float version = 0;
        try {
            version = Float.parseFloat(ver);
            if (version >= 4) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    /* AOA设备处理逻辑结束   **/
}
