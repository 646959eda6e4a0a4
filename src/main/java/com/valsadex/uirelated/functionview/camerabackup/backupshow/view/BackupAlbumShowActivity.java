/*
 * Shows the contents of one album folder, received as a serialized FileNode under the intent extra
 * "OPEN_ALBUM", as a four-column grid grouped under time headers, with further pages loaded from a
 * footer and an edit mode for selecting files to download, share, delete, rename, copy or add to
 * quick access. onCreate builds the views, creates a FileDataAcceptAndOperation matched to the
 * current device type and requests the first page. Data and operation results come back through
 * the IExplorerManagerDelegate callbacks, which post messages to mHandler. Dialogs opened here are
 * also given mHandler, and dispatchMessage routes the numeric codes it receives to the matching
 * action. Selection is stored as a flag on each FileNode, and the buttons and operations read it
 * back through getAllSelectedFileNode of the manager that also supplies mFileList.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupshow.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.function.copypaste.CopyPasteInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileDataAcceptAndOperation;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.IExplorerManagerDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.filenodeopen.FileNodeOpenInstance;
import com.valsadex.uirelated.filenodeopen.ISetOpenListFinishDelegate;
import com.valsadex.uirelated.functionview.filemanager.addupload.adapter.CameraDataShowDetailAdapter;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.ActionBarMoreDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.CreatAndRenameFileDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.DeviceCopyAndCutDialog;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.DownLoadFileDialog;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.view.stickygridheaders.StickyGridHeadersGridView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 备份相册查看
 */
