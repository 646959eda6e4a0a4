/*
 * Hosts the main screen: four HomePageFragment pages in a NoScrollViewPager, with a bottom bar of
 * four LinearLayout buttons that switch between them. It reacts to custom broadcasts about device
 * discovery, registration, card insert and removal, going offline, and disk errors by refreshing
 * the pages and showing dialogs. After a registration succeeds, a background thread picks an
 * unlock path (encrypted disk, fingerprint disk, or plain). It then polls Constants.CARD until a
 * card appears, refreshes the UI on the main thread and starts a firmware check. Firmware delegate
 * callbacks and messages on mHandler drive the upgrade dialogs. Flags such as
 * inShowFindDeviceDialog hold dialogs back until onResume when the app is in the background.
 */
package com.valsadex.uirelated.maincontrolpage.homepage;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.filemanagersdk.utils.Constants;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.ErrorInfo;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.logicrelated.system.fwup.FiramwareUpgradeInstance;
import com.valsadex.logicrelated.system.fwup.IFiramwareUpgradeDelegate;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.biometric.BiometricPromptManager;
import com.valsadex.uirelated.functionview.backupandrestore.dialog.AutoBackupDialog;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.CameraBackupView;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.view.AlbumListShowView;
import com.valsadex.uirelated.functionview.filemanager.complexmainpage.ComplexMainView;
import com.valsadex.uirelated.functionview.filemanager.fileshow.FileManagerView;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.FindDeviceDialog;
import com.valsadex.uirelated.functionview.fingerprintmanage.activity.EncryptionPdMange;
import com.valsadex.uirelated.functionview.localmanager.LocalFileManagerView;
import com.valsadex.uirelated.functionview.localmanager.LocalShowView;
import com.valsadex.uirelated.maincontrolpage.homepage.adapter.ViewPagerAdapter;
import com.valsadex.uirelated.maincontrolpage.homepage.fragment.HomePageFragment;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.AppExitDialog;
import com.valsadex.uirelated.otherabout.dialog.FwLodingDialog;
import com.valsadex.uirelated.otherabout.dialog.FwUpDialog;
import com.valsadex.uirelated.otherabout.dialog.GeneralContentDialog;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.dialog.InputAdminPWDDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.CheckAndRequestPermissionsInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.ListenerWiFiDeviceDisk;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.view.NoScrollViewPager;
import com.jni.AOADeviceHandle.AOADevicePartInfo;
import com.jni.UStorageDeviceModule;
import com.jnibean.DevTypeInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 首页
 */
public class ComplexHomepageActivity extends AppCompatActivity implements View.OnClickListener, IFiramwareUpgradeDelegate {

    //设备寻找弹框
    private FindDeviceDialog mFindDeviceDialog;

    /**
     * Page indices used throughout: 0 home, 1 remote file manager, 2 local/album, 3 settings.
     * Pages change only through the setCurrentItem calls in this class, never by swiping.
     */
    private NoScrollViewPager mViewPager;
    /**
     * Container of the four bottom buttons. editModeChange hides it while a file list is in edit
     * mode and shows it again afterwards.
     */
    private LinearLayout mRadioGroup;
    private LinearLayout mRadioFirst;
    private LinearLayout mRadioSecond;
    private LinearLayout mRadioThird;
    private LinearLayout mRadioFourth;

    private TextView mRadioFirstText;
    private TextView mRadioSecondText;
    private TextView mRadioThirdText;
    /**
     * Badge on the third button, fed by the ALBUM_NOBACKUP_NUMBER extra of the
     * ALBUM_NOBACKUP_NUMBER_NOTIFY broadcast.
     */
    private TextView mRadioThirdNumText;
    private TextView mRadioFourthText;

    // 存放Fragment的集合
    private List<Fragment> mFragments = new ArrayList<>();

    // 首页
    private HomePageFragment mFirstFragment;
    // 文件
    private HomePageFragment mSecondFragment;
    // 相册
    private HomePageFragment mThirdFragment;
    // 设置
    private HomePageFragment mFourthFragment;

    // viewPager适配器
    private ViewPagerAdapter mViewPagerAdapter;

    private boolean mIsAcceptStorage = false;//是否接收过存储空间命令
    /**
     * Written only by editModeChange, and only when the target file view exists. onKeyDown reads
     * it to decide whether the back key leaves edit mode.
     */
    private boolean mIsEditMode; //是否编辑状态

    /**
     * Set when an OTG prompt arrives while the app is in the background. onResume clears it and
     * shows the prompt, and the offline broadcast clears it so a prompt for a gone device is never
     * shown later.
     */
    private boolean isShowDeviceConfirmDialog = false;//是否显示提示设备确定的弹框
    private GeneralDialog generalDialog;

    /**
     * Set when a find-device broadcast arrives in the background. onResume consumes it, and
     * handler message 2201 clears it without showing anything.
     */
    private boolean inShowFindDeviceDialog = false;//是否显示寻找设备的弹框
    /**
     * InputAdminPWDDialog gets true only the first time it is built. The receiver sets this to
     * false right after that first show.
     */
    private boolean mShowInputPwdIsFirst = true;//管理员密码框是否首次显示（首次不显示错误提示）
    /**
     * Set by showUnlock. When onResume sees it while FingerprintIdentify still reports no login,
     * it clears the flag and starts biometric authentication again. If login has succeeded, the
     * flag simply stays set.
     */
    private boolean isShowUnlockActivity = false;//是否显示解锁页面
    /**
     * Set by autoBackupHandler when the app is in the foreground but this activity is not on top.
     * onResume then builds and shows the dialog.
     */
    private boolean isShowAutoBackupDialog = false;//是否显示一键备份提示框

    /**
     * Created in initData, used by passwordAuthentication, and cancelled by the offline broadcast
     * so a pending biometric prompt does not outlive the device.
     */
    private BiometricPromptManager mManager;//指纹验证
    private AutoBackupDialog mAutoBackupDialog;//一键备份提示框

    /**
     * fwUpDialog is created on the first checkFwVersion call that needs an update and dismissed on
     * error. fwLodingDialog is created lazily and reused by upFwBegin, checkOrUpError and
     * fwUpgradeFinish.
     */
    private FwUpDialog fwUpDialog;//固件升级
    private FwLodingDialog fwLodingDialog;//固件升级加载

    //一键备份提示
    public static final int CHECK_APP_FORGROUND_FINISH = 0X000000D4;
    /**
     * Message codes for the card inserted/removed toasts. The receiver posts them with zero delay,
     * so the toast runs after the current broadcast handling returns.
     */
    public static final int CARD_INSEART_NNOTICE = 0X000000D5;
    public static final int CARD_PULLOUT_NNOTICE = 0X000000D6;
    /**
     * Posted with a 1000 ms delay by offlineOrLineView. Its handler case falls through into case
     * 2200.
     */
    public static final int SET_UI_MODEL = 0X000000D7;

    /**
     * Built once and reused, so repeated USB disk errors show the same dialog instance again.
     */
    private GeneralContentDialog mUsbErrorDialog;//usb盘错误提示框

    /**
     * Login extra "model" from the launching or new intent. onResume compares it with
     * Constant.PARTITION_ADMIN_TYPE and then resets it to "" so the card bookkeeping runs only
     * once per delivery.
     */
    private String model;

    /**
     * volatile because the polling loop in waitCardInsert reads it on a worker thread while
     * onDestroy clears it on the main thread. It also keeps a second waitCardInsert call from
     * starting another loop.
     */
    private volatile boolean whileSwitch;//循环开关

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views. initView must run before
        // initData, which writes text into them. The receiver is registered after the fragments
        // exist, because its handlers dereference them.
        setContentView(R.layout.activity_complex_hompage);

