/*
 * Runs a file browser screen inside a parent layout: it inflates the browser layout into the
 * parent's content container, takes over the parent's top bar, and switches among list views. Each
 * list view is pushed onto a stack for the current mode (ALL, QULICK_LINK or DOWNLOAD). Push and
 * pop swap which view is attached, and the back and root buttons walk that stack. Clicks arrive
 * through onClick. List views and dialogs receive mHandler, and the message codes it handles drive
 * the operations, such as opening a folder, refreshing the title, copying, renaming, deleting and
 * sharing. The constructor must run its three init steps in order, because initData and
 * initListener use views found by initView.
 */
package com.valsadex.uirelated.functionview.localmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.filemanagersdk.utils.Constants;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.function.copypaste.CopyPasteInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.transferinfobean.TransferHistoryInfoBean;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.ActionBarMoreDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.CreatAndRenameFileDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.DeviceCopyAndCutDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.SortFileDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.view.FileListShowContentView;
import com.valsadex.uirelated.maincontrolpage.homepage.ComplexHomepageActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.HomepageActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.DownLoadFileDialog;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.zeibaoui.ZeibaoComplexHomepageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 本地文件管理界面
 */

public class LocalFileManagerView extends RelativeLayout implements View.OnClickListener, DownLoadFileDialog.IDownloadResultDelefate {
    /**
     * Mode constants stored in CURRENT_MODE; their values 0 to 7 also index notices, so the order
     * here must match the order of the eight titles built in initData and changeLanguage.
     */
    public final static int ALL = 0;// 所有存储卡
    public final static int QULICK_LINK = 1;// 快速访问
    public final static int RECENT = 2;// 最近使用
    public final static int PHOTO = 3;// 图片
    public final static int VIDEO = 4;// 视频
    public final static int AUDIO = 5;// 音乐
    public final static int DOCMENT = 6;// 文档
    public final static int DOWNLOAD = 7;// 已下载
    /**
     * Sent to the parent handler when back is pressed with only one view left; by then the content
     * container has been cleared.
     */
    public final static int GOTO_ROOR_VIEW = 240;// 返回二级导航栏
    /**
     * Localised titles, one per mode constant, read by handler case 8 and by changeLanguage using
     * CURRENT_MODE as the index; rebuilt whenever the language changes.
     */
    private String[] notices;
    /**
     * Eight drawables, one per mode constant position.
     */
    private int[] icons = new int[]{R.drawable.file_type_all_select, R.drawable.file_type_recent_view_select, R.drawable.file_type_recent_view_select, R.drawable.file_type_pic_select, R.drawable.file_type_video_select, R.drawable.file_type_audio_select,
            R.drawable.file_type_doc_select, R.drawable.file_type_download_select};
    /**
     * Selects which stack pushShowContentView, popShowContentView, getLastView and
     * getmShowContentViewList work on; only ALL, QULICK_LINK and DOWNLOAD have stacks of their
     * own.
     */
    public int CURRENT_MODE = ALL;// 默认的是all 视图
    /**
     * Entry mode set by the five-argument constructor; when it equals DOWNLOAD, initData opens the
     * transfer download folder and forces CURRENT_MODE to DOWNLOAD.
     */
    public int JOIN_MOD = 0;
    /**
     * The parent's handler; this class only sends it GOTO_ROOR_VIEW.
     */
    private Handler mParentHandler;
    private Context mContext;
    /**
     * 文件管理的工具栏
     */
    private RelativeLayout mToorbar;
    /**
     * 新建文件夹
     */
    private ImageView mCreatFile;
    /**
     * Found in the parent layout, not in the inflated browser layout, like the other top bar
     * views.
     */
    protected RelativeLayout appTopBar;
    private ImageView mBackButton;

    private ImageView mEditButton;
    private View mViewLine;
    /**
     * 文件排序
     */
    private ImageView mFileSort;
    private LinearLayout mSearchView;
    private ImageView mGotoRootView;
    private TextView mSelectAll;
    private TextView mEditCancel;
    protected RelativeLayout mParentContainerView;
    protected TextView mTitle;
    /**
     * 文件列表显示的地方
     */
    private RelativeLayout mShowContentView;

    private RelativeLayout mQuickLink;
    private TextView mQuickLinkText;

    private LinearLayout mBottomBar;
    private LinearLayout mBottomBarDownload;
    private ImageView mBottomBarDownloadIcon;
    private TextView mBottomBarDownloadText;
    private LinearLayout mBottomBarShare;
    private TextView mBottomBarShareText;
    private LinearLayout mBottomBarDelete;
    private TextView mBottomBarDeleteText;
    private LinearLayout mBottomBarMore;
    private TextView mBottomBarMoreText;
    /**
     * The list view now attached to mShowContentView; after each push or pop it is the top of the
     * active stack.
     */
    private FileListShowContentView mCurrentShowContentView;
    /**
     * Kept so the handler can dismiss it when a download result message arrives.
     */
    private DownLoadFileDialog mDownLoadFileDialog;
    /**
     * Set by copyOrCutcutFile before the path selection screen opens and read later by
     * startCopyAction, so the copy or cut choice outlasts that trip.
     */
    private boolean mTransferIsCut = false;
    /**
     * Raw data type from the constructor; initData maps it to CURRENT_MODE and passes it to the
     * first list view.
     */
    private int mDataType = 5;
    /**
     * Navigation stack for ALL mode; index 0 is the first view built in initData, and the root
     * button trims back to it.
     */
    private List<FileListShowContentView> mShowContentViewList = new ArrayList<FileListShowContentView>();
    /**
     * Navigation stack for QULICK_LINK mode.
     */
    private List<FileListShowContentView> mQuickLinkShowContentViewList = new ArrayList<FileListShowContentView>();
    /**
     * Navigation stack for DOWNLOAD mode; initData seeds it when the view opens in DOWNLOAD mode.
     */
    private List<FileListShowContentView> mDownloadShowContentViewList = new ArrayList<FileListShowContentView>();


    /**
     * Leaves mContext, both handlers' targets and every child view unset; the methods below
     * dereference them, so a usable instance needs one of the other constructors.
     */
    public LocalFileManagerView(Context context) {
        super(context);
    }

    // 传进来的是主界面的visiable，通过该visiable找到对应的viewstub
    public LocalFileManagerView(Context context, View parent, Handler handler, int dataType) {
        super(context);
        mContext = context;
        mParentHandler = handler;
        mDataType = dataType;
        // Order matters: initView finds the views and attaches the layout, initData then sets
        // their visibility and adds the first list view, and initListener needs every view already
        // found.
        initView(parent);
        initData();
        initListener();

    }

