/*
 * Runs the main screen for an attached USB storage device: disk usage panels, a list of functions,
 * a sliding settings menu and the handling of device broadcasts. When
 * FunctionSwitch.MAX_DISK_NUMBER is 1 it shows one combined disk panel; otherwise it shows a
 * public panel and an encrypted panel, and each starts in its "no disk" state until a storage
 * reply opens it. Disk sizes arrive from AcceptDeviceStorageHandler as message 201 on mHandler,
 * and reflashDecviceDisk routes each one to a panel setter, while the cache total comes from a
 * worker thread as message ACCEPT_CACHE_SIZE_FINISH. Removing a disk goes from the confirm dialog
 * to message 2200, then safeDisk changes the static card counters in Constants and broadcasts, and
 * the receiver redraws this screen or closes it. Constants.CARD, its two online flags and
 * DataContants.ACCEPT_ROOTDIR_CURRENT_MODE are process-wide statics that other screens also read.
 */
package com.valsadex.uirelated.maincontrolpage.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.BaseActivity;
import com.valsadex.uirelated.functionview.backupandrestore.dialog.AutoBackupDialog;
import com.valsadex.uirelated.functionview.fingerprintmanage.activity.FingerPrintManageActivity;
import com.valsadex.uirelated.functionview.fingerprintmanage.activity.FingerPrintValidationActivity;
import com.valsadex.uirelated.functionview.fingerprintmanage.activity.PdValidationActivity;
import com.valsadex.uirelated.functionview.guide.PartitionActivity;
import com.valsadex.uirelated.functionview.guide.SettingAdminPwActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.adapter.FunctionAdapter;
import com.valsadex.uirelated.maincontrolpage.homepage.adapter.SpacesItemDecoration;
import com.valsadex.uirelated.maincontrolpage.homepage.bean.FunctionBean;
import com.valsadex.uirelated.maincontrolpage.homepage.view.CircleProgressBar;
import com.valsadex.uirelated.maincontrolpage.homepage.view.SlidingMenu;
import com.valsadex.uirelated.maincontrolpage.maininitframe.InitFrameActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.AppExitDialog;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AcceptDeviceStorageHandler;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.CheckAndRequestPermissionsInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity acts as its own click listener, row listener and permission delegate, so every view
 * click, list row tap and permission result comes back to a method of this class.
 */
public class FingerprintHomepageActivity extends BaseActivity implements View.OnClickListener, FunctionAdapter.ItemClickListener, CheckAndRequestPermissionsInstance.ICheckPermissionsDelegate {
    private RelativeLayout mHomepageView;//首页
    private RelativeLayout mTopBarView;//顶部 ActionBarView
    private TextView mTopbarTitle;//顶部显示信息
    private ImageView mOpenSlide;
    private TextView mSingleDiskDosage;//单盘占用
    private TextView mSingleDiskTv;//单盘名
    private TextView mSingleDiskUsed;//单盘使用大小
    private TextView mSingleDiskMax;//单盘总容量
    private TextView mSingleDiskRremove;//移除单盘


    private TextView mPublicPlateTv;//公共盘显示
    private TextView mEncryptedDiskTv;//加密盘显示
    private TextView mAppManageTv;//应用管理
    private ImageView mCloseSlide;
    private RecyclerView mRecyclerView;
    private FunctionAdapter mFunctionAdapter;
    private ImageView mTopbarRightIma;
    private ProgressBar mSingleDiskProgress;//单盘 进度条
    private CircleProgressBar mPublicPlateProgress;
    private CircleProgressBar mEncryptedDiskProgress;
    private TextView mPublicPlateMax;//公共盘总容量
    private TextView mPublicPlateUsed;//公共盘已用大小
    private TextView mPublicRemove;//公共盘显示删除
    private TextView mEncryptedRremove;//加密盘显示删除
    private TextView mEncryptedDiskUsed;//加密盘已用大小
    private TextView mEncryptedDiskMax;//加密盘总容量
    private TextView mCacheUsage;//缓存占用大小
    private RelativeLayout mPublicPlateRl;
    private RelativeLayout mEncryptedDiskRl;
    private RelativeLayout mSingleDiskRl;

    private SlidingMenu mSlidingMenu;
    private RelativeLayout mFingerprintManage;//指纹管理
    private RelativeLayout mBackupSetting;//备份设置
    private RelativeLayout mPartitionManage;//分区管理
    private RelativeLayout mClearCache;//清理缓存
    private RelativeLayout mLanguage;//语言
    private RelativeLayout mAbout;//关于
    private RelativeLayout mPrivacyAgreement;//隐私协议

    private TextView mSettingTv;//设置名
    private TextView mSettingManageTv;//设备管理名
    private TextView mFingerprintManageTv;//指纹管理管理名
    private TextView mBackupSettingTv;//备份设置名
    private TextView mClearCacheTv;//清理缓存 名
    private TextView mLanguageTv;//语言 名
    private TextView mAboutTv;//关于 名
    private TextView mPrivacyAgreementTv;//隐私协议
    private TextView mPartitionTv;//分区名

    /**
     * Message code that mHandler receives when the worker in acceptCacheSize finishes; the
     * message's obj holds the already formatted size text.
     */
    private static final int ACCEPT_CACHE_SIZE_FINISH = 0;
    /**
     * Message code for the foreground check posted by checkStartAotoBackup; its obj is a Boolean,
     * and the value differs from the literal codes 200, 201 and 2200 that mHandler also switches
     * on.
     */
    public static final int CHECK_APP_FORGROUND_FINISH = 212;
    /**
     * Holds the "model" intent extra, read in onCreate and onNewIntent; onResume compares it with
     * Constant.PARTITION_ADMIN_TYPE and clears it after acting on it.
     */
    private String model;

