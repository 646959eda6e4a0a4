/*
 * Shows phone backup data grouped by the device it came from, and lets the user browse it by type
 * (album, video, audio, documents, contacts) and restore, download-and-share or delete selected
 * files. On creation it asks RestoreBackupDataHandler for the backup directories and receives a
 * map from device name to RestoreDataBean lists in checkBackupDirFinish. It then hands control to
 * the main-thread mHandler, which picks a device and opens the album tab. Tab taps go through
 * setTypeViewSelect, which either reattaches a cached content view in mContentRl or builds a new
 * one for the current device and type. Edit mode, tracked in mIsEditMode and mShowType, turns the
 * top-bar images into select-all and exit controls and shows a bottom bar whose actions reach only
 * the video, audio and document lists. Components that are given mHandler, and the download
 * callbacks, report back as message codes that the handler dispatches.
 */
package com.valsadex.uirelated.functionview.filemanager.browse;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.logicrelated.function.backupandrestore.restore.IAcceptPhoneDelegate;
import com.valsadex.logicrelated.function.backupandrestore.restore.RestoreBackupDataHandler;
import com.valsadex.logicrelated.function.backupandrestore.restore.bean.RestoreDataBean;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDeviceAlbumDataHandler;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.view.AlbumListShowView;
import com.valsadex.uirelated.functionview.contactsbackup.view.ContactsBrowseView;
import com.valsadex.uirelated.functionview.filemanager.browse.adapter.BrowseSelectPhoneAdapter;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.DeviceCopyAndCutDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.view.FileListShowContentView;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.DownLoadFileDialog;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.uirelated.otherabout.valsadexUtil.GetPhoneMac;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.view.ValsadexPopupWindom;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 还原浏览备份数据页
 */
public class BrowseBackupDataActivity extends AppCompatActivity implements View.OnClickListener,IAcceptPhoneDelegate, PopupWindow.OnDismissListener, AdapterView.OnItemClickListener,DownLoadFileDialog.IDownloadResultDelefate
{
    /**
     * Shows the selected backup device name and, with the arrow drawable set in initData, opens
     * the device picker when tapped; its selected state is true only while the picker is open.
     */
    protected TextView mTitle;
    /**
     * Acts as the back button outside edit mode and as the select-all toggle inside it, with its
     * image swapped by isJoinEditMode and showViewSelectAll.
     */
    protected ImageView mBackOrSelect;
    /**
     * Toggles edit mode; setSelectTypeStatus hides it on the album and contacts tabs and shows it
     * on the three file-list tabs.
     */
    protected ImageView mEditMode;

    /**
     * Created anew by each acceptPhoneBackupData call, and reports back to this activity through
     * the IAcceptPhoneDelegate callback checkBackupDirFinish.
     */
    protected RestoreBackupDataHandler mRestoreBackupDataHandler;
    protected RelativeLayout appTopBar;
    protected RelativeLayout mAlbumRl;
    protected RelativeLayout mContactRl;
    protected RelativeLayout mVideoRl;
    protected RelativeLayout mAudioRl;
    protected RelativeLayout mDocRl;
    /**
     * Inflated once in initEmptyView without a parent, then moved into mContentRl whenever the
     * chosen type has no data or no albums.
     */
    protected RelativeLayout mEmptyView;
    protected TextView mEmptyTextView;

    /**
     * Visible only in edit mode; reflashBottomBar enables its restore, share and delete buttons
     * according to how many files are selected.
     */
    private LinearLayout mBottomBar;
    private LinearLayout mBottomBarRestore;
    private TextView mBottomBarRestoreText;
    private LinearLayout mBottomBarShare;
    private TextView mBottomBarShareText;
    private LinearLayout mBottomBarDelete;
    private TextView mBottomBarDeleteText;


    /**
     * Every display path calls removeAllViews before addView, so this container holds at most one
     * content view at a time.
     */
    protected RelativeLayout mContentRl; // 浏览内容区
    private ValsadexPopupWindom mValsadexPopupWindom;

    // 备份手机设备名称
    protected String mPhoneName;
    /**
     * Recreated each time the picker opens, and told the new position in onItemClick so the
     * highlighted row follows the choice.
     */
    private BrowseSelectPhoneAdapter mBrowseSelectPhoneAdapter;
    /**
     * Filled from the key set of the restore map, so its order follows HashMap iteration order;
     * mPhoneIndex indexes into it.
     */
    private List<String> mPhoneList = new ArrayList<>();
    /**
     * Stays 0 when none of the map keys equals this phone's own name, so the first listed device
     * is then shown.
     */
    protected int mPhoneIndex = 0; // 备份手机设备名称索引

    /**
     * Keyed by device name; stays null until checkBackupDirFinish runs, and setTypeViewSelect uses
     * the first bean in a device's list whose data type matches the tab.
     */
    private HashMap<String,List<RestoreDataBean>> mRestoreData; // 还原数据类型的map

    /**
     * Created for each album load in showTypeDataView; after message 311 addAlbumListView reads
     * its album list and backup directory.
     */
    private PhoneBackupDeviceAlbumDataHandler mAlbumDataHandler;