        SystemUtil.setStatusBarColor(this);

        //初始化控件
        initView();

        // 初始化数据
        initData();

        //初始化监听
        initListener();

        //注册boadcaseReceiver 处理多语言广播事件和设备掉线广播事件
        registerBoadcastReceiverHandle();

        //登录信息
        model = getIntent().getStringExtra("model");

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The existing instance receives the new login extra here, and the device search is
        // restarted each time a new intent arrives.
        super.onNewIntent(intent);
        //登录信息
        model = intent.getStringExtra("model");

        SearchAndRegistHandlerInstance.getInstance().startSearhDeviceListAgin(this);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Set true on every resume and reset to false only in onDestroy, so it stays true while
        // the activity is merely paused.
        Constant.EXISTS = true;

        //初始化加载对话框
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);

        // Each deferred flag is cleared before its dialog is shown, so a later resume does not
        // show it a second time.
        if (inShowFindDeviceDialog) {
            inShowFindDeviceDialog = false;
            showFindDeviceDialog();
        }

        if (isShowDeviceConfirmDialog) {
            isShowDeviceConfirmDialog = false;
            showDeviceConfirmDialog();
        }

        if (isShowAutoBackupDialog) {
            isShowAutoBackupDialog = false;
            // A new AutoBackupDialog replaces the previous reference, so the offline handler
            // always cancels the most recent one.
            mAutoBackupDialog = new AutoBackupDialog(this, mHandler);
            mAutoBackupDialog.setCanceledOnTouchOutside(false);
            mAutoBackupDialog.show();
        }

        // The login check is made before re-prompting. If unlocking already succeeded, the flag is
        // left set and nothing is shown.
        if (isShowUnlockActivity) {
            if (!FingerprintIdentify.getInstance().isLogin()) {
                isShowUnlockActivity = false;
                passwordAuthentication();
            }
        }

        //来自分页管理
        if (Constant.PARTITION_ADMIN_TYPE.equals(model)) {
            // Coming from partition management on a multi-disk device, the card count grows by one
            // and one card is marked online. For example, vendor 8 with MAX_DISK_NUMBER 2 and CARD
            // 1 gives CARD 2 and CARD0_IS_ONLINE true. Any other vendor marks card 1 instead.
            if (FunctionSwitch.MAX_DISK_NUMBER > 1) {
                Constants.CARD++;
                if (FunctionSwitch.FINGERPRINT_DISK_VENDOR == 8 && FunctionSwitch.MAX_DISK_NUMBER > 1)//指纹u双盘
                    Constants.CARD0_IS_ONLINE = true;
                else
                    Constants.CARD1_IS_ONLINE = true;
            }

            //安卓指纹ssd
            if (FunctionSwitch.IS_FINGERPRINT_DISK && FunctionSwitch.FINGERPRINT_DISK_VENDOR == 10)
                FingerprintIdentify.getInstance().openOrCloseFingerprintSwitch(true);

            // Clearing model keeps the next onResume from incrementing CARD again for the same
            // intent.
            model = "";

        }

        //刷新盘符名
        if (mFirstFragment != null && mFirstFragment.getmComplexMainView() != null) {
            // Runs on every resume once the home page view exists, so the drive name shown matches
            // the current state.
            mFirstFragment.getmComplexMainView().changeDriveName();
        }

        //其他方式切换过来 页面刷新
        if (Constant.isReflashHomepageStorage) {
            // The shared flag is reset before the refresh, so one request triggers exactly one
            // refresh.
            Constant.isReflashHomepageStorage = false;
            reflashStorage2Inseart();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsAcceptStorage = true;
    }

    /**
     * 重写onKeyDown方法，判断当手机按下返回键时，退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is always consumed. In edit mode it leaves edit mode on page 1 (remote) or
        // 2 (local) and does nothing on pages 0 and 3. Otherwise it pops one directory level when
        // the current all-mode list has more than one view, and only then offers the exit dialog.
        // For example, a remote stack of 3 pops to 2.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mIsEditMode) {//编辑模式
                    int currentItem = mViewPager.getCurrentItem();
                    if (currentItem == 1) {
                        // cancelEditMode negates mIsEditMode, so from edit mode this switches edit
                        // mode off for the remote list.
                        cancelEditMode(false);
                    } else if (currentItem == 2) {
                        cancelEditMode(true);
                    }
                } else {
                    int currentItem = mViewPager.getCurrentItem();

                    // Both fragments are created in initData, but their inner views can still be
                    // null before the pages are built. The checks below guard for that.
                    FileManagerView mFileManagerView = mSecondFragment.getmFileManagerView();
                    LocalShowView mLocalShowView = mThirdFragment.getmLocalShowView();
                    if (currentItem == 1 && mFileManagerView != null && mFileManagerView.viewIsAllMode() &&
                            mFileManagerView.getmShowContentViewList().size() > 1) {
                        mFileManagerView.popShowContentView();

                    } else if (currentItem == 2 && mLocalShowView != null && mLocalShowView.getLocalFileManagerView() != null && mLocalShowView.getLocalFileManagerView().viewIsAllMode()
                            && mLocalShowView.getLocalFileManagerView().getmShowContentViewList().size() > 1) {
                        mLocalShowView.getLocalFileManagerView().popShowContentView();

                    } else {
                        AppExitDialog appExitDialog = new AppExitDialog(this, R.style.wdDialog);
                        appExitDialog.setCanceledOnTouchOutside(false);
                        appExitDialog.show();
                    }
                }

                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }


    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. The disk listener and the card polling loop are
        // stopped too; the loop exits within one 50 ms sleep.
        unregisterReceiver(mRegisterBoadcastReceiver);
        ListenerWiFiDeviceDisk.getInstance().setmIsContinue(false);
        whileSwitch = false;

        Constant.EXISTS = false;
        // Stops the search started in initData or onNewIntent.
        SearchAndRegistHandlerInstance.getInstance().stopSearhDeviceList(this);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded to the shared permission helper with this activity as context.
        CheckAndRequestPermissionsInstance.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults,ComplexHomepageActivity.this);
    }

    /***************************************初始化设置部分******************************************/
    /**
     * 初始化控件
     */
    private void initView() {
        /*** 底部按钮初始化 ***/
        mRadioGroup = (LinearLayout) findViewById(R.id.app_homepage_bottombar);
        // Each bottom button is a LinearLayout paired with its label TextView. The third button
        // also has a count badge.
        mRadioFirst = (LinearLayout) findViewById(R.id.app_homepage_Main);
        mRadioFirstText = (TextView) findViewById(R.id.app_homepage_Main_text);
        mRadioSecond = (LinearLayout) findViewById(R.id.app_homepage_file);
        mRadioSecondText = (TextView) findViewById(R.id.app_homepage_file_text);
        mRadioThird = (LinearLayout) findViewById(R.id.app_homepage_camera_album);
        mRadioThirdText = (TextView) findViewById(R.id.app_homepage_camera_album_text);
        mRadioThirdNumText = (TextView) findViewById(R.id.app_homepage_camera_album_num);
        mRadioFourth = (LinearLayout) findViewById(R.id.app_homepage_setting);
        mRadioFourthText = (TextView) findViewById(R.id.app_homepage_setting_text);

        mViewPager = (NoScrollViewPager) findViewById(R.id.app_homepage_viewpager);
    }

    /***************************************初始化设置部分******************************************/
    /****
     * 初始化设置
     */
    private void initData() {
        // The same four labels are rewritten by changeLanguage. After the pager is built, the
        // device search starts only if SearchAndRegistHandlerInstance is not already restarting
        // one.
        mRadioFirstText.setText(Strings.getString(R.string.App_Homepage_Label_Main, this));
        mRadioSecondText.setText(Strings.getString(R.string.App_Homepage_Label_File, this));
        mRadioThirdText.setText(Strings.getString(R.string.My_Local_Disk, this));
        mRadioFourthText.setText(Strings.getString(R.string.Settings_Label, this));

        //指纹验证
        mManager = BiometricPromptManager.from(this);

        //点击状态
        mRadioFirst.setSelected(true);

        //初始化viewpage
        setContentViewData();

        /**
         * 查找并注册
         */
        if (!SearchAndRegistHandlerInstance.getInstance().ismSearchRestart())
            SearchAndRegistHandlerInstance.getInstance().startSearhDeviceList(this);

        /**
         * 开机启动监听磁盘信息
         */
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 1) {
            // Only device type 1 starts the disk listener. Its continue flag is set before the
            // first request and cleared in onDestroy.
            ListenerWiFiDeviceDisk.getInstance().setmIsContinue(true);
            ListenerWiFiDeviceDisk.getInstance().sendGetListenDiskInfoDiskAndPlugCountInfo();
        }
    }

    /**
     * Skips auto backup when getDiskInfo reports read-only storage. Otherwise it reads the
     * AUTO_BACKUP preference (default false). The foreground check runs on a pool thread, and its
     * result comes back through mHandler, which was created on the main thread, so
     * autoBackupHandler runs on the UI thread.
     */
    private void checkStartAotoBackup() {
        if (getDiskInfo()) {
            return;
        }

        boolean autoBackup = new SpUtils(this).getBoolean(Constant.AUTO_BACKUP, false);
        LogWD.writeMsg(this, 512, "autoBackup：" + autoBackup);

        // Device type 2 also needs at least one card. For example, type 2 with CARD 0 stops here,
        // while type 1 with CARD 0 proceeds.
        if (autoBackup && (FunctionSwitch.CURRENT_DEVICE_TYPE != 2 || Constants.CARD > 0)) {

            ThreadManager.getThreadPollProxy().execute(new Runnable() {
                @Override
                public void run() {
                    boolean appForeground = UtilTools.isAppForeground(ComplexHomepageActivity.this);
                    // The Boolean is autoboxed into obj; the CHECK_APP_FORGROUND_FINISH case casts
                    // it back.
                    Message message = Message.obtain();
                    message.obj = appForeground;
                    message.what = CHECK_APP_FORGROUND_FINISH;
                    mHandler.sendMessage(message);
                }
            });
        }

    }

    /**
     * 处理一键备份提示弹框的显示与隐藏
     *
     * @param isAppForeground 应用是否在前台
     */
    private void autoBackupHandler(boolean isAppForeground) {

        // Three outcomes. If the app is in the foreground and this activity is on top, the dialog
        // shows now. If the app is in the foreground behind another activity, the dialog is
        // deferred to onResume. If the app is in the background, the auto backup activity opens
        // and a notification is sent.
        if (isAppForeground) {
            if (UtilTools.activityIsForeground(this, getClass().getName())) {
                mAutoBackupDialog = new AutoBackupDialog(this, mHandler);
                mAutoBackupDialog.setCanceledOnTouchOutside(false);
                mAutoBackupDialog.show();
            } else {
                isShowAutoBackupDialog = true;
            }
        } else {
            MainFrameHandleInstance.getInstance().showAutoBackupActivity(this, true);
            UtilTools.sendNotification(this, ComplexHomepageActivity.class,
                    Strings.getString(R.string.Backup_Setting_Lable_AutoBackup, this),
                    Strings.getString(R.string.Backup_Step_Transfer, this));
        }
    }


    /**
     * 设置viewpage
     */
    private void setContentViewData() {
        // Each fragment is given its index before being added, and the list order must match the
        // page indices used by setCurrentItem and onKeyDown.
        mFirstFragment = new HomePageFragment();
        mFirstFragment.setmNnumFragment(0);
        mSecondFragment = new HomePageFragment();
        mSecondFragment.setmNnumFragment(1);
        mThirdFragment = new HomePageFragment();
        mThirdFragment.setmNnumFragment(2);
        mFourthFragment = new HomePageFragment();
        mFourthFragment.setmNnumFragment(3);


        mFragments.add(mFirstFragment);
        mFragments.add(mSecondFragment);
        mFragments.add(mThirdFragment);
        mFragments.add(mFourthFragment);

        /*** 清空缓存 ***/
        clearFragment();

        // 初始化viewPager适配器
        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mFragments);
        // 添加数据
        mViewPager.setAdapter(mViewPagerAdapter);
    }

    /**
     * 清空fragment缓存
     */
    private void clearFragment() {
        // Removes fragments the FragmentManager already holds, such as instances restored after
        // recreation, so they do not sit beside the four new ones. Each removal commits its own
        // asynchronous transaction; an empty list does nothing.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList.size() > 0) {
            for (Fragment fragment : fragmentList) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
        }
    }


    /***************************************初始化设置部分******************************************/

    /**
     * 监听部分
     */
    private void initListener() {
        // All four buttons are routed to onClick, which dispatches on the view id.
        mRadioFirst.setOnClickListener(this);
        mRadioSecond.setOnClickListener(this);
        mRadioThird.setOnClickListener(this);
        mRadioFourth.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // While AlbumListShowView.mIsBackupAlbum is set, every bottom-bar tap is ignored.
        if(AlbumListShowView.mIsBackupAlbum)
            return;
        switch (v.getId()) {
            case R.id.app_homepage_Main:
                // Selecting the home tab also refreshes its page. Passing false to setCurrentItem
                // switches pages without scrolling.
                mViewPager.setCurrentItem(0, false);
                mFirstFragment.reflashPage2Do();
                setButtonIsSelect(true,false,false,false);
                break;
            case R.id.app_homepage_camera_album:

                gotoThirdFragment();
                break;
            case R.id.app_homepage_file:
                //安卓平板并且未插入u盘解密无文件 阻止进入文件页面
                if(FunctionSwitch.CURRENT_DEVICE_TYPE == 2 && Constants.CARD <= 0)
                    return;

                // -1 matches no branch in gotoSecondFragment, so this only switches to the file
                // page and highlights its button.
                gotoSecondFragment(-1);
                break;
            case R.id.app_homepage_setting:
                mViewPager.setCurrentItem(3, false);
                setButtonIsSelect(false,false,false,true);

                break;
        }

    }

    /**
     * Returns the first attached USB device whose product name is non-empty, does not contain
     * "Qualcomm" and whose product id differs from 0x904C, or null if none does. Below Lollipop
     * the name stays "error", so only the id test filters.
     */
    private UsbDevice acceptOTGDeviceInfo(UsbManager usbManager) {
        UsbDevice mUsbDevice;
        Iterator<UsbDevice> deviceIterator = usbManager.getDeviceList().values().iterator();
        while (deviceIterator.hasNext()) {
            UsbDevice tmpDevice = deviceIterator.next();
            String productName = "error";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                productName = tmpDevice.getProductName();
            }

            int pid = tmpDevice.getProductId();
            if (!TextUtils.isEmpty(productName) && !productName.contains("Qualcomm") && pid != 0x904C) {
                mUsbDevice = tmpDevice;
                return mUsbDevice;
            }
        }
        return null;
    }

    public void gotoThirdFragment() {
        mViewPager.setCurrentItem(2, false);
        setButtonIsSelect(false,false,true,false);
    }

    /**
     * 跳转到第二个fragment并且设置推荐
     */
    public void gotoSecondFragment(int type) {
        // Types 0 to 3 are passed straight to changeDataShow. Type 4 shows -1 and reloads the
        // list. Any other value, or a view that does not exist yet, only switches the page.
        FileManagerView mFileManagerView = mSecondFragment.getmFileManagerView();
        if (mFileManagerView != null) {
            if (type == 0) {
                mFileManagerView.changeDataShow(0);
            } else if (type == 1) {
                mFileManagerView.changeDataShow(1);
            } else if (type == 2) {
                mFileManagerView.changeDataShow(2);
            } else if (type == 3) {
                mFileManagerView.changeDataShow(3);
            } else if (type == 4) {
                mFileManagerView.changeDataShow(-1);
                mFileManagerView.reflashFilelist2CardInsertOrPullout();
            }
        }
        mViewPager.setCurrentItem(1, false);
        setButtonIsSelect(false,true,false,false);
    }

    /**
     * 显示存放文件目标明确的fragment
     *
     * @param mFileNode 目标文件
     */
    public void gotoSecondFragmentItem(FileNode mFileNode) {

        // Positions the list on the node only when the file view exists. The page switch happens
        // either way.
        FileManagerView mFileManagerView = mSecondFragment.getmFileManagerView();
        if (mFileManagerView != null) {
            mFileManagerView.itemPositionHandler(mFileNode, true);
        }

         mViewPager.setCurrentItem(1, false);
         setButtonIsSelect(false,true,false,false);
    }


    /**
     * Every call in this class sets exactly one argument to true, so exactly one bottom button is
     * highlighted.
     */
    private void setButtonIsSelect(boolean f,boolean s,boolean t,boolean fo){
        mRadioFirst.setSelected(f);
        mRadioSecond.setSelected(s);
        mRadioThird.setSelected(t);
        mRadioFourth.setSelected(fo);
    }


    /**
     * 编辑模式发生改变
     *
     * @param isEditMode true or false
     * @param local      本地还是普通 true本地 false普通
     */
    public void editModeChange(boolean isEditMode, boolean local) {
        // The flag and the bottom bar change only when the target view exists. For example,
        // editModeChange(true, false) with no FileManagerView leaves mIsEditMode and the bar
        // untouched.
        if (!local) {
            FileManagerView mFileManagerView = mSecondFragment.getmFileManagerView();
            if (mFileManagerView != null) {
                if (isEditMode) {
                    mFileManagerView.topBarTextVisibilityOrGone(true);
                    mRadioGroup.setVisibility(View.GONE);
                } else {
                    mFileManagerView.topBarTextVisibilityOrGone(false);
                    mRadioGroup.setVisibility(View.VISIBLE);
                }
                mIsEditMode = isEditMode;
            }
        } else {
            LocalShowView mLocalShowView = mThirdFragment.getmLocalShowView();
            if (mLocalShowView != null) {
                LocalFileManagerView mLocalFileManagerView = mLocalShowView.getLocalFileManagerView();
                if (mLocalFileManagerView != null) {
                    if (isEditMode) {
                        mLocalFileManagerView.topBarTextVisibilityOrGone(true);
                        mRadioGroup.setVisibility(View.GONE);
                    } else {
                        mLocalFileManagerView.topBarTextVisibilityOrGone(false);
                        mRadioGroup.setVisibility(View.VISIBLE);
                    }
                    mIsEditMode = isEditMode;
                }
            }
        }
    }

    /**
     * 返回编辑模式
     *
     * @param local 本地还是普通 true本地 false普通
     */
    public void cancelEditMode(boolean local) {
        // Passes the negated current flag, so from edit mode this switches edit mode off. It then
        // lets the local or remote view reset its own edit state.
        editModeChange(!mIsEditMode, local);

        if (local) {
            LocalShowView mLocalShowView = mThirdFragment.getmLocalShowView();
            if (mLocalShowView != null) {
                LocalFileManagerView mLocalFileManagerView = mLocalShowView.getLocalFileManagerView();
                if (mLocalFileManagerView != null) {
                    mLocalFileManagerView.backEditMode();
                }
            }
        } else {
            FileManagerView mFileManagerView = mSecondFragment.getmFileManagerView();
            if (mFileManagerView != null) {
                mFileManagerView.backEditMode();
            }
        }

    }

    public boolean ismIsEditMode() {
        return mIsEditMode;
    }

    /**
     * 处理返回的文件路径
     */
    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        // Dispatches on the result code, not the request code. Result 10 carries SELECT_PATH, and
        // the copy goes to whichever file page is showing; pages 0 and 3 ignore it.
        switch (arg1) {
            case 10:
                Bundle bundle = arg2.getExtras();
                String resultPath = bundle.getString("SELECT_PATH");
                int currentItem = mViewPager.getCurrentItem();
                FileManagerView mFileManagerView = mSecondFragment.getmFileManagerView();
                LocalShowView mLocalShowView = mThirdFragment.getmLocalShowView();

                if (currentItem == 1 && mFileManagerView != null) {
                    mFileManagerView.startCopyAction(resultPath);
                } else if (currentItem == 2 && mLocalShowView != null) {
                    LocalFileManagerView mLocalFileManagerView = mLocalShowView.getLocalFileManagerView();
                    if (mLocalFileManagerView != null) {
                        mLocalFileManagerView.startCopyAction(resultPath);
                    }
                }

                break;
            default:
                break;
        }

    }

