/*
 * Builds the home page panel. It inflates the home layout into a host container, shows up to two
 * storage cards with used and total capacity, and shows a grid of function cells whose taps open
 * other screens through MainFrameHandleInstance. The constructor runs initView, initData and
 * initListener in that order, because the later steps use the views that initView finds. Disk data
 * reaches reflashDecviceDisk as message 201 on mHandler, and message 2200 on the same handler
 * starts safeDisk. Static state in Constants (the CARD count and the per-card online flags)
 * decides whether cards and grid cells react to taps.
 */
package com.valsadex.uirelated.functionview.filemanager.complexmainpage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.filemanagersdk.bean.UsbDiskInfo;
import com.filemanagersdk.utils.Constants;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.maincontrolpage.homepage.ComplexHomepageActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AcceptDeviceStorageHandler;
import com.valsadex.uirelated.otherabout.valsadexUtil.CheckAndRequestPermissionsInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.jni.AOADeviceHandle.AOADevicePartInfo;
import com.jni.UStorageDeviceModule;

import java.util.ArrayList;

/**
 * The RelativeLayout itself is never filled. The views it drives live in the inflated content,
 * which is added to the host's container.
 */
public class ComplexMainView extends RelativeLayout implements AdapterView.OnItemClickListener, View.OnClickListener, CheckAndRequestPermissionsInstance.ICheckPermissionsDelegate
{
    /**
     * Used for inflating, strings and dialogs, and checked against ComplexHomepageActivity before
     * switching fragments.
     */
    private Context mContext;
    protected RelativeLayout mParentview;
    protected TextView mTitle;
    protected ImageView mUpoadImage;
    // 底盘
    private TextView mPlateCardTv;
    /**
     * Eject button of the first card. Tapping it sets mPlateCardValue to 0.
     */
    private ImageView mPlateCard;

    // 底盘2
    private TextView mPlateCard2Tv;
    private ImageView mPlateCard2;

    /**
     * Grid cell icons, index-aligned with notices, so grid position i uses icons[i] and
     * notices[i]. setUiIsReadonly may replace this array with a six-entry one, and grideItemandler
     * checks for that length.
     */
    private int[] icons = {R.drawable.main_view_pic_selector, R.drawable.main_view_video_selector, R.drawable.main_view_music_selector, R.drawable.main_view_doc_selector,
            R.drawable.main_view_album_backup_selector, R.drawable.main_view_contacts_backup_selector, R.drawable.main_view_auto_backup_selector,
            R.drawable.main_view_restore_selector, R.drawable.main_view_sdbackup_selector};
    /**
     * Grid labels, rebuilt in initData, changeLanguage and setUiIsReadonly so they follow the
     * current language.
     */
    private String[] notices;
    private GridView mGridView;
    protected FileNode mOpenFileNode;
    protected int mOpenPosttion;
    private TextView mFunctionManager;
    /**
     * Replaced rather than updated whenever labels or read-only state change. Its enable flag
     * comes from Constants.CARD or from offlineView.
     */
    private ComplexTypeSelectAdapter mFileTypeSelectAdapter;
    /**
     * First storage card. It stays hidden until disk data for slot 0 arrives, and a tap opens root
     * directory mode 0.
     */
    private RelativeLayout mStorageCard;
    private ImageView mStroageIcon;
    private TextView mStroageTitle;
    private ProgressBar mStorageProgressBar;
    private TextView mStroageContent;
    private TextView mStroageContent3;
    private TextView mStroagePercentage;

    /**
     * Second storage card, shown by setStorageDiskValue2. A tap opens root directory mode 1.
     */
    private RelativeLayout mStorageCard2;
    private ImageView mStroageIcon2;
    private TextView mStroageTitle2;
    private ProgressBar mStorageProgressBar2;
    private TextView mStroageContent2;
    private TextView mStroageContent4;
    private TextView mStroagePercentage2;
    /**
     * Index, 0 or 1, of the card whose eject button was last tapped. It is written on the UI
     * thread in onClick and read later on safeDisk's thread.
     */
    private int mPlateCardValue;