    /**
     * Cached video list; setSelectTypeStatus reattaches it when its path contains the current
     * device name, and onItemClick clears it when the device changes.
     */
    private FileListShowContentView mVideoListShowView;

    /**
     * Cached audio list, reused and cleared under the same rules as the video list.
     */
    private FileListShowContentView mAudioListShowView;

    /**
     * Cached document list, reused and cleared under the same rules as the video list.
     */
    private FileListShowContentView mDocListShowView;

    /**
     * Rebuilt on every contacts load and not cleared on a device change; whether it is reused is
     * decided only by its device path containing the title.
     */
    private ContactsBrowseView mContactsBrowseView;

    /**
     * Built in addAlbumListView once album data has arrived, and cleared on a device change.
     */
    private AlbumListShowView mAlbumListShowView;

    /**
     * Set by setSelectTypeStatus on every tab tap made outside edit mode. It decides which view
     * getCurrentShowView returns and which folder creatLocalSavePath builds.
     */
    private int mShowType; // 0：视频，1：音乐 2：文档,3.相册.4.通讯

    /**
     * While true, setTypeViewSelect ignores tab taps and the left top-bar image acts as
     * select-all.
     */
    private boolean mIsEditMode = false;

    /**
     * Reset to false each time edit mode is entered, so the first select-all tap selects
     * everything.
     */
    private boolean mIsSelectAll = false;

    /**
     * Message code for the end of the backup-directory check, distinct from the other codes
     * mHandler handles (4, 7, 9, 70, 71, 72, 311, 2200).
     */
    private static final int BROWSE_ACCEPT_PHONE_FINISH = 170;


    /**
     * Views must be found before initData fills them, and initData starts the asynchronous load,
     * so the order initView, initData, initListener matters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_browse);

        // The progress dialog has to be prepared here, before initData, because
        // acceptPhoneBackupData shows it right away.
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this, Strings.getString(R.string.App_CenterProgress_Loading,this));

        SystemUtil.setStatusBarColor(BrowseBackupDataActivity.this);
        initView();
        initData();
        initListener();
    }

    /**
     * The back key is consumed by returning true, so backHandler alone decides between leaving
     * edit mode and finishing; other keys get default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
            {
                backHandler();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化相关view
     */
    private void initView()
    {
        // Binds the top bar, the five type tabs, the content area and the bottom-bar buttons; the
        // empty view is inflated separately because it is not part of this layout.
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mBackOrSelect = (ImageView) findViewById(R.id.app_topbar_left_image);
        mEditMode = (ImageView) findViewById(R.id.app_topbar_right_image);

        appTopBar = (RelativeLayout) findViewById(R.id.app_topbar);
        mAlbumRl = (RelativeLayout)findViewById(R.id.browse_album);
        mVideoRl = (RelativeLayout)findViewById(R.id.browse_video);
        mAudioRl = (RelativeLayout)findViewById(R.id.browse_audio);
        mDocRl = (RelativeLayout)findViewById(R.id.browse_doc);
        mContactRl = (RelativeLayout)findViewById(R.id.browse_contact);

        mContentRl = (RelativeLayout) findViewById(R.id.browse_content_rl);

        mBottomBar = (LinearLayout)findViewById(R.id.file_list_bottom_bar);
        mBottomBarRestore = (LinearLayout)findViewById(R.id.file_bottom_restore);
        mBottomBarRestoreText = (TextView)findViewById(R.id.file_bottom_restore_text);
        mBottomBarShare = (LinearLayout)findViewById(R.id.file_bottom_share);
        mBottomBarShareText = (TextView)findViewById(R.id.file_bottom_share_text);
        mBottomBarDelete = (LinearLayout)findViewById(R.id.file_bottom_delete);
        mBottomBarDeleteText = (TextView)findViewById(R.id.file_bottom_delete_text);

        initEmptyView();
    }

    /**
     * emptyView初始化
     */
    private void initEmptyView()
    {
        // Inflated with a null root so it can later be added to mContentRl like any other content
        // view.
        View emptyV = View.inflate(this, R.layout.empty_view, null);
        mEmptyView = (RelativeLayout)emptyV.findViewById(R.id.file_manager_file_empty_view);
        mEmptyTextView = (TextView)emptyV.findViewById(R.id.file_manager_file_empty_text);
        mEmptyTextView.setText(Strings.getString(R.string.File_Label_FileList_Empty,BrowseBackupDataActivity.this));
        mEmptyView.setVisibility(View.VISIBLE);
    }

