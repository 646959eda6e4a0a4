/*
 * Runs device search and login registration as one shared instance. It starts and stops the search
 * and, as the search delegate, gets add, remove and online-status events. It picks a device from
 * the search lists, drives a RegistDeviceHandler to log in, and turns registration results into
 * main-frame broadcasts. Each event handler runs on a new thread that takes the static lock, so
 * device choice, login start and logout happen one at a time on shared fields such as the current
 * record and the online flag. Registration callbacks set the online flag, save the logged-in
 * device and release the semaphore for that attempt.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle;

import android.content.Context;
import android.os.SystemClock;

import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.devicelisthandler.DeviceListHandleInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.devicelisthandler.IDeviceListUpdataDelegate;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registdevicehandle.IDeviceRegistResultDelegate;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registdevicehandle.RegistDeviceHandler;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.ErrorInfo;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.RegistUserDeviceInfo;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.UserInfo;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 类描述:  设备搜索并注册管理类
 */
public class SearchAndRegistHandlerInstance implements IDeviceListUpdataDelegate , IDeviceRegistResultDelegate{
    /**
     * Built lazily by getInstance. It is volatile so a thread that skips the locked block still
     * sees a fully constructed object.
     */
    private static volatile SearchAndRegistHandlerInstance instance;
    /**
     * One static lock guards both singleton creation and every worker thread below, so those
     * workers never run device selection, login start or logout at the same time.
     */
    private static Lock reentantLock = new ReentrantLock();
    /**
     * Replaced by a new one-permit semaphore at each login start and taken at once. The success
     * and error callbacks release whichever one is current and then clear the field.
     */
    private static Semaphore semaphore;

    /**
     * Set only by the two start-search methods. Registration, OTG registration and unregistration
     * pass it on, so a search must have started before any of them or they get null.
     */
    private Context mContext;
    /**
     * Created on the first login start and then reused through resetRegistInfo rather than
     * rebuilt.
     */
    private RegistDeviceHandler mRegistDeviceHandler;
    /**
     * Set true by the success callback and false by sendOffLineNotice. The add handler uses it to
     * choose between comparing priorities and logging in; the remove handler uses it to choose
     * between logout and the OTG removal notice.
     */
    private boolean mIsOnline;
    private RegistUserDeviceInfo mRegistUserDeviceInfo ; //当前登录的设备信息
    /**
     * Holds a copy of the last device that registered successfully, with its user info.
     * getmRegistUserDeviceInfo falls back to it when the current record has no device.
     */
    private RegistUserDeviceInfo mTempRegistUserDeviceInfo = new RegistUserDeviceInfo();
    /**
     * Set true by the first search start and never cleared in this class.
     */
    private boolean mSearchRestart;
    /**
     * Delay in milliseconds that auto registration waits while holding the lock.
     */
    private long SLEEP_TIME = 1000;



    /**
     * Double-checked creation: the unlocked null test keeps later calls lock-free, and the second
     * test inside the lock stops two racing threads from each building an instance.
     */
    public static SearchAndRegistHandlerInstance getInstance() {
        if (instance == null) {
            try {
                reentantLock.lock();
                if (instance == null) {
                    instance = new SearchAndRegistHandlerInstance();
                }
            } finally {
                reentantLock.unlock();
            }

        }
        return instance;
    }

    //----------------------------------搜索设备相关部分-------------------------------------------
    /**
     * 功能：开始搜索局域网内可用设备
     */
    public void startSearhDeviceList(Context context) {
        // Keeps the context for later registration calls, which take it from this field.
        this.mContext = context;
        this.mSearchRestart = true ;
        LogWD.writeMsg(this,4 , "开始搜索设备" );
        // This instance is passed as the list delegate, so search results come back through
        // searchDevice2Add and searchDevice2Remove.
        DeviceListHandleInstance.getInstance().sartDeviceSearch(this, context);
        DeviceListHandleInstance.getInstance().registerReceiver(context);
    }

    public void startSearhDeviceListAgin(Context context){
        this.mContext = context;
        LogWD.writeMsg(this,4 , "开始再次搜索设备" );
        // Unlike the first start, this neither registers the receiver nor sets mSearchRestart.
        DeviceListHandleInstance.getInstance().sartDeviceSearchAgin(this, context);
    }