    /**
     * JOIN_MOD must be stored before initData runs, because initData reads it to choose the
     * download folder.
     */
    public LocalFileManagerView(Context context, View parent, Handler handler, int dataType, int joinMod) {
        super(context);
        mContext = context;
        mParentHandler = handler;
        mDataType = dataType;
        JOIN_MOD = joinMod;
        initView(parent);
        initData();
        initListener();
    }

    /**
     * 初始化viewstub视图
     */
    private void initView(View parent) {
        // Inflated without a root; initParentView attaches it to the parent's content container
        // before initChildView looks up its children.
        View bottomView = View.inflate(mContext, R.layout.fragment_file, null);
        initParentView(parent, bottomView);
        initChildView(bottomView);
    }

    private void initChildView(View bottomView) {
        mToorbar = (RelativeLayout) bottomView.findViewById(R.id.file_manager_toolbar);
        mCreatFile = (ImageView) bottomView.findViewById(R.id.file_tool_creat);
        mCreatFile.setImageResource(R.drawable.ic_file_creat);
        mViewLine = bottomView.findViewById(R.id.view_grayline);
        mFileSort = (ImageView) bottomView.findViewById(R.id.file_tool_sort);
        mFileSort.setImageResource(R.drawable.ic_file_sort);
        mSearchView = (LinearLayout) bottomView.findViewById(R.id.iv_toobar_action_search);
        mGotoRootView = (ImageView) bottomView.findViewById(R.id.file_tool_root);

        mShowContentView = (RelativeLayout) bottomView.findViewById(R.id.file_list_contentview);

        mQuickLink = (RelativeLayout) bottomView.findViewById(R.id.file_list_qulick_link);
        mQuickLinkText = (TextView) bottomView.findViewById(R.id.explor_file_name);
        // The quick link row starts hidden, and every branch of setBackButtonIsHide hides it
        // again.
        mQuickLinkText.setText(Strings.getString(R.string.App_Label_Quick_Access, mContext));
        mQuickLink.setVisibility(View.GONE);
        mBottomBar = (LinearLayout) bottomView.findViewById(R.id.file_list_bottom_bar);
        mBottomBarDownload = (LinearLayout) bottomView.findViewById(R.id.file_bottom_download);
        mBottomBarDownloadIcon = (ImageView) bottomView.findViewById(R.id.file_bottom_download_image);
        mBottomBarDownloadText = (TextView) bottomView.findViewById(R.id.file_bottom_download_text);
        mBottomBarShare = (LinearLayout) bottomView.findViewById(R.id.file_bottom_share);
        mBottomBarShareText = (TextView) bottomView.findViewById(R.id.file_bottom_share_text);
        mBottomBarDelete = (LinearLayout) bottomView.findViewById(R.id.file_bottom_delete);
        mBottomBarDeleteText = (TextView) bottomView.findViewById(R.id.file_bottom_delete_text);
        mBottomBarMore = (LinearLayout) bottomView.findViewById(R.id.file_bottom_more);
        mBottomBarMoreText = (TextView) bottomView.findViewById(R.id.file_bottom_more_text);
        mBottomBarDownloadText.setText(Strings.getString(R.string.Transfer_Copy_To, mContext));
        mBottomBarShareText.setText(Strings.getString(R.string.EditModel_ToolBtn_Title_Share, mContext));
        mBottomBarDeleteText.setText(Strings.getString(R.string.App_Button_Delete, mContext));
        mBottomBarMoreText.setText(Strings.getString(R.string.File_Bottombar_Label_More, mContext));
        mBottomBarDownloadIcon.setImageResource(R.drawable.bottom_bar_upload_select);
        // Sets the "Copy to" button's visibility from the online state at the moment of creation.
        offlineOrLinrView(SearchAndRegistHandlerInstance.getInstance().ismIsOnline());
    }


