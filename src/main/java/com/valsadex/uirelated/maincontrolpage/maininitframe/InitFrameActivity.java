/*
 * Startup screen that shows whether a storage device has been found, obtains storage access, and
 * then routes the user to a home page, unlock page or guide page. onCreate binds the views,
 * applies the saved log setting and registers a broadcast receiver. On first launch it shows a
 * notice dialog; otherwise it shows the storage-access dialog. checkPermission calls initData once
 * access is held, and initData posts GOTO_HOMEPAGE to mHandler. Device broadcasts either update
 * the status texts or, on registration success, pick the next page from FunctionSwitch flags and
 * FingerprintIdentify results. Dialogs built with mHandler report back through messages keyed by
 * what and arg1.
 */
package com.valsadex.uirelated.maincontrolpage.maininitframe;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.function.wifimanager.IWifi;
import com.valsadex.logicrelated.function.wifimanager.IWifiManager;
import com.valsadex.logicrelated.function.wifimanager.OnWifiChangeListener;
import com.valsadex.logicrelated.function.wifimanager.WifiManager;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.ErrorInfo;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.RegistUserDeviceInfo;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.UserInfo;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.biometric.BiometricPromptManager;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.AppExitDialog;
import com.valsadex.uirelated.otherabout.dialog.GeneralContentDialog;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.dialog.InputAdminPWDDialog;
import com.valsadex.uirelated.otherabout.dialog.UserNoticeDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.jni.UStorageDeviceModule;
import com.jni.logmanage.LogManagerWD;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives clicks on the about icon and, once auto-connect registers it, Wi-Fi scan lists from
 * IWifiManager.
 */
public class InitFrameActivity extends AppCompatActivity implements View.OnClickListener, OnWifiChangeListener {
    /**
     * The what value of the delayed message posted by initData; its handler opens a home page and
     * finishes this activity.
     */
    private final static int GOTO_HOMEPAGE = 0;
    /**
     * True until the first admin password dialog of this activity instance has been shown; passed
     * to InputAdminPWDDialog and then cleared.
     */
    private boolean mShowInputPwdIsFirst = true;
    private TextView mSacanDevice;
    private TextView mSacanDeviceStatus;
    private ImageView mFindDevice;
    private ImageView mAbout;
    private UserNoticeDialog userNoticeDialog;
    /**
     * OTG prompt dialog kept across broadcasts so repeated prompts reuse one instance; created
     * lazily in the receiver and rebuilt by changeLanguage.
     */
    private GeneralDialog generalDialog;
    /**
     * Created in iniView, which onCreate runs before setLogSwitch and the LAUNCHER_FIRST check
     * that both read it.
     */
    private SpUtils spUtils;

    //动态申请权限
    private String[] needRequestPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Subset of needRequestPermissions currently denied, recomputed by checkAllPermissions before
     * each use; onRequestPermissionsResult matches grant results against it.
     */
    private ArrayList<String> needRPDatas;

    /**
     * Code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    /**
     * Code for the all-files-access settings screen, matched in onActivityResult.
     */
    private final int REQUEST_CODE = 120;

    //Wifi连接
    private IWifiManager iWifiManager;

    //指纹管理
    private BiometricPromptManager mManager;