    /**
     * 功能：停止搜索，释放资源
     */
    public void stopSearhDeviceList(Context context) {
        LogWD.writeMsg(this,4 , "停止搜索设备并释放资源" );
        // Removes the receiver before tearing down the lists. The current registration, the online
        // flag and mContext are left untouched.
        DeviceListHandleInstance.getInstance().unRegisterReceiver(context);
        DeviceListHandleInstance.getInstance().destroyDeviceSearchList();
    }

    /**
     * 功能：自动注册
     */
    public void autoRegisterDeviceHandle( ) {

        // Runs on its own thread, so the caller never waits for the lock or the delay. It prefers
        // a device from the current search lists. Only when none qualifies does it retry the last
        // stored registration, and that fallback makes the stored record current but creates no
        // semaphore.
        new Thread(){
            @Override
            public void run() {
                try{
                    LogWD.writeMsg(this,4 , "加锁" );
                    reentantLock.lock();
                    LogWD.writeMsg(this,4 , "延时1S" );
                    // The lock stays held through the 1000 ms wait, so any add, remove or status
                    // worker started meanwhile waits until this thread finishes.
                    SystemClock.sleep(SLEEP_TIME);
                    LogWD.writeMsg(this,4 , "已搜索到设备 查找符合设备" );
                    // With no candidate device, a wifi or remote list with several entries gives
                    // its first entry.
                    DeviceInfoBean deviceInfoBean = checkConformDeviceInfo(null);
                    if (deviceInfoBean != null) {
                        LogWD.writeMsg(this,4 , "登录" );
                        startRgistLogin(deviceInfoBean);
                    }else{
                        LogWD.writeMsg(this,4 , "未搜索到设备 取数据库数据" );
                        RegistUserDeviceInfo registUserDeviceInfo = DataBaseManager.getInstance().getmRegistUserDataBaseManager().acceptRegisterInfo2LastTime();
                        if (registUserDeviceInfo != null){
                            LogWD.writeMsg(this,4 , "有上次登录信息 尝试登录" );
                            // The stored record becomes current before registration starts, so OTG
                            // registration and the credential overload of startRgistLogin can use
                            // it afterwards.
                            mRegistUserDeviceInfo = registUserDeviceInfo;

                            if (mRegistDeviceHandler != null){
                                mRegistDeviceHandler.resetRegistInfo(registUserDeviceInfo, SearchAndRegistHandlerInstance.this);
                            }else{
                                mRegistDeviceHandler = new RegistDeviceHandler(registUserDeviceInfo,
                                        SearchAndRegistHandlerInstance.this);
                            }
                            mRegistDeviceHandler.beginRegistDeviceHandle( mContext );
                        }
                    }
                }finally{
                    LogWD.writeMsg(this,4 , "释放锁" );
                    reentantLock.unlock();
                }
            }
        }.start();

    }

    /**
     * 功能：掉线通知
     */
    public void sendOffLineNotice() {
        // The flag is cleared before the broadcast, so later add events log in afresh instead of
        // comparing priorities.
        mIsOnline = false;
        LogWD.writeMsg(this,4 , "更改标志位" );
        MainFrameHandleInstance.getInstance().sendDeviceOfflineBoradcastNotify();
    }

    /**
     * 功能：优先级一致，需要询问是否切换设备
     */
    public void sendAskedToSwitchNotice() {
        MainFrameHandleInstance.getInstance().sendAsedSwitchDeviceChangeNotify();
    }

    /**
     * 功能：注册失败
     */
    public void sendRegistErrorNotice(ErrorInfo errorInfo) {
        MainFrameHandleInstance.getInstance().sendRegistErrorBoradcastNotify(errorInfo);
    }