    private void initData()
    {
        // Builds this phone's display name from the model and the MAC address without colons, e.g.
        // model ModelX with MAC 00:11:22:33:44:55 gives ModelX(001122334455); checkBackupDirFinish
        // later compares it with the restore map's keys to preselect this phone.
        String phoneMac = GetPhoneMac.recupAdresseMAC(WDApplication.getInstance()).replace(":","");
        mPhoneName = Build.MODEL+"("+phoneMac+")";

        mTitle.setText(mPhoneName);
        // setCompoundDrawables draws using the drawable's own bounds, so the arrow is given
        // explicit 60x60 pixel bounds before it is placed to the right of the title.
        Drawable drawable= this.getResources().getDrawable(R.drawable.expand_arror_select);
        drawable.setBounds(0, 0, 60, 60);
        mTitle.setCompoundDrawablePadding(3);
        mTitle.setCompoundDrawables(null, null, drawable, null);

        mBackOrSelect.setImageResource(R.drawable.ic_app_back);
        mBackOrSelect.setVisibility(View.VISIBLE);

        mEditMode.setImageResource(R.drawable.ic_join_edit_mode);
        mEditMode.setVisibility(View.VISIBLE);

        mBottomBarRestoreText.setText(Strings.getString(R.string.File_Bottombar_Label_Restore, this));
        mBottomBarShareText.setText(Strings.getString(R.string.EditModel_ToolBtn_Title_Share, this));
        mBottomBarDeleteText.setText(Strings.getString(R.string.App_Button_Delete, this));

        // Started last, after all labels are set, because its result arrives later through
        // checkBackupDirFinish and message 170.
        acceptPhoneBackupData();
    }

    private void initListener()
    {
        // Every clickable control is routed to this activity's onClick, which tells them apart by
        // view id.
        mBackOrSelect.setOnClickListener(this);
        mTitle.setOnClickListener(this);
        mAlbumRl.setOnClickListener(this);
        mVideoRl.setOnClickListener(this);
        mAudioRl.setOnClickListener(this);
        mDocRl.setOnClickListener(this);
        mContactRl.setOnClickListener(this);
        mEditMode.setOnClickListener(this);

        mBottomBarShare.setOnClickListener(this);
        mBottomBarRestore.setOnClickListener(this);
        mBottomBarDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Routes each tap by view id: the title opens the device picker, the top-bar images handle
        // back, select-all and edit mode, the tabs switch type, and the bottom bar starts delete,
        // restore or download.
        switch (v.getId())
        {
            case R.id.app_topbar_center_text:{showPopupWindow();break;}
            case R.id.app_topbar_left_image:
            {
                // In edit mode the left image selects or unselects all files in the current list
                // instead of closing the page.
                if (mIsEditMode)
                    showViewSelectAll();
                else
                    finish();
                break;
            }
            case R.id.app_topbar_right_image:
            {
                // When entering edit mode, message 9 is only queued, so reflashBottomBar runs
                // after this click has finished and the list has switched to selection mode
                // through showVieJoinEdit. When leaving, isJoinEditMode(false) restores the list
                // itself.
                if (!mIsEditMode)
                {
                    mHandler.sendEmptyMessage(9);
                    showVieJoinEdit();
                }
                isJoinEditMode(!mIsEditMode);
                break;
            }

            // Tab ids map to the type codes 3 album, 0 video, 1 audio, 2 documents and 4 contacts,
            // which are the same codes RestoreDataBean.getmDataType is compared with.
            case R.id.browse_album:setTypeViewSelect(3);break;
            case R.id.browse_video:setTypeViewSelect(0);break;
            case R.id.browse_audio:setTypeViewSelect(1);break;
            case R.id.browse_doc:setTypeViewSelect(2);break;
            case R.id.browse_contact:setTypeViewSelect(4);break;

            // 删除数据
            case R.id.file_bottom_delete:showDeleteFileDialog();break;

            // 还原数据
            case R.id.file_bottom_restore:startRestoreAction();break;

            // 下载到本地
            case R.id.file_bottom_share:showDownloadFileDialog();break;

            default:break;
        }
    }

    /**
     * 开始接收备份端数据
     */
    private void acceptPhoneBackupData()
    {
        // The progress dialog stays up until the handler receives BROWSE_ACCEPT_PHONE_FINISH.
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        mRestoreBackupDataHandler = new RestoreBackupDataHandler(this);
        mRestoreBackupDataHandler.acceptPhoneBackupData(this);
    }

    // 接收备份端——检查文件夹完成
    @Override
    public void checkBackupDirFinish(HashMap<String, List<RestoreDataBean>> restoreData)
    {
        // Stores the map, appends its device names to the picker list and preselects this phone's
        // own entry if present; all view updates are left to mHandler through message 170.
        LogWD.writeMsg(this, 2, "checkBackupDirFinish  restoreData.size(): "+restoreData.size());
        mRestoreData = restoreData;
        Set<String> key = restoreData.keySet();
        mPhoneList.addAll(key);

        // Example: with keys [OtherPhone(aabb), ModelX(001122334455)] and mPhoneName
        // ModelX(001122334455), the loop stops at i = 1, so mPhoneIndex becomes 1.
        for (int i=0;i<mPhoneList.size();i++)
        {
            if (mPhoneName.equals(mPhoneList.get(i)))
            {
                mPhoneIndex = i;
                break;
            }
        }

        mHandler.sendEmptyMessage(BROWSE_ACCEPT_PHONE_FINISH);
    }