    /**
     * The no-argument Handler binds to the looper of the thread building the activity, so message
     * handling here runs on the main thread and may touch views and start activities.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Codes other than the five listed are ignored.
            switch (msg.what) {
                case GOTO_HOMEPAGE:
                    // APP_EASY_MODE selects the simplified home page over the full one.
                    if (FunctionSwitch.APP_EASY_MODE) {
                        MainFrameHandleInstance.getInstance().showEasyHomepageActivity(InitFrameActivity.this);
                    } else {
                        MainFrameHandleInstance.getInstance().showComplexHomepageActivity(InitFrameActivity.this);
                    }
                    // Finishing removes this startup screen so it is not left beneath the home
                    // page.
                    InitFrameActivity.this.finish();
                    break;
                // Reopens the storage-access dialog.
                case 125:
                    InitFrameActivity.this.showCheckPermissionDialog();
                    break;
                case 210:
                    InitFrameActivity.this.resetDevice();
                    break;
                // For 2200, arg1 1 reports an OTG registration through
                // SearchAndRegistHandlerInstance; arg1 2 stores LAUNCHER_FIRST as false so the
                // next launch skips the notice, runs application init, then begins the
                // storage-access check.
                case 2200:
                    //弹窗按钮回调
                    if (msg.arg1 == 1) {
                        SearchAndRegistHandlerInstance.getInstance().deviceRegistSuccfulIsOtg();
                    } else if (msg.arg1 == 2) {
                        spUtils.putBoolean(Constant.LAUNCHER_FIRST, false);
                        WDApplication.getInstance().init();
                        InitFrameActivity.this.checkPermission();
                    }
                    break;
                // For 2201, arg1 1 returns the screen to the no-device texts and arg1 2 ends the
                // process.
                case 2201:
                    if (msg.arg1 == 1) {
                        InitFrameActivity.this.offlineHandler();
                    } else if (msg.arg1 == 2) {
                        // killProcess ends the process at once, without the usual activity
                        // teardown such as onDestroy.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init_frame);
        SystemUtil.setStatusBarColor(this);
        // Must run first, since it creates spUtils, which setLogSwitch and the LAUNCHER_FIRST
        // check below rely on.
        iniView();
        setLogSwitch();
        initListener();
        // Registered before any dialog opens, so device broadcasts arriving while a dialog is up
        // still update this screen.
        registerBoadcastReceiverHandle();
        // The default of true means a fresh install with no stored key shows the user notice.
        if (spUtils.getBoolean(Constant.LAUNCHER_FIRST, true)) {
            // The notice dialog is built once and shown only when not already visible, so a second
            // copy is not stacked.
            if (userNoticeDialog == null) {
                userNoticeDialog = new UserNoticeDialog(this, mHandler);
            }
            if (!userNoticeDialog.isShowing()) {
                userNoticeDialog.show();
            }
        } else {
            showCheckPermissionDialog();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // showUnlock(true) sets this flag. On return, if FingerprintIdentify still reports no
        // login, the flag is cleared before authentication restarts, so one resume triggers at
        // most one retry until showUnlock sets it again.
        if (Constant.isShowUnlockActivity) {
            FingerprintIdentify.getInstance();
            boolean isLogin = FingerprintIdentify.isLogin();
            if (!isLogin) {
                Constant.isShowUnlockActivity = false;
                passwordAuthentication();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate; the Wi-Fi listener is cleared only if
        // auto-connect created a manager.
        unregisterReceiver(mRegisterBoadcastReceiver);
        if (iWifiManager != null) {
            iWifiManager.setOnWifiChangeListener(null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra yields 0. A value of 1 restores the search icon and shows the
        // safely-removed texts; any other value only logs.
        int exit = intent.getIntExtra("exit", 0);
        if (exit == 1) {
            mFindDevice.setImageResource(R.drawable.ic_search_device);
            mSacanDevice.setTextColor(getResources().getColor(R.color.apptextblack));
            mSacanDeviceStatus.setTextColor(getResources().getColor(R.color.apptextblack2));
            mSacanDevice.setText(Strings.getString(R.string.App_Title_Safely_Remove, this));
            mSacanDeviceStatus.setText(Strings.getString(R.string.App_Title_Safely_Remove2, this));
            LogWD.writeMsg(this, 8, "安全退出");
        } else {
            LogWD.writeMsg(this, 8, "onNewIntent");
        }
    }

    private void iniView() {
        mSacanDevice = findViewById(R.id.app_scan_device);
        mSacanDeviceStatus = findViewById(R.id.app_scan_device_status);
        mFindDevice = findViewById(R.id.app_find_device);
        mAbout = findViewById(R.id.app_init_about);
        // Initial no-device texts; offlineHandler restores the same texts after a device is
        // removed.
        mSacanDevice.setText(Strings.getString(R.string.Init_Frame_NoDevice_Message, this));
        mSacanDeviceStatus.setText(Strings.getString(R.string.Init_Frame_NoDevice_Tip_Message, this));
        spUtils = new SpUtils(this);
        mManager = BiometricPromptManager.from(this);
    }


    /**
     * Called only after storage access is confirmed. It creates the temp cache folder, caches the
     * localized copy label in Constant.EXIST_COPY, then posts GOTO_HOMEPAGE 200 ms later so
     * mHandler opens the home page.
     */
    private void initData() {
        WDApplication.getInstance().createTempCacheDir();
        Constant.EXIST_COPY = Strings.getString(R.string.Transfer_File_Operation_Copy_Field, this);
        mHandler.sendEmptyMessageDelayed(GOTO_HOMEPAGE, 200);
    }