    /**
     * 功能：注册成功
     */
    public void sendRegistSuccfulNotice() {
        // Reads mRegistUserDeviceInfo and its device bean, so a record with a device must already
        // be current, as every login-start path here ensures.
        MainFrameHandleInstance.getInstance().sendRegistSuccfulBoradcastNotify();

        //全局变量存储登录设备信息
        DeviceInfoBean deviceInfoBean  = mRegistUserDeviceInfo.getDeviceInfoBean();
        // Type and serial of the logged-in device are published in global fields for use outside
        // this class.
        FunctionSwitch.CURRENT_DEVICE_TYPE = deviceInfoBean.getmDeviceType();
        FunctionSwitch.CURRENT_DEVICE_SN = deviceInfoBean.getmDeviceSN();
        MainFrameHandleInstance.getInstance().vsInitSleep();

        // Six device fields are copied into a new bean for the fallback record. The user info is
        // passed on exactly as the getter returns it.
        DeviceInfoBean bean  = new DeviceInfoBean( );
        bean.setmDeviceType(deviceInfoBean.getmDeviceType());
        bean.setmDeviceSN(deviceInfoBean.getmDeviceSN());
        bean.setmDeviceName(deviceInfoBean.getmDeviceName());
        bean.setmStorageType(deviceInfoBean.getmStorageType());
        bean.setmDeviceIP(deviceInfoBean.getmDeviceIP());
        bean.setmDevicePort(deviceInfoBean.getmDevicePort());
        mTempRegistUserDeviceInfo .setDeviceInfoBean(bean);
        mTempRegistUserDeviceInfo .setUserInfo(mRegistUserDeviceInfo.getUserInfo());

    }
    /**
     * 功能：发现设备通知
     */
    public void sendFindDeviceNotice() {
        MainFrameHandleInstance.getInstance().sendFindDeivceBoradcastNotify( );
    }

    /**
     * 注销设备
     */
    public void unRegistDeviceHandler( ) {
        // Without a handler no login was ever started, so there is nothing to unregister or
        // delete.
        if (mRegistDeviceHandler == null) {
            return;
        }
        // The handler unregisters first, then the stored record for this user id is deleted. The
        // current record itself stays in place.
        mRegistDeviceHandler.unRegistDeviceHandler(mContext);

        if (mRegistUserDeviceInfo != null) {
            DataBaseManager.getInstance().getmRegistUserDataBaseManager()
                    .deleteDevUserInfoFromUserId(mRegistUserDeviceInfo.getUserInfoId());
        }
    }
    //-------------------------------------搜索事件回调----------------------------------------------
    /**
     * 当设备增加时，会返回有关设备信息携带此新增设备信息
     *
     * @param deviceInfoBean
     */
    @Override
    public void searchDevice2Add(DeviceInfoBean deviceInfoBean) {
        // Only logs here; selection and login run on a worker thread in receiveDeviceAddHandler.
        LogWD.writeMsg(this,4 , "发现新设备 " +deviceInfoBean.toString());
       receiveDeviceAddHandler(deviceInfoBean);
    }

    @Override
    public void searchDevice2Remove(List<DeviceInfoBean> listDeviceInfoBeanRemove) {
        LogWD.writeMsg(this,4 , "有设备移除 " +listDeviceInfoBeanRemove.size());
        receiveDeviceRemoveHandler(listDeviceInfoBeanRemove);
    }

    //---------------------------------------注册事件回调--------------------------------------------------
    /**
     * 设备注册成功调用
     */
    @Override
    public void deviceRegistSuccful() {
        LogWD.writeMsg(this,4 , "设备注册成功" );
        // The flag turns true before the broadcast and the global updates, so handlers that run
        // after this see the device as online.
        mIsOnline = true;
        sendRegistSuccfulNotice();
        LogWD.writeMsg(this,4 , "释放信号量" );
        // Releases and clears only the semaphore of the latest attempt; with no attempt pending
        // this does nothing.
        if (semaphore != null) {
            semaphore.release();
            semaphore = null;
        }
    }

    /**
     * 设备注册登录错误调用
     *
     * @param errorInfo 错误信息
     */
    @Override
    public void deviceRegistError(ErrorInfo errorInfo) {
        LogWD.writeMsg(this,4 , "注册登录失败 " +errorInfo.toString());
        // The online flag is left unchanged on error, and the semaphore is released the same way
        // as on success.
        sendRegistErrorNotice(errorInfo);

        LogWD.writeMsg(this,4 , "释放信号量" );
        if (semaphore != null) {
            semaphore.release();
            semaphore = null;
        }
    }

    /**
     * 设备在线状态发生变化
     *
     * @param deviceInfoBean      设备检测到状态改变的设备信息
     * @param deviceOnlineStatus  在线状态，为2时表示设备掉线，需注销并重新查找设备
     */
    @Override
    public void deviceOnlineStatusChange(DeviceInfoBean deviceInfoBean, int deviceOnlineStatus) {
        LogWD.writeMsg(this,4 , "设备掉线" );
        // Every status is passed on, but the handler acts only on status 2.
        receiveDeviceOnlineStatusChangeHandler(deviceInfoBean, deviceOnlineStatus);
    }