    /**
     * The host view must contain app_show_contentview, app_topbar_center_text and
     * app_topbar_right_image. If one is missing, initParentView fails with a NullPointerException.
     */
    public ComplexMainView(Context context, View view)
    {
        super(context);
        this.mContext = context;
        initView(view);
        initData();
        initListener();
    }

    private void initView(View parentView)
    {
        // The page is inflated with no root and then attached to the host container in
        // initParentView.
        View contentView = View.inflate(mContext, R.layout.fragment_homepage, null);
        initParentView(parentView, contentView);
        initChildView(contentView);
    }

    private void initChildView(View contentView)
    {
        // Views without a suffix belong to the first card; those with suffix 2, plus content4,
        // belong to the second.
        mStorageCard = (RelativeLayout) contentView.findViewById(R.id.storage_card1);
        mStroageIcon = (ImageView) contentView.findViewById(R.id.storage_space_icon);
        mStroageTitle = (TextView) contentView.findViewById(R.id.storage_space_title);
        mStorageProgressBar = (ProgressBar) contentView.findViewById(R.id.storage_space_progress);
        mStroageContent = (TextView) contentView.findViewById(R.id.storage_space_content);
        mStroageContent3 = (TextView) contentView.findViewById(R.id.storage_space_content3);
        mStroagePercentage = (TextView) contentView.findViewById(R.id.storage_space_percentage);
        mPlateCard = (ImageView) contentView.findViewById(R.id.complex_homepage_filelist);
        mPlateCardTv = (TextView) contentView.findViewById(R.id.complex_homepage_filelist_tv);
        // The eject label is set here and set again in changeLanguage.
        mPlateCardTv.setText(Strings.getString(R.string.App_Lable_Safe_Exit, mContext));

        mStorageCard2 = (RelativeLayout) contentView.findViewById(R.id.storage_card2);
        mStroageIcon2 = (ImageView) contentView.findViewById(R.id.storage_space_icon2);
        mStroageTitle2 = (TextView) contentView.findViewById(R.id.storage_space_title2);
        mStorageProgressBar2 = (ProgressBar) contentView.findViewById(R.id.storage_space_progress2);
        mStroageContent2 = (TextView) contentView.findViewById(R.id.storage_space_content2);
        mStroageContent4 = (TextView) contentView.findViewById(R.id.storage_space_content4);
        mStroagePercentage2 = (TextView) contentView.findViewById(R.id.storage_space_percentage2);
        mPlateCard2 = (ImageView) contentView.findViewById(R.id.complex_homepage_filelist2);
        mPlateCard2Tv = (TextView) contentView.findViewById(R.id.complex_homepage_filelist2_tv);
        mPlateCard2Tv.setText(Strings.getString(R.string.App_Lable_Safe_Exit, mContext));

        mFunctionManager = (TextView) contentView.findViewById(R.id.complex_homepage_function);
        mGridView = (GridView) contentView.findViewById(R.id.complex_homepage_function_gridview);
    }

    private void initParentView(View parentView, View contentView)
    {
        // Each run adds another copy of the page to the host container; only the constructor calls
        // this.
        mParentview = (RelativeLayout) parentView.findViewById(R.id.app_show_contentview);
        mParentview.addView(contentView);
        mTitle = (TextView) parentView.findViewById(R.id.app_topbar_center_text);
        // The title comes from the nsotglib library's resources, not this app's.
        mTitle.setText(Strings.getString(com.norelsys.nsotglib.R.string.app_name, mContext));

        mUpoadImage = (ImageView) parentView.findViewById(R.id.app_topbar_right_image);
        mUpoadImage.setImageResource(R.drawable.ic_file_btn);
        // Hidden from the start. Within this class nothing makes it visible again, though its
        // click listener is still registered.
        mUpoadImage.setVisibility(GONE);
    }