    private void initListener() {
        mAbout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.app_init_about){
            MainFrameHandleInstance.getInstance().showWsAboutCVActivity(this);
        }
    }

    /**
     * On Android 11 and above this checks all-files access. On 6 through 10 it checks the runtime
     * storage permissions. Below 6 these are granted at install, so it goes straight to
     * checkPermission. When access is missing, a dialog wired to mHandler is shown that an outside
     * touch cannot dismiss. When access is held, checkPermission runs directly and leads on to
     * initData.
     */
    private void showCheckPermissionDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                GeneralDialog generalDialog = new GeneralDialog(this, R.style.wdDialog, mHandler,
                        R.string.App_Request_External_Permission, 2);
                generalDialog.setCanceledOnTouchOutside(false);
                generalDialog.show();
            } else {
                checkPermission();
            }
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            needRPDatas = checkAllPermissions();
            if (needRPDatas.size() > 0) {
                GeneralDialog generalDialog = new GeneralDialog(this, R.style.wdDialog, mHandler,
                        R.string.App_Request_External_Permission, 2);
                generalDialog.setCanceledOnTouchOutside(false);
                generalDialog.show();
            } else {
                checkPermission();
            }
        } else {
            checkPermission();
        }
    }

    /**
     * Asks for whatever access the OS version needs. On 11 and above it opens the system all-files
     * settings page and the outcome returns through onActivityResult. On 6 through 10 it requests
     * only the denied permissions, with the outcome in onRequestPermissionsResult. Otherwise, or
     * when nothing is missing, it calls initData.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//Android 11 及更高
            if (Environment.isExternalStorageManager()) {
                initData();
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                // The package: URI scopes the settings screen to this app.
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                startActivityForResult(intent, REQUEST_CODE);
            }
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            needRPDatas = checkAllPermissions();
            if (needRPDatas.size() == 0) {
                initData();
            } else {
                String[] permissions = new String[needRPDatas.size()];
                needRPDatas.toArray(permissions);
                requestPermissions(permissions, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
        } else {
            initData();
        }
    }

    /**
     * 检查所有权限
     * @return 返回没有给的权限
     */
    public ArrayList<String> checkAllPermissions() {
        // checkPermission(String) returns true for a denied permission, so the list holds the
        // missing ones. For example, if read is granted and write is denied, the result is
        // [WRITE_EXTERNAL_STORAGE]. An empty list means nothing needs requesting.
        ArrayList<String> result = new ArrayList<>();
        for (String s : needRequestPermissions) {
            if (checkPermission(s)) {
                result.add(s);
            }
        }
        return result;
    }

    private boolean checkPermission(String permission) {
        // checkSelfPermission needs API 23; every caller shown reaches it only on a branch for
        // Android 6 or above.
        int result = checkSelfPermission(permission);
        return result == PackageManager.PERMISSION_DENIED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denied result for any requested permission clears allGranted and stops the scan. For
        // example, permissions [READ, WRITE] with results [GRANTED, DENIED] skip initData, and
        // this screen stays with no further prompt from here. An empty permissions array leaves
        // allGranted true, so initData runs.
        if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
            boolean allGranted = true;
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                // Ends the outer loop once a denial has been found by the inner loop.
                if (!allGranted) {
                    break;
                }
                for (String permission2 : needRPDatas) {
                    if (permission.equals(permission2)) {
                        int result = grantResults[i];
                        if (result == PackageManager.PERMISSION_DENIED) {
                            allGranted = false;
                            break;
                        }
                    }
                }
            }
            if (allGranted) {
                initData();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not used; the grant is read back from Environment. If access is still
        // missing, nothing further happens here.
        if (requestCode == REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//Android 11 及更高
                if (Environment.isExternalStorageManager()) {
                    initData();
                }
            }
        }
    }


    /**
     * Set by registerBoadcastReceiverHandle and unregistered in onDestroy.
     */
    private InitFrameRegisterReceiver mRegisterBoadcastReceiver = null;

    public void registerBoadcastReceiverHandle() {
        //动态注册Receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LANGUAGE_CHANGE_NOTIFY");  //语言切换
        intentFilter.addAction("DEVICE_FIND_NOTIFY");  //找到设备发送的通知
        intentFilter.addAction("DEVICE_REGIST_SUCCFUL_NOTIFY");  //注册设备成功的通知
        intentFilter.addAction("DEVICE_REGIST_ERROR_NOTIFY"); //注册设备失败的通知
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");//拔出设备
        intentFilter.addAction("DEVICE_CHANGE_NOTIFY");//设备切换
        intentFilter.addAction("DEVICE_DISK_ERROR_NOTIFY");//盘异常
        intentFilter.addAction("DISK_NONE_NOTIFY");
        intentFilter.addAction("OTG_DEVICE_PROMPT_NOTIFY");//出现OTG设备
        mRegisterBoadcastReceiver = new InitFrameRegisterReceiver();
        // On Android 13 and above the receiver is registered as not exported, so only broadcasts
        // sent from within this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mRegisterBoadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mRegisterBoadcastReceiver, intentFilter);
        }
    }

    /**
     * Translates each registered action into a screen update, dialog or navigation step; onReceive
     * runs on the main thread, so the handlers may touch views.
     */
    private class InitFrameRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + action);

            switch (action) {
                //语言切换
                case "LANGUAGE_CHANGE_NOTIFY":
                    changeLanguage();
                    break;
                case "DEVICE_FIND_NOTIFY":
                    findDeviceHandler();
                    break;
                case "DEVICE_REGIST_SUCCFUL_NOTIFY":
                    registSuccfulHandler();
                    break;
                case "DEVICE_REGIST_ERROR_NOTIFY":
                    // The extra may be absent, leaving e null; registErrorHandler accepts that.
                    ErrorInfo e = (ErrorInfo) intent.getSerializableExtra("DEVICE_REGIST_ERROR_INFO");
                    registErrorHandler(e);
                    break;
                case "DEVICE_OFFLINE_NOTIFY":
                    //拔出设备
                    offlineHandler();
                    // Cleared so that onResume does not start authentication after the device has
                    // been unplugged.
                    Constant.isShowUnlockActivity = false;
                    break;
                case "DEVICE_CHANGE_NOTIFY":
                    UtilTools.showToast(InitFrameActivity.this, "设备切换");
                    break;
                case "DEVICE_DISK_ERROR_NOTIFY":
                    showDiskErrorDialog();
                    break;
                // Posts a system notification, then continues down the same path as a successful
                // registration.
                case "DISK_NONE_NOTIFY":
                    UtilTools.sendNotification(InitFrameActivity.this, InitFrameActivity.class,
                            Strings.getString(com.norelsys.nsotglib.R.string.app_name, InitFrameActivity.this),
                            Strings.getString(R.string.App_Device_Disk_None, InitFrameActivity.this));
                    registSuccfulHandler();
                    break;
                case "OTG_DEVICE_PROMPT_NOTIFY":
                    // Built once and made non-cancelable, so the back key cannot dismiss it. It is
                    // shown only when not already visible, so repeated OTG broadcasts do not stack
                    // dialogs.
                    if (generalDialog == null) {
                        generalDialog = new GeneralDialog(InitFrameActivity.this, R.style.wdDialog, mHandler, R.string.App_Otg_Device_Prompt, 1);
                        generalDialog.setCancelable(false);
                    }
                    if (!generalDialog.isShowing()) {
                        generalDialog.show();
                    }
                    break;
            }
        }
    }

    /**
     * Rebuilds the OTG prompt so its text is loaded again after a language switch; the receiver
     * reuses this instance on the next OTG broadcast.
     */
    private void changeLanguage() {
        generalDialog = null;
        generalDialog = new GeneralDialog(this, R.style.wdDialog, mHandler, R.string.App_Otg_Device_Prompt, 1);
    }

    //盘异常提示
    private void showDiskErrorDialog() {
        // A new dialog is built for each disk error broadcast; its title is recolored after
        // show().
        GeneralContentDialog generalDialog = new GeneralContentDialog(this
                , mHandler, R.string.App_Notice_Warning, R.string.App_Disk_Error_Info, 1);
        generalDialog.setCanceledOnTouchOutside(false);
        generalDialog.show();
        generalDialog.getmDialogTitle().setTextColor(getResources().getColor(R.color.apptopbgcolor));
    }

    //找到设备发送的通知处理页面文字等变化
    private void findDeviceHandler() {
        // Switches the icon, texts and colors to the device-initializing state.
        mFindDevice.setImageResource(R.drawable.ic_device_insert);
        mSacanDevice.setText(Strings.getString(R.string.Init_Frame_Device_Init_Message, this));
        mSacanDevice.setTextColor(getResources().getColor(R.color.apptakeaction));
        mSacanDeviceStatus.setText(Strings.getString(R.string.Init_Frame_Device_Init_Tip_Message, this));
        mSacanDeviceStatus.setTextColor(getResources().getColor(R.color.apptakeaction));
    }

    //注册成功的通知
    private void registSuccfulHandler() {
        // Applies to encryption disks whose FINGERPRINT_DISK_VENDOR equals 7. A checkHasPd code of
        // 0 opens the permission guide. Any other code counts as a set password: a stored
        // USE_FINGERPRINT flag leads to biometric authentication, otherwise to the unlock page.
        // All other devices go to the permission guide when storage permissions are missing on
        // Android 6 and above; otherwise they go to gotoHomePage.
        if(FunctionSwitch.IS_ENCRYPTION_DISK && FunctionSwitch.FINGERPRINT_DISK_VENDOR == 7){
            FingerprintIdentify.getInstance();
            int code = FingerprintIdentify.checkHasPd();
            LogWD.writeMsg(this, 8, "是否有密码 code：" + code);
            if (code == 0) {
                MainFrameHandleInstance.getInstance().showGuidePermissionActivity(this);
            } else {//已设置密码
                if (spUtils.getBoolean("USE_FINGERPRINT", false)) {//已开启指纹解锁
                    passwordAuthentication();
                } else {
                    showUnlock(false);
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                needRPDatas = checkAllPermissions();
                if(needRPDatas.size() > 0){
                    MainFrameHandleInstance.getInstance().showGuidePermissionActivity(this);
                } else {
                    gotoHomePage();
                }
            } else {
                gotoHomePage();
            }
        }
    }

    private void gotoHomePage(){
        // Runs the checks on a new thread and starts the chosen activity from there. Unlike the
        // GOTO_HOMEPAGE path, it does not finish this activity.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogWD.writeMsg(this, 8, "gotoHomePage()");
                // With no registration record, the home page for the current mode opens directly.
                if (SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo() == null) {
                    LogWD.writeMsg(this, 8, "无需登录先进主页的设备  u-hub");
                    //无登录信息 直接进入
                    if (FunctionSwitch.APP_EASY_MODE) {
                        MainFrameHandleInstance.getInstance().showEasyHomepageActivity(InitFrameActivity.this);
                    } else {
                        MainFrameHandleInstance.getInstance().showComplexHomepageActivity(InitFrameActivity.this);
                    }
                } else {
                    SearchAndRegistHandlerInstance.getInstance()
                            .getmRegistUserDeviceInfo().getDeviceInfoBean();
                    // Disks flagged as neither fingerprint nor encryption disks also go straight
                    // to the mode's home page.
                    if (!FunctionSwitch.IS_FINGERPRINT_DISK && !FunctionSwitch.IS_ENCRYPTION_DISK) {
                        LogWD.writeMsg(this, 8, "不是加密盘插入");
                        if (FunctionSwitch.APP_EASY_MODE) {
                            MainFrameHandleInstance.getInstance().showEasyHomepageActivity(InitFrameActivity.this);
                        } else {
                            MainFrameHandleInstance.getInstance().showComplexHomepageActivity(InitFrameActivity.this);
                        }
                    } else {
                        LogWD.writeMsg(this, 8, "加密盘插入");
                        FingerprintIdentify.getInstance();
                        int code = FingerprintIdentify.checkHasPd();
                        // A code of 0 means no password is set: an encryption disk opens the full
                        // home page, a single-disk setup opens the fingerprint home, and otherwise
                        // the fingerprint guide opens.
                        if (code == 0) {//未加密
                            LogWD.writeMsg(this, 8, "加密盘未加密");
                            if(FunctionSwitch.IS_ENCRYPTION_DISK){
                                MainFrameHandleInstance.getInstance().showComplexHomepageActivity(InitFrameActivity.this);
                            } else if(FunctionSwitch.MAX_DISK_NUMBER == 1){
                                MainFrameHandleInstance.getInstance().showFingerprintHomepage(InitFrameActivity.this);
                            } else {//进入指纹首次引导页面
                                MainFrameHandleInstance.getInstance().showGuideActivity(InitFrameActivity.this, true);
                            }
                        } else {
                            LogWD.writeMsg(this, 8, "加密盘已加密");
                            FingerprintIdentify.getInstance();
                            boolean isLogin = FingerprintIdentify.isLogin();
                            // A logged-in disk opens the full home page for encryption disks and
                            // the fingerprint home otherwise.
                            if (isLogin) {//已自动登录
                                LogWD.writeMsg(this, 8, "加密盘已解密");
                                if(FunctionSwitch.IS_ENCRYPTION_DISK){
                                    MainFrameHandleInstance.getInstance().showComplexHomepageActivity(InitFrameActivity.this);
                                } else {
                                    MainFrameHandleInstance.getInstance().showFingerprintHomepage(InitFrameActivity.this);
                                }
                            } else {
                                LogWD.writeMsg(this, 8, "加密盘未解密");
                                if(FunctionSwitch.IS_ENCRYPTION_DISK){
                                    // LOGIN_SUSS_RETURN is set to LOGIN_TAG before the decryption
                                    // page opens with argument 1.
                                    FunctionSwitch.LOGIN_SUSS_RETURN = FunctionSwitch.LOGIN_TAG;
                                    MainFrameHandleInstance.getInstance().showDecryptionActivity(InitFrameActivity.this, 1);
                                }else {
                                    MainFrameHandleInstance.getInstance().showFingerprintHomepage(InitFrameActivity.this);
                                }

                            }
                        }
                    }
                }
            }
        }).start();
    }

    //注册设备失败的处理
    private void registErrorHandler(ErrorInfo e) {
        // Restores the search icon and error texts before deciding whether the admin dialog is
        // needed.
        mFindDevice.setImageResource(R.drawable.ic_search_device);
        mSacanDevice.setText(Strings.getString(R.string.Init_Frame_Device_Init_Error_Message, this));
        mSacanDeviceStatus.setText(Strings.getString(R.string.Init_Frame_NoDevice_Tip_Message, this));
        mSacanDevice.setTextColor(getResources().getColor(R.color.apptextblack));
        mSacanDeviceStatus.setTextColor(getResources().getColor(R.color.apptextblack2));
        // Only this registration error code opens the admin password dialog. A broadcast without
        // DEVICE_REGIST_ERROR_INFO leaves e null and opens no dialog.
        if(e != null && e.getERRCODE() == 20104030){
            showInputAdminDialog();
        }

    }

    /**
     * A new dialog is created on each call. Only the first call per activity instance passes true,
     * because the flag is cleared after show().
     */
    private void showInputAdminDialog(){
        InputAdminPWDDialog inputAdminPWDDialog = new InputAdminPWDDialog(this , mShowInputPwdIsFirst);
        inputAdminPWDDialog.setCanceledOnTouchOutside(false);
        inputAdminPWDDialog.show();
        mShowInputPwdIsFirst = false;
    }

    private void offlineHandler() {
        // Returns the screen to the no-device state also shown at startup.
        mFindDevice.setImageResource(R.drawable.ic_search_device);
        mSacanDevice.setText(Strings.getString(R.string.Init_Frame_NoDevice_Message, this));
        mSacanDeviceStatus.setText(Strings.getString(R.string.Init_Frame_NoDevice_Tip_Message, this));
        mSacanDevice.setTextColor(getResources().getColor(R.color.apptextblack));
        mSacanDeviceStatus.setTextColor(getResources().getColor(R.color.apptextblack2));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key opens an exit confirmation and consumes the event, so the activity is
            // not closed directly; other keys keep the default behavior.
            case KeyEvent.KEYCODE_BACK:
                AppExitDialog appExitDialog = new AppExitDialog(InitFrameActivity.this, R.style.wdDialog);
                appExitDialog.setCanceledOnTouchOutside(false);
                appExitDialog.show();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void setLogSwitch() {
        // With LOGCAT_SWITCH absent or false, the SDK switch and all three LOG_SWITCH fields are
        // set to 0. When it is true, a toast is shown, sdk_switch becomes 1 and each LOG_SWITCH
        // field is set to 0xffffff.
        boolean isLogWD = spUtils.getBoolean(Constant.LOGCAT_SWITCH, false);
        if (!isLogWD) {
            UStorageDeviceModule.getInstance().sdk_switch = 0;
            LogManagerWD.LOG_SWITCH = 0;
            com.valsadex.uirelated.otherabout.logmanage.LogManagerWD.LOG_SWITCH = 0;
            com.filemanagersdk.logmanage.LogManagerWD.LOG_SWITCH = 0;
        } else {
            UtilTools.showToast(this, "日志已打开");
            UStorageDeviceModule.getInstance().sdk_switch = 1;
            LogManagerWD.LOG_SWITCH = 0xffffff;
            com.valsadex.uirelated.otherabout.logmanage.LogManagerWD.LOG_SWITCH = 0xffffff;
            com.filemanagersdk.logmanage.LogManagerWD.LOG_SWITCH = 0xffffff;
        }
    }

    //根据上次登录的设备信息自动连接设备wifi
    private void initWifiAutoConnect() {
        // When the last registration record holds both device and user info, its SSID is stored in
        // CONNECT_WIFI_KEY1. A phone already on a network whose name contains it starts login at
        // once. Otherwise GPS and Wi-Fi are switched on and this activity listens for scan
        // results.
        RegistUserDeviceInfo registUserDeviceInfo = DataBaseManager.getInstance().getmRegistUserDataBaseManager().acceptRegisterInfo2LastTime();
        if (registUserDeviceInfo != null && registUserDeviceInfo.getDeviceInfoBean() != null && registUserDeviceInfo.getUserInfo() != null) {
            DeviceInfoBean deviceInfoBean = registUserDeviceInfo.getDeviceInfoBean();
            Constant.CONNECT_WIFI_KEY1 = deviceInfoBean.getmDeviceSSID();
            String currentWifiId = UtilTools.acceptCurrentWifiId(this);
            LogWD.writeMsg(this, 8, "当前wifi：" + currentWifiId);
            // The match is by substring, so any current network name containing the stored SSID
            // counts.
            if (!TextUtils.isEmpty(currentWifiId) && currentWifiId.contains(Constant.CONNECT_WIFI_KEY1)) {//手机Wifi连接的是设备热点
                UserInfo userInfo = registUserDeviceInfo.getUserInfo();
                // A password the user did not choose to remember is not reused.
                if (!userInfo.isRemberPwd()) {
                    userInfo.setUserPwd("");
                }
                SearchAndRegistHandlerInstance.getInstance().startRgistLogin(deviceInfoBean, userInfo);
            } else {
                LogWD.writeMsg(this, 8, "需要自动连接wifi()");
                // GPS is switched on only when currently off.
                boolean gpsOpen = UtilTools.isGpsOpen(this);
                LogWD.writeMsg(this, 8, "Gps是否打开： " + gpsOpen);
                if (!gpsOpen) {
                    UtilTools.openGPS(true, this);
                }
                LogWD.writeMsg(this, 8, "注册wifi监听");
                // Registering this activity as listener is what later delivers scan lists to
                // onWifiChanged.
                iWifiManager = WifiManager.create(this);
                if (!iWifiManager.isOpened()) {
                    iWifiManager.openWifi();
                }
                iWifiManager.setOnWifiChangeListener(this);
            }
        } else {
            // Without a usable record, the value already held in CONNECT_WIFI_KEY1 decides whether
            // the listener is registered.
            String currentWifiId = UtilTools.acceptCurrentWifiId(this);
            LogWD.writeMsg(this, 8, "当前wifi：" + currentWifiId);
            if (TextUtils.isEmpty(currentWifiId) || !currentWifiId.contains(Constant.CONNECT_WIFI_KEY1)) {
                LogWD.writeMsg(this, 8, "需要自动连接wifi()");
                boolean gpsOpen = UtilTools.isGpsOpen(this);
                LogWD.writeMsg(this, 8, "Gps是否打开： " + gpsOpen);
                if (!gpsOpen) {
                    UtilTools.openGPS(true, this);
                }
                LogWD.writeMsg(this, 8, "注册wifi监听");
                iWifiManager = WifiManager.create(this);
                if (!iWifiManager.isOpened()) {
                    iWifiManager.openWifi();
                }
                iWifiManager.setOnWifiChangeListener(this);
            }
        }
    }

    // wifi监听方法
    @Override
    public void onWifiChanged(final List<IWifi> wifis) {
        // An empty scan list is ignored. Once isFirst is false, every later list returns early;
        // otherwise the list is handed to autoConnectWifi on a new thread, keeping connection work
        // off the calling thread.
        LogWD.writeMsg(this, 8,"转换wifi： " + wifis.size());
        if(wifis.size() == 0) return;
        if(!isFirst){
            isFirst = false;
            return;
        }
        new Thread() {
            @Override
            public void run() {
                synchronized (this){
                    autoConnectWifi(wifis);
                }
            }
        }.start();
    }

    /**
     * Starts true; autoConnectWifi clears it when a scan lacks the device network, after which
     * onWifiChanged ignores further scans.
     */
    boolean isFirst = true;

    //自动连接wifi的处理
    private boolean autoConnectWifi(List<IWifi> wifis) {
        // Picks the first scanned network whose name contains CONNECT_WIFI_KEY1; for example, with
        // key ABC and scans Office and ABC_01, ABC_01 is chosen. With no match it clears isFirst
        // and returns false. If the phone is already on a matching network it returns true without
        // connecting. Otherwise it joins a saved network by its saved profile, an open network
        // directly, or an encrypted one with CONNECT_WIFI_PASSWORD. onWifiChanged discards the
        // returned value.
        boolean retval = false;
        IWifi wifi = null;
        boolean isScanWifi = false;
        for (IWifi iWifi : wifis) {
            if(iWifi.name().contains(Constant.CONNECT_WIFI_KEY1)){
                isScanWifi = true;
                wifi = iWifi;
                break;
            }
        }
        LogWD.writeMsg(this, 8,"isScanWifi： " + isScanWifi);
        if(!isScanWifi){
            isFirst = false;
            retval = false;
        }else{
            String currentWifiId = UtilTools.acceptCurrentWifiId(InitFrameActivity.this);
            if(!TextUtils.isEmpty(currentWifiId) && currentWifiId.contains(Constant.CONNECT_WIFI_KEY1)){//手机Wifi连接的是设备热点
                retval = true;
            }else{
                if (wifi == null) return false;
                if (wifi.isSaved()) { // 已保存的Wifi
                    LogWD.writeMsg(this, 8,"isSaved： ");
                    retval = iWifiManager.connectSavedWifi(wifi);
                } else if (wifi.isEncrypt() == false) { // 未加密的Wifi
                    LogWD.writeMsg(this, 8,"!isEncrypt： ");
                    retval = iWifiManager.connectOpenWifi(wifi);
                } else { // 加密的Wifi
                    LogWD.writeMsg(this, 8,"isEncrypt： ");
                    retval = iWifiManager.connectEncryptWifi(wifi, Constant.CONNECT_WIFI_PASSWORD);
                }
            }
        }
        return retval;
    }


    private void showUnlock(boolean isLauncher) {
        // With true, onResume runs authentication again if the disk is still not logged in when
        // this screen resumes; with false it does not.
        Constant.isShowUnlockActivity = isLauncher;
        MainFrameHandleInstance.getInstance().showEncryptionPdMangeActivity(this, "UNLOCK");
    }

    private void passwordAuthentication() {
        // Biometric unlock is tried only when the device has a secure lock screen and the manager
        // reports biometric prompts available; in every other case the password unlock page opens.
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        boolean isSecure = keyguardManager.isKeyguardSecure();
        if (isSecure) {//已设置密码
            if (mManager.isBiometricPromptEnable()) {//进行指纹验证 设备支持指纹
                mManager.authenticate(new BiometricPromptManager.OnBiometricIdentifyCallback() {
                    @Override
                    public void onUsePassword() {
                        LogWD.writeMsg(this, 8,"使用密码解锁");
                        showUnlock(true);
                    }

                    @Override
                    public void onSucceeded() {
                        LogWD.writeMsg(this, 8,"指纹验证成功");
                        // The stored device password is read on the main thread before the worker
                        // thread verifies it.
                        String password = spUtils.getString("SAVA_PD", "");
                        LogWD.writeMsg(this, 8,"获取im005设备解密密码");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                //先解锁设备
                                FingerprintIdentify.getInstance();
                                int code = FingerprintIdentify.verifyPassword(password);
                                // A code of 0 means the disk accepted the password, and the
                                // permission guide opens; any other code falls back to the
                                // password page.
                                if (code == 0) {
                                    MainFrameHandleInstance.getInstance().showGuidePermissionActivity(InitFrameActivity.this);
                                } else {
                                    LogWD.writeMsg(this, 8,"指纹校验通过  设备解锁失败  弹出密码解锁");
                                    // Hands the fallback back to the main thread rather than
                                    // starting it from the worker.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showUnlock(true);
                                        }
                                    });
                                }
                            }
                        }).start();

                    }

                    @Override
                  public void onFailed() {
                        // A failed match only logs.
                        LogWD.writeMsg(this, 8,"指纹验证失败 请重新验证");
                    }

                    @Override
                    public void onError(int errorCode, String reason) {
                        LogWD.writeMsg(this, 8,"指纹验证错误");
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onShow() {
                        LogWD.writeMsg(this, 8,"dialog显示");
                    }
                });
            } else {//设备不支持指纹验证
                LogWD.writeMsg(this, 8,"跳转解锁页面");
                showUnlock(true);
            }
        } else {
            LogWD.writeMsg(this, 8,"未设置密码 直接进入");
            showUnlock(true);
        }
    }

    /**
     * Target of message 210 from mHandler.
     */
    private void resetDevice(){
    }
}