    /**
     * OTG设备注册提示
     *
     */
    @Override
    public void otgDeviceRegist() {
        MainFrameHandleInstance.getInstance().sendOtgPromptBoradcastNotify();
    }

    /**
     * 使用otg开始注册登录设备
     */
    public void deviceRegistSuccfulIsOtg() {
        // Needs mRegistUserDeviceInfo to hold a record with a device, for example one set by a
        // failed login or by auto registration's stored fallback.
        if (mRegistDeviceHandler != null) {
            mRegistDeviceHandler.resetRegistInfo(mRegistUserDeviceInfo, this);
        }else{
            mRegistDeviceHandler = new RegistDeviceHandler(mRegistUserDeviceInfo,
                    SearchAndRegistHandlerInstance.this);
        }
        mRegistDeviceHandler.otgBeginRegistDeviceHandle( mContext );

    }




    //-------------------------------------通知搜索事件处理事件--------------------------------------
    /**
     * 功能：有设备增加后的处理
     */
    private void receiveDeviceAddHandler(final DeviceInfoBean tempDeviceInfoBean  ) {

        // Runs under the static lock, so checking the online flag and starting a login cannot
        // interleave with a remove or status worker.
        new Thread(){
            @Override
            public void run() {
                try{
                    LogWD.writeMsg(this,4 , "加锁" );
                    reentantLock.lock();
                    LogWD.writeMsg(this,4 , "查找符合设备" );
                    DeviceInfoBean deviceInfoBean = checkConformDeviceInfo(tempDeviceInfoBean);
                    if (deviceInfoBean != null) {
                        LogWD.writeMsg(this,4 , "查找到符合设备 是否已登录" );
                        // When online, the new device is only weighed against the current one;
                        // when offline, the chosen device logs in at once.
                        if (mIsOnline) {
                            LogWD.writeMsg(this,4 , "有新增设备 进行比较处理" );
                            checkConsistentAndPriority(deviceInfoBean);
                        } else {
                            startRgistLogin(deviceInfoBean);
                        }
                    }else{
                        LogWD.writeMsg(this,4 , "没有搜索到设备" );
                    }
                }finally{
                    LogWD.writeMsg(this,4 , "释放锁" );
                    reentantLock.unlock();
                }
            }
        }.start();
    }


    /**
     * 功能：有设备移除后的处理
     */
    private void receiveDeviceRemoveHandler(final List<DeviceInfoBean> removeList ) {

        new Thread(){
            @Override
            public void run() {
                try{
                    LogWD.writeMsg(this,4 , "加锁" );
                    reentantLock.lock();

                    LogWD.writeMsg(this,4 , "有设备移除 检查是否已登录" );
                    // The current record is read only when online, when the success callback has
                    // already confirmed it exists.
                    if (mIsOnline) {
                        DeviceInfoBean mRegistDeviceBean = mRegistUserDeviceInfo.getDeviceInfoBean();
                        LogWD.writeMsg(this,4 , "已登录 检查当前登录设备是否在移除设备列表中 "+mRegistDeviceBean.toString() );
                        for (DeviceInfoBean listBean : removeList) {
                            LogWD.writeMsg(this,4 , "移除设备信息 "+ listBean.toString() );
                            // Both serial and name must match before the device counts as gone.
                            // Every entry in the list is checked; the loop does not stop at the
                            // first match.
                            if (listBean.getmDeviceSN().equals(mRegistDeviceBean.getmDeviceSN())
                                    && listBean.getmDeviceName().equals(mRegistDeviceBean.getmDeviceName())) { //同时满足的时候才会离线
                                LogWD.writeMsg(this,4 , "当前登录设备在移除列表中 准备注销" );
                                sendOffLineNotice();
                                unRegistDeviceHandler();
                            }
                        }
                    }else{
                        // When not online, any removal produces the OTG removal broadcast,
                        // whatever devices were in the list.
                        MainFrameHandleInstance.getInstance().sendOtgDeviceRemoveBoradcastNotify();//处理otg设备移除提示
                    }
                }finally{
                    LogWD.writeMsg(this,4 , "释放锁" );
                    reentantLock.unlock();
                }
            }
        }.start();

    }