    /**
     * Confirm dialog for disk removal, created lazily in onClick and reused for every remove
     * button with only its tag changed; changeLanguage nulls it so the next removal builds a new
     * dialog with text in the current language.
     */
    private GeneralDialog generalDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById returns views only from the
        // inflated content.
        setContentView(R.layout.activity_fingerprint_homepage);
        // initView fills the view fields that initData and initListener then dereference, so these
        // three calls must stay in this order.
        initView();
        initData();
        initListener();
        // The receiver registered here is unregistered in onDestroy; the two calls form a pair
        // tied to this activity's lifetime.
        registerBoadcastReceiverHandle();
        //加密分区打开APP
        if (FunctionSwitch.MAX_DISK_NUMBER == 1) {
            // With a single disk the auto-backup check runs only when at least one card is counted
            // (CARD greater than 0); with more than one disk it runs on every creation regardless
            // of the count.
            if (Constants.CARD > 0) {
                checkStartAotoBackup();
            }
        } else {
            //不是全盘加密的
            checkStartAotoBackup();
        }
        // model is read after the backup check; the onResume that follows creation is where it is
        // acted on.
        model = getIntent().getStringExtra("model");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the activity receives a new intent, the new model is stored here so the onResume
        // that follows can react to a return from partition management.
        model = intent.getStringExtra("model");
        LogWD.writeMsg(this, 8, "model:" + model);
    }

    @Override
    protected void onResume() {
        // Every resume requests fresh disk sizes and a fresh cache size, so changes made on other
        // screens show when the user comes back.
        super.onResume();
        //手机分区管理
        if (Constant.PARTITION_ADMIN_TYPE.equals(model)) {
            // Clearing model before the work below means later resumes without a new intent do not
            // count the same partition event twice.
            model = "";
            if (FunctionSwitch.MAX_DISK_NUMBER > 1) {
                // With more than one disk, a finished partition adds one card to the shared count,
                // for example CARD 1 becomes 2.
                Constants.CARD++;
                // Vendor 8 marks card 0 as online and every other vendor marks card 1; the nested
                // MAX_DISK_NUMBER test is already true in this branch.
                if (FunctionSwitch.FINGERPRINT_DISK_VENDOR == 8 && FunctionSwitch.MAX_DISK_NUMBER > 1) {
                    Constants.CARD0_IS_ONLINE = true;
                } else {
                    Constants.CARD1_IS_ONLINE = true;
                }
            }

            //加密分区打开APP
            if (FunctionSwitch.MAX_DISK_NUMBER == 1) {
                // For a single disk the auto-backup check is repeated after partitioning, as it
                // would be on creation with a card present.
                checkStartAotoBackup();
            }
        }
        //获取硬盘存储空间大小
        acceptDeviceStroage();
        //获取缓存大小
        acceptCacheSize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches registerBoadcastReceiverHandle; without it the receiver would
        // stay registered and keep calling into a destroyed activity.
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The raw result is handed to the shared permission helper together with this activity as
        // delegate, and the outcome is reported through checkPermissionsFinish.
        CheckAndRequestPermissionsInstance.getInstance().onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults,
                this);
    }

    private void initView() {
        // The title, left image and right image are looked up inside the top bar view, so their
        // ids resolve within that included layout.
        mTopBarView = findViewById(R.id.app_top_bar);

        mOpenSlide = mTopBarView.findViewById(R.id.top_bar_left_img);
        mTopbarTitle = mTopBarView.findViewById(R.id.top_bar_title);
        mTopbarRightIma = mTopBarView.findViewById(R.id.top_bar_right_img);

        // Single-disk views; only these are shown when MAX_DISK_NUMBER is 1, the public and
        // encrypted ones otherwise.
        mSingleDiskRl = findViewById(R.id.homepage_main_single_rl);
        mSingleDiskTv = findViewById(R.id.homepage_main_single_disk_name);
        mSingleDiskDosage = findViewById(R.id.homepage_public_plate_accounted);
        mSingleDiskProgress = findViewById(R.id.homepage_main_single_progress);
        mSingleDiskUsed = findViewById(R.id.homepage_main_single_used);
        mSingleDiskMax = findViewById(R.id.homepage_main_single_unused);
        mSingleDiskRremove = findViewById(R.id.homepage_main_single_remove);

        mPublicPlateTv = findViewById(R.id.homepage_public_plate_name);
        mEncryptedDiskTv = findViewById(R.id.homepage_encrypted_disk_name);
        mPublicPlateRl = findViewById(R.id.public_plate_rl);
        mEncryptedDiskRl = findViewById(R.id.encrypted_disk_rl);
        mPublicPlateProgress = findViewById(R.id.homepage_public_plate_progress);
        mEncryptedDiskProgress = findViewById(R.id.homepage_encrypted_disk_progress);
        mPublicRemove = (TextView) findViewById(R.id.homepage_public_remove);
        mEncryptedRremove = (TextView) findViewById(R.id.homepage_encrypted_remove);
        mPublicPlateUsed = (TextView) findViewById(R.id.homepage_public_plate_used);
        mPublicPlateMax = (TextView) findViewById(R.id.homepage_public_plate_unused);
        mEncryptedDiskUsed = (TextView) findViewById(R.id.homepage_encrypted_disk_used);
        mEncryptedDiskMax = (TextView) findViewById(R.id.homepage_encrypted_disk_unused);
        mHomepageView = findViewById(R.id.homepage_main_ll);

        // Sliding menu and its entries; each entry's label is set in initData and reset in
        // changeLanguage.
        mSlidingMenu = findViewById(R.id.slideLayout);
        mFingerprintManage = findViewById(R.id.slide_layout_fingerprint_manage);
        mBackupSetting = findViewById(R.id.slide_layout_backup_setting);
        mPartitionManage = findViewById(R.id.slide_layout_partition_manage);
        mClearCache = findViewById(R.id.slide_layout_clear_cache);
        mLanguage = findViewById(R.id.slide_layout_language);
        mAbout = findViewById(R.id.slide_layout_about);
        mPrivacyAgreement = findViewById(R.id.slide_layout_privacy_agreement);
        mCloseSlide = findViewById(R.id.slide_layout_img);
        mSettingTv = findViewById(R.id.slide_layout_title);
        mSettingManageTv = findViewById(R.id.slide_layout_equipment_manage);
        mFingerprintManageTv = findViewById(R.id.fingerprint_manage_title);
        mBackupSettingTv = findViewById(R.id.backup_setting_title);
        mAppManageTv = findViewById(R.id.slide_layout_application_manage);
        mClearCacheTv = findViewById(R.id.clear_cache_title);
        mLanguageTv = findViewById(R.id.language_title);
        mAboutTv = findViewById(R.id.about_title);
        mPrivacyAgreementTv = findViewById(R.id.privacy_agreement_title);
        mCacheUsage = findViewById(R.id.clear_cache_dosage);
        mPartitionTv = findViewById(R.id.partition_title);

        mRecyclerView = findViewById(R.id.homepage_recyclerView);


    }


    private void initData() {
        // The right image is made visible because it opens the upload type chooser in onClick.
        mTopbarRightIma.setVisibility(View.VISIBLE);
        mOpenSlide.setImageResource(R.drawable.ic_open_menu_icon);
        // The app name string comes from the library's resource class rather than this app's R.
        mTopbarTitle.setText(Strings.getString(com.norelsys.nsotglib.R.string.app_name, this));//app名称
        mPublicPlateTv.setText(Strings.getString(R.string.Homepage_Public_Plate, this));//公共盘
        mEncryptedDiskTv.setText(Strings.getString(R.string.Homepage_Encrypted_Disk, this));//加密盘
        mSettingTv.setText(Strings.getString(R.string.Slide_Menu_Setting, this));//设置
        mSettingManageTv.setText(Strings.getString(R.string.Slide_Menu_equipment_manage, this));//设备管理

        mFingerprintManageTv.setText(Strings.getString(R.string.Fingerprint_Manage_Title, this));//指纹管理
        mBackupSettingTv.setText(Strings.getString(R.string.Slide_Menu_Backup_Setting, this));//备份设置
        mAppManageTv.setText(Strings.getString(R.string.Slide_Menu_Application_Manage, this));//应用管理
        mClearCacheTv.setText(Strings.getString(R.string.Slide_Menu_Clear_Cache, this));//清理缓存
        mLanguageTv.setText(Strings.getString(R.string.Slide_Menu_Language, this));//语言
        mAboutTv.setText(Strings.getString(R.string.Slide_Menu_About, this));//关于
        mPrivacyAgreementTv.setText(Strings.getString(R.string.Slide_Menu_Privacy_Agreement, this));//隐私协议

        mPublicRemove.setText(Strings.getString(R.string.Homepage_Disc_Remove, this));//移除
        mEncryptedRremove.setText(Strings.getString(R.string.Homepage_Disc_Remove, this));//移除
        mSingleDiskRremove.setText(Strings.getString(R.string.Homepage_Disc_Remove, this));//移除

        mPartitionTv.setText(Strings.getString(R.string.Slide_Menu_Partition_Manage, this));//分区管理

        // The disk count chooses which panels exist: one combined panel without partition
        // management, or public and encrypted panels with partition management visible.
        if (FunctionSwitch.MAX_DISK_NUMBER == 1) {
            mSingleDiskRl.setVisibility(View.VISIBLE);
            mPartitionManage.setVisibility(View.GONE);
            mPublicPlateRl.setVisibility(View.GONE);
            mEncryptedDiskRl.setVisibility(View.GONE);

            // Panels start closed, showing "no disk" and zero progress, until reflashDecviceDisk
            // opens them with real sizes.
            SingleDiskIsOpen(false);
        } else {
            mPartitionManage.setVisibility(View.VISIBLE);
            mPublicPlateRl.setVisibility(View.VISIBLE);
            mEncryptedDiskRl.setVisibility(View.VISIBLE);
            mSingleDiskRl.setVisibility(View.GONE);

            // Both panels start closed; each opens independently when its own storage reply (type
            // 0 or not 0) arrives.
            mPublicPlateIsOpen(false);
            EncryptedDiskIsOpen(false);
        }


        initFunctionList();
        // The spacing decoration is added here and not in initFunctionList, so rebuilding the list
        // in changeLanguage does not stack a second decoration.
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(20));

    }

    private void initListener() {
        // Every registered view routes to onClick, which tells them apart by view id.
        mPublicRemove.setOnClickListener(this);//移除公共盘
        mEncryptedRremove.setOnClickListener(this);//移除加密盘
        mOpenSlide.setOnClickListener(this);//打开slideLayout
        // A tap on the main page area closes the sliding menu, like the close image below.
        mHomepageView.setOnClickListener(this);//关闭slideLayout
        mFingerprintManage.setOnClickListener(this);//指纹管理
        mBackupSetting.setOnClickListener(this);//备份设置
        mPartitionManage.setOnClickListener(this);//分区管理
        mClearCache.setOnClickListener(this);//清理缓存
        mLanguage.setOnClickListener(this);//语言
        mAbout.setOnClickListener(this);//关于
        mPrivacyAgreement.setOnClickListener(this);//隐私协议
        mCloseSlide.setOnClickListener(this);//关闭slideLayout
        mTopbarRightIma.setOnClickListener(this);//上传类型选择

        mPublicPlateRl.setOnClickListener(this);//进入公共盘
        mEncryptedDiskRl.setOnClickListener(this);//进入加密盘

        mSingleDiskRl.setOnClickListener(this);//进入单盘页
        mSingleDiskRremove.setOnClickListener(this);//移除单盘

    }


    private void initFunctionList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Rows are laid out in one vertical column.
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter receives a new list built from strings in the current language.
        mFunctionAdapter = new FunctionAdapter(this, addList());
        mRecyclerView.setAdapter(mFunctionAdapter);
        // Row taps are delivered to onItemClick with the row position.
        mFunctionAdapter.setOnItemClickListener(this);
    }


    private List<FunctionBean> addList() {
        // Insertion order fixes the positions used in onItemClick: 0 storage, 1 album, 2 the
        // Title4 row, 3 the Title3 row, 4 restore; bean4 is added before bean3, so position and
        // bean number differ for rows 2 and 3.
        List<FunctionBean> data = new ArrayList<>();

        FunctionBean bean1 = new FunctionBean();
        bean1.setImg(R.drawable.ic_storage_icon);
        bean1.setTitle(Strings.getString(R.string.Homepage_Function_List_Title1, this));
        bean1.setPrompt(Strings.getString(R.string.Homepage_Function_List_Prompt1, this));
        data.add(bean1);

        FunctionBean bean2 = new FunctionBean();
        bean2.setImg(R.drawable.ic_album_icon);
        bean2.setTitle(Strings.getString(R.string.Homepage_Function_List_Title2, this));
        bean2.setPrompt(Strings.getString(R.string.Homepage_Function_List_Prompt2, this));
        data.add(bean2);

        FunctionBean bean4 = new FunctionBean();
        bean4.setImg(R.drawable.ic_address_book_backup_icon);
        bean4.setTitle(Strings.getString(R.string.Homepage_Function_List_Title4, this));
        bean4.setPrompt(Strings.getString(R.string.Homepage_Function_List_Prompt4, this));
        data.add(bean4);

        FunctionBean bean3 = new FunctionBean();
        bean3.setImg(R.drawable.ic_phone_backup_icon);
        bean3.setTitle(Strings.getString(R.string.Homepage_Function_List_Title3, this));
        bean3.setPrompt(Strings.getString(R.string.Homepage_Function_List_Prompt3, this));
        data.add(bean3);

        //手机恢复
        FunctionBean bean5 = new FunctionBean();
        bean5.setImg(R.drawable.ic_phone_restore_icon);
        bean5.setTitle(Strings.getString(R.string.Homepage_Function_List_Title5, this));
        bean5.setPrompt(Strings.getString(R.string.Homepage_Function_List_Prompt5, this));
        data.add(bean5);

        return data;
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the clicked view; ids not listed fall to default and do nothing.
        switch (view.getId()) {
            case R.id.top_bar_left_img:
                // Opens the sliding menu; the Back key, the close image and a tap on the main page
                // close it again.
                mSlidingMenu.openMenu();
                break;
            case R.id.homepage_encrypted_remove:
                if (generalDialog == null) {
                    // The dialog is given mHandler, whose case 2200 casts msg.obj to the Integer
                    // tag and passes it to safeDisk.
                    generalDialog = new GeneralDialog(this, R.style.wdDialog, mHandler, R.string.App_Device_Safe_IsRemove);
                    generalDialog.setCanceledOnTouchOutside(false);
                }
                //1:移除加密盘
                generalDialog.setTag(1);
                // Tag 1 was set just before showing, so confirming this dialog removes the
                // encrypted disk.
                generalDialog.show();
                break;
            case R.id.homepage_public_remove:
            // The single-disk remove button shares tag 0 with the public panel, so both stop the
            // same card.
            case R.id.homepage_main_single_remove:
                if (generalDialog == null) {
                    generalDialog = new GeneralDialog(this, R.style.wdDialog, mHandler, R.string.App_Device_Safe_IsRemove);
                    generalDialog.setCanceledOnTouchOutside(false);
                }
                //0:移除公共盘
                generalDialog.setTag(0);
                // Tag 0 is set before showing because the same dialog object may still carry tag 1
                // from an earlier encrypted removal.
                generalDialog.show();
                break;
            case R.id.top_bar_right_img:
                MainFrameHandleInstance.getInstance().showUploadSelectTypeActivity(this);
                break;
            case R.id.homepage_main_ll:
                mSlidingMenu.closeMenu();
                break;
            case R.id.slide_layout_img:
                mSlidingMenu.closeMenu();
                break;
            case R.id.slide_layout_fingerprint_manage:
                // The authentication check runs on a new thread; pdAuthentication therefore posts
                // its dialog and toast back with runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        pdAuthentication();
                    }
                }).start();
                break;
            case R.id.slide_layout_backup_setting://备份设置
                MainFrameHandleInstance.getInstance().showBackupDataSettingActivity(this);
                break;
            case R.id.slide_layout_partition_manage://分区管理
                Intent guideIntent = new Intent();
                // When isLogin() is true the partition screen opens directly; otherwise validation
                // comes first, with PARTION_TAG stored in the static
                // FunctionSwitch.LOGIN_SUSS_RETURN.
                if (isLogin()) {
                    guideIntent.setClass(FingerprintHomepageActivity.this, PartitionActivity.class);
                } else {
                    FunctionSwitch.LOGIN_SUSS_RETURN = FunctionSwitch.PARTION_TAG;
                    guideIntent.setClass(FingerprintHomepageActivity.this, FingerPrintValidationActivity.class);
                }
                startActivity(guideIntent);
                break;
            case R.id.slide_layout_clear_cache://清理缓存
                MainFrameHandleInstance.getInstance().showWsClearCacheCVActivity(this);
                break;
            case R.id.slide_layout_language://语言
                MainFrameHandleInstance.getInstance().showLanguageActivity(this);
                break;
            case R.id.slide_layout_about://关于
                MainFrameHandleInstance.getInstance().showWsAboutCVActivity(this);
                break;
            case R.id.slide_layout_privacy_agreement://隐私协议
                MainFrameHandleInstance.getInstance().showWsPrivacyActivity(this);
                break;
            case R.id.public_plate_rl://进入公共盘
                // The root mode is set before opening the file manager: 0 here for the public
                // disk, 1 for the encrypted disk, and 2 from list row 0.
                DataContants.ACCEPT_ROOTDIR_CURRENT_MODE = 0;
                MainFrameHandleInstance.getInstance().showFileManagerActivity(this);
                break;
            case R.id.encrypted_disk_rl://进入加密盘
                // The remove text is visible only while EncryptedDiskIsOpen(true) is in effect, so
                // a tap on an empty encrypted panel does nothing.
                if (mEncryptedRremove.getVisibility() == View.VISIBLE) {
                    DataContants.ACCEPT_ROOTDIR_CURRENT_MODE = 1;
                    MainFrameHandleInstance.getInstance().showFileManagerActivity(this);
                }
                break;
            case R.id.homepage_main_single_rl://单盘
                // The single disk uses mode 0, the same root mode as the public panel.
                DataContants.ACCEPT_ROOTDIR_CURRENT_MODE = 0;
                MainFrameHandleInstance.getInstance().showFileManagerActivity(this);
                break;
            default:
                break;
        }
    }


    @Override
    public void onItemClick(int i) {
        // With no card counted, every row tap is ignored, so no function screen opens without a
        // disk.
        if (Constants.CARD == 0) {
            return;
        }
        switch (i) {
            case 0:
                // Row 0 opens the file manager in root mode 2, unlike the panels, which use 0 or
                // 1.
                DataContants.ACCEPT_ROOTDIR_CURRENT_MODE = 2;
                MainFrameHandleInstance.getInstance().showFileManagerActivity(this);
                break;
            case 1:
                MainFrameHandleInstance.getInstance().showAlbumBackupActivity(this);
                break;
            // Row 2 (the Title4 row) first asks for permissions with request code 120; the
            // contacts backup screen opens later from checkPermissionsFinish, and only when every
            // permission is granted.
            case 2:
                //联系人
                CheckAndRequestPermissionsInstance.getInstance().requestPermisssion(
                        this,
                        120,//联系人请求码
                        this);
                break;
            // Row 3 opens auto backup with false, while message 200 on mHandler opens the same
            // screen with true.
            case 3:
                //手机备份
                MainFrameHandleInstance.getInstance().showAutoBackupActivity(this, false);
                break;
            case 4:
                //手机恢复
                MainFrameHandleInstance.getInstance().showRestoreActivity(this);

                break;

        }
    }

    @Override
    public void checkPermissionsFinish(boolean allPermissionsOk,
                                       int requestCode) {
        // requestCode is not checked because 120 is the only request this class makes; when a
        // permission is denied nothing opens.
        if (allPermissionsOk) {
            MainFrameHandleInstance.getInstance().showContactsBackupActivity(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Back first closes an open menu; only with the menu closed does it offer to exit
                // through AppExitDialog.
                if (mSlidingMenu.getIsOpen()) {
                    mSlidingMenu.closeMenu();
                } else {
                    AppExitDialog appExitDialog = new AppExitDialog(this, R.style.wdDialog);
                    appExitDialog.setCanceledOnTouchOutside(false);
                    appExitDialog.show();
                }
            }
            // Returning true consumes Back in both branches, so the default behavior of finishing
            // the activity never runs from this key.
            return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created during field initialization on the thread that builds the activity, so its cases run
     * on the main thread; it overrides dispatchMessage, so every message sent to it goes through
     * this switch.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            String capacity;
            switch (msg.what) {
                case ACCEPT_CACHE_SIZE_FINISH:
                    // The cache size arrives as a ready-made String, so only setText is needed
                    // here.
                    capacity = (String) msg.obj;
                    mCacheUsage.setText(capacity);
                    break;

                // Message 201 carries the result code in arg1, the panel type in arg2 and a
                // UsbDiskInfo in obj, which reflashDecviceDisk unpacks.
                case 201:
                    //获取硬盘存储空间完成
                    reflashDecviceDisk(msg);
                    break;

                // For 2200, obj must be the Integer tag of the removal dialog; any other type
                // makes the cast throw.
                case 2200:
                    //确认移除盘
                    safeDisk((Integer) msg.obj);
                    break;
                // Message 200 opens the auto-backup screen with true, unlike the menu row, which
                // passes false.
                case 200:
                    //检测到设备开始备份
                    MainFrameHandleInstance.getInstance().showAutoBackupActivity(FingerprintHomepageActivity.this, true);
                    break;
                // obj is the Boolean foreground flag posted by checkStartAotoBackup and is unboxed
                // by the cast.
                case CHECK_APP_FORGROUND_FINISH:
                    autoBackupHandler((boolean) msg.obj);
                    break;
            }
        }
    };


    /**
     * A separate handler for the encryption dialog opened in pdAuthentication: its 2200 opens
     * admin password setup, so it must not share mHandler, where 2200 means disk removal.
     */
    private Handler btHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2200:
                    Intent intent = new Intent();
                    intent.setClass(FingerprintHomepageActivity.this, SettingAdminPwActivity.class);
                    FingerprintHomepageActivity.this.startActivity(intent);
                    break;
            }

        }
    };

    private void pdAuthentication() {
        Intent intent = new Intent();
        // The checkHasPd result picks the path: 1 leads to fingerprint management, 0 shows the
        // encryption dialog only with one disk, and any other value shows an error toast.
        int tag = FingerprintIdentify.getInstance().checkHasPd();
        /*
         * 0：全盘加密，没有盘
         * 1:分区,有盘
         * */
        if (tag == 1) {
            // An already logged-in user goes straight to fingerprint management.
            if (isLogin()) {
                LogWD.writeMsg(this, 8, "跳转指纹管理 ");
                intent.setClass(FingerprintHomepageActivity.this, FingerPrintManageActivity.class);
            } else {
                // LOGIN_TAG is stored in the static before validation starts, in the same way the
                // partition entry stores PARTION_TAG.
                FunctionSwitch.LOGIN_SUSS_RETURN = FunctionSwitch.LOGIN_TAG;
                //如果没有指纹硬件功能的，跳转密码界面。
                if (FingerprintIdentify.getInstance().hasFingerprint()) {
                    // With fingerprint hardware, vendor 1 on a fingerprint disk still goes to
                    // password validation; every other combination goes to fingerprint validation,
                    // and no hardware means password validation.
                    if (FunctionSwitch.FINGERPRINT_DISK_VENDOR == 1 && (FunctionSwitch.IS_FINGERPRINT_DISK)) {
                        LogWD.writeMsg(this, 8, "jmc设备 指纹验证不了 跳转密码验证 ");
                        intent.setClass(FingerprintHomepageActivity.this, PdValidationActivity.class);
                    } else {
                        LogWD.writeMsg(this, 8, "跳转指纹验证 ");
                        intent.setClass(FingerprintHomepageActivity.this, FingerPrintValidationActivity.class);
                    }
                } else {
                    LogWD.writeMsg(this, 8, "跳转密码验证 ");
                    intent.setClass(FingerprintHomepageActivity.this, PdValidationActivity.class);
                }
            }
            // Only the tag 1 path starts an activity, and it does so from the worker thread that
            // runs this method.
            startActivity(intent);
        } else if (tag == 0) {
            // With tag 0 and more than one disk nothing is shown.
            if (FunctionSwitch.MAX_DISK_NUMBER == 1) {
                // Dialogs must be built on the UI thread, and this method runs on the thread
                // started in onClick.
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // btHandler is passed so that confirming this dialog opens admin password
                        // setup rather than removing a disk.
                        new GeneralDialog(FingerprintHomepageActivity.this, R.style.wdDialog, btHandler, R.string.App_Title_Encryption).show();
                    }
                });
            }
        } else {
            //其他返回值,密码验证异常
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UtilTools.showToast(FingerprintHomepageActivity.this, "密码验证出现错误");
                }
            });
        }
    }


    /**
     * Open shows the remove button and the used size and darkens the total text, leaving the
     * numbers to the setters; close hides both, writes "no disk" into the total, greys it and
     * resets progress to 0.
     */
    private void mPublicPlateIsOpen(boolean isOpen) {
        if (isOpen) {
            mPublicRemove.setVisibility(View.VISIBLE);
            mPublicPlateUsed.setVisibility(View.VISIBLE);
            mPublicPlateMax.setTextColor(getResources().getColor(R.color.appblack));
        } else {
            mPublicRemove.setVisibility(View.GONE);
            mPublicPlateUsed.setVisibility(View.GONE);
            mPublicPlateMax.setText(Strings.getString(R.string.App_Title_No_Disk, this));
            mPublicPlateMax.setTextColor(getResources().getColor(R.color.apptextblack2));
            mPublicPlateProgress.setProgress(0);
        }
    }

    /**
     * Same open/close pattern as the public panel, applied to the encrypted panel's views.
     */
    private void EncryptedDiskIsOpen(boolean isOpen) {
        if (isOpen) {
            mEncryptedRremove.setVisibility(View.VISIBLE);
            mEncryptedDiskUsed.setVisibility(View.VISIBLE);
            mEncryptedDiskMax.setTextColor(getResources().getColor(R.color.appblack));
        } else {
            mEncryptedRremove.setVisibility(View.GONE);
            mEncryptedDiskUsed.setVisibility(View.GONE);
            mEncryptedDiskMax.setText(Strings.getString(R.string.App_Title_No_Disk, this));
            mEncryptedDiskMax.setTextColor(getResources().getColor(R.color.apptextblack2));
            mEncryptedDiskProgress.setProgress(0);
        }
    }

    /**
     * Same open/close pattern for the single panel, which also writes its disk name: "no disk"
     * when closed.
     */
    private void SingleDiskIsOpen(boolean isOpen) {
        if (isOpen) {
            mSingleDiskRremove.setVisibility(View.VISIBLE);
            mSingleDiskUsed.setVisibility(View.VISIBLE);
            mSingleDiskMax.setTextColor(getResources().getColor(R.color.appblack));
            // When open, isHavaPd() chooses the label: the encrypted disk name when it returns
            // true, the public one otherwise.
            if (isHavaPd()) {
                mSingleDiskTv.setText(Strings.getString(R.string.Homepage_Encrypted_Disk, this));
            } else {
                mSingleDiskTv.setText(Strings.getString(R.string.Homepage_Public_Plate, this));
            }
        } else {
            mSingleDiskRremove.setVisibility(View.GONE);
            mSingleDiskUsed.setVisibility(View.GONE);
            mSingleDiskMax.setText(Strings.getString(R.string.App_Title_No_Disk, this));
            mSingleDiskTv.setText(Strings.getString(R.string.App_Title_No_Disk, this));
            mSingleDiskMax.setTextColor(getResources().getColor(R.color.apptextblack2));
            mSingleDiskProgress.setProgress(0);
        }
    }

    public void acceptDeviceStroage() {
        // Each call builds a new helper bound to mHandler; its results come back as message 201
        // and are handled in reflashDecviceDisk.
        new AcceptDeviceStorageHandler(mHandler).acceptDeviceStroage();
    }

    /**
     * 获取硬盘大小，使用大小成功时的数据
     *
     * @param msg
     */
    private void reflashDecviceDisk(Message msg) {
        // arg2 selects the panel: 0 is the public or single disk and any other value the encrypted
        // one; an arg1 of 0 means the sizes are valid.
        int type = msg.arg2;
        int resultCode = msg.arg1;
        UsbDiskInfo usbDiskInfo = (UsbDiskInfo) msg.obj;

        if (type == 0) {
            // A type 0 reply goes to the single panel when only one disk exists, otherwise to the
            // public panel.
            if (FunctionSwitch.MAX_DISK_NUMBER == 1) {
                setSingleDiskDiskValue(resultCode, usbDiskInfo);
            } else {
                setStorageDiskValue(resultCode, usbDiskInfo);
            }

        } else {
            setStorageDiskValue2(resultCode, usbDiskInfo);
        }
    }

    private void setStorageDiskValue(int resultCode, final UsbDiskInfo usbDiskInfo) {
        try {
            // The panel is opened even when resultCode is not 0, so a failed query shows "0"
            // values instead of "no disk".
            mPublicPlateIsOpen(true);

            if (resultCode == 0) {

                String usedSize = UtilTools.FormetFileSize(String.valueOf(usbDiskInfo.getDiskUsedSize()));
                String allSize = UtilTools.FormetFileSize(String.valueOf(usbDiskInfo.getDiskAllSize()));
                LogWD.writeMsg(FingerprintHomepageActivity.this, 64, "公共盘已用:" + usedSize + "  公共盘总量:" + allSize);
                // Progress is used over total in float times 100, truncated by the int cast: 250
                // used of 1000 gives 0.25, then 25.0, then 25; 999 of 1000 gives 99.
                float progress = (float) usbDiskInfo.getDiskUsedSize() / usbDiskInfo.getDiskAllSize();
                progress = progress * 100;
                mPublicPlateProgress.setProgress((int) progress);

                mPublicPlateUsed.setText(usedSize);
                mPublicPlateMax.setText(allSize);
            } else {
                // On a failed query the progress and both texts fall back to zero.
                mPublicPlateProgress.setProgress(0);
                mPublicPlateUsed.setText("0");
                mPublicPlateMax.setText("0");
            }

        } catch (Exception e) {
            // Any exception, such as a null info object, is logged and leaves the panel as the
            // open call set it.
            e.printStackTrace();
            LogWD.writeMsg(e);
        }
    }

    private void setStorageDiskValue2(int resultCode, final UsbDiskInfo usbDiskInfo) {
        try {
            // Mirrors setStorageDiskValue for the encrypted panel and is reached for every reply
            // type other than 0.
            EncryptedDiskIsOpen(true);
            if (resultCode == 0) {
                String usedSize = UtilTools.FormetFileSize(String.valueOf(usbDiskInfo.getDiskUsedSize()));
                String allSize = UtilTools.FormetFileSize(String.valueOf(usbDiskInfo.getDiskAllSize()));
                LogWD.writeMsg(FingerprintHomepageActivity.this, 64, "加密盘已用:" + usedSize + "  加密盘总量:" + allSize);
                // Same percentage rule as the public panel: 500 used of 2000 gives 25.
                float progress = (float) usbDiskInfo.getDiskUsedSize() / usbDiskInfo.getDiskAllSize();
                progress = progress * 100;
                mEncryptedDiskProgress.setProgress((int) progress);

                mEncryptedDiskUsed.setText(usedSize);
                mEncryptedDiskMax.setText(allSize);
            } else {
                mEncryptedDiskUsed.setText("0");
                mEncryptedDiskMax.setText("0");
                mEncryptedDiskProgress.setProgress(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogWD.writeMsg(e);
        }
    }

    private void setSingleDiskDiskValue(int resultCode, final UsbDiskInfo usbDiskInfo) {
        try {
            // The single panel is opened first, which also sets its disk name through isHavaPd().
            SingleDiskIsOpen(true);
            if (resultCode == 0) {

                String usedSize = UtilTools.FormetFileSize(String.valueOf(usbDiskInfo.getDiskUsedSize()));
                String allSize = UtilTools.FormetFileSize(String.valueOf(usbDiskInfo.getDiskAllSize()));
                // This log records raw byte counts, while the views below show the formatted
                // sizes.
                LogWD.writeMsg(FingerprintHomepageActivity.this, 64, "加密单盘已用:" + usbDiskInfo.getDiskUsedSize() + "  加密单盘总量: " + usbDiskInfo.getDiskAllSize());

                mSingleDiskUsed.setText(usedSize);
                // The total is prefixed with "/" so it reads as the second half of the used figure
                // shown beside it.
                mSingleDiskMax.setText("/" + allSize);

                float progress = (float) usbDiskInfo.getDiskUsedSize() / usbDiskInfo.getDiskAllSize();
                progress = progress * 100;
                mSingleDiskProgress.setProgress((int) progress);
                // The percentage label shows the same truncated value as the bar, for example 25
                // becomes "25%".
                mSingleDiskDosage.setText((int) progress + "%");
            } else {
                mSingleDiskProgress.setProgress(0);
                mSingleDiskUsed.setText("0");
                // The failure texts keep the same "/" and "%" shapes as the success case.
                mSingleDiskMax.setText("/0");
                mSingleDiskDosage.setText("0%");


            }

        } catch (Exception e) {
            e.printStackTrace();
            LogWD.writeMsg(e);
        }
    }


    /**
     * 安全移除硬盘
     */
    private void safeDisk(final int tag) {
        // tag is 0 for the public or single disk and 1 for the encrypted disk, as set by the
        // remove buttons in onClick.
        LogWD.writeMsg(this, 64, "safeDisk");

        // On a new thread the order matters: the count and online flag change before the broadcast
        // so the CARD_PULLOUT_NOTIFY handler already sees the card gone, and stopFileSystem for
        // the same tag is called last.
        new Thread() {
            @Override
            public void run() {
                //更新卡的状态
                Constants.CARD--;
                // A tag other than 0 or 1 still lowers CARD but clears no online flag.
                if (tag == 0) {
                    Constants.CARD0_IS_ONLINE = false;
                } else if (tag == 1) {
                    Constants.CARD1_IS_ONLINE = false;
                }
                // This log call runs inside the anonymous Thread, so the object passed as the
                // first argument is that thread and not the activity.
                LogWD.writeMsg(this, 64, "safeDisk mPlateCardValue： " + tag);
                //发布广播
                MainFrameHandleInstance.getInstance().sendCardPulloutBoradcastNotify();

                //断电移除盘
                UStorageDeviceCommandAPI.getInstance().stopFileSystem(tag);


            }
        }.start();

    }


    private void acceptCacheSize() {
        new Thread() {
            @Override
            public void run() {

                // Byte total summed across three cache folders and formatted once at the end.
                long cacheSize = 0;

                //缩略图缓存大小;
                File thumbcacheDir = new File(AppPathInfo.getThumbCachePath());
                // listFiles returns null when the path is not a readable directory; a null or
                // empty listing adds nothing. Only entries directly inside the folder are summed,
                // and subfolders are not walked.
                File thumbcacheDirfiles[] = thumbcacheDir.listFiles();
                if (thumbcacheDirfiles != null && thumbcacheDirfiles.length > 0) {
                    for (File listFiles : thumbcacheDirfiles) {
                        cacheSize += listFiles.length();
                    }
                }

                //原图缓存大小
                File originalcacheDir = new File(AppPathInfo.getOriginalCachePath());
                // Original-image cache, summed with the same null and empty checks.
                File originalcacheDirfiles[] = originalcacheDir.listFiles();
                if (originalcacheDirfiles != null && originalcacheDirfiles.length > 0) {
                    for (File listFiles : originalcacheDirfiles) {
                        cacheSize += listFiles.length();
                    }
                }
                //临时下载大小
                File tempTransferDownLoadDir = new File(AppPathInfo.getTempTransferDownloadPath());
                // Temporary download folder, summed with the same checks.
                File tempTransferDownLoadDirFiles[] = tempTransferDownLoadDir.listFiles();
                if (tempTransferDownLoadDirFiles != null && tempTransferDownLoadDirFiles.length > 0) {
                    for (File listFiles : tempTransferDownLoadDirFiles) {
                        cacheSize += listFiles.length();
                    }
                }

                // The text is formatted on the worker, and the views are updated only when
                // mHandler receives the message on the main thread.
                String capacity = UtilTools.FormetFileSize(cacheSize + "");
                Message message = Message.obtain();
                message.what = ACCEPT_CACHE_SIZE_FINISH;
                message.obj = capacity;
                mHandler.sendMessage(message);
            }
        }.start();
    }

    /*检测自动备份*/
    private void checkStartAotoBackup() {
        SpUtils spUtils = new SpUtils(this);
        // Unset preferences read as false, so without a stored AUTO_BACKUP value nothing happens.
        boolean autoBackup = spUtils.getBoolean(Constant.AUTO_BACKUP, false);
        LogWD.writeMsg(this, 512, "autoBackup：" + autoBackup);
        if (autoBackup) {
            // The foreground check runs on the shared thread pool, and its result comes back as
            // message CHECK_APP_FORGROUND_FINISH.
            ThreadManager.getThreadPollProxy().execute(new Runnable() {
                @Override
                public void run() {
                    boolean appForeground = UtilTools.isAppForeground(FingerprintHomepageActivity.this);
                    Message message = Message.obtain();
                    message.obj = appForeground;
                    message.what = CHECK_APP_FORGROUND_FINISH;
                    mHandler.sendMessage(message);
                }
            });
        }
    }


    private void autoBackupHandler(boolean isForgroundTag) {
        // The dialog appears only when the app was in the foreground; a false result is dropped.
        // It receives mHandler, whose message 200 opens the auto-backup screen.
        if (isForgroundTag) {
            //前台
            AutoBackupDialog autoBackupDialog = new AutoBackupDialog(FingerprintHomepageActivity.this, mHandler);
            autoBackupDialog.setCanceledOnTouchOutside(false);
            autoBackupDialog.show();
        }
    }


    /*注册广播处理*/
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    public void registerBoadcastReceiverHandle() {
        // Seven actions are registered, but onReceive has cases for only four; the two ALBUM
        // actions and DEVICE_DISK_ERROR_NOTIFY are only logged.
        IntentFilter filter = new IntentFilter();
        filter.addAction("LANGUAGE_CHANGE_NOTIFY");
        filter.addAction("DEVICE_OFFLINE_NOTIFY");
        filter.addAction("CARD_INSEART_NOTIFY");
        filter.addAction("CARD_PULLOUT_NOTIFY");

        filter.addAction("ALBUM_NOBACKUP_NUMBER_NOTIFY");
        filter.addAction("ALBUM_REFLASH_NOTIFY");
        filter.addAction("DEVICE_DISK_ERROR_NOTIFY");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        // Registered in onCreate and held in a field so onDestroy can unregister this same
        // instance.
        this.registerReceiver(mRegisterBoadcastReceiver, filter);
    }


    /**
     * An inner class, so it can call this activity's private panel and refresh methods directly.
     */
    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 64, "HomePageRegisterReceiver onReceive() action = " + action);
            // Action strings must match the registered ones exactly; any other action falls
            // through with no case.
            switch (action) {
                case "LANGUAGE_CHANGE_NOTIFY":
                    //语言切换
                    changeLanguage();
                    break;
                case "DEVICE_OFFLINE_NOTIFY":
                    //设备离线，取消手机备份数据获取
                    PhoneBackupDataInstance.getInstance().cancelAccept();

                    // The check prevents finish from being called on an activity that is already
                    // closing.
                    if (!isDestroyed() && !isFinishing()) {
                        finish();
                    }
                    break;
                case "CARD_INSEART_NOTIFY":
                    // On card insertion, a single-disk setup repeats the auto-backup check, and
                    // every setup refreshes the disk sizes.
                    if (FunctionSwitch.MAX_DISK_NUMBER == 1) {
                        //加密分区打开APP
                        checkStartAotoBackup();
                    }
                    acceptDeviceStroage();
                    break;
                case "CARD_PULLOUT_NOTIFY":
                    // CARD has already been lowered by safeDisk when this arrives. With one card
                    // left, a set card 0 flag means the encrypted card left, so that panel closes;
                    // a set card 1 flag closes the public panel instead.
                    if (Constants.CARD == 1) {
                        //还剩一个盘在线
                        if (Constants.CARD0_IS_ONLINE) {
                            EncryptedDiskIsOpen(false);
                        } else if (Constants.CARD1_IS_ONLINE) {
                            mPublicPlateIsOpen(false);
                        }
                        // The remaining disk is queried again so its panel shows current sizes.
                        acceptDeviceStroage();
                    } else if (Constants.CARD == 0) {
                        if (!isDestroyed() && !isFinishing()) {
                            //杀进程界面
                            Intent it = new Intent();
                            it.setClass(FingerprintHomepageActivity.this, InitFrameActivity.class);
                            it.putExtra("exit", 1); //exit=1,代表启动时退出程序
                            startActivity(it);
                            finish();
                        }
                    }

                    break;
            }


        }
    }


    private void changeLanguage() {
        // Reapplies every label from its string resource after a language change, starting with
        // the app name.
        mTopbarTitle.setText(Strings.getString(com.norelsys.nsotglib.R.string.app_name, this));
        if (FunctionSwitch.MAX_DISK_NUMBER == 1) {
            // On a single disk the panel is reopened or closed by the card count, which also
            // reloads its disk name and "no disk" text.
            if (Constants.CARD == 0) {
                SingleDiskIsOpen(false);
            } else {
                SingleDiskIsOpen(true);
            }
        } else {
            // Calling the close methods again reloads their "no disk" text in the new language.
            // CARD 0 closes the public panel. With CARD 1, the online flags pick the panel whose
            // card is absent, as in CARD_PULLOUT_NOTIFY.
            if (Constants.CARD == 0) {
                mPublicPlateIsOpen(false);
            } else if (Constants.CARD == 1) {
                if (Constants.CARD0_IS_ONLINE) {
                    EncryptedDiskIsOpen(false);
                } else if (Constants.CARD1_IS_ONLINE) {
                    mPublicPlateIsOpen(false);
                }
            }
            // The panel titles are reset after the close calls so both read in the new language.
            mPublicPlateTv.setText(Strings.getString(R.string.Homepage_Public_Plate, this));
            mEncryptedDiskTv.setText(Strings.getString(R.string.Homepage_Encrypted_Disk, this));
        }

        // The menu labels are reloaded from the same resources that initData used.
        mSettingTv.setText(Strings.getString(R.string.Slide_Menu_Setting, this));

        mSettingManageTv.setText(Strings.getString(R.string.Slide_Menu_equipment_manage, this));

        mFingerprintManageTv.setText(Strings.getString(R.string.Fingerprint_Manage_Title, this));
        mBackupSettingTv.setText(Strings.getString(R.string.Slide_Menu_Backup_Setting, this));
        mAppManageTv.setText(Strings.getString(R.string.Slide_Menu_Application_Manage, this));
        mClearCacheTv.setText(Strings.getString(R.string.Slide_Menu_Clear_Cache, this));
        mLanguageTv.setText(Strings.getString(R.string.Slide_Menu_Language, this));
        mAboutTv.setText(Strings.getString(R.string.Slide_Menu_About, this));
        mPrivacyAgreementTv.setText(Strings.getString(R.string.Slide_Menu_Privacy_Agreement, this));
        // The remove labels on all three panels are refreshed, including those on panels that are
        // hidden.
        mPublicRemove.setText(Strings.getString(R.string.Homepage_Disc_Remove, this));
        mEncryptedRremove.setText(Strings.getString(R.string.Homepage_Disc_Remove, this));
        mSingleDiskRremove.setText(Strings.getString(R.string.Homepage_Disc_Remove, this));

        mPartitionTv.setText(Strings.getString(R.string.Slide_Menu_Partition_Manage, this));

        // Old rows are removed and a new adapter is built through addList, so row titles and
        // prompts are read again in the new language.
        mRecyclerView.removeAllViews();
        mFunctionAdapter = null;
        initFunctionList();

        // Nulling the dialog forces onClick to build a new one with the new language text.
        generalDialog = null;

    }
}