    /**
     * 选择备份手机弹框显示
     */
    private void showPopupWindow()
    {
        // There is nothing to pick before the backup data arrives or when the map had no devices.
        if (mPhoneList.size()<=0)
            return;

        // The selected title state marks the picker as open; onDismiss clears it again.
        mTitle.setSelected(true);
        View phoneSelectView = View.inflate(BrowseBackupDataActivity.this, R.layout.browse_select_phone, null);
        ListView phoneListView = (ListView)phoneSelectView.findViewById(R.id.browse_phone_list);
        // A new adapter is built on every opening, starting with the current device highlighted.
        mBrowseSelectPhoneAdapter = new BrowseSelectPhoneAdapter(this,mPhoneIndex,mPhoneList);
        mBrowseSelectPhoneAdapter.setmCuurrentPosition(mPhoneIndex);
        phoneListView.setAdapter(mBrowseSelectPhoneAdapter);
        mValsadexPopupWindom = new ValsadexPopupWindom(phoneSelectView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mValsadexPopupWindom.setTouchable(true);
        mValsadexPopupWindom.setOutsideTouchable(true);
        // A background drawable is set together with outside touchability so that touches outside
        // the window close it.
        mValsadexPopupWindom.setBackgroundDrawable(new BitmapDrawable());
        // Anchored below the top bar so the device list drops down from the title.
        mValsadexPopupWindom.showAsDropDown(appTopBar);
        mValsadexPopupWindom.setOnDismissListener(this);
        phoneListView.setOnItemClickListener(this);
    }

    @Override
    public void onDismiss()
    {
        mTitle.setSelected(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Switches to the tapped device: updates the name, title and highlight, closes the picker
        // and leaves edit mode so a selection made on the old device is dropped.
        mPhoneName = mPhoneList.get(position);
        mTitle.setText(mPhoneName);
        mPhoneIndex = position;
        mBrowseSelectPhoneAdapter.setmCuurrentPosition(mPhoneIndex);
        mBrowseSelectPhoneAdapter.notifyDataSetChanged();
        mValsadexPopupWindom.dismiss();
        if (mIsEditMode)
            isJoinEditMode(false);
        // Clearing the cached file and album views forces them to be rebuilt for the new device;
        // the contacts view is kept, and its path check in setSelectTypeStatus decides whether it
        // can be reused.
        mAlbumListShowView = null;
        mVideoListShowView = null;
        mAudioListShowView = null;
        mDocListShowView = null;
        // A device change always lands on the album tab.
        setTypeViewSelect(3);
    }

    /**
     * 设置哪个类型视图显示
     * @param selectType 0：视频，1：音乐 2：文档,3.相册.4.通讯
     */
    private void setTypeViewSelect(int selectType)
    {
        // Shows the content for one type of the current device: a cached view if
        // setSelectTypeStatus can reuse it, otherwise the view built from the first matching
        // RestoreDataBean, or the empty view.
        LogWD.writeMsg(this, 2, "浏览类型  selectType: "+selectType);
        // Tab switching is blocked in edit mode so the selection and bottom bar stay tied to one
        // list.
        if (mIsEditMode)
            return;

        // True means a cached view for this device was reattached and nothing needs to be loaded.
        if (setSelectTypeStatus(selectType))
            return;

        // Looked up by the current device name, so the view shown always belongs to the device in
        // the title.
        List<RestoreDataBean> mBrowseDataBeen = mRestoreData.get(mPhoneName);

        RestoreDataBean mBrowseDataBean = null;

        if (mBrowseDataBeen!=null && mBrowseDataBeen.size()>0)
        {
            for (RestoreDataBean browseDataBean : mBrowseDataBeen)
            {
                if (selectType == browseDataBean.getmDataType())
                {
                    mBrowseDataBean = browseDataBean;
                    break;
                }
            }
        }

        // No bean of this type for this device, or no list at all: the empty view is shown
        // instead.
        if (mBrowseDataBean == null)
        {
            LogWD.writeMsg(this, 2, "浏览类型  无备份数据");
            mContentRl.removeAllViews();
            mContentRl.addView(mEmptyView);
        }
        else
        {
            LogWD.writeMsg(this, 2, "浏览类型  有备份数据 devPath: "+mBrowseDataBean.getmRetoreDevPath());
            showTypeDataView(mBrowseDataBean);
        }

    }



    //true 不重新刷新界面   false 需要重新刷新界面
    private boolean setSelectTypeStatus(int type)
    {
        // Records the type and updates the tab highlight and edit-icon visibility before any reuse
        // check, so these change even when the method returns false.
        mShowType = type;

        // The title holds the device name; a cached view is reused only if its backup path
        // contains this string.
        String title = mTitle.getText().toString();

        if (type == 3)
        {
            mEditMode.setVisibility(View.GONE); // 相册不需要编辑图标
            mAlbumRl.setSelected(true);
            mVideoRl.setSelected(false);
            mAudioRl.setSelected(false);
            mDocRl.setSelected(false);
            mContactRl.setSelected(false);

            // Example: with title ModelX(001122334455), a cached album view whose backup directory
            // contains that text is reattached and true is returned; if the directory belongs to
            // another device, false makes the caller reload.
            if (mAlbumListShowView!=null)
            {
                if (mAlbumListShowView.getmBackupDir().contains(title))
                {
                    mContentRl.removeAllViews();
                    mContentRl.addView(mAlbumListShowView);
                    return true;
                }
                else
                {
                    return false;
                }

            }

        }
        else if (type == 0)
        {
            mEditMode.setVisibility(View.VISIBLE);
            mVideoRl.setSelected(true);
            mAlbumRl.setSelected(false);
            mAudioRl.setSelected(false);
            mDocRl.setSelected(false);
            mContactRl.setSelected(false);

            if (mVideoListShowView!=null)
            {

                // The file-list views are checked through the current path of their file operation
                // object rather than a fixed backup directory.
                String videoBackupDir = mVideoListShowView.getFileDataAcceptAndOperation().getmCurrentPath();
                if (videoBackupDir.contains(title))
                {
                    mContentRl.removeAllViews();
                    mContentRl.addView(mVideoListShowView);
                    return true;
                }
                else
                {
                    return false;
                }

            }
        }
        else if (type == 1)
        {
            mEditMode.setVisibility(View.VISIBLE);
            mAudioRl.setSelected(true);
            mAlbumRl.setSelected(false);
            mVideoRl.setSelected(false);
            mDocRl.setSelected(false);
            mContactRl.setSelected(false);

            if (mAudioListShowView!=null)
            {
                String audioBackupDir = mAudioListShowView.getFileDataAcceptAndOperation().getmCurrentPath();
                if (audioBackupDir.contains(title))
                {
                    mContentRl.removeAllViews();
                    mContentRl.addView(mAudioListShowView);
                    return true;
                }
                else
                {
                    return false;
                }

            }
        }
        else if (type == 2)
        {
            mEditMode.setVisibility(View.VISIBLE);
            mDocRl.setSelected(true);
            mAlbumRl.setSelected(false);
            mVideoRl.setSelected(false);
            mAudioRl.setSelected(false);
            mContactRl.setSelected(false);


            if (mDocListShowView!=null)
            {
                String docBackupDir = mDocListShowView.getFileDataAcceptAndOperation().getmCurrentPath();
                if (docBackupDir.contains(title))
                {
                    mContentRl.removeAllViews();
                    mContentRl.addView(mDocListShowView);
                    return true;
                }
                else
                {
                    return false;
                }

            }
        }
        else if (type == 4)
        {
            mEditMode.setVisibility(View.GONE);
            mContactRl.setSelected(true);
            mDocRl.setSelected(false);
            mAlbumRl.setSelected(false);
            mVideoRl.setSelected(false);
            mAudioRl.setSelected(false);

            if (mContactsBrowseView!=null)
            {

                // Contacts reuse is checked against the device path given when the contacts view
                // was built.
                String contactsBackupDir = mContactsBrowseView.getmDevPath();

                if (contactsBackupDir.contains(title))
                {
                    mContentRl.removeAllViews();
                    mContentRl.addView(mContactsBrowseView);
                    return true;
                }
                else
                {
                    return false;
                }

            }
        }
        // Reached when the type matched no branch or the cached view for it is null, so the caller
        // loads fresh data.
        return false;
    }

    /**
     * 显示不同类型的数据view
     */
    private void showTypeDataView(RestoreDataBean dataBean)
    {
        // Builds the content for one backup bean; the album loads asynchronously, while the file
        // lists and contacts are attached straight away.
        int dataType = dataBean.getmDataType();
        String devPath = dataBean.getmRetoreDevPath();

        if (dataType == 3)
        {
            LogWD.writeMsg(this, 2, "浏览类型  相册");
            // The album view is not added here; the progress dialog stays until message 311 makes
            // addAlbumListView build it from the handler's results.
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
            mAlbumDataHandler = new PhoneBackupDeviceAlbumDataHandler(this, mHandler);
            mAlbumDataHandler.startAcceptAlbumData2Path(devPath);
        }
        else if (dataType == 0)
        {
            LogWD.writeMsg(this, 2, "浏览类型  视频");
            // The returned instance is stored back in the cache field so the next visit to this
            // tab can reuse it.
            mVideoListShowView = addMediaFileView(devPath,mHandler, FunctionSwitch.CURRENT_DEVICE_TYPE,mVideoListShowView);
        }
        else if (dataType == 1)
        {
            LogWD.writeMsg(this, 2, "浏览类型  音乐");
            mAudioListShowView = addMediaFileView(devPath,mHandler,FunctionSwitch.CURRENT_DEVICE_TYPE,mAudioListShowView);
        }
        else if (dataType == 2)
        {
            LogWD.writeMsg(this, 2, "浏览类型  文档");
            mDocListShowView = addMediaFileView(devPath,mHandler,FunctionSwitch.CURRENT_DEVICE_TYPE,mDocListShowView);
        }
        else if (dataType == 4)
        {
            LogWD.writeMsg(this, 2, "浏览类型  通讯录");
            // A new contacts view is built on every load, replacing the previous one.
            mContactsBrowseView = new ContactsBrowseView(this,devPath);
            mContentRl.removeAllViews();
            mContentRl.addView(mContactsBrowseView);
        }
    }

    /**
     * 添加媒体文件的view到显示界面
     * @param path               浏览的资源文件路径
     * @param mhandler           用于修改数据的handler
     * @param mCurrentDeviceType 当前的设备类型
     * @param showViewInstance   要显示的view实例化变量
     * @return 显示的view实例
     */
    private FileListShowContentView addMediaFileView(String path,Handler mhandler,int mCurrentDeviceType,FileListShowContentView showViewInstance)
    {
        // The path is used only when a new view is created; an existing instance is reattached
        // unchanged, still on the path it was built with.
        if (null == showViewInstance)
        {
            showViewInstance = new FileListShowContentView(this,mhandler,mCurrentDeviceType, path, 5);
        }

        mContentRl.removeAllViews();
        mContentRl.addView(showViewInstance);

        return showViewInstance;
    }

    /**
     * 加载相册列表view
     */
    private void addAlbumListView()
    {
        // Runs on message 311; does nothing when no album load has been started.
        if (null!=mAlbumDataHandler)
        {
            LinkedList<FileNode> albumList = mAlbumDataHandler.getmAlbumList();

            // Shows the album grid only when at least one album was found, otherwise the empty
            // view.
            if (albumList.size()>0)
            {
                String backupDir = mAlbumDataHandler.getmBackupDir();
                mAlbumListShowView = new AlbumListShowView(this,albumList,backupDir);
                mAlbumListShowView.hideTopAndShowAlbumView();
                mContentRl.removeAllViews();
                mContentRl.addView(mAlbumListShowView);
            }
            else // 没有数据，显示空view
            {
                mContentRl.removeAllViews();
                mContentRl.addView(mEmptyView);
            }
        }
    }


    /**
     * back键处理接口
     */
    public void backHandler()
    {
        // Leaving edit mode takes priority over closing the page, so one back press exits edit
        // mode and a second one finishes.
        if (mIsEditMode)
        {
            isJoinEditMode(false);
        }
        else
        {
            finish();
        }
    }

    /**
     * 设置进入或退出编辑模式
     * @param isJoin true:进入
     */
    private void isJoinEditMode(boolean isJoin)
    {
        // Changes the flag first, then updates the bottom bar and the top-bar icons; leaving edit
        // mode also tells the current list to restore its normal display.
        mIsEditMode = isJoin;

        if (mIsEditMode)
        {
            mBottomBar.setVisibility(View.VISIBLE);
            mBackOrSelect.setImageResource(R.drawable.ic_unselect_icon);
            // Each entry into edit mode starts from an unselected state, matching the unselect
            // icon set just above.
            mIsSelectAll = false;
            mEditMode.setImageResource(R.drawable.ic_exit_edit_mode);
        }
        else
        {
            mBottomBar.setVisibility(View.GONE);
            mBackOrSelect.setImageResource(R.drawable.ic_app_back);
            mEditMode.setImageResource(R.drawable.ic_join_edit_mode);
            showViewExitEdit();
        }
    }

    /**
     * 退出编辑模式视图变化
     */
    private void showViewExitEdit()
    {
        // The album view is told to leave edit mode directly; for types 0 to 2 the current file
        // list refreshes itself, and for contacts getCurrentShowView returns null, so nothing
        // happens.
        if (mShowType == 3)
        {
            LogWD.writeMsg(this, 2, "退出编辑  相册");

            if (null!=mAlbumListShowView)
                mAlbumListShowView.exitEditMode(false);
        }
        else
        {
            LogWD.writeMsg(this, 2, "退出编辑  视频");
            FileListShowContentView mListShowView = getCurrentShowView();

            if (mListShowView != null)
            {
                mListShowView.backEditModeReflashData();
            }
        }
    }

    /**
     * 进入编辑模式视图变化
     */
    private void showVieJoinEdit()
    {
        // Only the file lists switch into selection mode here; for the album tab this only logs.
        if (mShowType == 3)
        {
            LogWD.writeMsg(this, 2, "进入编辑  相册");
        }
        else
        {
            LogWD.writeMsg(this, 2, "进入编辑 ");
            FileListShowContentView mListShowView = getCurrentShowView();

            if (mListShowView != null)
            {
                mListShowView.joinEditModeReflashData();
            }
        }
    }

    /**
     * 全选或反选视图变化
     */
    private void showViewSelectAll()
    {
        // The icon shows the state being switched to: starting from mIsSelectAll false, the icon
        // becomes ic_file_select, the flag becomes true and selectOrUnSelectAll(true) is called;
        // the next tap reverses each step.
        if (mShowType == 3)
        {
            LogWD.writeMsg(this, 2, "全选或反选  相册");
        }
        else
        {
            LogWD.writeMsg(this, 2, "全选或反选 ");
            FileListShowContentView mListShowView = getCurrentShowView();

            if (mListShowView != null)
            {
                if (mIsSelectAll)
                {
                    mBackOrSelect.setImageResource(R.drawable.ic_unselect_icon);
                }
                else
                {
                    mBackOrSelect.setImageResource(R.drawable.ic_file_select);
                }

                mIsSelectAll = !mIsSelectAll;
                mListShowView.selectOrUnSelectAll(mIsSelectAll);
            }
        }
    }

    /**
     * @return 获取当前类型文件显示view
     */
    private FileListShowContentView getCurrentShowView()
    {
        // Maps type codes 0, 1 and 2 to their cached lists; album (3), contacts (4) and any other
        // value give null, so the bottom-bar actions do nothing on those tabs.
        if (mShowType == 0)
            return mVideoListShowView;
        else if (mShowType == 1)
            return mAudioListShowView;
        else if (mShowType == 2)
            return mDocListShowView;

        return null;
    }

    /**
     * 刷新编辑视图
     */
    private void reflashBottomBar()
    {
        // Enables the bottom-bar buttons by selection count: none selected disables all three, 1
        // to 9 enables all three, and 10 or more keeps restore and delete but disables share, e.g.
        // 12 selected files cannot be shared at once.
        FileListShowContentView showContentView = getCurrentShowView();

        if (showContentView != null)
        {
            if (showContentView.getFileDataAcceptAndOperation()!=null)
            {
                List<FileNode> selectedNode = showContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
                int selectedSize = selectedNode.size();

                if (selectedSize==0)
                {
                    mBottomBarRestore.setEnabled(false);
                    mBottomBarRestore.setSelected(false);
                    mBottomBarShare.setEnabled(false);
                    mBottomBarShare.setSelected(false);
                    mBottomBarDelete.setEnabled(false);
                    mBottomBarDelete.setSelected(false);
                }
                else if (selectedSize>=1 && selectedSize<=9)
                {
                    mBottomBarRestore.setEnabled(true);
                    mBottomBarDelete.setEnabled(true);
                    mBottomBarRestore.setSelected(true);
                    mBottomBarDelete.setSelected(true);
                    mBottomBarShare.setEnabled(true);
                    mBottomBarShare.setSelected(true);
                }
                else
                {
                    mBottomBarRestore.setEnabled(true);
                    mBottomBarRestore.setSelected(true);
                    mBottomBarShare.setEnabled(false);
                    mBottomBarShare.setSelected(false);
                    mBottomBarDelete.setEnabled(true);
                    mBottomBarDelete.setSelected(true);
                }
            }
        }
    }

    /**
     * Kept as a field so the download result messages 70, 71 and 72 can dismiss the dialog that
     * started the download.
     */
    private DownLoadFileDialog mDownLoadFileDialog;

    /**
     * 显示下载弹窗
     */
    private void showDownloadFileDialog()
    {
        // Downloads the selected files of the current list; this activity is passed as the
        // delegate, so results come back through downloadFinish or downloadMultiFinish.
        FileListShowContentView showContentView = getCurrentShowView();

        if (showContentView != null)
        {
            List<FileNode> selectedNode = showContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();

            // Exactly one selected file uses the single-node dialog; any other count, including
            // zero, uses the list form.
            if (selectedNode.size()==1)
            {
                FileNode singleNode = selectedNode.get(0);
                mDownLoadFileDialog = new DownLoadFileDialog(this, R.style.wdDialog, singleNode, BrowseBackupDataActivity.this);
                mDownLoadFileDialog.setCanceledOnTouchOutside(false);
                mDownLoadFileDialog.show();
            }
            else
            {
                mDownLoadFileDialog = new DownLoadFileDialog(this, R.style.wdDialog, selectedNode, BrowseBackupDataActivity.this);
                mDownLoadFileDialog.setCanceledOnTouchOutside(false);
                mDownLoadFileDialog.show();
            }
        }
    }

    /**
     * 下载完成并返回下载路径
     * @param isSuluce 下载是否成功
     * @param loadPath 下载完成的路径
     * @param errcode  错误码
     */
    @Override
    public void downloadFinish(boolean isSuluce, String loadPath, int errcode)
    {
        // Turns the single-file result into message 70 (share the downloaded file) or 71 (failure
        // toast), carrying the path in obj.
        LogWD.writeMsg(this, 1024, "下载 isSuccessful: " + isSuluce + "  errcode: " + errcode +"  downloadPath: "+loadPath);
        Message msg = Message.obtain();
        msg.what = isSuluce ? 70 : 71;
        msg.obj = loadPath;
        mHandler.sendMessage(msg);
    }

    /**
     * 下载批量文件回调
     * @param isSuluce 是否成功
     * @param loadPath 下载成功的文件路径集合
     * @param errcode  错误码
     */
    @Override
    public void downloadMultiFinish(boolean isSuluce, List<String> loadPath, int errcode)
    {
        // Multi-file success becomes message 72 with the list of paths; failure shares code 71
        // with the single-file case.
        LogWD.writeMsg(this, 1024, "下载 isSuccessful: " + isSuluce + "  errcode: " + errcode);
        Message msg = Message.obtain();
        msg.what = isSuluce ? 72 : 71;
        msg.obj = loadPath;
        mHandler.sendMessage(msg);
    }

    /**
     * 显示删除对话框
     */
    private void showDeleteFileDialog()
    {
        // The dialog gets mHandler; mHandler deletes the selected files of the current list when
        // it receives message 2200.
        GeneralDialog ugd = new GeneralDialog(this, R.style.wdDialog, mHandler, R.string.File_Operate_Delete_Remind);
        ugd.setCanceledOnTouchOutside(false);
        ugd.show();
    }

    /**
     * 准备开始还原操作
     */
    public void startRestoreAction()
    {
        // Only the three file-list types reach the restore dialog, because getCurrentShowView
        // returns null on the album and contacts tabs.
        FileListShowContentView showContentView = getCurrentShowView();

        if (showContentView != null)
        {
            String localSavePath = creatLocalSavePath();
            List<FileNode> selectedNode = showContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
            DeviceCopyAndCutDialog mRestoreDialog = new DeviceCopyAndCutDialog(BrowseBackupDataActivity.this,R.style.wdDialog,false,localSavePath,selectedNode,true);
            mRestoreDialog.setCanceledOnTouchOutside(false);
            mRestoreDialog.show();
        }
    }

    /**
     * 创建本地保存路径
     * @return 本地保存路径，未知类型时为空串
     */
    private String creatLocalSavePath()
    {
        // Picks a folder under the restore base path by type, e.g. type 1 gives basePath + "/Audio
        // Backup"; any type other than 0 to 3 leaves the path empty and creates nothing.
        String basePath = AppPathInfo.getRestoreDataPath();
        String destPath = "";

        if (mShowType == 3)
        {
            destPath = basePath + "/Phone Backup";
        }
        else if (mShowType == 0)
        {
            destPath =  basePath + "/Video Backup";
        }

        else if (mShowType == 1)
        {
            destPath =  basePath + "/Audio Backup";
        }

        else if (mShowType == 2)
        {
            destPath =  basePath + "/Doc Backup";
        }

        if (!TextUtils.isEmpty(destPath))
        {
            // mkdirs also returns false when the folder already exists, so the flag is only logged
            // and the path is returned either way.
            boolean flag = new File(destPath).mkdirs();
            LogWD.writeMsg(this, 16384, "开始还原下载 mkdirs： "+flag);
        }

        return destPath;
    }


    /**
     * Created in a field initializer during activity construction, so it uses that thread's
     * looper; it overrides dispatchMessage and handles each message code there directly.
     */
    private Handler mHandler = new Handler ()
    {
        @Override
        public void dispatchMessage(Message msg)
        {
            switch (msg.what)
            {
                // 编辑状态切换
                case 4:
                {
                    // The sender must put a Boolean in obj, which is unboxed into the new edit
                    // state.
                    boolean isJoinEdit = (boolean) msg.obj;
                    isJoinEditMode(isJoinEdit);
                    break;
                }
                // 刷新底部按钮
                case 9:
                    // Recomputes which bottom-bar buttons are enabled from the current selection.
                    reflashBottomBar();
                    break;

                // 进入编辑
                case 7:
                    isJoinEditMode(true);
                    break;

                // Runs after checkBackupDirFinish: hides the loading dialog and, if any device was
                // found, shows the device at mPhoneIndex with its album tab.
                case BROWSE_ACCEPT_PHONE_FINISH:
                {
                    // 关闭进度对话框
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);

                    // 显示设备名字，准备数据显示
                    if (mPhoneList!=null && mPhoneList.size()>0)
                    {
                        mPhoneName = mPhoneList.get(mPhoneIndex);
                        mTitle.setText(mPhoneName);
                        setTypeViewSelect(3);
                    }

                    break;
                }

                // 进入相册统一处理
                case 311:
                {
                    // Album data is ready: the progress dialog shown by showTypeDataView is closed
                    // before the album grid or empty view is added.
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    addAlbumListView();
                    break;
                }

                // 删除确认后删除文件
                case 2200:
                {
                    // Delete confirmed: removes the selected files of the current file list; on
                    // the album and contacts tabs there is no list, so nothing is deleted.
                    FileListShowContentView mListShowView = getCurrentShowView();

                    if (mListShowView != null)
                    {
                        mListShowView.deleteFile();
                    }

                    break;
                }


                // 分享单个文件
                case 70:
                {
                    // Single download succeeded: the dialog is closed and the saved file is
                    // offered for sharing.
                    if (mDownLoadFileDialog != null)
                        mDownLoadFileDialog.dismiss();

                    String savePath = (String)msg.obj;
                    FileUtil.shareFile2LocalPath(savePath,BrowseBackupDataActivity.this);
                    break;
                }

                // 分享多个文件
                case 72:
                {
                    // Multi download succeeded: the dialog is closed only if still showing, then
                    // every downloaded path is offered for sharing.
                    if (mDownLoadFileDialog!=null && mDownLoadFileDialog.isShowing())
                        mDownLoadFileDialog.dismiss();

                    List<String> backPaths = (List<String>)msg.obj;
                    FileUtil.shareMultipleFile2Path(backPaths, BrowseBackupDataActivity.this);
                    break;
                }

                // 下载失败提示
                case 71:
                {
                    // Download failed for one or many files: the dialog is closed and a failure
                    // toast is shown.
                    if (mDownLoadFileDialog != null)
                        mDownLoadFileDialog.dismiss();
                    UtilTools.showResultToast(BrowseBackupDataActivity.this, false);

                    break;
                }

                default:
                    break;
            }
        }
    };


    /**
     * Reports whether edit mode is on, as tracked by mIsEditMode.
     */
    public boolean ismIsEditMode()
    {
        return mIsEditMode;
    }

    /**
     * Changes only the flag, without the bottom-bar and icon updates that isJoinEditMode performs.
     */
    public void setmIsEditMode(boolean mIsEditMode)
    {
        this.mIsEditMode = mIsEditMode;
    }

}
