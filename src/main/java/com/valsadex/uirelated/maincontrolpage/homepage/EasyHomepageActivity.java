/*
 * Runs the simple home screen. It shows the capacity of up to two device disks, the count of local
 * backup records that can be deleted, and entry points to backup, restore, browsing, files,
 * settings and the complex home screen. Storage figures and backup records are loaded off the main
 * thread, and the results come back as messages to mHandler, which redraws the views on the main
 * thread. A receiver registered in onCreate and removed in onDestroy reacts to language,
 * registration, card and offline broadcasts by reloading storage, rewriting texts or closing the
 * screen. onPause sets a flag so that each later onResume reloads storage and backup data.
 */
package com.valsadex.uirelated.maincontrolpage.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.filemanagersdk.bean.UsbDiskInfo;
import com.filemanagersdk.utils.Constants;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.backupandrestore.dialog.AutoBackupDialog;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.DeleteBackupDataDialog;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.bean.PhoneBackupInfo;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.AppExitDialog;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AcceptDeviceStorageHandler;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.ListenerWiFiDeviceDisk;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.util.List;

/**
 * Listens for clicks on its own views and for the dismissal of the delete-backup dialog, which
 * triggers a reload of the backup records.
 */
public class EasyHomepageActivity extends AppCompatActivity implements View.OnClickListener, DialogInterface.OnDismissListener {
    private TextView mHomePageTitle;
    protected ImageView mSetting;
    private RelativeLayout mStorageCard;
    private ImageView mStroageIcon;
    private TextView mStroageTitle;
    private ProgressBar mStorageProgressBar;
    private TextView mStroageContent;
    private RelativeLayout mStorageCard2;
    private ImageView mStroageIcon2;
    private TextView mStroageTitle2;
    private ProgressBar mStorageProgressBar2;
    private TextView mStroageContent2;
    private ImageView mPlateCard;
    private ImageView mShowFile;
    private ImageView mBackupDeleteImage;
    private TextView mBackupDeleteText;
    private ImageView mBackupIcon;
    private TextView mBackupTitle;
    private TextView mBackupPoint;
    private RelativeLayout mBackupRl;
    private ImageView mRestoreIcon;
    private TextView mRestoreTitle;
    private TextView mRestorePoint;
    private RelativeLayout mRestoreRl;
    private ImageView mBrowseIcon;
    private TextView mBrowseTitle;
    private TextView mBrowsePoint;
    private RelativeLayout mBrowseRl;
    private RelativeLayout mHomepageExchange;
    /**
     * Written by the worker thread in acceptEnableDeleteFile and read on the main thread once
     * GET_BACKUP_DATA_FINISH arrives. It stays null until the first query succeeds.
     */
    private List<PhoneBackupInfo> mPhoneBackupInfos;
    /**
     * Kept so that finish and the offline broadcast can close the dialog if it is still open.
     */
    private AutoBackupDialog mAutoBackupDialog;
    /**
     * Message codes handled by mHandler. They sit beside the literal codes 200 and 201, so a new
     * code must not reuse any of these four values.
     */
    public static final int GET_BACKUP_DATA_FINISH = 211;
    public static final int CHECK_APP_FORGROUND_FINISH = 212;
    public static final int CARD_INSEART_NNOTICE = 213;
    public static final int CARD_PULLOUT_NNOTICE = 214;
    /**
     * Built during field initialisation, so it is bound to the main thread's looper. Overriding
     * dispatchMessage means every message posted here, including those from worker threads, is
     * handled on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // open the auto backup page
                case 200:
                    MainFrameHandleInstance.getInstance().showAutoBackupActivity(EasyHomepageActivity.this, true);
                    break;
                case GET_BACKUP_DATA_FINISH:
                    reflashEnableDeleteData();
                    break;
                case CHECK_APP_FORGROUND_FINISH:
                    // msg.obj holds a Boolean boxed by checkStartAotoBackup, so this unboxing cast
                    // matches what that method sends.
                    boolean isAutoBackup = (boolean) msg.obj;
                    autoBackupHandler(isAutoBackup);
                    break;
                // device disk info result
                case 201:
                    // arg2 gives the disk index, arg1 its status and obj its UsbDiskInfo, as
                    // unpacked in reflashDecviceDisk.
                    reflashDecviceDisk(msg);
                    break;
                case CARD_INSEART_NNOTICE:
                    // The toast appears only when the static switch Constant.SHOW_CARD_STATUS is
                    // on. Otherwise the card change still updates the storage views but stays
                    // silent.
                    if (Constant.SHOW_CARD_STATUS) {
                        LogWD.writeMsg(this, 4, "卡显示状态显示");
                        UtilTools.showToast(EasyHomepageActivity.this, Strings.getString(R.string.Camera_Card_Notify_Status_Add, EasyHomepageActivity.this));
                    }
                    break;
                case CARD_PULLOUT_NNOTICE:
                    if (Constant.SHOW_CARD_STATUS) {
                        LogWD.writeMsg(this, 4, "卡显示状态显示");
                        UtilTools.showToast(EasyHomepageActivity.this, Strings.getString(R.string.Camera_Card_Notify_Status_Remove, EasyHomepageActivity.this));
                    }
                default:
                    break;
            }
        }
    };
    /**
     * False until the first onPause. The onResume that follows onCreate therefore skips a reload
     * that initData has just started.
     */
    private boolean mIsAcceptStorage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easy_hompage);
        SystemUtil.setStatusBarColor(EasyHomepageActivity.this);
        initView();
        initData();
        initListener();
        // The receiver is registered before the device search starts, so a registration broadcast
        // sent once the search succeeds is not missed.
        registerBoadcastReceiverHandle();
        // The easy variant's first screen finds and registers the device, as the complex homepage
        // does; with the application's context, so the search outlives the switch to HomepageActivity.
        if (!SearchAndRegistHandlerInstance.getInstance().ismSearchRestart())
            SearchAndRegistHandlerInstance.getInstance().startSearhDeviceList(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: on first launch the flag is false, so no reload happens. After the user returns
        // from the backup screen, the flag is true, and both the disk capacity and the deletable
        // backup count are queried again.
        if (mIsAcceptStorage && mStorageProgressBar != null) {
            acceptDeviceStroage();
            acceptEnableDeleteFile();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsAcceptStorage = true;
    }

    @Override
    public void finish() {
        // The auto-backup dialog is closed before the activity goes away, so no dialog is left
        // attached to a window that is closing. This covers the switch to the complex homepage and
        // the offline broadcast, since both end in finish.
        if (mAutoBackupDialog != null && mAutoBackupDialog.isShowing()) {
            mAutoBackupDialog.dismiss();
        }
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed here and opens an exit confirmation that only its own buttons can
            // close. Any other key falls through to the default handling.
            case KeyEvent.KEYCODE_BACK:
                AppExitDialog appExitDialog = new AppExitDialog(this, R.style.wdDialog);
                appExitDialog.setCanceledOnTouchOutside(false);
                appExitDialog.show();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. The receiver stays active between create and
        // destroy, so broadcasts are still handled while the screen is paused.
        unregisterReceiver(mRegisterBoadcastReceiver);
        // Stops the disk listener that the registration broadcast turned on for device type 1.
        ListenerWiFiDeviceDisk.getInstance().setmIsContinue(false);
    }

    private void initView() {
        mHomePageTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mSetting = findViewById(R.id.app_topbar_right_image);
        mStorageCard = findViewById(R.id.storage_space);
        mStroageIcon = findViewById(R.id.storage_space_icon);
        mStroageTitle = findViewById(R.id.storage_space_title);
        mStorageProgressBar = findViewById(R.id.storage_space_progress);
        mStroageContent = findViewById(R.id.storage_space_content);
        mStorageCard2 = findViewById(R.id.storage_card2);
        mStroageIcon2 = findViewById(R.id.storage_space_icon2);
        mStroageTitle2 = findViewById(R.id.storage_space_title2);
        mStorageProgressBar2 = findViewById(R.id.storage_space_progress2);
        mStroageContent2 = findViewById(R.id.storage_space_content2);
        mPlateCard = findViewById(R.id.complex_homepage_filelist2);
        mShowFile = findViewById(R.id.easy_homepage_filelist);
        mBackupDeleteImage = findViewById(R.id.easy_homepage_delete_backup_image);
        mBackupDeleteText = findViewById(R.id.easy_homepage_delete_backup_text);
        mBackupIcon = findViewById(R.id.phone_backup_icon);
        mBackupTitle = findViewById(R.id.phone_backup_title);
        mBackupPoint = findViewById(R.id.phone_backup_point);
        mBackupRl = findViewById(R.id.phone_backup);
        mRestoreIcon = findViewById(R.id.phone_restore_icon);
        mRestoreTitle = findViewById(R.id.phone_restore_title);
        mRestorePoint = findViewById(R.id.phone_restore_point);
        mRestoreRl = findViewById(R.id.phone_restore);
        mBrowseIcon = findViewById(R.id.phone_browse_icon);
        mBrowseTitle = findViewById(R.id.phone_browse_title);
        mBrowsePoint = findViewById(R.id.phone_browse_point);
        mBrowseRl = findViewById(R.id.phone_browse);
        mHomepageExchange = findViewById(R.id.homepage_exchange_easy_complex);
    }

    /**
     * Sets fixed texts first, then starts the background loads. The delete label begins at "(0)"
     * until the backup query reports a count.
     */
    private void initData() {
        mHomePageTitle.setText(Strings.getString(com.norelsys.nsotglib.R.string.app_name, this));
        mSetting.setImageResource(R.drawable.ic_app_setting);
        mSetting.setVisibility(View.VISIBLE);

        mStroageTitle.setText(Strings.getString(R.string.App_Storage_Internal, this));
        mStroageTitle2.setText(Strings.getString(R.string.App_Storage_Extraposition, this));

        mBackupDeleteText.setText(Strings.getString(R.string.MainPage_Delete_System_Text, this) + "(" + 0 + ")");

        mBackupTitle.setText(Strings.getString(R.string.MainPage_Backup_Title, this));
        mBackupPoint.setText(Strings.getString(R.string.MainPage_Backup_Tip_Message, this));

        mRestoreTitle.setText(Strings.getString(R.string.MainPage_Recover_Title, this));
        mRestorePoint.setText(Strings.getString(R.string.MainPage_Recover_Tip_Message, this));

        mBrowseTitle.setText(Strings.getString(R.string.MainPage_View_Title, this));
        mBrowsePoint.setText(Strings.getString(R.string.MainPage_View_Tip_Message, this));

        acceptEnableDeleteFile();
        acceptDeviceStroage();
        checkStartAotoBackup();
    }

    /**
     * The preference defaults to true, so auto backup is offered until the user turns it off. It
     * is skipped for device type 2 while Constants.CARD is zero or less, the same test that blocks
     * backup, restore and browse in onClick.
     */
    private void checkStartAotoBackup() {
        SpUtils spUtils = new SpUtils(this);
        boolean autoBackup = spUtils.getBoolean(Constant.AUTO_BACKUP, true);
        LogWD.writeMsg(EasyHomepageActivity.this, 512, "autoBackup：" + autoBackup);
        if (autoBackup && (FunctionSwitch.CURRENT_DEVICE_TYPE != 2 || Constants.CARD > 0)) {
            // The foreground check runs on the pool thread, and its result is posted to mHandler
            // so that the dialog or the navigation happens on the UI thread.
            ThreadManager.getThreadPollProxy().execute(new Runnable() {
                @Override
                public void run() {
                    boolean isAutoBackup = UtilTools.isAppForeground(EasyHomepageActivity.this);
                    Message msg = Message.obtain();
                    msg.obj = isAutoBackup;
                    msg.what = CHECK_APP_FORGROUND_FINISH;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * When the app is in the foreground, a dialog asks the user and is given mHandler to post back
     * through. When it is not, the auto-backup screen opens at once and a system notification
     * tells the user.
     */
    private void autoBackupHandler(boolean isAutoBackup) {
        if (isAutoBackup) {
            mAutoBackupDialog = new AutoBackupDialog(this, mHandler);
            mAutoBackupDialog.setCanceledOnTouchOutside(false);
            mAutoBackupDialog.show();
        } else {
            MainFrameHandleInstance.getInstance().showAutoBackupActivity(EasyHomepageActivity.this, true);
            UtilTools.sendNotification(EasyHomepageActivity.this, EasyHomepageActivity.class,
                    Strings.getString(R.string.Backup_Setting_Lable_AutoBackup, EasyHomepageActivity.this),
                    Strings.getString(R.string.App_AutoBackup_Tip_Message_First, EasyHomepageActivity.this));
        }
    }

    /**
     * Registers the clickable views that onClick switches on by view id. The storage cards
     * themselves get no listener.
     */
    private void initListener() {
        mBackupRl.setOnClickListener(this);
        mRestoreRl.setOnClickListener(this);
        mBrowseRl.setOnClickListener(this);
        mHomepageExchange.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mShowFile.setOnClickListener(this);
        mPlateCard.setOnClickListener(this);
        mBackupDeleteImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_right_image:
                MainFrameHandleInstance.getInstance().showEasySettingActivity(EasyHomepageActivity.this);
                break;
            case R.id.complex_homepage_filelist2:
                // The static root-dir mode is written before the file manager opens: 1 here for
                // the second storage card's icon, 0 below for the first card's icon.
                DataContants.ACCEPT_ROOTDIR_CURRENT_MODE = 1;
                MainFrameHandleInstance.getInstance().showEasyFileManagerActivity(EasyHomepageActivity.this);
                break;
            case R.id.easy_homepage_delete_backup_image:
                showDeleteLocalBackupData();
                break;
            case R.id.easy_homepage_filelist:
                DataContants.ACCEPT_ROOTDIR_CURRENT_MODE = 0;
                MainFrameHandleInstance.getInstance().showEasyFileManagerActivity(EasyHomepageActivity.this);
                break;
            case R.id.homepage_exchange_easy_complex:
                // The complex homepage is opened before this screen finishes, so the user is not
                // left without a visible screen.
                MainFrameHandleInstance.getInstance().showHomePageActivity(EasyHomepageActivity.this);
                finish();
                break;
            case R.id.phone_backup:
                // Device type 2 with no card count gets a message dialog instead of the backup
                // screen. Restore and browse below use the same check.
                if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2 && Constants.CARD <= 0) {
                    showNoCardDialog();
                    return;
                }
                MainFrameHandleInstance.getInstance().showAutoBackupActivity(EasyHomepageActivity.this, false);
                break;
            case R.id.phone_restore:
                if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2 && Constants.CARD <= 0) {
                    showNoCardDialog();
                    return;
                }
                MainFrameHandleInstance.getInstance().showRestoreActivity(EasyHomepageActivity.this);
                break;
            case R.id.phone_browse:
                if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2 && Constants.CARD <= 0) {
                    showNoCardDialog();
                    return;
                }
                MainFrameHandleInstance.getInstance().showBrowseBackupDataActivity(EasyHomepageActivity.this);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a one-message dialog saying that no device disk is present, and gives it mHandler.
     */
    private void showNoCardDialog() {
        GeneralDialog mGeneralDialog = new GeneralDialog(EasyHomepageActivity.this, R.style.wdDialog, mHandler, R.string.App_Device_Disk_None);
        mGeneralDialog.setCanceledOnTouchOutside(false);
        mGeneralDialog.show();
    }

    private void showDeleteLocalBackupData() {
        // Gets the most recently loaded record list, which may be null if no query has finished
        // yet.
        DeleteBackupDataDialog deleteBackupDataDialog = new DeleteBackupDataDialog(EasyHomepageActivity.this, R.style.wdDialog, true);
        deleteBackupDataDialog.setmPhoneBackupInfos(mPhoneBackupInfos);
        deleteBackupDataDialog.setCanceledOnTouchOutside(false);
        deleteBackupDataDialog.show();
        // The dismiss listener is set after show, which still works because dismissal comes later.
        // It makes onDismiss reload the record count once the user has deleted records.
        deleteBackupDataDialog.setOnDismissListener(this);
    }

    /**
     * Picks the device serial by device type and queries the backup database for its records on a
     * new thread. It then posts GET_BACKUP_DATA_FINISH so the delete label is redrawn on the UI
     * thread.
     */
    private void acceptEnableDeleteFile() {
        new Thread() {
            @Override
            public void run() {
                try {
                    String deviceSn;
                    if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
                        deviceSn = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
                    } else {
                        deviceSn = FunctionSwitch.CURRENT_DEVICE_SN;
                    }
                    mPhoneBackupInfos = DataBaseManager.getInstance().getmBackupDataBaseManager().acceptRecentBeanFromSn(deviceSn);
                    // If the query returns null, size throws before the finish message is sent.
                    // The exception is logged, and the label keeps its previous count.
                    LogWD.writeMsg(this, 32, "acceptBackupDataFromSn() = " + mPhoneBackupInfos.size());
                    mHandler.sendEmptyMessage(GET_BACKUP_DATA_FINISH);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogWD.writeMsg(e);
                }
            }
        }.start();
    }

    /**
     * Example: three records give the label text followed by "(3)" and an enabled delete image. A
     * null or empty list gives "(0)" and disables the image, so the delete dialog cannot open.
     */
    private void reflashEnableDeleteData() {
        if (mPhoneBackupInfos != null && mPhoneBackupInfos.size() > 0) {
            mBackupDeleteText.setText(Strings.getString(R.string.MainPage_Delete_System_Text, this) + "(" + mPhoneBackupInfos.size() + ")");
            mBackupDeleteImage.setEnabled(true);
        } else {
            mBackupDeleteText.setText(Strings.getString(R.string.MainPage_Delete_System_Text, this) + "(0)");
            mBackupDeleteImage.setEnabled(false);
        }
    }

    /**
     * A new AcceptDeviceStorageHandler is created on each call and given mHandler. The disk cards
     * are drawn only when a 201 message reaches mHandler and is passed to reflashDecviceDisk.
     */
    private void acceptDeviceStroage() {
        AcceptDeviceStorageHandler acceptDeviceStorageHandler = new AcceptDeviceStorageHandler(mHandler);
        acceptDeviceStorageHandler.acceptDeviceStroage();
    }

    private void reflashDecviceDisk(Message msg) {
        int diskNum = msg.arg2;
        int diskStatus = msg.arg1;
        UsbDiskInfo sdDisk = (UsbDiskInfo) msg.obj;
        // Index 0 fills the first card. Any other index fills the second card.
        if (diskNum == 0) {
            setStorageDiskValue(diskStatus, sdDisk);
        } else {
            setStorageDiskValue2(diskStatus, sdDisk);
        }
    }

    /**
     * The card is made visible in both branches. Status 0 shows free and total space and the used
     * share. Any other status hides the bar and the file icon, disables the card, and shows an
     * error text ending with the status code, for example " (3)".
     */
    private void setStorageDiskValue(int diskStatus, UsbDiskInfo sdDisk) {
        try {
            mStorageCard.setVisibility(View.VISIBLE);
            if (diskStatus == 0) {
                String usedCapacity = UtilTools.FormetFileSize(String.valueOf(sdDisk.getDiskUsedSize()));
                String totalCapacity = UtilTools.FormetFileSize(String.valueOf(sdDisk.getDiskAllSize()));
                String enableCapacity = UtilTools.FormetFileSize(String.valueOf(sdDisk.getDiskAvailSize()));

                enableCapacity = Strings.getString(R.string.MainPage_Device_TotalCapcity_Enable, EasyHomepageActivity.this) + enableCapacity;
                totalCapacity = Strings.getString(R.string.MainPage_Device_TotalCapcity_Total, EasyHomepageActivity.this) + totalCapacity;
                // Example: a ratio of 0.375 from getRoundDecimal becomes 37.5, and the int cast
                // below shows 37. The bar gets the used share while the text gets the available
                // share.
                double enableCapacityPercent = 100 * UtilTools.getRoundDecimal(sdDisk.getDiskAvailSize(), sdDisk.getDiskAllSize(), 3);
                double usedCapacityPercent = 100 * UtilTools.getRoundDecimal(sdDisk.getDiskUsedSize(), sdDisk.getDiskAllSize(), 3);
                mStorageProgressBar.setProgress((int) usedCapacityPercent);
                mStroageContent.setText(enableCapacity + " " + totalCapacity + "  " + (int) enableCapacityPercent + "%");
                LogWD.writeMsg(this, 2, "设置磁盘容量, 计算后的进度值为: " + enableCapacityPercent);
                mStorageProgressBar.setVisibility(View.VISIBLE);
                mShowFile.setVisibility(View.VISIBLE);
                mStorageCard.setEnabled(true);
                mStroageContent.setTextColor(this.getResources().getColor(R.color.apptextblack));
            } else {
                mStorageProgressBar.setProgress(0);
                mStorageProgressBar.setVisibility(View.GONE);
                mShowFile.setVisibility(View.GONE);
                mStorageCard.setEnabled(false);
                mStroageContent.setTextColor(this.getResources().getColor(R.color.apptopbgcolor));
                mStroageContent.setText(Strings.getString(R.string.Storage_Disk_Init_Error, this) + " (" + diskStatus + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogWD.writeMsg(e);
        }
    }

    /**
     * Mirrors setStorageDiskValue for the second card, and shows or hides mPlateCard instead of
     * mShowFile.
     */
    private void setStorageDiskValue2(int diskStatus, UsbDiskInfo sdDisk) {
        try {
            mStorageCard2.setVisibility(View.VISIBLE);
            if (diskStatus == 0) {
                String usedCapacity = UtilTools.FormetFileSize(String.valueOf(sdDisk.getDiskUsedSize()));
                String totalCapacity = UtilTools.FormetFileSize(String.valueOf(sdDisk.getDiskAllSize()));
                String enableCapacity = UtilTools.FormetFileSize(String.valueOf(sdDisk.getDiskAvailSize()));

                enableCapacity = Strings.getString(R.string.MainPage_Device_TotalCapcity_Enable, EasyHomepageActivity.this) + enableCapacity;
                totalCapacity = Strings.getString(R.string.MainPage_Device_TotalCapcity_Total, EasyHomepageActivity.this) + totalCapacity;
                double enableCapacityPercent = 100 * UtilTools.getRoundDecimal(sdDisk.getDiskAvailSize(), sdDisk.getDiskAllSize(), 3);
                double usedCapacityPercent = 100 * UtilTools.getRoundDecimal(sdDisk.getDiskUsedSize(), sdDisk.getDiskAllSize(), 3);
                mStorageProgressBar2.setProgress((int) usedCapacityPercent);
                mStroageContent2.setText(enableCapacity + " " + totalCapacity + "  " + (int) enableCapacityPercent + "%");
                LogWD.writeMsg(this, 2, "设置磁盘容量, 计算后的进度值为: " + enableCapacityPercent);
                mStorageProgressBar2.setVisibility(View.VISIBLE);
                mPlateCard.setVisibility(View.VISIBLE);
                mStorageCard2.setEnabled(true);
                mStroageContent2.setTextColor(this.getResources().getColor(R.color.apptextblack));
            } else {
                // This placeholder is overwritten a few lines below by the error text with the
                // status code.
                mStroageContent2.setText("0 / 0");
                mStorageProgressBar2.setProgress(0);
                mStorageProgressBar2.setVisibility(View.GONE);
                mPlateCard.setVisibility(View.GONE);
                mStorageCard2.setEnabled(false);
                mStroageContent2.setTextColor(this.getResources().getColor(R.color.apptopbgcolor));
                mStroageContent2.setText(Strings.getString(R.string.Storage_Disk_Init_Error, this) + " (" + diskStatus + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogWD.writeMsg(e);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Called when the delete-backup dialog closes, whether or not anything was deleted, and
        // starts a fresh count query.
        acceptEnableDeleteFile();
    }


    /**
     * The receiver field is assigned before registration so that onDestroy unregisters the same
     * instance. The five actions listed here are the cases handled in onReceive.
     */
    public void registerBoadcastReceiverHandle() {
        IntentFilter instanceFilter = new IntentFilter();
        instanceFilter.addAction("LANGUAGE_CHANGE_NOTIFY");
        instanceFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        instanceFilter.addAction("CARD_INSEART_NOTIFY");
        instanceFilter.addAction("CARD_PULLOUT_NOTIFY");
        instanceFilter.addAction("DEVICE_REGIST_SUCCFUL_NOTIFY");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, instanceFilter);
    }

    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    /**
     * Runs on the main thread because it is registered without a handler, so it can touch views
     * directly.
     */
    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + action);
            switch (action) {
                case "LANGUAGE_CHANGE_NOTIFY":
                    changeLanguage();
                    break;
                case "DEVICE_REGIST_SUCCFUL_NOTIFY":
                    // The disk registered after initData asked for its space: ask again, and
                    // listen for its cards as the complex homepage does.
                    reflashStorage2Inseart();
                    if (FunctionSwitch.CURRENT_DEVICE_TYPE == 1) {
                        ListenerWiFiDeviceDisk.getInstance().setmIsContinue(true);
                        ListenerWiFiDeviceDisk.getInstance().sendGetListenDiskInfoDiskAndPlugCountInfo();
                    }
                    break;
                case "CARD_INSEART_NOTIFY":
                    reflashStorage2Inseart();
                    // A delay of zero still queues the toast behind the current broadcast handling
                    // and any messages already waiting.
                    mHandler.sendEmptyMessageDelayed(CARD_INSEART_NNOTICE, 0);
                    break;
                case "CARD_PULLOUT_NOTIFY":
                    reflashStorage2Pulout();
                    // Removal hides cards at once from the static online flags, instead of waiting
                    // for a new storage query.
                    mHandler.sendEmptyMessageDelayed(CARD_PULLOUT_NNOTICE, 0);
                    break;
                case "DEVICE_OFFLINE_NOTIFY":
                    // The timer is cancelled before dismissing, and then the screen closes, which
                    // also goes through the finish override above.
                    if (mAutoBackupDialog != null) {
                        mAutoBackupDialog.cancelTimer();
                        mAutoBackupDialog.dismiss();
                    }
                    EasyHomepageActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rewrites the storage, backup, restore and browse texts in the new language.
     * reflashEnableDeleteData redraws the delete label with the current record count.
     */
    private void changeLanguage() {
        mStroageTitle.setText(Strings.getString(R.string.App_Storage_Internal, this));
        mStroageTitle2.setText(Strings.getString(R.string.App_Storage_Extraposition, this));
        reflashEnableDeleteData();
        mBackupTitle.setText(Strings.getString(R.string.MainPage_Backup_Title, this));
        mBackupPoint.setText(Strings.getString(R.string.MainPage_Backup_Tip_Message, this));
        mRestoreTitle.setText(Strings.getString(R.string.MainPage_Recover_Title, this));
        mRestorePoint.setText(Strings.getString(R.string.MainPage_Recover_Tip_Message, this));
        mBrowseTitle.setText(Strings.getString(R.string.MainPage_View_Title, this));
        mBrowsePoint.setText(Strings.getString(R.string.MainPage_View_Tip_Message, this));
    }

    /**
     * Reloads both disk cards through the same storage query that initData uses.
     */
    private void reflashStorage2Inseart() {
        LogWD.writeMsg(this, 8, "reflashStorage2Inseart");
        acceptDeviceStroage();
    }

    /**
     * Example: with only CARD0_IS_ONLINE true, the second card is hidden and the first stays. The
     * null checks keep this from acting on views that have not been found yet.
     */
    private void reflashStorage2Pulout() {
        LogWD.writeMsg(this, 8, "reflashStorage2Pulout");
        if (Constants.CARD0_IS_ONLINE && mStorageCard2 != null) {
            mStorageCard2.setVisibility(View.GONE);
        }
        if (Constants.CARD1_IS_ONLINE && mStorageCard != null) {
            mStorageCard.setVisibility(View.GONE);
        }

    }

}