    private void initParentView(View parent, View bottomView) {
        // The controls are looked up in the given parent rather than in this RelativeLayout, so
        // this object drives views that it does not contain.
        mParentContainerView = (RelativeLayout) parent.findViewById(R.id.app_show_contentview);
        mParentContainerView.addView(bottomView);
        appTopBar = (RelativeLayout) parent.findViewById(R.id.app_topbar);
        mBackButton = (ImageView) parent.findViewById(R.id.app_topbar_left_image);
        mBackButton.setImageResource(R.drawable.ic_app_back);
        mEditButton = (ImageView) parent.findViewById(R.id.app_topbar_right_image);
        mEditButton.setImageResource(R.drawable.ic_join_edit_mode);
        mEditButton.setVisibility(VISIBLE);
        mSelectAll = (TextView) parent.findViewById(R.id.app_topbar_left_text);
        mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All, mContext));
        mEditCancel = (TextView) parent.findViewById(R.id.app_topbar_right_text);
        mEditCancel.setText(Strings.getString(R.string.App_Button_Cancel, mContext));
        mBackButton.setVisibility(VISIBLE);
        mTitle = (TextView) parent.findViewById(R.id.app_topbar_center_text);
        mTitle.setText(Strings.getString(R.string.File_Explorer_Tab_Device_Title, mContext));
    }

    /**
     * 初始化数据 分为视图和视图中数据的初始化
     */
    public void initData() {
        // Order must follow the mode constants: index 0 is the device title for ALL, and index 7
        // is the download label for DOWNLOAD.
        notices = new String[]{Strings.getString(R.string.File_Explorer_Tab_Device_Title, mContext),
                Strings.getString(R.string.App_Label_Quick_Access, mContext),
                Strings.getString(R.string.File_Pop_Label_Recent, mContext),
                Strings.getString(R.string.Add_Actionbar_Label_Photo, mContext),
                Strings.getString(R.string.Add_Actionbar_Label_Video, mContext),
                Strings.getString(R.string.Add_Actionbar_Label_Audio, mContext),
                Strings.getString(R.string.Add_Actionbar_Label_Files, mContext),
                Strings.getString(R.string.File_Bottombar_Label_Dowload, mContext)};
        // 根据传入的数据类型来确定当前视图
        if (mDataType == 5) {
            // Data type 5 gives ALL mode with the root shortcut shown; 2 gives VIDEO, 1 gives
            // AUDIO, and 3 gives PHOTO, which also hides the toolbar. Any other value keeps the
            // ALL default and leaves the root button as the layout set it.
            CURRENT_MODE = ALL;
            mGotoRootView.setVisibility(VISIBLE);
        } else if (mDataType == 2) {
            CURRENT_MODE = VIDEO;
            mGotoRootView.setVisibility(GONE);
        } else if (mDataType == 1) {
            CURRENT_MODE = AUDIO;
            mGotoRootView.setVisibility(GONE);
        } else if (mDataType == 3) {
            CURRENT_MODE = PHOTO;
            mGotoRootView.setVisibility(GONE);
            mToorbar.setVisibility(GONE);
        }
        // Shared static value, overwritten each time initData runs, so the view created last
        // decides it.
        DataContants.ACCEPT_ROOTDIR_CURRENT_MODE = 2;

        //个人中心已下载部分特殊处理
        String defaultFilePath;
        // This check runs after the data type mapping, so a DOWNLOAD entry mode overrides whatever
        // mode mDataType selected.
        if (JOIN_MOD == DOWNLOAD) {
            CURRENT_MODE = DOWNLOAD;
            defaultFilePath = AppPathInfo.getTransferDownloadPath();
        } else {
            defaultFilePath = "";
        }
        // The first list view is given mHandler, the channel through which the message codes
        // handled below reach this class.
        mCurrentShowContentView = new FileListShowContentView(mContext, mHandler, 3, defaultFilePath, mDataType);
        mShowContentView.addView(mCurrentShowContentView);
        // In DOWNLOAD mode the same view goes onto both the download stack and the ALL stack.
        // getLastView reads the ALL stack first in every mode, so that stack must not start empty.
        if (CURRENT_MODE == DOWNLOAD) {
            mDownloadShowContentViewList.add(mCurrentShowContentView);
        }
        mShowContentViewList.add(mCurrentShowContentView);

    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        // Every listener is this instance, so all clicks land in onClick and are routed by view
        // id.
        mTitle.setOnClickListener(this);
        mCreatFile.setOnClickListener(this);
        mFileSort.setOnClickListener(this);
        mBottomBarDownload.setOnClickListener(this);
        mBottomBarShare.setOnClickListener(this);
        mBottomBarDelete.setOnClickListener(this);
        mBottomBarMore.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
        mSelectAll.setOnClickListener(this);
        mEditCancel.setOnClickListener(this);
        mEditButton.setOnClickListener(this);
        mSearchView.setOnClickListener(this);
        mQuickLink.setOnClickListener(this);
        mGotoRootView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Back: in DOWNLOAD mode with at least two download entries, pop. Otherwise the ALL
            // stack size decides: pop if it holds more than one, else hide the toolbar, back and
            // edit buttons, clear the content and tell the parent to return to its navigation
            // view.
            case R.id.app_topbar_left_image:
                // 返回按键
                if (CURRENT_MODE == DOWNLOAD && mDownloadShowContentViewList.size() > 1) {
                    popShowContentView();
                } else {
                    if (mShowContentViewList.size() > 1) {
                        popShowContentView();
                    } else {
                        mToorbar.setVisibility(GONE);
                        mBackButton.setVisibility(GONE);
                        mEditButton.setVisibility(GONE);
                        mShowContentView.removeAllViews();
                        mParentHandler.sendEmptyMessage(GOTO_ROOR_VIEW);
                    }
                }
                break;
            case R.id.app_topbar_left_text:// 全选或取消全选
                // True when the label currently reads the localised "Select all" string; in that
                // case every item is selected and the label flips to "Unselect all", and the
                // reverse happens otherwise.
                boolean text = mSelectAll.getText().toString().equals(Strings.getString(R.string.File_Operate_Select_All, mContext));
                if (text) {
                    mSelectAll.setText(Strings.getString(R.string.File_Operate_Unselect_All, mContext));
                } else {
                    mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All, mContext));
                }
                if (mCurrentShowContentView != null) {
                    mCurrentShowContentView.selectOrUnSelectAll(text);
                }
                break;
            case R.id.app_topbar_right_image:
                //点击进入编辑状态,根目录的all视图不能进入
                if (mCurrentShowContentView != null && (!mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileListDataSourceHandler().isRootDir() || CURRENT_MODE != ALL)) {
                    mCurrentShowContentView.joinEditMode();
                    // The bottom bar is refreshed before it is shown, so its buttons already match
                    // the current selection.
                    reflashBottomBar();
                    isJoinEditMode(true);
                }
                break;
            case R.id.app_topbar_right_text:// 完成按键,取消编辑状态
                // The label is reset so the next edit session starts at "Select all"; leaving edit
                // mode is left to the hosting activity, and any other context type gets only this
                // reset.
                mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All, mContext));
                //取消编辑状态
                if (mContext instanceof HomepageActivity) {
                    ((HomepageActivity) mContext).cancelEditMode();
                } else if (mContext instanceof ComplexHomepageActivity) {
                    ((ComplexHomepageActivity) mContext).cancelEditMode(true);
                } else if (mContext instanceof ZeibaoComplexHomepageActivity) {
                    ((ZeibaoComplexHomepageActivity) mContext).cancelEditMode(true);
                }
                break;
            case R.id.file_list_qulick_link: // 快速访问
                gotoQuickPage();
                break;
            case R.id.file_tool_creat:// 新建目录
                if (mCurrentShowContentView != null) {
                    showCreatFolderDialog();
                }
                break;
            case R.id.file_tool_root:// 返回根目录
                // The jump to the root trims the active stack to [first, last] and pops once, so
                // the normal pop refresh lands on the first view. For example, [A, B, C, D]
                // becomes [A, D], and popping shows A.
                if (!mCurrentShowContentView.isEditMode()) {
                    if (CURRENT_MODE == ALL && mShowContentViewList.size() > 1) {
                        FileListShowContentView first = mShowContentViewList.get(0);
                        FileListShowContentView last = mShowContentViewList.get(mShowContentViewList.size() - 1);
                        mShowContentViewList.clear();
                        mShowContentViewList.add(first);
                        mShowContentViewList.add(last);
                        popShowContentView();

                    } else if (CURRENT_MODE == DOWNLOAD && mDownloadShowContentViewList.size() > 1) {
                        FileListShowContentView first = mDownloadShowContentViewList.get(0);
                        FileListShowContentView last = mDownloadShowContentViewList.get(mDownloadShowContentViewList.size() - 1);
                        mDownloadShowContentViewList.clear();
                        mDownloadShowContentViewList.add(first);
                        mDownloadShowContentViewList.add(last);
                        popShowContentView();
                    }
                }
                break;
            case R.id.file_tool_sort://文件排序
                showSortFileDialog();
                break;
            case R.id.file_bottom_delete: // 删除文件
                if (mCurrentShowContentView != null) {
                    showDeleteFileDialog();
                }
                break;
            // Opens path selection only when something is selected; see uploadLoadFile.
            case R.id.file_bottom_download://复制到
                uploadLoadFile();
                break;
            case R.id.file_bottom_share://分享文件
                showDownloadFileDialog();
                break;
            case R.id.file_bottom_more: //更多操作
                showActionBarMoreDialog();
                break;
            default:
                break;
        }
    }

    private void showDownloadFileDialog() {
        // Device type 3 counts as local: selected files are shared straight from their device
        // path. Other device types download first through DownLoadFileDialog, which reports back
        // via downloadFinish or downloadMultiFinish.
        int deviceType = mCurrentShowContentView.getDeviceType();
        boolean isfilefromlocaldevice;
        if (3 == deviceType) {
            isfilefromlocaldevice = true;
        } else {
            isfilefromlocaldevice = false;
        }
        List<FileNode> selectedList = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
        // Exactly one selection takes the single file branch; any other count, including zero,
        // takes the multi file branch with the whole list.
        if (selectedList.size() == 1) {
            FileNode selectFileNode = selectedList.get(0);
            if (isfilefromlocaldevice) {
                FileUtil.shareFile2LocalPath(selectFileNode.getmFileDevPath(), mContext);
            } else {
                // This instance is the dialog's result delegate, so its callbacks come back to the
                // two methods below.
                mDownLoadFileDialog = new DownLoadFileDialog(mContext, R.style.wdDialog, selectFileNode, LocalFileManagerView.this);
                mDownLoadFileDialog.setCanceledOnTouchOutside(false);
                mDownLoadFileDialog.show();
            }

        } else {
            if (isfilefromlocaldevice) {
                FileUtil.shareMultipleFile(selectedList, mContext);
            } else {
                mDownLoadFileDialog = new DownLoadFileDialog(mContext, R.style.wdDialog, selectedList, LocalFileManagerView.this);
                mDownLoadFileDialog.setCanceledOnTouchOutside(false);
                mDownLoadFileDialog.show();
            }

        }

    }

    @Override
    public void downloadFinish(boolean isSuccessful, String downloadPath, int errcode) {
        // Turns the result into a message so that dialog dismissal and sharing run in
        // dispatchMessage on the handler's thread.
        LogWD.writeMsg(this, 1024, "下载 isSuccessful: " + isSuccessful + "  errcode: " + errcode + "  downloadPath: " + downloadPath);
        Message msg = Message.obtain();
        // 70 on success with the local path as obj, 71 on failure.
        msg.what = isSuccessful ? 70 : 71;
        msg.obj = downloadPath;
        mHandler.sendMessage(msg);
    }

    @Override
    public void downloadMultiFinish(boolean isSuccessful, List<String> downloadPaths, int errcode) {
        LogWD.writeMsg(this, 1024, "下载 isSuccessful: " + isSuccessful + "  errcode: " + errcode);
        Message msg = Message.obtain();
        // 72 on success with the list of paths; failure reuses 71, the same code as a single
        // download.
        msg.what = isSuccessful ? 72 : 71;
        msg.obj = downloadPaths;
        mHandler.sendMessage(msg);

    }

    private void showSortFileDialog() {

        // The dialog only receives mHandler; handler code 209 is the one that calls changSortMode.
        new SortFileDialog(mContext, R.style.wdDialog, mHandler).show();
    }

    private void showActionBarMoreDialog() {
        // The dialog receives mHandler; the actions it triggers arrive as handler codes such as
        // 205 to 208.
        ActionBarMoreDialog mActionBarMoreDialog = new ActionBarMoreDialog(mContext, R.style.wdDialog, mHandler, true);
        // 单个选中才可以重命名
        int fileCount = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode().size();
        // Rename is offered only for exactly one selected node, the same condition renameFile and
        // handler case 202 check.
        mActionBarMoreDialog.setmRenameEnable(fileCount == 1);
        mActionBarMoreDialog.setCanceledOnTouchOutside(false);
        mActionBarMoreDialog.show();
    }

    private void showDeleteFileDialog() {

        // Confirmation only; the delete itself runs on handler code 2200.
        GeneralDialog deleteFileDialog = new GeneralDialog(mContext, R.style.wdDialog, mHandler, R.string.File_Operate_Delete_Remind2);
        deleteFileDialog.setCanceledOnTouchOutside(false);
        deleteFileDialog.show();

    }

    private void showCreatFolderDialog() {

        // The dialog receives the current folder path; handler code 201 later receives a path
        // string and creates the folder.
        CreatAndRenameFileDialog creatAndRenameFileDialog = new CreatAndRenameFileDialog(mContext, R.style.wdDialog, mHandler, R.string.File_Operate_Create_Folder_Remind, mCurrentShowContentView.getFileDataAcceptAndOperation().getmCurrentPath());
        // 0表示创建文件夹操作
        creatAndRenameFileDialog.setmOperationType(0);
        creatAndRenameFileDialog.setCanceledOnTouchOutside(false);
        creatAndRenameFileDialog.show();

    }

    /**
     * 切换到 all文件夹的视图
     */
    private void gotoAllView() {
        // Shows the full toolbar and pushes getLastView(), which is already the current top, so in
        // ALL mode the contains check leaves the stack unchanged. Message 8 then refreshes the
        // title.
        mCreatFile.setVisibility(View.VISIBLE);
        mViewLine.setVisibility(View.VISIBLE);
        mFileSort.setVisibility(View.VISIBLE);
        mGotoRootView.setVisibility(View.VISIBLE);
        mToorbar.setVisibility(View.VISIBLE);
        pushShowContentView(getLastView(), true);
        mHandler.sendEmptyMessage(8);
    }

    /**
     * The download stack is cleared before the push, so the new view becomes its only entry; push
     * records it only if CURRENT_MODE is DOWNLOAD.
     */
    private void addDownloadView() {
        mCreatFile.setVisibility(View.GONE);
        mQuickLink.setVisibility(View.GONE);
        mViewLine.setVisibility(View.GONE);
        String defaultFilePath = AppPathInfo.getTransferDownloadPath();
        FileListShowContentView fileListShowContentView = new FileListShowContentView(mContext, mHandler, 3, defaultFilePath, 5);
        mDownloadShowContentViewList.clear();
        pushShowContentView(fileListShowContentView, true);
    }


    /**
     * 开启最近 照片 视频 音乐文件的 功能
     */
    private void addDlnaTypeView(int mDataType) {
        mCreatFile.setVisibility(View.GONE);
        mQuickLink.setVisibility(View.GONE);
        mViewLine.setVisibility(View.GONE);
        // The given data type is passed straight to the new list view.
        FileListShowContentView fileListShowContentView = new FileListShowContentView(mContext, mHandler, 3, "", mDataType);
        // The quick link stack is cleared and recorded only in QULICK_LINK mode; in any other mode
        // isNeedAdd is false, so the view is shown but kept in no stack.
        boolean isclear = CURRENT_MODE == QULICK_LINK;
        if (isclear) {
            mQuickLinkShowContentViewList.clear();
        }
        pushShowContentView(fileListShowContentView, isclear);
    }

    /**
     * 进入文件view 还可以返回所有文件
     */
    public void itemPositionHandler(FileNode fileNode, boolean isEnterQuickPage) {
        // When isEnterQuickPage is true the quick page is pushed first, then a view for the node's
        // device path; both go onto the current mode's stack, so ALL mode gains two entries.
        if (isEnterQuickPage) {
            gotoQuickPage();
        }
        pushShowContentView(new FileListShowContentView(mContext, mHandler, 3, fileNode.getmFileDevPath(), 5), true);
    }

    /**
     * 进入快速链接页面
     */
    private void gotoQuickPage() {
        mCreatFile.setVisibility(View.GONE);
        mViewLine.setVisibility(View.GONE);
        mFileSort.setVisibility(View.GONE);
        // The quick page uses the DOWNLOAD constant (7) as its data type and hides the create,
        // divider and sort controls.
        pushShowContentView(new FileListShowContentView(mContext, mHandler, 3, "", DOWNLOAD), true);
    }

    /**
     * 往paste中添加view
     */
    public void pushShowContentView(FileListShowContentView fileListShowData, boolean isNeedAdd) {
        // Thumbnail work on the outgoing view is stopped before it leaves the layout; unlike
        // popShowContentView, no startThumbGenerate call is made on the incoming view here.
        mCurrentShowContentView.endThumbGenerate();
        mShowContentView.removeView(mCurrentShowContentView);
        mCurrentShowContentView = fileListShowData;
        mShowContentView.addView(mCurrentShowContentView);
        // Recording happens only when isNeedAdd is true and the mode has a stack. The contains
        // guard keeps duplicates out, so pushing the current top again changes nothing.
        if (isNeedAdd) {
            if (CURRENT_MODE == ALL && !mShowContentViewList.contains(fileListShowData)) {
                mShowContentViewList.add(mCurrentShowContentView);
            } else if (CURRENT_MODE == QULICK_LINK && !mQuickLinkShowContentViewList.contains(fileListShowData)) {
                mQuickLinkShowContentViewList.add(mCurrentShowContentView);
            } else if (CURRENT_MODE == DOWNLOAD && !mDownloadShowContentViewList.contains(fileListShowData)) {
                mDownloadShowContentViewList.add(mCurrentShowContentView);
            }
        }
        setBackButtonIsHide();
    }

    /**
     * 移除view
     */
    public void popShowContentView() {
        // Precondition: the active stack holds at least two entries (the onClick callers check
        // this). The top is removed first so that getLastView returns the entry below it.
        if (CURRENT_MODE == ALL) {
            mShowContentViewList.remove(mShowContentViewList.size() - 1);
        } else if (CURRENT_MODE == QULICK_LINK) {
            mQuickLinkShowContentViewList.remove(mQuickLinkShowContentViewList.size() - 1);
        } else if (CURRENT_MODE == DOWNLOAD) {
            mDownloadShowContentViewList.remove(mDownloadShowContentViewList.size() - 1);
        }
        mCurrentShowContentView.endThumbGenerate();
        mShowContentView.removeView(mCurrentShowContentView);
        mCurrentShowContentView = getLastView();
        // The revealed view resumes thumbnail generation, which stopped when it was covered.
        mCurrentShowContentView.startThumbGenerate();
        mShowContentView.addView(mCurrentShowContentView);
        mShowContentView.requestFocus();
        setBackButtonIsHide();
        // Message 8 refreshes the title and the create and sort enable state. Message 11 then
        // carries the root flag, which hides create, divider and edit at a root folder.
        mHandler.sendEmptyMessage(8);
        boolean isroot = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileListDataSourceHandler().isRootDir();
        Message msg = Message.obtain();
        msg.obj = isroot;
        msg.what = 11;
        mHandler.sendMessage(msg);
    }

    /**
     * 设置创建文件夹，文件排序，分隔线，是否隐藏(根目录状态隐藏)
     */
    public void setBackButtonIsHide() {
        // Every branch hides the quick link row. Only in ALL mode at the bottom of its stack are
        // create, divider and sort shown again, undoing what gotoQuickPage and addDownloadView
        // hid.
        if (CURRENT_MODE == ALL && mShowContentViewList.size() > 1) {
            mQuickLink.setVisibility(View.GONE);
        } else if (CURRENT_MODE == QULICK_LINK && mQuickLinkShowContentViewList.size() > 1) {
            mQuickLink.setVisibility(View.GONE);
        } else if (CURRENT_MODE == DOWNLOAD && mDownloadShowContentViewList.size() > 1) {
            mQuickLink.setVisibility(View.GONE);
        } else {
            if (CURRENT_MODE == ALL) {
                mQuickLink.setVisibility(View.GONE);
                mCreatFile.setVisibility(View.VISIBLE);
                mViewLine.setVisibility(View.VISIBLE);
                mFileSort.setVisibility(View.VISIBLE);
            } else {
                mQuickLink.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 得到最后添加的view
     */
    public FileListShowContentView getLastView() {
        // Starts from the top of the ALL stack and swaps in the quick link or download top in
        // those modes; every other mode gets the ALL top. Because the ALL stack is read first, it
        // must be non-empty in every mode.
        synchronized (LocalFileManagerView.this) {
            FileListShowContentView fileListShowData = mShowContentViewList.get(mShowContentViewList.size() - 1);
            if (CURRENT_MODE == ALL) {
                fileListShowData = mShowContentViewList.get(mShowContentViewList.size() - 1);
            } else if (CURRENT_MODE == QULICK_LINK) {
                fileListShowData = mQuickLinkShowContentViewList.get(mQuickLinkShowContentViewList.size() - 1);
            } else if (CURRENT_MODE == DOWNLOAD) {
                fileListShowData = mDownloadShowContentViewList.get(mDownloadShowContentViewList.size() - 1);
            }
            return fileListShowData;
        }

    }

    // 返回原始点击编辑按钮初始状态:清空所有数据没有选中任何item
    public void backEditMode() {
        // Hides the bottom bar and asks the current view to reset its data so that nothing is
        // selected.
        mBottomBar.setVisibility(View.GONE);
        mCurrentShowContentView.backEditModeReflashData();
    }

    /**
     * 进入编辑模式
     *
     * @param isJoinEditMode
     */
    private void isJoinEditMode(boolean isJoinEditMode) {
        // Entering edit mode shows the copy button according to the online and card state.
        if (isJoinEditMode) {
            // The bar is shown first, then the copy button's visibility is applied again from the
            // online state.
            mBottomBar.setVisibility(View.VISIBLE);
            offlineOrLinrView(SearchAndRegistHandlerInstance.getInstance().ismIsOnline());
        } else {
            mBottomBar.setVisibility(View.GONE);
        }
        // The hosting activity is told about the change; the two complex homepage types take an
        // extra true argument.
        if (mContext instanceof HomepageActivity) {
            ((HomepageActivity) mContext).editModeChange(isJoinEditMode);
        } else if (mContext instanceof ComplexHomepageActivity) {
            ((ComplexHomepageActivity) mContext).editModeChange(isJoinEditMode, true);
        } else if (mContext instanceof ZeibaoComplexHomepageActivity) {
            ((ZeibaoComplexHomepageActivity) mContext).editModeChange(isJoinEditMode, true);
        }
    }

    // 处于编辑状态时头部标题改变
    public void topBarTextVisibilityOrGone(boolean isEditMode) {
        // Edit mode hides back and edit and shows select all and cancel; the title shows the
        // selected count. For example, 3 selected shows the label followed by "( 3 )".
        if (isEditMode) {
            mBackButton.setVisibility(View.GONE);
            int size = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode().size();
            mTitle.setText(Strings.getString(R.string.App_File_Select_Size, mContext) + "( " + size + " )");
            mTitle.setVisibility(VISIBLE);
            mSelectAll.setVisibility(VISIBLE);
            mEditCancel.setVisibility(VISIBLE);
            mEditButton.setVisibility(GONE);
        } else {
            // Outside edit mode the title always uses the device title with the total file count,
            // whereas handler case 8 picks a mode or folder title.
            int size = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getmFileList().size();
            mTitle.setText(Strings.getString(R.string.File_Explorer_Tab_Device_Title, mContext) + "( " + size + " )");
            mBackButton.setVisibility(View.VISIBLE);
            setBackButtonIsHide();
            mSelectAll.setVisibility(GONE);
            mEditCancel.setVisibility(GONE);
            mEditButton.setVisibility(VISIBLE);
        }
    }

    // 添加快捷方式
    private void addQuickAccess() {
        // Device type 2 takes the serial from UStorageDeviceCommandAPI, and every other type from
        // FunctionSwitch; addUploadPath2DataBase uses the same rule.
        String currentDeviceSN = FunctionSwitch.CURRENT_DEVICE_TYPE == 2 ? UStorageDeviceCommandAPI.getInstance().getDeviceSN() : FunctionSwitch.CURRENT_DEVICE_SN;
        boolean isAddSuccess = true;
        List<FileNode> selectFileNodes = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
        // Every selected node is saved even after a failure, and one failed save turns the toast
        // into a failure. An empty selection saves nothing and still shows a success toast.
        for (FileNode fileNode : selectFileNodes) {
            boolean isAdd = DataBaseManager.getInstance().saveQuickLinkInfoBean(currentDeviceSN, fileNode);
            if (!isAdd) {
                isAddSuccess = false;
            }
        }
        UtilTools.showResultToast(mContext, isAddSuccess);
    }

    // 复制文件
    private void uploadLoadFile() {

        // Only navigates to path selection, with flags (false, true), where copyOrCutcutFile
        // passes (true, false); the copy runs later through startCopyAction.
        int copySize = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode().size();
        if (copySize > 0) {
            // 跳转到选择路径界面
            MainFrameHandleInstance.getInstance().showSelectPathActivity(mContext, false, true);
        }
    }

    // 复制或移动文件
    private void copyOrCutcutFile(boolean isCut) {

        int allSelectedFileCount = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode().size();
        if (allSelectedFileCount > 0) {
            // Stored only when the selection is non-empty; otherwise the previous value stays for
            // the next startCopyAction.
            mTransferIsCut = isCut;
            // 跳转到选择路径界面
            MainFrameHandleInstance.getInstance().showSelectPathActivity(mContext, true, false);
        }
    }

    // 重命名
    private void renameFile() {

        if (mCurrentShowContentView != null) {
            List<FileNode> selectFileNodes = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
            // Zero or several selected nodes do nothing.
            if (selectFileNodes.size() == 1) {

                CreatAndRenameFileDialog creatAndRenameFileDialog = new CreatAndRenameFileDialog(mContext, R.style.wdDialog, mHandler, R.string.Explorer_Button_File_Operate_Rename,
                        mCurrentShowContentView.getFileDataAcceptAndOperation().getmCurrentPath());
                // 重命名操作
                creatAndRenameFileDialog.setmOperationType(1);
                creatAndRenameFileDialog.setmFileNode(selectFileNodes.get(0));
                creatAndRenameFileDialog.setCanceledOnTouchOutside(false);
                creatAndRenameFileDialog.show();
            }
        }
    }

    // 文件排序
    private void changSortMode() {
        // The current view changes its own sort order; this method only forwards the call.
        if (mCurrentShowContentView != null) {
            mCurrentShowContentView.changeSortMode();
        }
    }

    // 选择开始粘贴或移动之后的提示
    public void startCopyAction(String copyToPath) {

        // A substring test: any destination containing the app_sdcard path counts as a paste to
        // the phone. Every other destination first gets an upload history entry.
        boolean pasteToLocalPhoneFromCardFlag = copyToPath.contains(AppPathInfo.app_sdcard);
        if (!pasteToLocalPhoneFromCardFlag) {
            addUploadPath2DataBase();
        }
        // The selection is read now, at paste time, and handed to the dialog together with the cut
        // flag stored by copyOrCutcutFile.
        List<FileNode> selectedFile = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
        DeviceCopyAndCutDialog copyAndCutDialog = new DeviceCopyAndCutDialog(mContext, R.style.wdDialog, mTransferIsCut, copyToPath, selectedFile,
                pasteToLocalPhoneFromCardFlag);
        copyAndCutDialog.setCanceledOnTouchOutside(false);
        copyAndCutDialog.show();
    }

    /**
     * 添加文件的上传路径
     */
    private void addUploadPath2DataBase() {
        // The history entry records the temporary upload path held by CopyPasteInstance, task type
        // 1, the device serial and the current time.
        String currentDeviceSN = FunctionSwitch.CURRENT_DEVICE_TYPE == 2 ? UStorageDeviceCommandAPI.getInstance().getDeviceSN() : FunctionSwitch.CURRENT_DEVICE_SN;
        TransferHistoryInfoBean transferHistoryInfoBean = new TransferHistoryInfoBean();
        transferHistoryInfoBean.setHistoryPath(CopyPasteInstance.getInstance().getmTempUploadPath());
        transferHistoryInfoBean.setHistoryPathTaskType(1);
        transferHistoryInfoBean.setHistoryPathDevSN(currentDeviceSN);
        transferHistoryInfoBean.setHistoryPathTime(System.currentTimeMillis());
        DataBaseManager.getInstance().getmTransferDataBaseManager().saveTransferHistoryInfoBean(transferHistoryInfoBean);
    }

    /**
     * Created without a Looper, so it binds to the looper of the thread that builds this view.
     * Because it overrides dispatchMessage, every message goes straight to this switch on
     * msg.what, and Runnables posted to it are not run.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 70: // 下载文件成功
                    if (mDownLoadFileDialog != null) {
                        mDownLoadFileDialog.dismiss();
                    }
                    // obj is the local path of the downloaded file, which is shared from there.
                    FileUtil.shareFile2LocalPath((String) msg.obj, mContext);
                    break;
                case 71: // 下载文件失败
                    if (mDownLoadFileDialog != null) {
                        mDownLoadFileDialog.dismiss();
                    }
                    //弹出toast提示用户
                    UtilTools.showResultToast(mContext, false);
                    break;
                case 72:
                    // Dismisses only when the dialog is showing, whereas codes 70 and 71 dismiss
                    // whenever the dialog exists.
                    if (mDownLoadFileDialog != null && mDownLoadFileDialog.isShowing()) {
                        mDownLoadFileDialog.dismiss();
                    }
                    FileUtil.shareMultipleFile2Path((List<String>) msg.obj, mContext);
                    break;
                case 3://进入下级目录
                    // 在item界面点击一个item之后的伴随的处理事情 即可以直接重写该方法替换
                    itemPositionHandler((FileNode) msg.obj, false);
                    break;
                case 4:// 进入或退出编辑模式
                    // obj must be a Boolean; casting and unboxing a null or another type throws
                    // here.
                    isJoinEditMode((Boolean) msg.obj);
                    break;
                case 8:
                    // 状态更新ui的变化刷新
                    List<FileNode> fileLists = mCurrentShowContentView.getmFileList();
                    if (fileLists != null) {
                        String title = Strings.getString(R.string.File_Explorer_Tab_Device_Title, mContext);
                        if (CURRENT_MODE == 0) {
                            if (mShowContentViewList.size() > 1) {
                                title = UtilTools.getFileName(mCurrentShowContentView.getFileDataAcceptAndOperation().getmCurrentPath());
                            }
                        } else {
                            if (notices.length > CURRENT_MODE) {
                                title = notices[CURRENT_MODE];
                            }
                        }
                        mTitle.setText(title + "( " + fileLists.size() + " )");
                    }
                    // At the root in ALL mode, create and sort are disabled and edit is hidden.
                    // Elsewhere they are enabled, and edit returns only while the cancel text is
                    // hidden, meaning the view is not in edit mode.
                    if (mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileListDataSourceHandler().isRootDir() && CURRENT_MODE == 0) {
                        mCreatFile.setEnabled(false);
                        mFileSort.setEnabled(false);
                        mEditButton.setVisibility(GONE);
                    } else {
                        mCreatFile.setEnabled(true);
                        mFileSort.setEnabled(true);
                        //编辑状态下不显示编辑按钮
                        if (mEditCancel.getVisibility() != View.VISIBLE) mEditButton.setVisibility(VISIBLE);
                    }
                    break;
                case 7:// 进入编辑模式
                    isJoinEditMode(true);
                    break;
                case 9:// 改变bottombar的图标状态
                    reflashBottomBar();
                    break;
                case 11:// 根目录时隐藏新建和编辑按钮
                    // obj is the root flag sent by popShowContentView, so it must be a Boolean.
                    boolean isDiss = (boolean) msg.obj;
                    if (isDiss) {
                        mCreatFile.setVisibility(View.GONE);
                        mViewLine.setVisibility(View.GONE);
                        mEditButton.setVisibility(GONE);
                    } else {
                        mCreatFile.setVisibility(View.VISIBLE);
                        mViewLine.setVisibility(View.VISIBLE);
                        mEditButton.setVisibility(VISIBLE);
                    }
                    break;
                case 205://快速访问
                    // Codes 205 to 209 each run one operation on the current selection or the sort
                    // order.
                    addQuickAccess();
                    break;
                case 206:
                    // 206 copies and 207 cuts; both only store the flag and open the path
                    // selector.
                    copyOrCutcutFile(false);
                    break;
                case 207:
                    copyOrCutcutFile(true);
                    break;
                case 208://重命名
                    renameFile();
                    break;
                case 209://排序
                    changSortMode();
                    break;
                case 2200://删除文件
                    if (mCurrentShowContentView != null) {
                        // The current view runs the delete on its own selection.
                        mCurrentShowContentView.deleteFile();
                    }
                    break;
                case 201://新建文件夹
                    if (mCurrentShowContentView != null) {
                        String creatPath = (String) msg.obj;
                        // obj is the path string for the new folder.
                        mCurrentShowContentView.creatFolder(creatPath);
                    }
                    break;
                case 202://重命名文件夹
                    if (mCurrentShowContentView != null) {
                        String crName = (String) msg.obj;
                        List<FileNode> selectFileNodes = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
                        // The selection is checked again when the message arrives; a rename
                        // happens only with exactly one node selected.
                        if (selectFileNodes.size() == 1) {
                            mCurrentShowContentView.renameFile(selectFileNodes.get(0), crName);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 重新刷新底部菜单栏，菜单变换
     */
    private void reflashBottomBar() {
        // Bottom bar rules by selection count: with 0, everything is disabled. With 1, everything
        // is enabled, but share only for a file. With 2 to 9, share is enabled only when every
        // node has type mark 1. With 10 or more, share is off. For example, 4 nodes all marked 1
        // enable share, while 12 nodes do not.
        if (mCurrentShowContentView != null && mCurrentShowContentView.getFileDataAcceptAndOperation() != null) {
            List<FileNode> selectFileNodes = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
            mTitle.setText(Strings.getString(R.string.App_File_Select_Size, mContext) + "( " + selectFileNodes.size() + " )");
            if (selectFileNodes.size() == 0) {
                mBottomBarDownload.setEnabled(false);
                mBottomBarDownload.setSelected(false);
                mBottomBarShare.setEnabled(false);
                mBottomBarShare.setSelected(false);
                mBottomBarDelete.setEnabled(false);
                mBottomBarDelete.setSelected(false);
                mBottomBarMore.setEnabled(false);
                mBottomBarMore.setSelected(false);
            } else if (selectFileNodes.size() == 1) {
                // 选择一个文件的时候按键都可以恢复
                mBottomBarDownload.setEnabled(true);
                mBottomBarDelete.setEnabled(true);
                mBottomBarMore.setEnabled(true);
                mBottomBarDownload.setSelected(true);
                mBottomBarDelete.setSelected(true);
                mBottomBarMore.setSelected(true);
                if (selectFileNodes.get(0).isFile()) {
                    // 只能单个文件进行分享
                    mBottomBarShare.setEnabled(true);
                    mBottomBarShare.setSelected(true);
                } else {
                    mBottomBarShare.setEnabled(false);
                    mBottomBarShare.setSelected(false);
                }
            } else if (!(selectFileNodes.size() > 9)) {
                // 多选文件的时候分享图标要改变
                boolean isAllContainImageFile = true;
                for (FileNode fileNode : selectFileNodes) {
                    if (fileNode.getmFileTypeMarked() != 1) {
                        isAllContainImageFile = false;
                        break;
                    }
                }
                mBottomBarDownload.setEnabled(true);
                mBottomBarShare.setEnabled(false);
                mBottomBarDelete.setEnabled(true);
                mBottomBarMore.setEnabled(true);
                mBottomBarDownload.setSelected(true);
                mBottomBarShare.setSelected(false);
                mBottomBarDelete.setSelected(true);
                mBottomBarMore.setSelected(true);
                if (isAllContainImageFile) {
                    // 只能多个图片进行分享
                    mBottomBarShare.setEnabled(true);
                    mBottomBarShare.setSelected(true);
                }

            } else {//item选择超出最大
                mBottomBarDownload.setEnabled(true);
                mBottomBarShare.setEnabled(false);
                mBottomBarDelete.setEnabled(true);
                mBottomBarMore.setEnabled(true);
                mBottomBarDownload.setSelected(true);
                mBottomBarShare.setSelected(false);
                mBottomBarDelete.setSelected(true);
                mBottomBarMore.setSelected(true);

            }
        }
        // Runs whatever the selection, so the copy button can end up hidden by the online and card
        // state even when it is enabled.
        offlineOrLinrView(SearchAndRegistHandlerInstance.getInstance().ismIsOnline());
    }

    /**
     * 根据语言刷新界面
     */
    public void changeLanguage() {
        // Reapplies every localised label; the title is rebuilt below from the new notices array.
        mQuickLinkText.setText(Strings.getString(R.string.App_Label_Quick_Access, mContext));
        mBottomBarDownloadText.setText(Strings.getString(R.string.Transfer_Copy_To, mContext));
        mBottomBarShareText.setText(Strings.getString(R.string.EditModel_ToolBtn_Title_Share, mContext));
        mBottomBarDeleteText.setText(Strings.getString(R.string.App_Button_Delete, mContext));
        mBottomBarMoreText.setText(Strings.getString(R.string.File_Bottombar_Label_More, mContext));
        mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All, mContext));
        mEditCancel.setText(Strings.getString(R.string.App_Button_Cancel, mContext));
        notices = new String[]{Strings.getString(R.string.File_Explorer_Tab_Device_Title, mContext),
                Strings.getString(R.string.App_Label_Quick_Access, mContext),
                Strings.getString(R.string.File_Pop_Label_Recent, mContext),
                Strings.getString(R.string.Add_Actionbar_Label_Photo, mContext),
                Strings.getString(R.string.Add_Actionbar_Label_Video, mContext),
                Strings.getString(R.string.Add_Actionbar_Label_Audio, mContext),
                Strings.getString(R.string.Add_Actionbar_Label_Files, mContext),
                Strings.getString(R.string.File_Bottombar_Label_Dowload, mContext)};
        List<FileNode> fileLists = mCurrentShowContentView.getmFileList();
        if (fileLists != null) {
            String title = Strings.getString(R.string.File_Explorer_Tab_Device_Title, mContext);
            // Unlike handler case 8, ALL mode also takes notices[0] here, so inside a subfolder
            // the title becomes the device title rather than the folder name.
            if (notices.length > CURRENT_MODE) {
                title = notices[CURRENT_MODE];
            }
            mTitle.setText(title + "( " + fileLists.size() + " )");
            // In edit mode the title is then set to the selection count, replacing the mode title
            // set just above.
            if (mCurrentShowContentView.isEditMode()) {
                int selectFileNodes = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode().size();
                mTitle.setText(Strings.getString(R.string.App_File_Select_Size, mContext) + "( " + selectFileNodes + " )");
            }
        }
    }

    /**
     * Lets callers hand focus back to the list container, as popShowContentView does.
     */
    public void requestFocusRl() {
        if (mShowContentView != null) {
            mShowContentView.requestFocus();
        }
    }

    // 离线时不显示底部复制按钮；在线时若是该类设备且没有存储卡也不显示
    public void offlineOrLinrView(boolean isOnline) {
        // The copy button is hidden when offline, or when online with device type 2 and
        // Constants.CARD at 0 or below; every other case shows it.
        if (isOnline) {
            if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2 && Constants.CARD <= 0) {
                mBottomBarDownload.setVisibility(View.GONE);
            } else {
                mBottomBarDownload.setVisibility(View.VISIBLE);
            }
        } else {
            mBottomBarDownload.setVisibility(View.GONE);
        }
    }

    /**
     * True for ALL, QULICK_LINK and DOWNLOAD, the three modes with their own stacks.
     */
    public boolean viewIsAllMode() {
        return CURRENT_MODE == 0 || CURRENT_MODE == 1 || CURRENT_MODE == 7;
    }

    /**
     * Returns the live list for the current mode, not a copy; modes without a stack get the ALL
     * stack.
     */
    public List<FileListShowContentView> getmShowContentViewList() {
        List<FileListShowContentView> mShowContentList = mShowContentViewList;
        if (CURRENT_MODE == ALL) {
            mShowContentList = mShowContentViewList;
        } else if (CURRENT_MODE == QULICK_LINK) {
            mShowContentList = mQuickLinkShowContentViewList;
        } else if (CURRENT_MODE == DOWNLOAD) {
            mShowContentList = mDownloadShowContentViewList;
        }
        return mShowContentList;
    }

    public int getJOIN_MOD() {
        return JOIN_MOD;
    }

    /**
     * Does not run initData again, so changing JOIN_MOD after construction does not open the
     * download folder.
     */
    public void setJOIN_MOD(int JOIN_MOD) {
        this.JOIN_MOD = JOIN_MOD;
    }

}