    /**
     * 功能：设备在线变化的处理
     */
    private void receiveDeviceOnlineStatusChangeHandler(final  DeviceInfoBean tempDeviceInfoBean, int deviceOnlineStatus) {
        LogWD.writeMsg(this,4 , "有在线状态发生变化 deviceInfoBean： "+tempDeviceInfoBean+ "--onlineStatus: "+deviceOnlineStatus );
        // The if has no braces, so it covers only the thread start; any other status value is just
        // logged.
        if (deviceOnlineStatus == 2)
            new Thread(){
                @Override
                public void run() {
                    try{
                        LogWD.writeMsg(this,4 , "加锁" );
                        reentantLock.lock();
                        sendOffLineNotice();
                        unRegistDeviceHandler();

                        LogWD.writeMsg(this,4 , "查找符合设备" );
                        // The dropped device is passed as the candidate. With two or more wifi or
                        // remote entries it is chosen again when its type is at least the type of
                        // the list's first entry.
                        DeviceInfoBean deviceInfoBean = checkConformDeviceInfo(tempDeviceInfoBean);
                        if (deviceInfoBean != null) {
                            LogWD.writeMsg(this,4 , "准备登录" );
                            startRgistLogin(deviceInfoBean);
                        }else{
                            LogWD.writeMsg(this,4 , "没有搜索到设备" );
                        }

                    }finally{
                        LogWD.writeMsg(this,4 , "释放锁" );
                        reentantLock.unlock();
                    }
                }
            }.start();

    }