//********************************************广播部分*********************************************//

    /**
     * 注册boadcaseReceiver 处理设备下线广播
     */
    public void registerBoadcastReceiverHandle() {
        // Custom action strings; a broadcast is only received if its action matches one of these
        // exactly.
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("LANGUAGE_CHANGE_NOTIFY");
        mIntentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        mIntentFilter.addAction("CARD_INSEART_NOTIFY");
        mIntentFilter.addAction("CARD_PULLOUT_NOTIFY");
        mIntentFilter.addAction("ALBUM_NOBACKUP_NUMBER_NOTIFY");
        mIntentFilter.addAction("ALBUM_REFLASH_NOTIFY");
        mIntentFilter.addAction("DEVICE_DISK_ERROR_NOTIFY");
        mIntentFilter.addAction("DEVICE_INIT_ERROR_NOTIFY");
        mIntentFilter.addAction("DEVICE_USBDISK_ERROR_NOTIFY");
        mIntentFilter.addAction("DEVICE_USBDISK_ENCRYPT_NOTIFY");
        mIntentFilter.addAction("DEVICE_FIND_NOTIFY");
        mIntentFilter.addAction("DEVICE_REGIST_SUCCFUL_NOTIFY");
        mIntentFilter.addAction("DEVICE_REGIST_ERROR_NOTIFY");
        mIntentFilter.addAction("DEVICE_CHANGE_NOTIFY");
        mIntentFilter.addAction("DISK_NONE_NOTIFY");
        mIntentFilter.addAction("OTG_DEVICE_PROMPT_NOTIFY");
        mIntentFilter.addAction("OTG_DEVICE_REMOVE_NOTIFY");

        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        // From Android 13 (TIRAMISU) on, context-registered receivers must declare exported state.
        // RECEIVER_NOT_EXPORTED accepts only broadcasts sent from within this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mRegisterBoadcastReceiver, mIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mRegisterBoadcastReceiver, mIntentFilter);
        }
    }

    /**
     * wifi下线广播
     */
    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread, as registerReceiver uses it by default, so the UI calls
            // below need no thread hop.
            String action = intent.getAction();
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + action);
            switch (action) {
                case "LANGUAGE_CHANGE_NOTIFY":
                    changeLanguage();
                    break;

                case "DEVICE_FIND_NOTIFY"://寻找设备广播通知

                    // The dialog shows now only in the foreground. Otherwise the flag defers it to
                    // onResume.
                    if (UtilTools.isAppForeground(ComplexHomepageActivity.this)) {
                        showFindDeviceDialog();
                    } else {
                        inShowFindDeviceDialog = true;
                    }

                    break;

                case "DEVICE_REGIST_ERROR_NOTIFY"://服务器注册设备失败

                    LogWD.writeMsg(this,8,"登录失败");
                    offlineOrLineView(false);
                    // A refused admin password asks for it, as the start screen's registErrorHandler does.
                    ErrorInfo errorInfo = (ErrorInfo) intent.getSerializableExtra("DEVICE_REGIST_ERROR_INFO");
                    // Any other error just leaves the home view offline. The dialog gets
                    // mShowInputPwdIsFirst, which is cleared right after the first show.
                    if (errorInfo != null && errorInfo.getERRCODE() == 20104030) {
                        InputAdminPWDDialog inputAdminPWDDialog = new InputAdminPWDDialog(ComplexHomepageActivity.this, mShowInputPwdIsFirst);
                        inputAdminPWDDialog.setCanceledOnTouchOutside(false);
                        inputAdminPWDDialog.show();
                        mShowInputPwdIsFirst = false;
                    }

                    break;
                case "CARD_INSEART_NOTIFY"://核心层卡插入通知

                    // Order matters: the online view comes first, then the storage refresh of all
                    // pages, then the toast queued on mHandler.
                    thirdButtonModify();
                    offlineOrLineView(true);
                    reflashStorage2Inseart();
                    mHandler.sendEmptyMessageDelayed(CARD_INSEART_NNOTICE, 0);

                    break;

                case "CARD_PULLOUT_NOTIFY"://核心层卡拔出
                    // Mirrors the insert path, but without switching the home view online.
                    thirdButtonModify();
                    reflashStorage2Pulout();
                    mHandler.sendEmptyMessageDelayed(CARD_PULLOUT_NNOTICE, 0);
                    break;

                case "DEVICE_USBDISK_ERROR_NOTIFY"://usb盘错误

                    showUsbDiskErrorDialog();

                    break;
                case "DEVICE_USBDISK_ENCRYPT_NOTIFY"://注册成功后发现加密盘插入
                case "DEVICE_REGIST_SUCCFUL_NOTIFY"://注册成功

                    // Runs on a new thread because both login paths and waitCardInsert can block:
                    // the disk queries do, and the polling loop sleeps until a card appears. For
                    // vendor 10, enablekeepScsi runs only after the login call returns.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if(FunctionSwitch.IS_ENCRYPTION_DISK){
                                encryptionDiskLogin();//加密盘

                                if(FunctionSwitch.FINGERPRINT_DISK_VENDOR == 10)
                                    UStorageDeviceModule.getInstance().enablekeepScsi();

                            }else if(FunctionSwitch.IS_FINGERPRINT_DISK){
                                fingerprintDiskLogin();

                                if(FunctionSwitch.FINGERPRINT_DISK_VENDOR == 10)
                                    UStorageDeviceModule.getInstance().enablekeepScsi();
                            } else {
                                waitCardInsert();
                            }
                        }
                    }).start();

                    break;
                case "OTG_DEVICE_PROMPT_NOTIFY"://otg 设备提示注册
                    // Same show-now-or-defer rule as the find-device broadcast, using
                    // isShowDeviceConfirmDialog.
                    if (UtilTools.isAppForeground(ComplexHomepageActivity.this)) {
                        showDeviceConfirmDialog();
                    } else {
                        isShowDeviceConfirmDialog = true;
                    }
                    break;
                case "OTG_DEVICE_REMOVE_NOTIFY":
                    // Dismisses both the find and the confirm dialog, since the device they refer
                    // to is gone.
                    if (mFindDeviceDialog != null) {
                        mFindDeviceDialog.dismiss();
                    }

                    if (generalDialog != null)
                        generalDialog.dismiss();
                    break;


                case "DEVICE_DISK_ERROR_NOTIFY":

                    showDiskErrorDialog();

                    break;
                case "ALBUM_NOBACKUP_NUMBER_NOTIFY":
                    // A missing extra counts as 0.
                    int album_nobackup_number = intent.getIntExtra("ALBUM_NOBACKUP_NUMBER", 0);
                    if (album_nobackup_number > 0) {
                        mRadioThirdNumText.setVisibility(View.GONE);
                        mRadioThirdNumText.setText("" + album_nobackup_number);
                    } else {
                        mRadioThirdNumText.setVisibility(View.GONE);
                    }

                    break;
                case "DEVICE_OFFLINE_NOTIFY":
                    LogWD.writeMsg(this, 8, "  DEVICE_OFFLINE_NOTIFY  掉线");

                    // Offline teardown: drop the deferred OTG prompt, cancel the phone backup
                    // transfer, stop the auto backup dialog and its timer, cancel any biometric
                    // prompt and the pending re-unlock. Then show the offline home view, update
                    // the settings page and return to the home tab.
                    isShowDeviceConfirmDialog = false;
                    PhoneBackupDataInstance.getInstance().cancelAccept();
                    if (mAutoBackupDialog != null) {
                        mAutoBackupDialog.cancelTimer();
                        mAutoBackupDialog.dismiss();
                    }
                    if (mManager != null)
                        mManager.cancle();

                    isShowUnlockActivity = false;

                    offlineOrLineView(false);

                    cardStatusChange();
                    mViewPager.setCurrentItem(0, false);
                    mFirstFragment.reflashPage2Do();
                    setButtonIsSelect(true,false,false,false);
                    break;

                case "DISK_OFFLINE_NOTIFY":
                    cardStatusChange();

                    isShowUnlockActivity = false;

                    break;
            }
        }
    }