public class BackupAlbumShowActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, IExplorerManagerDelegate, OnLoadmoreListener, AdapterView.OnItemLongClickListener,
        ISetOpenListFinishDelegate, DownLoadFileDialog.IDownloadResultDelefate {

    /**
     * Message codes posted by operationSuccful and operationError. msg.obj carries the operation
     * code, and on failure msg.arg1 carries the error code.
     */
    public static final int HANDLER_MESSAGE_FILE_OPERATION_SUCCFUL = 1;
    public static final int HANDLER_MESSAGE_FILE_OPERATION_FAIL = 2;
    /**
     * Posted once for each page of list data that arrives. Its value 0 must stay distinct from the
     * other codes dispatchMessage switches on: 1, 2, 30, 70, 71, 72, 202, 205, 206, 207, 208 and
     * 2200.
     */
    private final int GET_EXPLOR_DATA_FINISH = 0;

    //topbar控件
    private TextView mTitle;
    protected ImageView mBack;
    private TextView mSelectAll;
    /**
     * Its icon alternates between the join and exit images. No separate flag is kept here: the
     * adapter's isEditMode is what decides which mode is active.
     */
    private ImageView mEditMode;

    //文件详情时间轴view
    private StickyGridHeadersGridView mTimeGridview;
    private SmartRefreshLayout mSmartRefreshLayout;
    private ClassicsFooter mClassicsFooter;

    //底部功能栏控件
    private LinearLayout mBottomBar;
    private LinearLayout mBottomBarDownload;
    private TextView mBottomBarDownloadText;
    private LinearLayout mBottomBarShare;
    private TextView mBottomBarShareText;
    private LinearLayout mBottomBarDelete;
    private TextView mBottomBarDeleteText;
    private LinearLayout mBottomBarMore;
    private TextView mBottomBarMoreText;


    //数据处理相关类的引用
    private  FileDataAcceptAndOperation mFileDataAcceptAndOperation = null;


    /**
     * The album folder being shown. Its name forms the title and its device path is the folder
     * that the first page is requested for.
     */
    private FileNode mFileNode;
    /**
     * Replaced by the manager's list each time a page arrives. Grid positions are used as indexes
     * into this list by onItemClick and onItemLongClick.
     */
    private List<FileNode> mFileList;
    /**
     * Header groups for the sticky grid. The LinkedHashMap keeps the headers in the order the
     * manager inserted them.
     */
    private LinkedHashMap<String, LinkedList<FileNode>> mTimeTagArrays;

    //适配器
    private CameraDataShowDetailAdapter mCameraDataShowDetailAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. initView must run before initData because setViewData writes to the
        // views, and the progress dialog must be initialised before initData, whose list request
        // shows it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_show);
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this, Strings.getString(R.string.App_CenterProgress_Loading, this));
        SystemUtil.setStatusBarColor(this);
        initView();
        initData();
        initListener();
    }

    /**
     * Overridden so that the top-bar back image, whose click calls finish, first leaves edit mode.
     * A second press then really closes the activity.
     */
    @Override
    public void finish() {
        if (mCameraDataShowDetailAdapter != null && mCameraDataShowDetailAdapter.isEditMode()) {
            existEditMode();
        } else {
            super.finish();
        }
    }

    /**
     * ui组件初始化
     */
    private void initView() {
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);
        mSelectAll = (TextView) findViewById(R.id.app_topbar_left_text);
        mEditMode = (ImageView) findViewById(R.id.app_topbar_right_image);

        mTimeGridview = (StickyGridHeadersGridView) findViewById(R.id.album_show_time_line);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.album_show_refresh_layout);
        mClassicsFooter = (ClassicsFooter) findViewById(R.id.album_show_footer);

        mBottomBar = (LinearLayout) findViewById(R.id.file_list_bottom_bar);
        mBottomBarDownload = (LinearLayout) findViewById(R.id.file_bottom_download);
        mBottomBarDownloadText = (TextView) findViewById(R.id.file_bottom_download_text);
        mBottomBarShare = (LinearLayout) findViewById(R.id.file_bottom_share);
        mBottomBarShareText = (TextView) findViewById(R.id.file_bottom_share_text);
        mBottomBarDelete = (LinearLayout) findViewById(R.id.file_bottom_delete);
        mBottomBarDeleteText = (TextView) findViewById(R.id.file_bottom_delete_text);
        mBottomBarMore = (LinearLayout) findViewById(R.id.file_bottom_more);
        mBottomBarMoreText = (TextView) findViewById(R.id.file_bottom_more_text);

        // In easy mode the download button is hidden. reflashBottomBar still changes its enabled
        // state, but the button stays out of view.
        if (FunctionSwitch.APP_EASY_MODE) {
            mBottomBarDownload.setVisibility(View.GONE);
        } else {
            mBottomBarDownload.setVisibility(View.VISIBLE);
        }

    }

    private void initData() {
        // Requires extras that contain a FileNode under "OPEN_ALBUM". If getExtras returns null, a
        // NullPointerException is thrown here.
        mFileNode = (FileNode) getIntent().getExtras().getSerializable("OPEN_ALBUM");
        // setViewData needs mFileNode, and acceptAlbumDetailList needs the object created by
        // initDataSourcehandler, so these three calls must keep this order.
        setViewData();
        // 创建文件数据获取&&操作类对象
        initDataSourcehandler();
        // 请求获取文件列表数据
        acceptAlbumDetailList();
    }

    /**
     * 设置界面的相关文字显示
     */
    private void setViewData() {
        mBack.setVisibility(View.VISIBLE);
        mBack.setImageResource(R.drawable.ic_app_back);
        mEditMode.setImageResource(R.drawable.ic_join_edit_mode);
        mTitle.setText(mFileNode.getmFileName());
        mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All, this));

        // Sets the grid to 4 columns. Pull-to-refresh is turned off on the next line, so the
        // load-more footer is the only way to fetch further pages.
        mTimeGridview.setNumColumns(4);
        mSmartRefreshLayout.setEnableRefresh(false);
        // These are static fields, so the loading and finished labels written here apply to every
        // ClassicsFooter in the process, not only to this screen's footer.
        ClassicsFooter.REFRESH_FOOTER_LOADING = Strings.getString(R.string.App_CenterProgress_Loading, this);
        ClassicsFooter.REFRESH_FOOTER_FINISH = Strings.getString(R.string.File_Label_Loading_Finish, this);

        mBottomBarDownloadText.setText(Strings.getString(R.string.File_Bottombar_Label_Dowload, this));
        mBottomBarShareText.setText(Strings.getString(R.string.EditModel_ToolBtn_Title_Share, this));
        mBottomBarDeleteText.setText(Strings.getString(R.string.App_Button_Delete, this));
        mBottomBarMoreText.setText(Strings.getString(R.string.File_Bottombar_Label_More, this));

    }

    /**
     * Only the second constructor argument differs between the branches: 2 when
     * CURRENT_DEVICE_TYPE is 2, otherwise 1. The log line records which branch was taken.
     */
    private void initDataSourcehandler() {
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {// 若为存储设备
            LogWD.writeMsg(this, 2, "Storage");
            mFileDataAcceptAndOperation = new FileDataAcceptAndOperation(this, 2, 5);
        } else {// 若为WIFI设备
            LogWD.writeMsg(this, 2, "WIFI");
            mFileDataAcceptAndOperation = new FileDataAcceptAndOperation(this, 1, 5);
        }
    }




    /**
     * 请求获取文件列表数据
     */
    private void acceptAlbumDetailList() {
        // The current path is set before the query because later operations read it back, for
        // example the rename dialog, which is given getmCurrentPath.
        mFileDataAcceptAndOperation.setmCurrentPath(mFileNode.getmFileDevPath());//设置当前路径
        // This dialog is hidden again either by the GET_EXPLOR_DATA_FINISH branch of mHandler or
        // by acceptFileListDataError.
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        // The result arrives asynchronously in acceptFileListDataSuccful or
        // acceptFileListDataError. onLoadmore repeats this request with the same 201 and false
        // arguments to fetch later pages.
        mFileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptFileListForFolderPath(mFileNode.getmFileDevPath(), 201, false);//发起获取列表数据请求
    }


    /**
     * 控件点击事件监听初始化
     */
    private void initListener() {
        mBack.setOnClickListener(this);
        mTimeGridview.setOnItemClickListener(this);
        mSelectAll.setOnClickListener(this);
        mEditMode.setOnClickListener(this);
        mSmartRefreshLayout.setOnLoadmoreListener(this);
        mTimeGridview.setOnItemLongClickListener(this);

        mBottomBarDownload.setOnClickListener(this);
        mBottomBarShare.setOnClickListener(this);
        mBottomBarDelete.setOnClickListener(this);
        mBottomBarMore.setOnClickListener(this);
    }


    /**
     * 退出编辑模式
     */
    private void existEditMode() {
        mEditMode.setImageResource(R.drawable.ic_join_edit_mode);
        mSelectAll.setVisibility(View.GONE);
        mBack.setVisibility(View.VISIBLE);
        mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All, this));
        for (FileNode fileNode : mFileList) {
            fileNode.setmFileIsSelected(false);
        }
        mCameraDataShowDetailAdapter.setIsEditMode(false);
        mBottomBar.setVisibility(View.GONE);
        mCameraDataShowDetailAdapter.notifyDataSetChanged();
    }

    /**
     * 加入编辑模式
     */
    private void joinEditMode() {
        mEditMode.setImageResource(R.drawable.ic_exit_edit_mode);
        mSelectAll.setVisibility(View.VISIBLE);
        mBack.setVisibility(View.GONE);
        mCameraDataShowDetailAdapter.setIsEditMode(true);
        mBottomBar.setVisibility(View.VISIBLE);
        mCameraDataShowDetailAdapter.notifyDataSetChanged();
        reflashBottomBar();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;
            case R.id.app_topbar_left_text:
                // The label text also serves as the toggle state. If it currently reads select
                // all, flag is true, every item is to be selected and the label switches to
                // unselect all. The selection itself is done by trySelectOrUnselectAll while the
                // progress dialog is shown.
                boolean flag = mSelectAll.getText().toString().equals(Strings.getString(R.string.File_Operate_Select_All, this));
                if (flag) {
                    mSelectAll.setText(Strings.getString(R.string.File_Operate_Unselect_All, this));
                } else {
                    mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All, this));
                }
                MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
                mFileDataAcceptAndOperation.getmFileListWebDavCommandHandle().trySelectOrUnselectAll(flag);
                break;
            case R.id.app_topbar_right_image:
                if (mCameraDataShowDetailAdapter != null) {
                    if (mCameraDataShowDetailAdapter.isEditMode()) {
                        existEditMode();
                    } else {
                        joinEditMode();
                    }
                }
                break;
            case R.id.file_bottom_download:
                downloadBegin();
                break;
            // Sharing first downloads the selection through DownLoadFileDialog. downloadFinish or
            // downloadMultiFinish then posts 70 or 72, and mHandler shares the local paths.
            case R.id.file_bottom_share:
                showDownloadFileDialog();
                break;
            case R.id.file_bottom_delete:
                showDeleteFileDialog();
                break;
            case R.id.file_bottom_more:
                showActionBarMoreDialog();
                break;
        }
    }

    private void cutFile() {

    }

    /**
     * Copies every selected node to the app's transfer download path through
     * DeviceCopyAndCutDialog. The last argument is true here, while the copy started from
     * onActivityResult passes false.
     */
    private void downloadBegin() {
        String downloadPath = AppPathInfo.getTransferDownloadPath();
        List<FileNode> list = mFileDataAcceptAndOperation.getmFileNodeArrayManager().getAllSelectedFileNode();
        DeviceCopyAndCutDialog deviceCopyAndCutDialog = new DeviceCopyAndCutDialog(this, R.style.wdDialog, false, downloadPath, list, true);
        deviceCopyAndCutDialog.setCanceledOnTouchOutside(false);
        deviceCopyAndCutDialog.show();

    }


    /**
     * Kept as a field so that mHandler can dismiss it when the download result (70, 71 or 72)
     * arrives.
     */
    private DownLoadFileDialog mDownLoadFileDialog;

    /**
     * 显示文件下载交互界面
     */
    private void showDownloadFileDialog() {
        if (mFileDataAcceptAndOperation != null) {
            List<FileNode> list = mFileDataAcceptAndOperation.getmFileNodeArrayManager().getAllSelectedFileNode();
            // With exactly one node the single-file constructor is used and the result comes back
            // through downloadFinish. Any other count, including zero, uses the list constructor
            // and is reported through downloadMultiFinish. The share button is disabled when
            // nothing is selected.
            if (list.size() == 1) {
                FileNode fileNode = list.get(0);
                mDownLoadFileDialog = new DownLoadFileDialog(this, R.style.wdDialog, fileNode, this);
                mDownLoadFileDialog.setCanceledOnTouchOutside(false);
                mDownLoadFileDialog.show();
            } else {
                mDownLoadFileDialog = new DownLoadFileDialog(this, R.style.wdDialog, list, this);
                mDownLoadFileDialog.setCanceledOnTouchOutside(false);
                mDownLoadFileDialog.show();
            }
        }
    }

    @Override
    public void downloadFinish(boolean isSuccessful, String downloadPath, int errcode) {
        LogWD.writeMsg(this, 1024, "下载 isSuccessful: " + isSuccessful + "  errcode: " + errcode + "  downloadPath: " + downloadPath);
        Message msg = Message.obtain();
        // Success gives 70, which shares the single downloadPath, and failure gives 71, which
        // dismisses the dialog and shows a failure toast. downloadMultiFinish uses 72 for success
        // and the same 71 for failure.
        msg.what = isSuccessful ? 70 : 71;
        msg.obj = downloadPath;
        mHandler.sendMessage(msg);
    }

    @Override
    public void downloadMultiFinish(boolean isSuccessful, List<String> downloadPath, int errcode) {
        LogWD.writeMsg(this, 1024, "下载 isSuccessful: " + isSuccessful + "  errcode: " + errcode);
        Message msg = Message.obtain();
        msg.what = isSuccessful ? 72 : 71;
        msg.obj = downloadPath;
        mHandler.sendMessage(msg);
    }


    /**
     * Rename is offered only when exactly one node is selected. The dialog is given mHandler, and
     * the choices it returns are handled in dispatchMessage.
     */
    private void showActionBarMoreDialog() {
        ActionBarMoreDialog actionBarMoreDialog = new ActionBarMoreDialog(this, R.style.wdDialog, mHandler, false);
        actionBarMoreDialog.setmRenameEnable(mFileDataAcceptAndOperation.getmFileNodeArrayManager().getAllSelectedFileNode().size() == 1);
        actionBarMoreDialog.setCanceledOnTouchOutside(false);
        actionBarMoreDialog.show();
    }


    /**
     * Shows a confirmation dialog wired to mHandler. The deletion itself runs from deleteFile when
     * mHandler receives 2200.
     */
    private void showDeleteFileDialog() {
        GeneralDialog generalDialog = new GeneralDialog(this, R.style.wdDialog, mHandler, R.string.File_Operate_Delete_Remind);
        generalDialog.setCanceledOnTouchOutside(false);
        generalDialog.show();
    }

    /**
     * tryDeleteFile is not given a list, so it works on the selection held by the operation
     * object. Operation code 2 maps to the delete toasts in the success and error handlers.
     */
    private void deleteFile() {
        if (mFileDataAcceptAndOperation != null) {
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
            mFileDataAcceptAndOperation.getmFileListWebDavCommandHandle().tryDeleteFile();
        }
    }

    /**
     * Operation code 1 maps to the rename toasts in the success and error handlers.
     */
    private void renameFile(FileNode fileNode, String newName) {
        if (mFileDataAcceptAndOperation != null) {
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
            mFileDataAcceptAndOperation.getmFileListWebDavCommandHandle().tryRenameFileName(fileNode, newName);
        }
    }

    /**
     * The database writes run on a pool thread. The device serial is chosen the same way as in
     * add2Recent. A failed save sets flag false, but the loop still saves the remaining nodes.
     * isSuccful is final so the inner Runnable can read it when it shows the result toast on the
     * UI thread. With an empty selection flag stays true and a success toast is shown.
     */
    private void addQuickAccess(){
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                final boolean isSuccful;
                boolean flag = true;

                String sn;

                if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
                    sn = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
                } else {
                    sn = FunctionSwitch.CURRENT_DEVICE_SN;
                }

                List<FileNode> fileNodeList = mFileDataAcceptAndOperation.getmFileNodeArrayManager().getAllSelectedFileNode();
                for (FileNode fileNode : fileNodeList) {
                    boolean isOk = DataBaseManager.getInstance().saveQuickLinkInfoBean(sn, fileNode);
                    if (!isOk) {
                        flag = false;
                    }
                }
                isSuccful = flag;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UtilTools.showResultToast(BackupAlbumShowActivity.this, isSuccful);
                    }
                });
            }
        });
    }


    /**
     * Does nothing when nothing is selected. Otherwise it opens the path selector, and the chosen
     * path comes back in onActivityResult with resultCode 10.
     */
    private void copyFile() {
        List<FileNode> list = mFileDataAcceptAndOperation.getmFileNodeArrayManager().getAllSelectedFileNode();
        if (list.size() > 0) {
            MainFrameHandleInstance.getInstance().showSelectPathActivity(this, false, false);
        }
    }


    /**
     * Works only when exactly one node is selected. The dialog is set to operation type 1 and
     * given the current path. In mHandler, case 202 takes a String name from msg.obj and renames
     * the single selected node.
     */
    private void renameFile() {
        List<FileNode> list = mFileDataAcceptAndOperation.getmFileNodeArrayManager().getAllSelectedFileNode();
        if (list.size() == 1) {
            CreatAndRenameFileDialog creatAndRenameFileDialog = new CreatAndRenameFileDialog(
                    this, R.style.wdDialog, mHandler, R.string.Explorer_Button_File_Operate_Rename,
                    mFileDataAcceptAndOperation.getmCurrentPath());
            creatAndRenameFileDialog.setmOperationType(1);
            creatAndRenameFileDialog.setmFileNode(list.get(0));
            creatAndRenameFileDialog.setCanceledOnTouchOutside(false);
            creatAndRenameFileDialog.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used as a direct index into mFileList.
        FileNode fileNode = mFileList.get(position);
        if (mCameraDataShowDetailAdapter.isEditMode()) {
            // In edit mode a tap only toggles this node's selection, redraws the grid and
            // recomputes which bottom-bar buttons are enabled.
            fileNode.setmFileIsSelected(!fileNode.ismFileIsSelected());
            mCameraDataShowDetailAdapter.notifyDataSetChanged();
            reflashBottomBar();
        } else {
            itemHandler(position, fileNode);
        }
    }

    /**
     * Passes the whole list and the tapped position to FileNodeOpenInstance. When it completes it
     * calls setOpenListFinish, which picks the viewer by file type. The node is also recorded as
     * recent.
     */
    private void itemHandler(int position, FileNode fileNode) {
        FileNodeOpenInstance.getInstance().setOpenList2Explor(this, mFileList, fileNode.getmFileTypeMarked(), position, false, this);
        add2Recent(fileNode);
    }

    /**
     * The serial comes from UStorageDeviceCommandAPI when CURRENT_DEVICE_TYPE is 2 and from
     * FunctionSwitch otherwise, the same rule addQuickAccess uses. Here the save runs on the
     * calling thread.
     */
    private void add2Recent(FileNode fileNode) {
        String sn;
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            sn = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
        } else {
            sn = FunctionSwitch.CURRENT_DEVICE_SN;
        }
        DataBaseManager.getInstance().saveRecentInfoBean(sn, fileNode);
    }


    /**
     * Outside edit mode this toggles the pressed node's selection and then enters edit mode;
     * inside edit mode it does nothing. Returning true consumes the long press, so no item click
     * follows it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (mCameraDataShowDetailAdapter != null) {
            if (!mCameraDataShowDetailAdapter.isEditMode()) {
                FileNode fileNode = mFileList.get(position);
                fileNode.setmFileIsSelected(!fileNode.ismFileIsSelected());
                joinEditMode();
            }
        }
        return true;
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // A request is sent only while the data source reports that more data is available.
        // Otherwise the footer is closed at once so its loading indicator does not stay visible.
        if (mFileDataAcceptAndOperation != null && mFileDataAcceptAndOperation.getmFileListDataSourceHandler().isLoadMoreAble()) {
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
            // The next page is requested for the WebDAV handle's current folder, not for
            // mFileNode's path.
            String queryPath = mFileDataAcceptAndOperation.getmFileListWebDavCommandHandle().getmCurFolderPath();
            mFileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptFileListForFolderPath(queryPath, 201, false);
        } else {
            if (mSmartRefreshLayout != null) {
                mSmartRefreshLayout.finishLoadmore();
            }
        }
    }


    /**
     * The list parameter is not used. selectHeadIdDay is called before getmFileList and
     * getTimeTagArrays are read, so both reflect its result. The adapter work is posted to
     * mHandler, while the footer is finished directly here.
     */
    @Override
    public void acceptFileListDataSuccful(List<FileNode> list) {
        FileNodeArrayManager fileNodeArrayManager = mFileDataAcceptAndOperation.getmFileNodeArrayManager();
        fileNodeArrayManager.selectHeadIdDay();
        mFileList = fileNodeArrayManager.getmFileList();
        mTimeTagArrays = fileNodeArrayManager.getTimeTagArrays();
        mHandler.sendEmptyMessage(GET_EXPLOR_DATA_FINISH);
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.finishLoadmore();
        }
    }


    @Override
    public void acceptFileListDataError(int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                if (mSmartRefreshLayout != null) {
                    mSmartRefreshLayout.finishLoadmore();
                }
            }
        });
    }

    @Override
    public void operationSuccful(int operationCode) {
        // operationCode is boxed into msg.obj, and the handlers unbox it with an (int) cast.
        Message msg = Message.obtain();
        msg.what = HANDLER_MESSAGE_FILE_OPERATION_SUCCFUL;
        msg.obj = operationCode;
        mHandler.sendMessage(msg);
    }

    @Override
    public void operationError(int operationCode, int errorCode) {
        Message msg = Message.obtain();
        msg.what = HANDLER_MESSAGE_FILE_OPERATION_FAIL;
        msg.obj = operationCode;
        msg.arg1 = errorCode;
        mHandler.sendMessage(msg);
    }

    @Override
    public void setOpenListFinish(int fileType) {
        LogWD.writeMsg(this, 2, "setOpenListFinish fileType: " + fileType);
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
        if (fileType == 1 || fileType == 6) {
            MainFrameHandleInstance.getInstance().showPhotoPreviewActivity(this);
        } else if (fileType == 3) {
            MainFrameHandleInstance.getInstance().showAudioPlayActivity(this, true);
        } else if (fileType == 2) {
            MainFrameHandleInstance.getInstance().showVideoPlayerActivity(this);
        }
    }


    /**
     * Code -1 posts 30 so the bottom bar is recomputed. Code 4 starts a copy task into the
     * transfer download path and reports that the files were added to the transfer list. The
     * adapter is redrawn for every code, including codes with no branch of their own.
     */
    private void operationActionSuccfulHandler(Message msg) {
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
        int operationCode = (int) msg.obj;
        if (operationCode == 1) {
            UtilTools.showToast(this, Strings.getString(R.string.File_Operate_Rename_Success, this));
        } else if (operationCode == 2) {
            UtilTools.showToast(this, Strings.getString(R.string.File_Operate_Delete_Successfully, this));
        } else if (operationCode == -1) {
            mHandler.sendEmptyMessage(30);
        } else if (operationCode == 4) {
            CopyPasteInstance.getInstance().beginCopyTaskFileHandle(AppPathInfo.getTransferDownloadPath(), true);
            UtilTools.showToast(this, Strings.getString(R.string.Transfer_HasAdd_Transfer_List, this));
        }
        mCameraDataShowDetailAdapter.notifyDataSetChanged();
    }


    /**
     * Only codes 1 and 2 produce a toast. Any other failure just hides the progress dialog.
     */
    private void operationActionErrorHandler(Message msg) {
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
        int operationCode = (int) msg.obj;
        int error = msg.arg1;
        if (operationCode == 1) {
            UtilTools.showToast(this, Strings.getString(R.string.KHTransfer_Error_Rename, this));
        } else if (operationCode == 2) {
            UtilTools.showToast(this, Strings.getString(R.string.File_Operate_Delete_Fail, this));
        }
    }


    /**
     * 数据处理handler
     */
    private Handler mHandler = new Handler() {
        // Every message arriving on the main thread is routed by its what value: list data,
        // operation results, dialog commands and download results.
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case GET_EXPLOR_DATA_FINISH:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    // The first page creates the adapter and attaches it to the grid. Later pages
                    // pass the new list and header map to the existing adapter, which keeps its
                    // edit-mode state.
                    if (mCameraDataShowDetailAdapter == null) {
                        mCameraDataShowDetailAdapter = new CameraDataShowDetailAdapter(BackupAlbumShowActivity.this, mFileList, mTimeGridview, mHandler, mTimeTagArrays, false);
                        mTimeGridview.setAdapter(mCameraDataShowDetailAdapter);
                    } else {
                        mCameraDataShowDetailAdapter.setSortFileList(mFileList);
                        mCameraDataShowDetailAdapter.setStringLinkedListLinkedHashMap(mTimeTagArrays);
                        mCameraDataShowDetailAdapter.notifyDataSetChanged();
                    }
                    // For example, an album named Trip with 48 loaded nodes gets the title
                    // "Trip(48)". The count covers only the pages loaded so far.
                    mTitle.setText(mFileNode.getmFileName() + "(" + mFileList.size() + ")");
                    break;
                case HANDLER_MESSAGE_FILE_OPERATION_SUCCFUL:
                    operationActionSuccfulHandler(msg);
                    break;
                case HANDLER_MESSAGE_FILE_OPERATION_FAIL:
                    operationActionErrorHandler(msg);
                    break;
                // Renames only when exactly one node is still selected when the message arrives.
                case 202:
                    String newName = (String) msg.obj;
                    List<FileNode> fileNodes = mFileDataAcceptAndOperation.getmFileNodeArrayManager().getAllSelectedFileNode();
                    if (fileNodes.size() == 1) {
                        renameFile(fileNodes.get(0), newName);
                    }
                    break;
                case 206:
                    copyFile();
                    break;
                case 207:
                    cutFile();
                    break;
                case 208:
                    renameFile();
                    break;
                case 2200:
                    deleteFile();
                    break;
                case 205:
                    addQuickAccess();
                    break;
                case 30:
                    reflashBottomBar();
                    break;
                case 70:
                    if (mDownLoadFileDialog != null) {
                        mDownLoadFileDialog.dismiss();
                    }
                    FileUtil.shareFile2LocalPath((String) msg.obj, BackupAlbumShowActivity.this);
                    break;
                case 71:
                    if (mDownLoadFileDialog != null) {
                        mDownLoadFileDialog.dismiss();
                    }
                    UtilTools.showResultToast(BackupAlbumShowActivity.this, false);
                    break;
                case 72:
                    // Unlike 70 and 71, this branch dismisses the dialog only while it is still
                    // showing.
                    if (mDownLoadFileDialog != null && mDownLoadFileDialog.isShowing()) {
                        mDownLoadFileDialog.dismiss();
                    }
                    FileUtil.shareMultipleFile2Path((List<String>) msg.obj, BackupAlbumShowActivity.this);
                    break;
            }
        }
    };

    /**
     * Each button's selected state is set to match its enabled state. With no selection every
     * button is off. With exactly one, download, delete and more are on, and share is on only if
     * that node is a file.
     */
    private void reflashBottomBar() {
        if (mFileDataAcceptAndOperation != null) {
            List<FileNode> fileNodeList = mFileDataAcceptAndOperation.getmFileNodeArrayManager().getAllSelectedFileNode();
            if (fileNodeList.size() == 0) {
                mBottomBarDownload.setEnabled(false);
                mBottomBarDownload.setSelected(false);
                mBottomBarShare.setEnabled(false);
                mBottomBarShare.setSelected(false);
                mBottomBarDelete.setEnabled(false);
                mBottomBarDelete.setSelected(false);
                mBottomBarMore.setEnabled(false);
                mBottomBarMore.setSelected(false);
            } else if (fileNodeList.size() == 1) {
                mBottomBarDownload.setEnabled(true);
                mBottomBarDelete.setEnabled(true);
                mBottomBarMore.setEnabled(true);
                mBottomBarDownload.setSelected(true);
                mBottomBarDelete.setSelected(true);
                mBottomBarMore.setSelected(true);
                if (fileNodeList.get(0).isFile()) {
                    mBottomBarShare.setEnabled(true);
                    mBottomBarShare.setSelected(true);
                } else {
                    mBottomBarShare.setEnabled(false);
                    mBottomBarShare.setSelected(false);
                }
            } else {
                // 多选时仅当不超过9个且全部为类型1的文件才可分享
                boolean isAllCanShare = true;
                // For example, 5 selected nodes all marked type 1 turn share on. Ten nodes turn it
                // off however they are typed, and 3 nodes with one of them marked type 2 also turn
                // it off.
                if (fileNodeList.size() > 9) {
                    isAllCanShare = false;
                } else {
                    for (FileNode fileNode : fileNodeList) {
                        if (fileNode.getmFileTypeMarked() != 1) {
                            isAllCanShare = false;
                            break;
                        }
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
                if (isAllCanShare) {
                    mBottomBarShare.setEnabled(true);
                    mBottomBarShare.setSelected(true);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 10 comes from the path selector opened by copyFile, and data must carry
        // "SELECT_PATH". The selected nodes are copied into that path, with false as the last
        // argument where downloadBegin passes true.
        if (resultCode == 10) {
            String path = data.getExtras().getString("SELECT_PATH");
            List<FileNode> list = mFileDataAcceptAndOperation.getmFileNodeArrayManager().getAllSelectedFileNode();
            DeviceCopyAndCutDialog deviceCopyAndCutDialog = new DeviceCopyAndCutDialog(BackupAlbumShowActivity.this, R.style.wdDialog, false, path, list, false);
            deviceCopyAndCutDialog.setCanceledOnTouchOutside(false);
            deviceCopyAndCutDialog.show();
        }
    }
}