    /**
     * Fills titles and labels, builds the grid adapter, hides both cards until fresh disk data
     * arrives, and requests storage data. If the device is offline, it then disables everything
     * through offlineView.
     */
    public void initData()
    {
        changeDriveName();
        mFunctionManager.setText(Strings.getString(R.string.App_Function_Manager, mContext));

        notices = new String[]{Strings.getString(R.string.Add_Actionbar_Label_Photo, mContext), Strings.getString(R.string.Add_Actionbar_Label_Video, mContext), Strings.getString(R.string.Add_Actionbar_Label_Audio, mContext), Strings.getString(R.string.Add_Actionbar_Label_Files, mContext), Strings.getString(R.string.App_Homepage_Label_Album_Backup, mContext), Strings.getString(R.string.Backup_Step_Contact, mContext), Strings.getString(R.string.MainPage_Backup_Title, mContext), Strings.getString(R.string.MainPage_Recover_Title, mContext), Strings.getString(R.string.MainPage_SD_Backup_Title, mContext)};

        mFileTypeSelectAdapter = new ComplexTypeSelectAdapter(mContext, notices, icons);

        // Example: with Constants.CARD at 0 the cells are built disabled, and with 1 or more they
        // are enabled.
        mFileTypeSelectAdapter.setmEnable(Constants.CARD > 0 ? true : false);
        mFileTypeSelectAdapter.setSelectAll(true);
        mGridView.setAdapter(mFileTypeSelectAdapter);

        // Both cards are hidden before the request, so only slots that report data become visible
        // again.
        mStorageCard.setVisibility(View.GONE);
        mStorageCard2.setVisibility(View.GONE);
        acceptDeviceStroage();

        // offlineView(false) runs after the adapter is built, so its disable overrides the
        // CARD-based enable above.
        boolean IsOnline = SearchAndRegistHandlerInstance.getInstance().ismIsOnline();
        if (!IsOnline)
        {
            offlineView(IsOnline);
        }
    }

    /**
     * Hands mHandler to AcceptDeviceStorageHandler and starts the storage request. Unless the
     * fingerprint or encryption disk switch is on, it then rebuilds the grid and card titles right
     * away. It is called from initData, reflashPage and changeLanguage.
     */
    public void acceptDeviceStroage()
    {
        AcceptDeviceStorageHandler acceptDeviceStorageHandler = new AcceptDeviceStorageHandler(mHandler);
        acceptDeviceStorageHandler.acceptDeviceStroage();

        // When either switch is on, the grid adapter and the card titles stay as they were.
        if (!FunctionSwitch.IS_FINGERPRINT_DISK && !FunctionSwitch.IS_ENCRYPTION_DISK)
        {
            getDiskInfo();
            setCapacityUi();
        }
    }

    private void initListener()
    {
        mUpoadImage.setOnClickListener(this);
        mPlateCard.setOnClickListener(this);
        mPlateCard2.setOnClickListener(this);
        mGridView.setOnItemClickListener(this);

        // The listeners sit on the whole card layout, so a tap anywhere on a card goes to onClick.
        mStorageCard.setOnClickListener(this);
        mStorageCard2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Cases are chosen by view id. Each storage card returns early when the device type is 2
        // and no card is counted.
        switch (v.getId())
        {
            // The dialog only asks for confirmation; ejection happens when message 2200 reaches
            // mHandler. mPlateCardValue is set now, so the later message uses the button tapped
            // last.
            case R.id.complex_homepage_filelist: // 拨出卡按钮
            {
                GeneralDialog generalDialog = new GeneralDialog(mContext, R.style.wdDialog, mHandler, R.string.App_Device_Safe_IsRemove);
                generalDialog.setCanceledOnTouchOutside(false);
                generalDialog.show();

                mPlateCardValue = 0;
            }
            break;
            case R.id.complex_homepage_filelist2: // 拨出卡
            {
                GeneralDialog generalDialog = new GeneralDialog(mContext, R.style.wdDialog, mHandler, R.string.App_Device_Safe_IsRemove);
                generalDialog.setCanceledOnTouchOutside(false);
                generalDialog.show();
                mPlateCardValue = 1;
            }
            break;
            case R.id.app_topbar_right_image: // 上传页面
            {
                // Device type 2 with no counted card shows the no-card dialog instead of opening
                // the upload screen.
                if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2 && Constants.CARD <= 0)
                {
                    showNoCardDialog();
                } else
                {
                    MainFrameHandleInstance.getInstance().showUploadSelectTypeActivity(mContext);
                }
            }
            break;
            case R.id.storage_card1:
                if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2 && Constants.CARD <= 0)
                {
                    return;
                }