//********************************************广播部分*********************************************//

//***************************************usb U盘类型设备部分**************************************//

    /**
     * 标准usb盘错误
     */
    private void showUsbDiskErrorDialog() {
        // Created lazily with the warning title and USB error text.
        // setCanceledOnTouchOutside(false) keeps taps outside from dismissing it.
        if (mUsbErrorDialog == null) {
            mUsbErrorDialog = new GeneralContentDialog(this, mHandler, R.string.App_Notice_Warning,
                    R.string.App_USBDisk_Error_Info, 1);
            mUsbErrorDialog.setCanceledOnTouchOutside(false);
        }
        mUsbErrorDialog.show();
    }
//***************************************usb U盘类型设备部分**************************************//

    /***************************************具体业务方法********************************************/
    /**
     * 显示寻找设备弹框
     */
    private void showFindDeviceDialog() {
        // Created lazily and shown only when not already visible, so repeated broadcasts never
        // stack copies. changeLanguage nulls it so the next one uses the new language.
        if (mFindDeviceDialog == null)
            mFindDeviceDialog = new FindDeviceDialog(this);

        if (!mFindDeviceDialog.isShowing())
            mFindDeviceDialog.show();
    }

    /**
     * 显示连接提示弹框
     */
    private void showDeviceConfirmDialog() {
        // setCancelable(false) means the back key cannot dismiss the prompt. Like the find dialog,
        // it is reused and rebuilt after a language change.
        if (generalDialog == null) {
            generalDialog = new GeneralDialog(this, R.style.wdDialog, mHandler, R.string.App_Otg_Device_Prompt);
            generalDialog.setCancelable(false);
        }
        if (!generalDialog.isShowing())
            generalDialog.show();
    }

    private void showDiskErrorDialog() {

        // Unlike the USB error dialog, a new dialog is built on every call. Its title colour is
        // applied after show().
        GeneralContentDialog mDiskErrorDialog = new GeneralContentDialog(this, mHandler, R.string.App_Notice_Warning,
                    R.string.App_Disk_Error_Info, 1);
        mDiskErrorDialog.setCanceledOnTouchOutside(false);
        mDiskErrorDialog.show();
        mDiskErrorDialog.getmDialogTitle().setTextColor(getResources().getColor(R.color.apptopbgcolor));

    }

    /**
     * 刷新相册页面
     */
    private void reflashAlbumPage() {
        LogWD.writeMsg(this, 8, "刷新相册界面");
        CameraBackupView mCameraBackupView = mThirdFragment.getmCameraBackupView();
        if (mCameraBackupView != null) {
            mCameraBackupView.reflsahView();
        }
    }

    /**
     * 多语言修改
     */
    private void changeLanguage() {
        // Updates the bar labels and every page. The two cached dialogs are dropped so they are
        // rebuilt with the new strings the next time they are needed.
        mRadioFirstText.setText(Strings.getString(R.string.App_Homepage_Label_Main, this));
        mRadioSecondText.setText(Strings.getString(R.string.App_Homepage_Label_File, this));
        mRadioThirdText.setText(Strings.getString(R.string.My_Local_Disk, this));
        mRadioFourthText.setText(Strings.getString(R.string.Settings_Label, this));

        mFirstFragment.changeLanguage();
        mSecondFragment.changeLanguage();
        mThirdFragment.changeLanguage();
        mFourthFragment.changeLanguage();

        generalDialog = null;
        mFindDeviceDialog = null;
    }

    /**
     * 卡状态修改
     */
    private void cardStatusChange() {
        // Only the settings page is notified of card status changes here.
        if (mFourthFragment != null) {
            mFourthFragment.cardStatusChange();
        }
    }

    private void thirdButtonModify() {

    }

    /**
     * 存储刷新 卡插入
     */
    private void reflashStorage2Inseart() {
        // The home view reloads its storage info first. The remote list then leaves edit mode
        // before being reloaded, and ACCEPT_ROOTDIR_CURRENT_MODE is set to 2 before the reload
        // call so the reload sees it.
        LogWD.writeMsg(this, 8, "reflashStorage2Inseart");
        ComplexMainView mComplexMainView = mFirstFragment.getmComplexMainView();
        if (mComplexMainView != null)
            mComplexMainView.acceptDeviceStroage();

        FileManagerView mFileManagerView = mSecondFragment.getmFileManagerView();
        if (mFileManagerView != null) {
            if (mFileManagerView.isEditMode())
                cancelEditMode(false);
            DataContants.ACCEPT_ROOTDIR_CURRENT_MODE = 2;
            mFileManagerView.reflashFilelist2CardInsertOrPullout();
        }

        cardStatusChange();
    }

    /**
     * 存储刷新 卡拔出
     */
    private void reflashStorage2Pulout() {
        // Same sequence as the insert refresh, except the home page gets cardPullput instead of a
        // storage reload.
        LogWD.writeMsg(this, 8, "reflashStorage2Pulout");
        ComplexMainView mComplexMainView = mFirstFragment.getmComplexMainView();
        if (mComplexMainView != null)
            mComplexMainView.cardPullput();

        FileManagerView mFileManagerView = mSecondFragment.getmFileManagerView();
        if (mFileManagerView != null) {
            if (mFileManagerView.isEditMode())
                cancelEditMode(false);
            DataContants.ACCEPT_ROOTDIR_CURRENT_MODE = 2;
            mFileManagerView.reflashFilelist2CardInsertOrPullout();
        }

        cardStatusChange();
    }


    /**
     * 获取u盘是否是只读
     *
     * @return 是否只读
     */
    private boolean getDiskInfo() {

        // With one card, the online card is checked (card 0 preferred); if neither flag is set,
        // the result is false. With more than one, the result is true only when both disks are
        // read-only; for example, disk 0 writable and disk 1 read-only gives false. With CARD 0 or
        // less, the result is false.
        boolean card0IsReadOnly = false;
        boolean card1IsReadOnly = false;

        if (Constants.CARD == 1) {
            if (Constants.CARD0_IS_ONLINE)
                card0IsReadOnly = getDiskIsReadonly(0);
            else if (Constants.CARD1_IS_ONLINE)
                card0IsReadOnly = getDiskIsReadonly(1);

        } else if (Constants.CARD > 1) {
            card0IsReadOnly = getDiskIsReadonly(0);
            card1IsReadOnly = getDiskIsReadonly(1);

            if (card0IsReadOnly && card1IsReadOnly)
                return true;//两个都是只读

            return false;//其中一个不是只读 则返回false
        }
        return card0IsReadOnly;
    }

    /**
     * 是否只读
     *
     * @param diskIndex 磁盘序号
     * @return 是否只读
     */
    private boolean getDiskIsReadonly(int diskIndex) {
        // The first partition whose readonly is 0 or 1 decides the answer. A failed query, or no
        // partition with either value, counts as read-only. For example, [readonly=1, readonly=0]
        // returns true.
        ArrayList partInfos = new ArrayList<AOADevicePartInfo>();
        int retCode = UStorageDeviceCommandAPI.getInstance().getPartInfoList(diskIndex, partInfos, 0x0);
        if (retCode == 0) {
            Iterator iterator = partInfos.iterator();
            while (iterator.hasNext()) {
                AOADevicePartInfo usbdev = (AOADevicePartInfo) iterator.next();
                if (usbdev.readonly == 0) {//可读写
                    LogWD.writeMsg(this, 64, "获取磁盘信息成功 当前磁盘可读写 ");
                    return false;

                } else if (usbdev.readonly == 1) {//只读
                    LogWD.writeMsg(this, 64, "获取磁盘信息成功 当前磁盘只读 ");
                    return true;
                }
            }
        } else {
            LogWD.writeMsg(this, 64, "获取磁盘信息失败 errcode: " + retCode);
        }
        return true;
    }


    /**
     * 设备上线 离线 展现方式
     *
     * @param isLine true 在线 false 离线
     */
    private void offlineOrLineView(boolean isLine) {
        // The find-device dialog is dismissed whether the device goes online or offline.
        if (mFindDeviceDialog != null)
            mFindDeviceDialog.dismiss();

        if (isLine) {
            // Auto backup is scheduled only with a card present and while Is_First_AotoBackup is
            // still true. The flag is cleared here, so later online events do not schedule it
            // again.
            if (Constants.CARD > 0 && FunctionSwitch.Is_First_AotoBackup) {
                FunctionSwitch.Is_First_AotoBackup = false;
                mHandler.sendEmptyMessageDelayed(SET_UI_MODEL, 1000);
            }
        }

        ComplexMainView mComplexMainView = mFirstFragment.getmComplexMainView();
        if (mComplexMainView != null) {
            mComplexMainView.offlineView(isLine);
        }
    }


    /**
     * 获取设备厂商信息
     */
    private void getDeviceInfo() {
                // Asks the device for its type. On success the vendor type is stored. A
                // password-capable device without a fingerprint sets IS_ENCRYPTION_DISK; one with
                // a fingerprint sets IS_FINGERPRINT_DISK and MAX_DISK_NUMBER from maxlun. Failures
                // are only logged.
                DevTypeInfo pBuf = new DevTypeInfo();
                int errCode = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsGetDevTypeInfo(pBuf);
                LogWD.writeMsg(ComplexHomepageActivity.this,4,"获取厂商信息code:"+errCode);

                if(errCode == 0){
                    FunctionSwitch.FINGERPRINT_DISK_VENDOR = pBuf.ftype;
                    LogWD.writeMsg(ComplexHomepageActivity.this,4,"获取厂商信息 device_type:"+FunctionSwitch.FINGERPRINT_DISK_VENDOR);

                    if (pBuf.supportpasswd) {
                        LogWD.writeMsg(ComplexHomepageActivity.this,4,"加密设备插入");
                        if (!pBuf.havefinger) {//加密
                            FunctionSwitch.IS_ENCRYPTION_DISK = true;
                            LogWD.writeMsg(ComplexHomepageActivity.this,4,"加密u盘/加密ssd插入");
                        }else{
                            FunctionSwitch.IS_FINGERPRINT_DISK = true;
                            FunctionSwitch.MAX_DISK_NUMBER = pBuf.maxlun;
                            LogWD.writeMsg(ComplexHomepageActivity.this,4,"指纹u盘/指纹ssd插入 最大支持盘数: " +pBuf.maxlun);
                        }
                    }
                }else{
                    LogWD.writeMsg(ComplexHomepageActivity.this,4,"获取设备厂商信息失败  code:"+errCode);
                }

    }

    /**
     * 加密盘登录
     */
    private void encryptionDiskLogin() {
        //判断盘是加密盘还是公共盘
        int retCode = FingerprintIdentify.getInstance().checkHasPd();
        // Runs on the registration worker thread. Code 0, or an unlocked disk, goes to polling for
        // the card. Code 1 while still locked on device_type 7 uses the stored USE_FINGERPRINT
        // choice; on other types it opens the decryption screen. Any other code does nothing.
        switch (retCode) {

            case 0://无密码
                LogWD.writeMsg(ComplexHomepageActivity.this, 8, "加密盘  无密码");
                waitCardInsert();
                break;

            case 1://有密码
                LogWD.writeMsg(ComplexHomepageActivity.this, 8, "加密盘  有密码");
                if (!FingerprintIdentify.getInstance().isLogin()) {//未解密


                    if (FunctionSwitch.device_type == 7) {
                        SpUtils mSpUtils = new SpUtils(ComplexHomepageActivity.this);
                        boolean isUseFingerprint = mSpUtils.getBoolean("USE_FINGERPRINT", false);
                        if (isUseFingerprint) {
                            passwordAuthentication();
                        } else {
                            showUnlock(false);
                        }
                    } else {
                        FunctionSwitch.LOGIN_SUSS_RETURN = FunctionSwitch.LOGIN_TAG;
                        MainFrameHandleInstance.getInstance().showDecryptionActivity(ComplexHomepageActivity.this, 1);
                    }

                    // The find dialog is a UI object, so dismissing it from this worker thread
                    // goes through runOnUiThread.
                    ComplexHomepageActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mFindDeviceDialog != null) {
                                mFindDeviceDialog.dismiss();
                            }
                        }

                    });

                } else {//已解密
                    waitCardInsert();
                }
                break;
        }

    }

    /**
     * 指纹u盘登录
     */
    private void fingerprintDiskLogin() {
        LogWD.writeMsg(this, 8, "指纹设备登录");

        // Code 0 writes FIRST as false before opening a guide, so the guide appears at most once,
        // and only for vendor 8 with more than one disk or vendor 10 with exactly one. Code 1
        // while locked picks the path by vendor. Other codes do nothing.
        int hasPassword = FingerprintIdentify.getInstance().checkHasPd();//判断盘是加密盘还是公共盘
        LogWD.writeMsg(this, 8, "判断盘是加密盘还是公共盘 code: " + hasPassword);
        switch (hasPassword) {
            case 0://无密码
                LogWD.writeMsg(this, 8, "指纹设备  无密码");
                SpUtils mSpUtils = new SpUtils(ComplexHomepageActivity.this);
                boolean isFirst = mSpUtils.getBoolean("FIRST", true);
                if (isFirst) {
                    mSpUtils.putBoolean("FIRST", false);
                    if(FunctionSwitch.FINGERPRINT_DISK_VENDOR == 8 && FunctionSwitch.MAX_DISK_NUMBER > 1){//指纹u双盘
                        MainFrameHandleInstance.getInstance().showGuideActivity(ComplexHomepageActivity.this,true);

                    }else if(FunctionSwitch.FINGERPRINT_DISK_VENDOR == 10 && FunctionSwitch.MAX_DISK_NUMBER == 1){//安卓指纹ssd
                        MainFrameHandleInstance.getInstance().showFingerprintGuideActivity(ComplexHomepageActivity.this,true);
                    }
                }
                waitCardInsert();

                break;

            case 1://有密码
                LogWD.writeMsg(this, 8, "指纹设备  有密码");
                //判断设备是否解密
                boolean logIn = FingerprintIdentify.getInstance().isLogin();
                LogWD.writeMsg(this, 8, "判断设备是否解密: " + logIn);
                // Vendor 8 with more than one disk keeps going without unlocking. Vendor 10 or an
                // AOA disk opens fingerprint validation when fingerprints are enabled and
                // enrolled, otherwise the decryption screen. Any other locked vendor stops here.
                if (!logIn) {
                    if(FunctionSwitch.FINGERPRINT_DISK_VENDOR == 8 && FunctionSwitch.MAX_DISK_NUMBER > 1){//指纹u双盘
                        LogWD.writeMsg(this,8,"指纹u盘双盘  有公共盘 不做强制解密");
                        waitCardInsert();

                    }else if(FunctionSwitch.FINGERPRINT_DISK_VENDOR == 10 || FingerprintIdentify.getInstance().isIsAoaDisk()){//安卓指纹ssd
                        LogWD.writeMsg(this,8,"SCSI_JMIC2指纹ssd设备  未解密");
                        FunctionSwitch.LOGIN_SUSS_RETURN = FunctionSwitch.LOGIN_TAG;
                        //判断是否开启指纹
                        if (FingerprintIdentify.getInstance().isUseFingerprint() && FingerprintIdentify.getInstance().hasFingerprint()) {
                            MainFrameHandleInstance.getInstance().showFingerPrintValidationActivity(ComplexHomepageActivity.this, 1);
                        } else {
                            MainFrameHandleInstance.getInstance().showDecryptionActivity(ComplexHomepageActivity.this, 1);
                        }

                    }
                } else {
                    LogWD.writeMsg(this, 8, "指纹设备  已解密");
                    waitCardInsert();
                }
                break;
        }
    }

    /**
     * 等待卡插入
     */
    private void waitCardInsert() {
        // Every caller in this class reaches this on a worker thread, since the loop sleeps. It
        // returns when a card appears or when onDestroy clears whileSwitch, and the UI refresh and
        // firmware check are posted to the main thread.
        if (whileSwitch)
            return;
        whileSwitch = true;
        while (whileSwitch) {
            LogWD.writeMsg(ComplexHomepageActivity.this, 8, "等待卡插入");
            if (Constants.CARD > 0) {
                LogWD.writeMsg(ComplexHomepageActivity.this, 8, "有卡插入  刷新ui");
                whileSwitch = false;
                ComplexHomepageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        thirdButtonModify();
                        offlineOrLineView(true);
                        reflashStorage2Inseart();

                        //固件升级
                        checkFiramwareUpgrade();
                    }
                });
            }
            // A 50 ms sleep means about 20 checks, and 20 log lines, per second while waiting.
            SystemClock.sleep(50);
        }
    }

    /**
     * 固件升级
     */
    private void checkFiramwareUpgrade() {
        //固件升级
        FiramwareUpgradeInstance.getInstance().checkFwUpBegin(this);

    }

    /**
     * 指纹验证
     */
    private void passwordAuthentication() {
        // On success, the password stored under SAVA_PD is verified on a new thread. A match goes
        // on to card polling; a mismatch shows the online view and the password unlock screen.
        // Choosing the password option opens the unlock screen directly.
        BiometricPromptManager.OnBiometricIdentifyCallback callback = new BiometricPromptManager.OnBiometricIdentifyCallback() {
            @Override

            public void onUsePassword() {
                LogWD.writeMsg(this, 8, "使用密码解锁");
                showUnlock(true);
            }

            @Override
            public void onSucceeded() {
                LogWD.writeMsg(this, 8, "指纹验证成功");
                final SpUtils mSpUtils = new SpUtils(ComplexHomepageActivity.this);
                final String password = mSpUtils.getString("SAVA_PD", "");
                LogWD.writeMsg(this, 8, "获取im005设备解密密码");
                // The find-device dialog stays up during verification until offlineOrLineView
                // dismisses it.
                showFindDeviceDialog();
                //验证
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int retCode = FingerprintIdentify.getInstance().verifyPassword(password);
                        if (retCode == 0) {
                            waitCardInsert();
                        } else {
                            LogWD.writeMsg(this, 8, "指纹校验通过  设备解锁失败  弹出密码解锁");
                            ComplexHomepageActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    offlineOrLineView(true);
                                    showUnlock(true);
                                }
                            });
                        }
                    }
                }).start();
            }

            @Override
            public void onFailed() {
                LogWD.writeMsg(this, 8, "指纹验证失败 请重新验证");
            }

            @Override
            public void onError(int code, String reason) {
                LogWD.writeMsg(this, 8, "指纹验证错误");
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {
                LogWD.writeMsg(this, 8, "dialog显示");
            }
        };

        // The biometric prompt is tried only when the keyguard is secure and the manager reports
        // it enabled. For example, a phone with no screen lock goes straight to the password
        // unlock screen.
        KeyguardManager mKeyManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (mKeyManager.isKeyguardSecure()) {
            if (mManager.isBiometricPromptEnable()) {
                mManager.authenticate(callback);
            } else {
                LogWD.writeMsg(this, 8, "跳转解锁页面");
                showUnlock(true);
            }
        } else {
            LogWD.writeMsg(this, 8, "未设置密码 直接进入");
            showUnlock(true);
        }
    }

    /**
     * 密码解锁
     */
    private void showUnlock(boolean isShowUnlockActivity) {
        // Storing the flag makes onResume re-authenticate if the user returns without unlocking.
        this.isShowUnlockActivity = isShowUnlockActivity;
        Intent mIntent = new Intent();
        mIntent.setClass(this, EncryptionPdMange.class);
        mIntent.putExtra("INTENT_ACTION", "UNLOCK");
        startActivity(mIntent);
    }

    /**固件升级方法*/
    @Override
    public void checkOrUpError(int typeCode,int errCode) {
        // Delegate callbacks may arrive off the UI thread, so all dialog work is posted. The
        // update prompt is closed, and the loading dialog, created if needed, switches to its
        // error state and becomes cancelable.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(fwUpDialog!=null){
                    if(fwUpDialog.isShowing()){
                        fwUpDialog.dismiss();
                    }
                }
                if(fwLodingDialog==null){
                    fwLodingDialog = new FwLodingDialog(ComplexHomepageActivity.this);
                    fwLodingDialog.isShowing();
                }
                fwLodingDialog.setCancelable(true);
                fwLodingDialog.fwUpErr();
            }
        });



    }

    @Override
    public void checkFwVersion(boolean needUpdate, String deviceVersion, String newVersion) {
        // Nothing is shown when no update is needed. The prompt receives mHandler, which handles
        // message 20000 by starting the upgrade.
        if(needUpdate) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (fwUpDialog == null) {
                        fwUpDialog = new FwUpDialog(ComplexHomepageActivity.this,deviceVersion,newVersion,mHandler);
                    }
                    fwUpDialog.show();
                }
            });
        }
    }

    @Override
    public void fwUpgradeFinish() {
        // Reuses or creates the loading dialog, switches it to success and lets the user dismiss
        // it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(fwLodingDialog==null){
                    fwLodingDialog = new FwLodingDialog(ComplexHomepageActivity.this);
                }
                fwLodingDialog.fwUpSuss();
                fwLodingDialog.setCancelable(true);
            }
        });

    }


    /**
     * The loading dialog is shown before the upgrade starts, and the activity is passed both as
     * context and as delegate for the callbacks above.
     */
    private void upFwBegin() {
        if(fwLodingDialog==null){
            fwLodingDialog = new FwLodingDialog(ComplexHomepageActivity.this);
        }
        fwLodingDialog.show();
        FiramwareUpgradeInstance.getInstance().fwUpgradeBegin(this,this);
    }

    private void resetDevice() {

    }

    /***************************************具体业务方法********************************************/

    private Handler mHandler = new Handler() {
        // Created without a Looper argument during activity construction on the main thread, so
        // every case below runs on the UI thread. Codes not listed are ignored.
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 200://显示一键备份页面
                    MainFrameHandleInstance.getInstance().showAutoBackupActivity(ComplexHomepageActivity.this, true);
                    break;

                case CHECK_APP_FORGROUND_FINISH:
                    autoBackupHandler((Boolean) msg.obj);
                    break;
                case CARD_INSEART_NNOTICE:
                    if (Constant.SHOW_CARD_STATUS) {
                        LogWD.writeMsg(this, 4, "卡显示状态显示");
                        UtilTools.showToast(ComplexHomepageActivity.this, Strings.getString(R.string.Camera_Card_Notify_Status_Add, ComplexHomepageActivity.this));
                    }
                    break;
                case CARD_PULLOUT_NNOTICE:
                    if (Constant.SHOW_CARD_STATUS) {
                        LogWD.writeMsg(this, 4, "卡显示状态显示");
                        UtilTools.showToast(ComplexHomepageActivity.this, Strings.getString(R.string.Camera_Card_Notify_Status_Remove, ComplexHomepageActivity.this));
                    }
                    break;

                // Because of the fall-through, the auto backup check is followed by the same
                // deviceRegistSuccfulIsOtg call that message 2200 makes.
                case SET_UI_MODEL:
                    checkStartAotoBackup();
                    thirdButtonModify();
                    //不中断，继续执行下面的注册处理

                case 2200:
                    SearchAndRegistHandlerInstance.getInstance().deviceRegistSuccfulIsOtg();
                    break;

                // Clears the deferred find-dialog flag and switches the home view to offline.
                case 2201:
                    inShowFindDeviceDialog = false;
                    offlineOrLineView(false);
                    break;

                // Starts the firmware upgrade through upFwBegin.
                case 20000:

                    upFwBegin();

                    break;

                case 210:
                    resetDevice();
                    break;

                default:
                    break;
            }
        }
    };


}
