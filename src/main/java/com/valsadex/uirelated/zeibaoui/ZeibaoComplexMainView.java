/*
 * Builds the home page inside a host content view. It inflates a layout into the host's content
 * container, sets the top-bar title and left icon, fills a four-item function grid, and shows
 * phone storage plus up to two external device storage cards. Phone storage is read directly in
 * acceptLocalStroage. Device storage is requested through AcceptDeviceStorageHandler and applied
 * when messages reach mHandler, which routes them by card to setStorageDiskValue or
 * setStorageDiskValue2. Card clicks open other fragments of ZeibaoComplexHomepageActivity, and
 * grid items open backup, restore or contacts screens, the last only after a permission check.
 */
package com.valsadex.uirelated.zeibaoui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.filemanagersdk.bean.UsbDiskInfo;
import com.filemanagersdk.filemanager.localfilemanager.LocalFileDevices;
import com.filemanagersdk.utils.Constants;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileDataAcceptAndOperation;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.filemanager.fileshow.adapter.TypeSelectAdapter;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.AcceptDeviceStorageHandler;
import com.valsadex.uirelated.otherabout.valsadexUtil.CheckAndRequestPermissionsInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

/**
 * Acts as its own click, grid-item and permission-result listener, so every callback below runs on
 * this instance.
 */