    /**
     * 功能：查询列表中符合的设备信息,以及对设备做筛选
     *
     * @return 有storage设备时取第0个；否则依次在wifi、remote设备列表中按优先级挑选；都不存在时返回null
     */
    private DeviceInfoBean checkConformDeviceInfo(DeviceInfoBean tempDeviceInfoBean) {

        DeviceInfoBean deviceInfoBean = null;
        LogWD.writeMsg(this,4 , "查询设备列表" );
        try {
            // An empty search across all lists returns null, and callers treat that as no device
            // found.
            if (DeviceListHandleInstance.getInstance().getAllSearchDeviceSize() < 1) {
                LogWD.writeMsg(this,4 , "没有搜索到设备 注销" );
                return null;
            }
            LogWD.writeMsg(this,4 , "有无storage设备" );
            // The storage list is checked first, then wifi, then remote, so one storage device
            // wins over any number of the others.
            if (DeviceListHandleInstance.getInstance().getmStorageDeviceList().size() >= 1) {
                LogWD.writeMsg(this,4 , "Storage设备只会存在一个，无需多重判断" );
                //Storage设备只会存在一个，无需多重判断
                deviceInfoBean = DeviceListHandleInstance.getInstance().getmStorageDeviceList().get(0);
            } else if (DeviceListHandleInstance.getInstance().getmWifiDeviceList().size() >= 1) {
                LogWD.writeMsg(this,4 , "wifi" );
                deviceInfoBean = getDeviceInfoBean2HasDataBaseCatch( DeviceListHandleInstance.getInstance().getmWifiDeviceList(), tempDeviceInfoBean);
            } else if (DeviceListHandleInstance.getInstance().getmRemoteDeviceList().size() >= 1) {
                LogWD.writeMsg(this,4 , "remote" );
                deviceInfoBean = getDeviceInfoBean2HasDataBaseCatch( DeviceListHandleInstance.getInstance().getmRemoteDeviceList(), tempDeviceInfoBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceInfoBean;
    }


    /**
     * 功能：依据缓存值(判断优先级大小及取list第0还是 参数）
     *
     * @param list
     * @param tempDeviceInfoBean
     * @return
     */
    private DeviceInfoBean getDeviceInfoBean2HasDataBaseCatch(List<DeviceInfoBean> list, DeviceInfoBean tempDeviceInfoBean) {

        DeviceInfoBean returnInfoBean = null;
        // A single entry is returned as is, whatever the candidate.
        if (list.size() == 1) {
            returnInfoBean = list.get(0);
        } else if (tempDeviceInfoBean == null) {
            LogWD.writeMsg(this,4 , "带参deviceInfoBean是为空" );
            returnInfoBean = list.get(0);
        }else{
            LogWD.writeMsg(this,4 , "带参deviceInfoBean是不为空" );
            // A larger device type means higher priority. For example, candidate type 3 against a
            // first entry of type 2 returns the candidate, even though it may not be in the list;
            // type 1 against type 2 returns the first entry.
            if (tempDeviceInfoBean.getmDeviceType() >= list.get(0).getmDeviceType()) {
                LogWD.writeMsg(this,4 , "返回带参设备" );
                returnInfoBean = tempDeviceInfoBean;
            } else {
                LogWD.writeMsg(this,4 , "返回列表第一个设备" );
                returnInfoBean = list.get(0);
            }
        }

        return returnInfoBean;
    }




    /**
     * 功能：检查优先级是否一致
     *
     * @param deviceInfoBean2AddHandler
     */
    private void checkConsistentAndPriority(DeviceInfoBean deviceInfoBean2AddHandler ) {

        DeviceInfoBean mRegistDeviceBean = mRegistUserDeviceInfo.getDeviceInfoBean();
        LogWD.writeMsg(this,4 , "当前登录设备信息 "+mRegistDeviceBean.toString());
        // A match on either serial or name counts as the same device, since one device can be
        // reached in several ways, so nothing happens.
        if (deviceInfoBean2AddHandler.getmDeviceSN().equals(mRegistDeviceBean.getmDeviceSN())
                || deviceInfoBean2AddHandler.getmDeviceName().equals(mRegistDeviceBean.getmDeviceName())) {
            //判断是否是同设备   多数判断，同一个设备可能存在多个通信方式(主要是名称及sn号 )
            //不需要处理
        }else{
            //非同设备
            if (mRegistDeviceBean.getmDeviceType() < deviceInfoBean2AddHandler.getmDeviceType()) {
                LogWD.writeMsg(this,4 , "登录设备优先级低" );
                // The lower-priority current device is unregistered here, then a login to the
                // newly found device starts.
                sendOffLineNotice();
                unRegistDeviceHandler();
                startRgistLogin(deviceInfoBean2AddHandler);
            } else if (mRegistDeviceBean.getmDeviceType() == deviceInfoBean2AddHandler.getmDeviceType()) {
                LogWD.writeMsg(this,4 , "登录设备与发现设备优先级一致" );

                //通知询问用户是否切换设备
                sendAskedToSwitchNotice();
            } else {
                LogWD.writeMsg(this,4 , "登录设备优先级高" );
            }
        }
    }


    /**
     * 功能：开始登录逻辑
     *
     * @param deviceInfoBean
     */
    private void startRgistLogin(DeviceInfoBean deviceInfoBean ) {

        try {
            sendFindDeviceNotice();
            // A new one-permit semaphore is taken immediately, so this acquire does not block. The
            // semaphore stays held until a registration callback releases it.
            semaphore = new Semaphore(1);
            semaphore.acquire();

            LogWD.writeMsg(this,4 , "有新增设备 当前未登录" );
            UserInfo userInfo = new UserInfo();
            userInfo.setRemberPwd(true);
            // The last stored registration supplies credentials only when it matches this device.
            RegistUserDeviceInfo sqlLastUserInfo = DataBaseManager.getInstance().getmRegistUserDataBaseManager().acceptRegisterInfo2LastTime();
            // Stored credentials are reused only when the last stored record has both a device and
            // a user and matches this device's SSID and SN, the password only when the user chose
            // to remember it. Otherwise login uses user "admin" with an empty password.
            if (sqlLastUserInfo != null
                    && sqlLastUserInfo.getDeviceInfoBean() != null
                    && sqlLastUserInfo.getUserInfo() != null
                    && sqlLastUserInfo.getDeviceInfoBean().getmDeviceSSID().equals(deviceInfoBean.getmDeviceSSID())
                    && sqlLastUserInfo.getDeviceInfoBean().getmDeviceSN().equals(deviceInfoBean.getmDeviceSN())) {

                userInfo.setUserPwd(sqlLastUserInfo.getUserInfo().isRemberPwd() ? sqlLastUserInfo.getUserInfo().getUserPwd() : "");
                userInfo.setUserName(sqlLastUserInfo.getUserInfo().getUserName());
            } else {
                userInfo.setUserPwd("");
                userInfo.setUserName("admin");
            }

            // The user info is tied to the device serial before the record is built.
            userInfo.setDeviceSn(deviceInfoBean.getmDeviceSN());

            mRegistUserDeviceInfo = new RegistUserDeviceInfo();
            mRegistUserDeviceInfo.setDeviceInfoBean(deviceInfoBean);
            mRegistUserDeviceInfo.setUserInfo(userInfo);

            // A fresh record replaces the current one, and the existing handler is pointed at it,
            // or one is created, before registration starts with mContext.
            if (mRegistDeviceHandler != null) {
                mRegistDeviceHandler.resetRegistInfo(mRegistUserDeviceInfo, this);
            }else{
                mRegistDeviceHandler = new RegistDeviceHandler(mRegistUserDeviceInfo,
                        SearchAndRegistHandlerInstance.this);
            }
            mRegistDeviceHandler.beginRegistDeviceHandle( mContext );
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs in to a given device with user info from the caller. The caller's UserInfo object gets
     * the device serial set on it.
     */
    public void startRgistLogin(DeviceInfoBean deviceInfoBean, UserInfo userInfo) {

        try {
            sendFindDeviceNotice();
            semaphore = new Semaphore(1);
            semaphore.acquire();

            LogWD.writeMsg(this,4 , "有新增设备 当前未登录" );

            userInfo.setDeviceSn(deviceInfoBean.getmDeviceSN());

            mRegistUserDeviceInfo = new RegistUserDeviceInfo();
            mRegistUserDeviceInfo.setDeviceInfoBean(deviceInfoBean);
            mRegistUserDeviceInfo.setUserInfo(userInfo);

            if (mRegistDeviceHandler != null) {
                mRegistDeviceHandler.resetRegistInfo(mRegistUserDeviceInfo, this);
            }else{
                mRegistDeviceHandler = new RegistDeviceHandler(mRegistUserDeviceInfo,
                        SearchAndRegistHandlerInstance.this);
            }
            mRegistDeviceHandler.beginRegistDeviceHandle( mContext );
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs in again with entered credentials to the device of the current record, so
     * mRegistUserDeviceInfo must already hold a device.
     */
    public void startRgistLogin( String userName,String userPwd,boolean isRemberPwd ) {

        try {
            sendFindDeviceNotice();

            // The device is read before the record is replaced, so the new record keeps the same
            // device with new user info.
            DeviceInfoBean deviceInfoBean = mRegistUserDeviceInfo.getDeviceInfoBean();
            semaphore = new Semaphore(1);
            semaphore.acquire();

            LogWD.writeMsg(this,4 , "有新增设备 当前未登录" );
            UserInfo userInfo = new UserInfo();
            userInfo.setRemberPwd(isRemberPwd);

            userInfo.setUserPwd(userPwd);
            userInfo.setUserName(userName);


            userInfo.setDeviceSn(deviceInfoBean.getmDeviceSN());

            mRegistUserDeviceInfo = new RegistUserDeviceInfo();
            mRegistUserDeviceInfo.setDeviceInfoBean(deviceInfoBean);
            mRegistUserDeviceInfo.setUserInfo(userInfo);

            if (mRegistDeviceHandler != null) {
                mRegistDeviceHandler.resetRegistInfo(mRegistUserDeviceInfo, this);
            }else{
                mRegistDeviceHandler = new RegistDeviceHandler(mRegistUserDeviceInfo,
                        SearchAndRegistHandlerInstance.this);
            }
            mRegistDeviceHandler.beginRegistDeviceHandle( mContext );
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public boolean ismIsOnline() {
        return mIsOnline;
    }

    public void setmIsOnline(boolean mIsOnline) {
        this.mIsOnline = mIsOnline;
    }

    /**
     * Returns the current record while it has a device, otherwise the copy of the last successful
     * login, so the result is never null.
     */
    public RegistUserDeviceInfo getmRegistUserDeviceInfo() {

        if (mRegistUserDeviceInfo != null
                && mRegistUserDeviceInfo.getDeviceInfoBean() != null) {
            return mRegistUserDeviceInfo;
        }
        return mTempRegistUserDeviceInfo;
    }

    /**
     * Replaces the current record directly, without starting registration or changing the online
     * flag.
     */
    public void setmRegistUserDeviceInfo(RegistUserDeviceInfo mRegistUserDeviceInfo) {
        this.mRegistUserDeviceInfo = mRegistUserDeviceInfo;
    }

    public boolean ismSearchRestart() {
        return mSearchRestart;
    }
}