                // The mode is set even when mContext is not ComplexHomepageActivity. In that case
                // no fragment switch follows.
                DataContants.ACCEPT_ROOTDIR_CURRENT_MODE = 0;
                if (mContext instanceof ComplexHomepageActivity)
                {
                    ((ComplexHomepageActivity) mContext).gotoSecondFragment(4);
                }
                break;
            case R.id.storage_card2:
                if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2 && Constants.CARD <= 0)
                {
                    return;
                }

                DataContants.ACCEPT_ROOTDIR_CURRENT_MODE = 1;
                if (mContext instanceof ComplexHomepageActivity)
                {
                    ((ComplexHomepageActivity) mContext).gotoSecondFragment(4);
                }
                break;
        }
    }

    /**
     * The same dialog class is used as for ejecting, with a different message and the same
     * handler.
     */
    private void showNoCardDialog()
    {
        GeneralDialog generalDialog = new GeneralDialog(mContext, R.style.wdDialog, mHandler, R.string.App_Device_Disk_None);
        generalDialog.setCanceledOnTouchOutside(false);
        generalDialog.show();
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs this view. dispatchMessage is overridden, so a Runnable posted here would not
     * run. Message codes other than 201 and 2200 are ignored.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void dispatchMessage(Message msg)
        {
            int what = msg.what;
            switch (what)
            {
                case 201:
                    reflashDecviceDisk(msg);
                    break;
                case 2200:
                    safeDisk();
                    break;

            }
        }
    };

    /**
     * The names are crossed: arg2 (init_result) picks the slot and arg1 (cardIndex) is the status.
     * Example: arg1 0 and arg2 1 give setStorageDiskValue2(0, info), which fills the second card.
     * An arg2 of 0 selects the first card; any other value selects the second.
     */
    private void reflashDecviceDisk(Message msg)
    {
        int init_result = msg.arg2;
        int cardIndex = msg.arg1;
        // This cast runs outside the try blocks below. An obj of another type throws here; a null
        // obj passes the cast.
        UsbDiskInfo usbDiskInfo = (UsbDiskInfo) msg.obj;
        if (init_result == 0)
            setStorageDiskValue(cardIndex, usbDiskInfo);
        else
            setStorageDiskValue2(cardIndex, usbDiskInfo);
    }

    /**
     * A card_index of 0 means success and shows the capacity. Any other value shows the error text
     * with that value.
     */
    private void setStorageDiskValue(int card_index, UsbDiskInfo diskInfo)
    {

        try
        {
            LogWD.writeMsg(this, 2, "0盘初始化");
            // The card is made visible before the branch, so a failure still shows the card with
            // the error text.
            mStorageCard.setVisibility(View.VISIBLE);
            if (card_index == 0)
            {
                String str_used_size = UtilTools.FormetFileSize(String.valueOf(diskInfo.getDiskUsedSize()));
                String str_total_size = UtilTools.FormetFileSize(String.valueOf(diskInfo.getDiskAllSize()));
                String str_avail_size = UtilTools.FormetFileSize(String.valueOf(diskInfo.getDiskAvailSize()));

                String enable = Strings.getString(R.string.MainPage_Device_TotalCapcity_Enable, mContext);
                String total = Strings.getString(R.string.MainPage_Device_TotalCapcity_Total, mContext);
                double d_avail_size = UtilTools.getRoundDecimal(diskInfo.getDiskAvailSize(), diskInfo.getDiskAllSize(), 3) * 100;
                double d_used_size = UtilTools.getRoundDecimal(diskInfo.getDiskUsedSize(), diskInfo.getDiskAllSize(), 3) * 100;
                // The result of getRoundDecimal times 100 is truncated to an int. Example: 0.375
                // gives 37.5, so the bar shows 37 and the text shows "37%".
                mStorageProgressBar.setProgress((int) d_used_size);
                String percent = (int) d_used_size + "%";

                mStroageContent.setText(str_used_size);

                // The total follows the used size as a slash and the total size, in a separate
                // view.
                mStroageContent3.setText("/" + str_total_size);
                mStroagePercentage.setText(percent);
                LogWD.writeMsg(this, 2, "设置磁盘容量, 计算后的进度值为: " + d_avail_size);

                mStorageProgressBar.setVisibility(View.VISIBLE);
                mStroageContent3.setVisibility(View.VISIBLE);
                mPlateCard.setVisibility(View.VISIBLE);
                mStroagePercentage.setVisibility(View.VISIBLE);
                // Enabling the card lets onClick navigate. The error branch disables it.
                mStorageCard.setEnabled(true);
                mStroageContent.setTextColor(mContext.getResources().getColor(R.color.apptextblack));
            } else
            {
                // On error, progress, total, eject button and percentage are hidden. The content
                // shows the error string plus the code in parentheses, for example code -3 gives
                // "(-3)".
                mStorageProgressBar.setProgress(0);
                mStorageProgressBar.setVisibility(View.GONE);
                mStroageContent3.setVisibility(View.GONE);
                mPlateCard.setVisibility(View.GONE);
                mStroagePercentage.setVisibility(View.GONE);
                mStorageCard.setEnabled(false);
                mStroageContent.setTextColor(mContext.getResources().getColor(R.color.apptopbgcolor));
                mStroageContent.setText(Strings.getString(R.string.Storage_Disk_Init_Error, mContext) + " (" + card_index + ")");
            }
        } catch (Exception e)
        {
            // Any exception, such as a null diskInfo in the success branch, is only logged. The
            // card stays visible with whatever was already set.
            e.printStackTrace();
            LogWD.writeMsg(e);
        }
    }

    /**
     * Mirrors setStorageDiskValue for the second card. It also toggles the eject label
     * mPlateCard2Tv, which the first card's method leaves alone.
     */
    private void setStorageDiskValue2(int card_index, UsbDiskInfo diskInfo)
    {
        try
        {
            LogWD.writeMsg(this, 2, "1盘初始化");
            mStorageCard2.setVisibility(View.VISIBLE);
            if (card_index == 0)
            {
                String str_used_size = UtilTools.FormetFileSize(String.valueOf(diskInfo.getDiskUsedSize()));
                String str_total_size = UtilTools.FormetFileSize(String.valueOf(diskInfo.getDiskAllSize()));
                String str_avail_size = UtilTools.FormetFileSize(String.valueOf(diskInfo.getDiskAvailSize()));

                String enable = Strings.getString(R.string.MainPage_Device_TotalCapcity_Enable, mContext);
                String total = Strings.getString(R.string.MainPage_Device_TotalCapcity_Total, mContext);
                double d_avail_size = UtilTools.getRoundDecimal(diskInfo.getDiskAvailSize(), diskInfo.getDiskAllSize(), 3) * 100;
                double d_used_size = UtilTools.getRoundDecimal(diskInfo.getDiskUsedSize(), diskInfo.getDiskAllSize(), 3) * 100;
                mStorageProgressBar2.setProgress((int) d_used_size);
                String percent = (int) d_used_size + "%";

                mStroageContent2.setText(str_used_size);

                mStroageContent4.setText("/" + str_total_size);
                mStroagePercentage2.setText(percent);
                LogWD.writeMsg(this, 2, "设置磁盘容量, 计算后的进度值为: " + d_avail_size);

                mStorageProgressBar2.setVisibility(View.VISIBLE);
                mStroageContent4.setVisibility(View.VISIBLE);
                mPlateCard2.setVisibility(View.VISIBLE);
                mPlateCard2Tv.setVisibility(View.VISIBLE);
                mStroagePercentage2.setVisibility(View.VISIBLE);
                mStorageCard2.setEnabled(true);
                mStroageContent2.setTextColor(mContext.getResources().getColor(R.color.apptextblack));
            } else
            {
                mStroageContent2.setText("0 / 0");
                mStorageProgressBar2.setProgress(0);
                mStorageProgressBar2.setVisibility(View.GONE);
                mStroageContent4.setVisibility(View.GONE);
                mPlateCard2.setVisibility(View.GONE);
                mPlateCard2Tv.setVisibility(View.GONE);
                mStroagePercentage2.setVisibility(View.GONE);
                mStorageCard2.setEnabled(false);
                mStroageContent2.setTextColor(mContext.getResources().getColor(R.color.apptopbgcolor));
                mStroageContent2.setText(Strings.getString(R.string.Storage_Disk_Init_Error, mContext) + " (" + card_index + ")");
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            LogWD.writeMsg(e);
        }
    }

    /**
     * Only the grid's id is handled. Taps are ignored when the device type is 2 and Constants.CARD
     * is 0 or less; otherwise the cell is dispatched and the adapter redrawn.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        switch (parent.getId()) // 点击九宫格GridView时
        {
            case R.id.complex_homepage_function_gridview:
                /**只有在有磁盘时 ，FileTypSelect才可以点击*/
                if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2 && Constants.CARD <= 0)
                {
                    return;
                }
                grideItemandler(position);
                mFileTypeSelectAdapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    /**
     * Positions 0 to 3 open the file manager with the position as the type. Position 4 opens
     * camera backup, 5 asks for permission first, 6 opens auto backup, 7 restore and 8 SD backup.
     * Any other position does nothing.
     */
    private void grideItemandler(int position)
    {
        if (position == 0 || position == 1 || position == 2 || position == 3)
        {
            MainFrameHandleInstance.getInstance().showDlnaFileManagerAvtivity(mContext, position);
        } else if (position == 4)
        {
            // A six-entry icons array comes from the read-only layout of setUiIsReadonly, where
            // cells 4 and 5 have icon -1. Taps on them stop here.
            if (icons.length == 6)
            {
                return;
            }

            if (mContext instanceof ComplexHomepageActivity)
            {
                MainFrameHandleInstance.getInstance().showCameraBackupActivity(mContext);
            }
        } else if (position == 5)
        {
            if (icons.length == 6)
            {
                return;
            }
            // The result comes back through checkPermissionsFinish with request code 120.
            CheckAndRequestPermissionsInstance.getInstance().requestPermisssion(mContext, 120, this);

        } else if (position == 6)
        {
            MainFrameHandleInstance.getInstance().showAutoBackupActivity(mContext, false);
        } else if (position == 7)
        {
            MainFrameHandleInstance.getInstance().showRestoreActivity(mContext);
        } else if (position == 8)
        {
            // Needs more than one card. Example: with CARD at 1 the tap does nothing.
            if (Constants.CARD > 1)
            {
                MainFrameHandleInstance.getInstance().showSdBackupActivity(mContext);
            }
        }
    }

    /**
     * requestCode is not checked, so any granted result opens contacts backup. A denial does
     * nothing.
     */
    @Override
    public void checkPermissionsFinish(boolean isEnabler, int requestCode)
    {
        if (isEnabler)
        {
            MainFrameHandleInstance.getInstance().showContactsBackupActivity(mContext);
        }
    }

    /**
     * The lock only orders reflashPage callers against each other. initData and changeLanguage
     * call acceptDeviceStroage without it.
     */
    public void reflashPage()
    {
        synchronized (this)
        {
            acceptDeviceStroage();
        }
    }

    /**
     * Hides each card whose online flag in Constants is false. Example: after safeDisk clears
     * CARD1_IS_ONLINE, the second card hides and the first stays. getDiskInfo then rebuilds the
     * grid with the enable state taken from the current CARD count.
     */
    public void cardPullput()
    {
        LogWD.writeMsg(this, 8, "reflashStorage2Pulout");
        if (!Constants.CARD0_IS_ONLINE)
        {
            if (mStorageCard != null)
            {
                mStorageCard.setVisibility(View.GONE);
            }
        }

        if (!Constants.CARD1_IS_ONLINE)
        {
            if (mStorageCard2 != null)
            {
                mStorageCard2.setVisibility(View.GONE);
            }
        }

        mFileTypeSelectAdapter.notifyDataSetChanged();
        getDiskInfo();
    }

    /**
     * Online only refreshes the card titles. Offline hides both cards and the upload image. Either
     * way the grid's enable state becomes isOnline until the next adapter rebuild.
     */
    public void offlineView(boolean isOnline)
    {
        if (isOnline)
        {
            changeDriveName();
        } else
        {
            if (mStorageCard != null)
            {
                mStorageCard.setVisibility(View.GONE);
            }

            if (mStorageCard2 != null)
            {
                mStorageCard2.setVisibility(View.GONE);
            }
            mUpoadImage.setVisibility(View.GONE);
        }

        LogWD.writeMsg(this, 8, "offlineView  isOnline:" + isOnline);
        mFileTypeSelectAdapter.setmEnable(isOnline ? true : false);
        mFileTypeSelectAdapter.notifyDataSetChanged();
    }

    /**
     * Rewrites every text on the page in the current language, rebuilds the adapter with all nine
     * cells, and then repeats acceptDeviceStroage.
     */
    public void changeLanguage()
    {
        mTitle.setText(Strings.getString(com.norelsys.nsotglib.R.string.app_name, mContext));
        mPlateCardTv.setText(Strings.getString(R.string.App_Lable_Safe_Exit, mContext));
        mPlateCard2Tv.setText(Strings.getString(R.string.App_Lable_Safe_Exit, mContext));
        changeDriveName();
        mFunctionManager.setText(Strings.getString(R.string.App_Function_Manager, mContext));

        notices = new String[]{Strings.getString(R.string.Add_Actionbar_Label_Photo, mContext), Strings.getString(R.string.Add_Actionbar_Label_Video, mContext), Strings.getString(R.string.Add_Actionbar_Label_Audio, mContext), Strings.getString(R.string.Add_Actionbar_Label_Files, mContext), Strings.getString(R.string.App_Homepage_Label_Album_Backup, mContext), Strings.getString(R.string.Backup_Step_Contact, mContext), Strings.getString(R.string.MainPage_Backup_Title, mContext), Strings.getString(R.string.MainPage_Recover_Title, mContext), Strings.getString(R.string.MainPage_SD_Backup_Title, mContext)};

        mFileTypeSelectAdapter = new ComplexTypeSelectAdapter(mContext, notices, icons);
        mFileTypeSelectAdapter.setmEnable(Constants.CARD > 0 ? true : false);
        mFileTypeSelectAdapter.setSelectAll(true);
        mGridView.setAdapter(mFileTypeSelectAdapter);

        acceptDeviceStroage();
    }

    /**
     * Runs on a new thread, so the handler returns at once. The online flag is cleared before the
     * pullout broadcast, and cardPullput hides cards based on that flag.
     */
    private void safeDisk()
    {
        LogWD.writeMsg(this, 64, "safeDisk");
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                // CARD is decremented whichever card was chosen. Example: CARD 2 with the second
                // button chosen gives CARD 1, CARD1_IS_ONLINE false, and stopFileSystem(1).
                Constants.CARD--;
                if (mPlateCardValue == 0)
                {
                    Constants.CARD0_IS_ONLINE = false;
                } else if (mPlateCardValue == 1)
                {
                    Constants.CARD1_IS_ONLINE = false;
                }
                LogWD.writeMsg(this, 64, "safeDisk mPlateCardValue： " + mPlateCardValue);
                MainFrameHandleInstance.getInstance().sendCardPulloutBoradcastNotify();

                // The file system is stopped only after the flags change and the broadcast is
                // sent.
                UStorageDeviceCommandAPI.getInstance().stopFileSystem(mPlateCardValue);

            }
        };
        thread.start();
    }

    /**
     * Always passes false, so the grid is rebuilt with all nine cells and read-only mode off.
     */
    private void getDiskInfo()
    {
        boolean isDiskReadonly = false;
        setUiIsReadonly(isDiskReadonly);
    }

    /**
     * Lists the partitions of devIndex and stops at the first one whose readonly flag is 0
     * (writable) or 1 (read-only). Partitions with other values are skipped. A query error or an
     * empty list gives true. Example: flags 2, 0, 1 skip the 2, hit the 0 and give false.
     */
    private boolean getDiskIsReadonly(int devIndex)
    {
        boolean isDiskReadonly = true;

        ArrayList<AOADevicePartInfo> aoaDevicePartInfos = new ArrayList<AOADevicePartInfo>();
        int error_code = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsAcceptPartInfoList(devIndex, aoaDevicePartInfos, 0);
        if (error_code == 0)
        {
            for (AOADevicePartInfo aoaDevicePartInfo : aoaDevicePartInfos)
            {
                if (aoaDevicePartInfo.readonly == 0)
                {
                    isDiskReadonly = false;
                    LogWD.writeMsg(this, 64, "获取磁盘信息成功 当前磁盘可读写 ");
                    break;
                } else if (aoaDevicePartInfo.readonly == 1)
                {
                    LogWD.writeMsg(this, 64, "获取磁盘信息成功 当前磁盘只读 ");
                    break;
                }
            }
        } else
        {
            isDiskReadonly = true;
            LogWD.writeMsg(this, 64, "获取磁盘信息失败 errcode: " + error_code);
        }

        return isDiskReadonly;
    }

    /**
     * Read-only mode builds six cells: the four file types plus two with icon -1 and fixed labels,
     * which grideItemandler ignores by length. Otherwise it builds the full nine cells.
     */
    private void setUiIsReadonly(boolean isReadonly)
    {
        if (isReadonly)
        {
            icons = new int[]{R.drawable.main_view_pic_selector, R.drawable.main_view_video_selector, R.drawable.main_view_music_selector, R.drawable.main_view_doc_selector, -1, -1,};
            notices = new String[]{Strings.getString(R.string.Add_Actionbar_Label_Photo, mContext), Strings.getString(R.string.Add_Actionbar_Label_Video, mContext), Strings.getString(R.string.Add_Actionbar_Label_Audio, mContext), Strings.getString(R.string.Add_Actionbar_Label_Files, mContext), "123", "123"};
        } else
        {
            icons = new int[]{R.drawable.main_view_pic_selector, R.drawable.main_view_video_selector, R.drawable.main_view_music_selector, R.drawable.main_view_doc_selector, R.drawable.main_view_album_backup_selector, R.drawable.main_view_contacts_backup_selector, R.drawable.main_view_auto_backup_selector, R.drawable.main_view_restore_selector, R.drawable.main_view_sdbackup_selector};
            notices = new String[]{Strings.getString(R.string.Add_Actionbar_Label_Photo, mContext), Strings.getString(R.string.Add_Actionbar_Label_Video, mContext), Strings.getString(R.string.Add_Actionbar_Label_Audio, mContext), Strings.getString(R.string.Add_Actionbar_Label_Files, mContext), Strings.getString(R.string.App_Homepage_Label_Album_Backup, mContext), Strings.getString(R.string.Backup_Step_Contact, mContext), Strings.getString(R.string.MainPage_Backup_Title, mContext), Strings.getString(R.string.MainPage_Recover_Title, mContext), Strings.getString(R.string.MainPage_SD_Backup_Title, mContext)};
        }
        mFileTypeSelectAdapter = null;
        mGridView.setAdapter(null);
        mFileTypeSelectAdapter = new ComplexTypeSelectAdapter(mContext, notices, icons);
        // Enable is taken from CARD at rebuild time, so a rebuild after offlineView(false) enables
        // the cells again when CARD is above 0.
        mFileTypeSelectAdapter.setmEnable(Constants.CARD > 0 ? true : false);
        mFileTypeSelectAdapter.setSelectAll(true);
        mFileTypeSelectAdapter.setReadonly(isReadonly);
        mGridView.setAdapter(mFileTypeSelectAdapter);
    }

    /**
     * Sets a card's title and icon only when its online flag is set. An offline card keeps its
     * previous title and icon.
     */
    private void setCapacityUi()
    {
        if (Constants.CARD0_IS_ONLINE)
        {
            mStroageTitle.setText(Strings.getString(R.string.App_Storage_Internal, mContext));
            mStroageIcon.setImageResource(R.drawable.ic_internal_card);
        }

        if (Constants.CARD1_IS_ONLINE)
        {
            mStroageTitle2.setText(Strings.getString(R.string.App_Storage_Extraposition, mContext));
            mStroageIcon2.setImageResource(R.drawable.ic_extraposition_card);
        }
    }

    /**
     * Called from initData, changeLanguage and offlineView(true).
     */
    public void changeDriveName()
    {
        setCapacityUi();
    }
}