public class ZeibaoComplexMainView extends RelativeLayout implements AdapterView.OnItemClickListener, View.OnClickListener,
        CheckAndRequestPermissionsInstance.ICheckPermissionsDelegate {


    /**
     * Starts null and is read only in reflashPage, which skips the root-list query while it stays
     * null.
     */
    private FileDataAcceptAndOperation fileDataAcceptAndOperation = null;
    /**
     * Set once in initData from the current time; changeLanguage reuses it, so the shown connect
     * time stays the same across a language switch.
     */
    private String mLastConnetedTime;//连接时间
    private RelativeLayout mLocalStorageCard;
    private RelativeLayout mStorageCard;
    private ImageView mPlateCard;
    protected ImageView mLeftIcon;

    private TextView mDeviceInfo1;
    private TextView mDeviceInfo2;

    private GridView mGridView;

    protected RelativeLayout mParentview;
    protected TextView mTitle;

    private ImageView mStroageIcon;
    private ImageView mStroageIcon2;
    private TextView mStroageTitle;
    private TextView mStroageContent;
    private ProgressBar mStorageProgressBar;
    private ProgressBar mLocalStorageProgressBar;

    private RelativeLayout mStorageCard2;
    private ImageView mLocalStroageIcon;
    private TextView mStroageTitle2;
    private TextView mStroageContent2;
    private ProgressBar mStorageProgressBar2;

    private TextView mLocalStroageTitle;
    private TextView mLocalStroageContent;

    private View mLine1;

    private String[] notices;
    private TypeSelectAdapter mFileTypeSelectAdapter;

    /**
     * Order must match notices: grid position 0 to 3 pairs each icon with the label at the same
     * index and with the action chosen in grideItemandler.
     */
    private int[] icons = new int[]{
            R.drawable.ic_show_album,
            R.drawable.ic_show_contacts,
            R.drawable.ic_show_backup,
            R.drawable.ic_show_restore
    };

    private Context mContext;

    /**
     * The call order is required: initView finds the views that initData fills and initListener
     * registers, so swapping them would hit null fields. mHandler is a field initializer, which
     * Java runs before this body, so it already exists when initData requests device storage.
     */
    public ZeibaoComplexMainView(final Context context, View showContentView) {
        super(context);

        mContext = context;

        initView(showContentView);
        initData();
        initListener();
    }

    private void initView(View showContentView) {
        // Inflated with a null root, so it is not attached to anything until initParentView adds
        // it to the host's content container.
        View mZeibaoComplexView = View.inflate(mContext, R.layout.zeibao_fragment_homepage, null);

        initParentView(showContentView, mZeibaoComplexView);
        initChildView(mZeibaoComplexView);
    }

    private void initChildView(View mZeibaoComplexView) {
        mStorageCard = (RelativeLayout) mZeibaoComplexView.findViewById(R.id.storage_card1);
        mStroageIcon = (ImageView) mZeibaoComplexView.findViewById(R.id.storage_space_icon);
        mStroageTitle = (TextView) mZeibaoComplexView.findViewById(R.id.storage_space_title);
        mStorageProgressBar = (ProgressBar) mZeibaoComplexView.findViewById(R.id.storage_space_progress);
        mStroageContent = (TextView) mZeibaoComplexView.findViewById(R.id.storage_space_content);

        mStorageCard2 = (RelativeLayout) mZeibaoComplexView.findViewById(R.id.storage_card2);
        mStroageIcon2 = (ImageView) mZeibaoComplexView.findViewById(R.id.storage_space_icon2);
        mStroageTitle2 = (TextView) mZeibaoComplexView.findViewById(R.id.storage_space_title2);
        mStorageProgressBar2 = (ProgressBar) mZeibaoComplexView.findViewById(R.id.storage_space_progress2);
        mStroageContent2 = (TextView) mZeibaoComplexView.findViewById(R.id.storage_space_content2);

        mPlateCard = (ImageView) mZeibaoComplexView.findViewById(R.id.complex_homepage_filelist2);

        mLine1 = (View) mZeibaoComplexView.findViewById(R.id.storage_space_line1);

        mLocalStorageCard = (RelativeLayout) mZeibaoComplexView.findViewById(R.id.local_storage_card);
        mLocalStroageIcon = (ImageView) mZeibaoComplexView.findViewById(R.id.local_storage_space_icon);
        mLocalStroageTitle = (TextView) mZeibaoComplexView.findViewById(R.id.local_storage_space_title);
        mLocalStorageProgressBar = (ProgressBar) mZeibaoComplexView.findViewById(R.id.local_storage_space_progress);
        mLocalStroageContent = (TextView) mZeibaoComplexView.findViewById(R.id.local_storage_space_content);

        mDeviceInfo1 = (TextView) mZeibaoComplexView.findViewById(R.id.complex_homepage_device_info_text1);
        mDeviceInfo2 = (TextView) mZeibaoComplexView.findViewById(R.id.complex_homepage_device_info_text2);

        mGridView = (GridView) mZeibaoComplexView.findViewById(R.id.complex_homepage_function_gridview);
    }

    private void initParentView(View showContentView, View mZeibaoComplexView) {
        // The title and left icon belong to the host view's top bar, not to the inflated layout,
        // so they are looked up in showContentView.
        mParentview = (RelativeLayout) showContentView.findViewById(R.id.app_show_contentview);
        mParentview.addView(mZeibaoComplexView);

        mTitle = (TextView) showContentView.findViewById(R.id.app_topbar_center_text);
        mTitle.setText(Strings.getString(R.string.App_Homepage_Label_Main, mContext));

        mLeftIcon = (ImageView) showContentView.findViewById(R.id.app_topbar_left_image);
        mLeftIcon.setImageResource(R.drawable.ic_playing_btn);
    }

    /**
     * Fills fixed labels, records the connect time, builds the grid adapter and starts both
     * storage reads; although public, it expects initView to have run first.
     */
    public void initData() {

        mStroageTitle.setText("Filehub" + Strings.getString(R.string.App_Storage_Local_Phone, mContext));
        mStroageTitle2.setText("Filehub" + Strings.getString(R.string.App_Storage_Local_Phone, mContext));
        mLocalStroageTitle.setText("Phone" + Strings.getString(R.string.App_Storage_Local_Phone, mContext));
        mDeviceInfo1.setText("6 Port Charger FileHub");

        // The connect time is the moment this page is built, not a value read from the device.
        mLastConnetedTime = UtilTools.getDeteilTimeFromLong(System.currentTimeMillis());
        mDeviceInfo2.setText(Strings.getString(R.string.Device_Status_Connect, mContext) + "  " + mLastConnetedTime);

        notices = new String[]{
                Strings.getString(R.string.App_Homepage_Label_Album, mContext),
                Strings.getString(R.string.App_Contacts_Lable, mContext),
                Strings.getString(R.string.MainPage_Backup_Title, mContext),
                Strings.getString(R.string.MainPage_Recover_Title, mContext)
        };

        // Labels and icons go in as parallel arrays; setSelectAll(true) is applied before the
        // adapter is attached to the grid.
        mFileTypeSelectAdapter = new TypeSelectAdapter(mContext, notices, icons);
        mFileTypeSelectAdapter.setSelectAll(true);
        mGridView.setAdapter(mFileTypeSelectAdapter);

        //获取本地存储容量
        acceptLocalStroage();
        //获取设备存储容量
        acceptDeviceStroage();
    }

    /**
     * 获取本地存储容量
     */
    private void acceptLocalStroage() {

        UsbDiskInfo mUsbDiskInfo = new UsbDiskInfo();
        // The passed UsbDiskInfo is read for sizes only when the returned code is 0; any other
        // code shows the empty "0 / 0" state with zero progress.
        int resultType = LocalFileDevices.getDiskInfo(mUsbDiskInfo);

        LogWD.writeMsg(this, Log.VERBOSE, "设置磁盘容量, 查询Local的结果为: " + resultType);

        // Any exception from the size calls, formatting or string lookups is caught and logged, so
        // a failure here never reaches the constructor.
        try {
            if (resultType == 0) { // 硬盘存在
                String diskAllSize = UtilTools.FormetFileSize(String.valueOf(mUsbDiskInfo.getDiskUsedSize()));
                diskAllSize = UtilTools.FormetFileSize(String.valueOf(mUsbDiskInfo.getDiskAllSize()));
                String diskAvailSize = UtilTools.FormetFileSize(String.valueOf(mUsbDiskInfo.getDiskAvailSize()));

                String normalText = Strings.getString(R.string.App_Storage_Space_Left, mContext) + diskAvailSize;
                String warnText = Strings.getString(R.string.App_Storage_Space_Total, mContext) + diskAllSize;
                double progressAvail = UtilTools.getRoundDecimal(mUsbDiskInfo.getDiskAvailSize(), mUsbDiskInfo.getDiskAllSize(), 3) * 100;
                // The ratio is scaled to a percent and the int cast truncates it: a returned 0.457
                // becomes 45.7, which is set on the bar and shown in the text as 45.
                double progressUsed = UtilTools.getRoundDecimal(mUsbDiskInfo.getDiskUsedSize(), mUsbDiskInfo.getDiskAllSize(), 3) * 100;
                mLocalStorageProgressBar.setProgress((int) progressUsed);
                String progressAvailString = Strings.getString(R.string.App_Storage_Space_Used, mContext) + (int) progressUsed + "%";
                // Joins free space, total space and used percent, each after its localized label,
                // separated by wide runs of spaces.
                mLocalStroageContent.setText(normalText + "      " + warnText + "      " + progressAvailString);

                LogWD.writeMsg(this, Log.VERBOSE, "设置磁盘容量, 计算后的进度值为: " + progressAvail);
            } else {
                mLocalStroageContent.setText("0 / 0");
                mLocalStorageProgressBar.setProgress(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogWD.writeMsg(e);
        }
    }

    /**
     * 获取设备存储容量
     */
    public void acceptDeviceStroage() {
        // Hands mHandler to AcceptDeviceStorageHandler; the device cards are filled in
        // reflashDecviceDisk when a message with what 201 reaches mHandler.
        new AcceptDeviceStorageHandler(mHandler).acceptDeviceStroage();
    }

    /**
     * Each card and its title get the same listener, so a click on either reaches the shared case
     * in onClick.
     */
    private void initListener() {
        mPlateCard.setOnClickListener(this);
        mLeftIcon.setOnClickListener(this);
        mGridView.setOnItemClickListener(this);
        mStorageCard.setOnClickListener(this);
        mStroageTitle.setOnClickListener(this);
        mStorageCard2.setOnClickListener(this);
        mStroageTitle2.setOnClickListener(this);

        mLocalStorageCard.setOnClickListener(this);
        mLocalStroageTitle.setOnClickListener(this);
    }

    /**
     * 情况要区分的点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {

        // Each storage card and its title share a case; ids with no case fall through and do
        // nothing.
        switch (v.getId()) {
            case R.id.storage_card1:
            case R.id.storage_space_title://点击进入文件管理器第2个fragment
                // The static mode is set before navigating, so it already holds 0 for the first
                // device card when gotoSecondFragment runs; it is set even when the context is not
                // ZeibaoComplexHomepageActivity and no navigation happens.
                DataContants.ACCEPT_ROOTDIR_CURRENT_MODE = 0;
                if (mContext instanceof ZeibaoComplexHomepageActivity) {
                    ((ZeibaoComplexHomepageActivity) mContext).gotoSecondFragment(4);
                }
                break;
            case R.id.storage_card2:
            case R.id.storage_space_title2://点击进入文件管理器第2个fragment
                // Same path as the first card, but the mode is 1 for the second device card.
                DataContants.ACCEPT_ROOTDIR_CURRENT_MODE = 1;
                if (mContext instanceof ZeibaoComplexHomepageActivity) {
                    ((ZeibaoComplexHomepageActivity) mContext).gotoSecondFragment(4);
                }
                break;
            case R.id.local_storage_card:
            case R.id.local_storage_space_title://点击进入第3个fragment
                // The phone storage card opens the third fragment and leaves the static root mode
                // untouched.
                if (mContext instanceof ZeibaoComplexHomepageActivity) {
                    ((ZeibaoComplexHomepageActivity) mContext).gotoThirdFragment();
                }
                break;
            case R.id.app_topbar_left_image://进入音乐播放界面
                MainFrameHandleInstance.getInstance().showAudioPlayActivity(mContext, false);
                break;
        }
    }

    //用于更新设备磁盘信息
    private Handler mHandler = new Handler() {
        // Overrides dispatchMessage rather than handleMessage, so message callbacks are bypassed
        // and only what 201 is acted on. The no-argument Handler binds to the Looper of the thread
        // that creates this view.
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == 201) {
                reflashDecviceDisk(msg);
            }
        }
    };

    /**
     * arg2 picks the card (0 for the first, any other value for the second), arg1 is the disk
     * status passed on, and obj is cast to UsbDiskInfo before either setter runs.
     */
    private void reflashDecviceDisk(Message msg) {

        int currentCard = msg.arg2;// 当前卡 0 设备1;  1 设备2
        int currentDisk = msg.arg1;
        UsbDiskInfo usbDiskInfo = (UsbDiskInfo) msg.obj;

        if (currentCard == 0) { // 设置设备1的容量
            setStorageDiskValue(currentDisk, usbDiskInfo);
        } else {
            setStorageDiskValue2(currentDisk, usbDiskInfo);
        }
    }

    /**
     * 设置设备磁盘容量
     *
     * @param currentDisk
     * @param mUsbDiskInfo
     */
    private void setStorageDiskValue(int currentDisk, UsbDiskInfo mUsbDiskInfo) {

        // Status 0 makes the first device card visible and fills its text and bar. Any other
        // status shows "0 / 0" and zero progress but leaves the card's visibility unchanged, so a
        // card hidden by cardPullput stays hidden. A null info with status 0 throws inside the try
        // and is only logged.
        try {
            if (currentDisk == 0) { // 硬盘存在
                mStorageCard.setVisibility(View.VISIBLE);

                String diskAllSize = UtilTools.FormetFileSize(String.valueOf(mUsbDiskInfo.getDiskUsedSize()));
                diskAllSize = UtilTools.FormetFileSize(String.valueOf(mUsbDiskInfo.getDiskAllSize()));
                String diskAvailSize = UtilTools.FormetFileSize(String.valueOf(mUsbDiskInfo.getDiskAvailSize()));

                String normalText = Strings.getString(R.string.App_Storage_Space_Left, mContext) + diskAvailSize;
                String warnText = Strings.getString(R.string.App_Storage_Space_Total, mContext) + diskAllSize;
                double progressAvail = UtilTools.getRoundDecimal(mUsbDiskInfo.getDiskAvailSize(), mUsbDiskInfo.getDiskAllSize(), 3) * 100;
                double progressUsed = UtilTools.getRoundDecimal(mUsbDiskInfo.getDiskUsedSize(), mUsbDiskInfo.getDiskAllSize(), 3) * 100;
                // Same percent rule as the phone card: the truncated value drives both the bar and
                // the used-percent text.
                mStorageProgressBar.setProgress((int) progressUsed);
                String progressAvailString = Strings.getString(R.string.App_Storage_Space_Used, mContext) + (int) progressUsed + "%";
                mStroageContent.setText(normalText + "      " + warnText + "      " + progressAvailString);

                LogWD.writeMsg(this, Log.VERBOSE, "设置磁盘容量, 计算后的进度值为: " + progressAvail);
            } else {
                mStroageContent.setText("0 / 0");
                mStorageProgressBar.setProgress(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogWD.writeMsg(e);
        }
    }

    /**
     * 设置设备磁盘容量2
     *
     * @param currentDisk
     * @param mUsbDiskInfo
     */
    private void setStorageDiskValue2(int currentDisk, UsbDiskInfo mUsbDiskInfo) {

        // Same as setStorageDiskValue but for the second card; status 0 also reveals the second
        // title and the separator line, which the first card's path never touches.
        try {
            if (currentDisk == 0) { // 硬盘存在
                mStorageCard2.setVisibility(View.VISIBLE);
                mStroageTitle2.setVisibility(View.VISIBLE);
                mLine1.setVisibility(View.VISIBLE);

                String diskAllSize = UtilTools.FormetFileSize(String.valueOf(mUsbDiskInfo.getDiskUsedSize()));
                diskAllSize = UtilTools.FormetFileSize(String.valueOf(mUsbDiskInfo.getDiskAllSize()));
                String diskAvailSize = UtilTools.FormetFileSize(String.valueOf(mUsbDiskInfo.getDiskAvailSize()));

                String normalText = Strings.getString(R.string.App_Storage_Space_Left, mContext) + diskAvailSize;
                String warnText = Strings.getString(R.string.App_Storage_Space_Total, mContext) + diskAllSize;
                double progressAvail = UtilTools.getRoundDecimal(mUsbDiskInfo.getDiskAvailSize(), mUsbDiskInfo.getDiskAllSize(), 3) * 100;
                double progressUsed = UtilTools.getRoundDecimal(mUsbDiskInfo.getDiskUsedSize(), mUsbDiskInfo.getDiskAllSize(), 3) * 100;
                mStorageProgressBar2.setProgress((int) progressUsed);
                String progressAvailString = Strings.getString(R.string.App_Storage_Space_Used, mContext) + (int) progressUsed + "%";
                mStroageContent2.setText(normalText + "      " + warnText + "      " + progressAvailString);

                LogWD.writeMsg(this, Log.VERBOSE, "设置磁盘容量, 计算后的进度值为: " + progressAvail);
            } else {
                mStroageContent2.setText("0 / 0");
                mStorageProgressBar2.setProgress(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogWD.writeMsg(e);
        }
    }

    /**
     * 要区分的点击事件
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position doubles as the index into notices and icons.
        grideItemandler(position);
    }

    /**
     * grided 点击事件
     *
     * @param position
     */
    private void grideItemandler(final int position) {
        // Positions outside 0 to 3 do nothing; only position 1 waits on a permission result before
        // opening its screen.
        if (position == 0) { // 相册备份
            MainFrameHandleInstance.getInstance().showCameraBackupActivity(mContext);
        } else if (position == 1) {  // 通讯录备份, 先申请权限
            // The result is delivered to checkPermissionsFinish on this instance with 120 as the
            // request code.
            CheckAndRequestPermissionsInstance.getInstance().requestPermisssion(mContext, 120, this);
        } else if (position == 2) { // 点击跳转备份的界面
            MainFrameHandleInstance.getInstance().showAutoBackupActivity(mContext, false);
        } else if (position == 3) {// 点击跳转恢复的界面
            MainFrameHandleInstance.getInstance().showRestoreActivity(mContext);
        }
    }

    @Override
    public void checkPermissionsFinish(boolean allGranted, int requestCode) {
        // Opens contacts backup only when all permissions were granted; requestCode is not checked.
        if (allGranted) {
            MainFrameHandleInstance.getInstance().showContactsBackupActivity(mContext);
        }
    }

    public void reflashPage() {
        // Synchronized on this view, so calls from different threads run one at a time; it
        // re-requests device storage only, not phone storage.
        synchronized (this) {
            acceptDeviceStroage();
            if (fileDataAcceptAndOperation != null) {
                // The root file list query runs only when the operation object is set; false is
                // passed through unchanged.
                fileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptRootFileList(false);
            }
        }
    }

    /**
     * 拔出后隐藏对应设备的卡片
     */
    public void cardPullput() {
        // Each online flag hides the other card: CARD0_IS_ONLINE hides the second card and
        // CARD1_IS_ONLINE hides the first, and with both set, both cards are hidden.
        LogWD.writeMsg(this, 8, "reflashStorage2Pulout");
        if (Constants.CARD0_IS_ONLINE) {
            if (mStorageCard2 != null) {
                mStorageCard2.setVisibility(View.GONE);//隐藏设备2
            }
        }

        if (Constants.CARD1_IS_ONLINE) {
            if (mStorageCard != null) {
                mStorageCard.setVisibility(View.GONE);//隐藏设备1
            }
        }
    }

    /**
     * Reapplies every localized label, including the top-bar title, and builds a fresh adapter
     * from a new notices array; unlike initData, it also sets the adapter color and does not
     * reread phone storage.
     */
    public void changeLanguage() {
        mTitle.setText(Strings.getString(R.string.App_Homepage_Label_Main, mContext));
        mStroageTitle.setText("Filehub" + Strings.getString(R.string.App_Storage_Local_Phone, mContext));
        mStroageTitle2.setText("Filehub" + Strings.getString(R.string.App_Storage_Local_Phone, mContext));
        mLocalStroageTitle.setText("Phone" + Strings.getString(R.string.App_Storage_Local_Phone, mContext));
        mDeviceInfo1.setText("6 Port Charger FileHub");
        mDeviceInfo2.setText(Strings.getString(R.string.Device_Status_Connect, mContext) + "  " + mLastConnetedTime);

        notices = new String[]{
                Strings.getString(R.string.App_Homepage_Label_Album, mContext),
                Strings.getString(R.string.App_Contacts_Lable, mContext),
                Strings.getString(R.string.MainPage_Backup_Title, mContext),
                Strings.getString(R.string.MainPage_Recover_Title, mContext)
        };

        mFileTypeSelectAdapter = new TypeSelectAdapter(mContext, notices, icons);
        mFileTypeSelectAdapter.setSelectAll(true);
        mFileTypeSelectAdapter.setSetColor(true, mContext.getResources().getColor(R.color.appline));
        mGridView.setAdapter(mFileTypeSelectAdapter);

        //获取设备存储容量
        acceptDeviceStroage();
    }

    /**
     * 0 hides the icon; any other value shows it and starts the frame animation, which requires
     * music_play_animation_cur to be an animation-list so the cast to AnimationDrawable succeeds.
     */
    public void musicStatusChange(int type) {
        if (type == 0) {
            mLeftIcon.setVisibility(GONE);
            mLeftIcon.clearAnimation();
        } else {
            mLeftIcon.setVisibility(VISIBLE);
            mLeftIcon.setImageResource(R.drawable.music_play_animation_cur);
            AnimationDrawable animationDrawable = (AnimationDrawable) mLeftIcon.getDrawable();
            animationDrawable.start();
        }
    }
}
