/*
 * Lets the user pick local media or files and queue them for upload to a chosen path on the
 * current device. The dlnaType extra decides the view: type 3 shows a date-grouped photo grid,
 * type 5 a browsable folder list, and other types a flat list of every item of that kind. Loading
 * is asynchronous: results arrive in the delegate callback acceptFileListDataSuccful, which sets
 * mFileList and posts to mHandler, where the adapters are built or refreshed on the main thread.
 * Selection lives in each FileNode's selected flag, and the upload button is enabled only while a
 * target path is set and at least one node is selected. The target path is shared through
 * CopyPasteInstance, and each upload stores it in the database as history for the device.
 */
package com.valsadex.uirelated.functionview.filemanager.addupload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.function.copypaste.CopyPasteInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileDataAcceptAndOperation;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.IExplorerManagerDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.logicrelated.system.transfer.transferinfobean.TransferHistoryInfoBean;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.filemanager.addupload.adapter.CameraDataShowDetailAdapter;
import com.valsadex.uirelated.functionview.filemanager.addupload.adapter.ExplorFileListAdapter;
import com.valsadex.uirelated.functionview.filemanager.addupload.dialog.ShowUploadHitoryPathDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.DeviceCopyAndCutDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.SortFileDialog;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppSrceenInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.view.stickygridheaders.StickyGridHeadersGridView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
*
* 添加任务
*/

public class AddFileListActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, IExplorerManagerDelegate, DeviceCopyAndCutDialog.ITransferFinishDeletegate, SearchView.OnQueryTextListener {

    /**
     * @Fields HANDLER_MESSAGE_FILE_OPERATION_SUCCFUL : 文件操作成功的句柄状态
     */
    private final static int HANDLER_MESSAGE_FILE_OPERATION_SUCCFUL = 3;

    /**
     * @Fields HANDLER_MESSAGE_FILE_OPERATION_FAIL : 文件操作失败的句柄状态
     */
    private final static int HANDLER_MESSAGE_FILE_OPERATION_FAIL = 4;

    /**
     * Title bar text; showTitleFileSize rewrites it with the type label and the count of the shown
     * list.
     */
    private TextView mTitle;

    /**
     * Back arrow; hidden while edit mode is on, where mSelectAll takes its place on the left.
     */
    protected ImageView mBack;

    /**
     * Right icon that toggles edit mode; its image switches between the join and exit edit mode
     * drawables to show which way the next tap goes.
     */
    private ImageView mEditMode;

    /**
     * Left select-all toggle, visible only in edit mode; its text is compared with the select-all
     * string to decide whether the next tap selects or clears.
     */
    private TextView mSelectAll;

    /**
     * Right-side twin of mSelectAll, shown when the list or grid opens straight in edit mode;
     * every text change sets both, so they always read the same.
     */
    private TextView mSelectAllRight;

    /**
     * Grid with sticky date headers, used only when dlnaType is 3.
     */
    private StickyGridHeadersGridView mTimeGridview;

    /**
     * Flat list used for every dlnaType other than 3.
     */
    protected ListView mListView;

    /**
     * Shows the chosen upload path; its text is what most upload-button checks are made against.
     */
    protected TextView mSelectPathTitle;

    /**
     * @Fields mSelectPath : 选择路径textview
     */
    protected TextView mSelectPath;

    /**
     * Upload button; its enabled state is set only through reflashUploadBtnStatus.
     */
    protected TextView mUpload;

    /**
     * Opens the upload history dialog; disabled by setLastUploadPath when the device has no
     * earlier upload path.
     */
    protected ImageView mHistoryPath;

    /**
     * @Fields fileDataAcceptAndOperation : 文件操作逻辑类
     */
    private FileDataAcceptAndOperation fileDataAcceptAndOperation = null;

    /**
     * @Fields timeTagArrays : 缓存图片数据
     */
    private LinkedHashMap<String, LinkedList<FileNode>> timeTagArrays;

    /**
     * @Fields mFileList : 当前显示的文件列表
     */
    private List<FileNode> mFileList;

    protected CameraDataShowDetailAdapter mCameraDataShowDetailAdapter;

    protected ExplorFileListAdapter mFileListAdapter;

    /**
     * @Fields dlnaType : 显示的数据类型
     */
    private int dlnaType;

    /**
     * Stack of folder listings for dlnaType 5, newest first: each fresh folder load pushes a copy
     * and quitOrBack pops one, so a size of 1 means the first listing is shown.
     */
    private LinkedList<List<FileNode>> fileListArrays = new LinkedList<List<FileNode>>();

    /**
     * @Fields deviceCopyAndCutDialog : 传输弹窗
     */
    private DeviceCopyAndCutDialog deviceCopyAndCutDialog;


    /**
     * @Fields GET_DLNA_DATA_FINISH : 获取多媒体数据完毕
     */
    private final int GET_DLNA_DATA_FINISH = 0;


    /**
     * @Fields GET_EXPLOR_DATA_FINISH : 获取文件列表数据完毕
     */
    private final int GET_EXPLOR_DATA_FINISH = 1;

    /**
     * @Fields SELECT_OR_UNSELECT_ALL_FIMISH : 全选和取消全选完毕
     */
    private final int SELECT_OR_UNSELECT_ALL_FIMISH = 2;

    private RelativeLayout mToolBarRl;

    private ImageView mFileSort;

    /**
     * True while the pending load is a re-sort, so acceptFileListDataSuccful does not push it as
     * another level onto fileListArrays.
     */
    private boolean mIsSort = false;
    private SearchView mSearchView;


    /**
     * @Fields mHandler :  UI主线程处理
     */
    private Handler mHandler = new Handler() {
        // Runs on the main thread because the handler is created with the activity; worker threads
        // and callbacks post here so that only this code touches views.
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // Photo data ready: a new grid adapter is built each time, sharing mFileList and
                // timeTagArrays with the manager, and it opens in edit mode so taps select at
                // once.
                case GET_DLNA_DATA_FINISH: {
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    mCameraDataShowDetailAdapter = new CameraDataShowDetailAdapter(AddFileListActivity.this, mFileList, mTimeGridview, mHandler, timeTagArrays, false);
                    mEditMode.setVisibility(View.GONE);
                    mSelectAllRight.setVisibility(View.VISIBLE);
                    mCameraDataShowDetailAdapter.setIsEditMode(true);
                    mTimeGridview.setAdapter(mCameraDataShowDetailAdapter);
                    showTitleFileSize();
                }
                break;
                // List data ready. The adapter is created once; later loads, folder changes, back
                // steps and search results only swap its list. Type 5 starts outside edit mode so
                // taps can open folders, while other types start in edit mode with the right
                // select-all shown.
                case GET_EXPLOR_DATA_FINISH: {
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    if (mFileListAdapter == null) {
                        mFileListAdapter = new ExplorFileListAdapter(AddFileListActivity.this, mFileList, mHandler);
                        if (dlnaType != 5) {
                            mEditMode.setVisibility(View.GONE);
                            mSelectAllRight.setVisibility(View.VISIBLE);
                            mFileListAdapter.setmIsEditMode(true);
                        } else {
                            mEditMode.setVisibility(View.VISIBLE);
                            mSelectAllRight.setVisibility(View.GONE);
                        }
                        mListView.setAdapter(mFileListAdapter);
                    } else {
                        mFileListAdapter.setmFileList(mFileList);
                        mFileListAdapter.notifyDataSetChanged();
                    }
                    showTitleFileSize();
                }
                break;
                // Posted by setFileSelectOrUnselectAll after its worker thread has changed the
                // flags; redraws whichever adapters exist and re-checks the upload button.
                case SELECT_OR_UNSELECT_ALL_FIMISH: {
                    if (mFileListAdapter != null) {
                        mFileListAdapter.notifyDataSetChanged();
                    }
                    if (mCameraDataShowDetailAdapter != null) {
                        mCameraDataShowDetailAdapter.notifyDataSetChanged();
                    }
                    reflashUploadBtnStatus(mSelectPathTitle.getText().toString());
                }
                break;
                case HANDLER_MESSAGE_FILE_OPERATION_SUCCFUL:
                    operationActionSuccfulHandler(msg);
                    break;
                case HANDLER_MESSAGE_FILE_OPERATION_FAIL:
                    operationActionErrorHandler(msg);
                    break;
                // Reads the path back from CopyPasteInstance rather than from the message, so the
                // shown path is whatever that shared holder has when the message is handled.
                case 160:
                    if (null != mSelectPathTitle) {
                        String path = CopyPasteInstance.getInstance().getmTempUploadPath();
                        mSelectPathTitle.setText(path);
                        reflashUploadBtnStatus(path);
                    }
                    break;
                // Only re-checks the upload button against the path already shown.
                case 30:
                    reflashUploadBtnStatus(mSelectPathTitle.getText().toString());
                    break;
                // Enters edit mode on the file list; onItemClick posts this after toggling a
                // tapped file outside edit mode, so that file is already selected when the list
                // redraws.
                case 100: {
                    if (mFileListAdapter != null) {
                        mFileListAdapter.setmIsEditMode(true);
                        mFileListAdapter.notifyDataSetChanged();
                        mBack.setVisibility(View.GONE);
                        mSelectAll.setVisibility(View.VISIBLE);
                        mEditMode.setVisibility(View.VISIBLE);
                        mEditMode.setImageResource(R.drawable.ic_exit_edit_mode);
                    }

                }
                break;

                // Handled by changeSortMode, which clears search and reloads the data.
                case 209: {
                    changeSortMode();
                }
                break;
                // Removes stored upload history for the current device; ShowUploadHitoryPathDialog
                // is given this handler.
                case 2200: {
                    clearHistoryPathData();
                }
                break;

            }
        }

        ;
    };

    /**
     * The progress dialog is set up before initData, because initData starts a load that shows it;
     * listeners are attached after the views are filled, and the offline receiver last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dlna_filelist);

        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this, Strings.getString(R.string.App_CenterProgress_Loading,this));
        SystemUtil.setStatusBarColor(this);
        initView();
        initData();
        initListener();
        registerBoadcastReceiverHandle();
    }

    /**
     * Unregisters the one receiver that onCreate registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    /**
     * Result code 10 carries the picked path under SELECT_PATH; the title shows the path held in
     * CopyPasteInstance, and the button is checked against the returned string.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10) {
            String selectPathStr = data.getExtras().getString("SELECT_PATH");
            if (null != mSelectPathTitle) {
                String path = CopyPasteInstance.getInstance().getmTempUploadPath();
                mSelectPathTitle.setText(path);
                reflashUploadBtnStatus(selectPathStr);

            }
        }
    }

    /**
     * The back key is consumed and sent through quitOrBack, so it can leave edit mode or pop a
     * folder level instead of always closing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                quitOrBack();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only looks views up; text, visibility and listeners are set later by initData and
     * initListener.
     */
    private void initView() {
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);
        mSelectAll = (TextView) findViewById(R.id.app_topbar_left_text);
        mEditMode = (ImageView) findViewById(R.id.app_topbar_right_image);
        mSelectAllRight=(TextView)findViewById(R.id.app_topbar_right_text);
        mTimeGridview = (StickyGridHeadersGridView) findViewById(R.id.dlna_list_time_line);
        mListView = (ListView) findViewById(R.id.file_list_lv);

        mToolBarRl = (RelativeLayout) findViewById(R.id.add_file_sort_rl);
        mFileSort = (ImageView) findViewById(R.id.add_file_sort);
        mSearchView = (SearchView) findViewById(R.id.add_file_sort_search);


        mSelectPathTitle = (TextView) findViewById(R.id.select_path_title);
        mSelectPath = (TextView) findViewById(R.id.select_path_content);
        mUpload = (TextView) findViewById(R.id.select_path_action);
        mHistoryPath = (ImageView) findViewById(R.id.select_history_path);
    }

    /**
     * The intent must carry Constant.DLNA_TYPE in its extras, since getExtras() is used without a
     * null check.
     */
    private void initData() {
        dlnaType = getIntent().getExtras().getInt(Constant.DLNA_TYPE);
        fileDataAcceptAndOperation = new FileDataAcceptAndOperation(AddFileListActivity.this, 3, dlnaType);
        mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All,this));
        mSelectAllRight.setText(Strings.getString(R.string.File_Operate_Select_All,this));
        mSelectPath.setText(Strings.getString(R.string.App_HasAdd_History_Choose_OtherPath,this));
        mUpload.setText(Strings.getString(R.string.File_Bottombar_Label_Upload,this));
        mBack.setImageResource(R.drawable.ic_app_back);
        mBack.setVisibility(View.VISIBLE);

        mSelectAll.setVisibility(View.GONE);
        mEditMode.setVisibility(View.GONE);


        mSearchView.setQueryHint(Strings.getString(R.string.File_Label_Search,this));
        setSearchViewParameter();
        mSearchView.clearFocus();


        // Label by type: 1 audio, 2 video, 4 and 5 files, anything else, including 3, the photo
        // label.
        String title = null;
        switch (dlnaType) {
            case 1:
                title = Strings.getString(R.string.Add_Actionbar_Label_Audio,this);
                break;
            case 2:
                title = Strings.getString(R.string.Add_Actionbar_Label_Video,this);
                break;
            case 4:
            case 5:
                title = Strings.getString(R.string.App_Homepage_Label_File,this);
                break;
            default:
                title = Strings.getString(R.string.Add_Actionbar_Label_Photo,this);
                break;
        }
        mTitle.setText(title);
        // Restores the last upload path before data loads; the button still stays disabled because
        // nothing is selected yet.
        setLastUploadPath();
        mEditMode.setImageResource(R.drawable.ic_join_edit_mode);
        // Type 3 uses the grid with 4 columns on phones and 11 otherwise and hides the sort and
        // search toolbar; type 5 loads the root folder; other types load every item of that type
        // into the list.
        if (dlnaType == 3) {
            mEditMode.setVisibility(View.VISIBLE);
            mTimeGridview.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mToolBarRl.setVisibility(View.GONE);
            if (AppSrceenInfo.getInstance().isPhoneVersion()) {
                mTimeGridview.setNumColumns(4);
            } else {
                mTimeGridview.setNumColumns(11);
            }
            getAllDlnaData();
        } else {
            mListView.setVisibility(View.VISIBLE);
            mToolBarRl.setVisibility(View.VISIBLE);
            mTimeGridview.setVisibility(View.GONE);
            if (dlnaType == 5) {
                mEditMode.setVisibility(View.GONE);
                getFilelist(false);
            } else {
                mEditMode.setVisibility(View.VISIBLE);
                getAllDlnaData();
            }
        }
    }

    /**
     * Reads the latest task-type-1 history record for the device, whose serial comes from
     * UStorageDeviceCommandAPI when CURRENT_DEVICE_TYPE is 2 and from FunctionSwitch otherwise; a
     * found path also becomes the shared upload path that transferBegin uses.
     */
    private void setLastUploadPath() {
        String deviceSN = (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) ? UStorageDeviceCommandAPI.getInstance().getDeviceSN() : FunctionSwitch.CURRENT_DEVICE_SN;
        TransferHistoryInfoBean bean = DataBaseManager.getInstance().getmTransferDataBaseManager().acceptLastTransferHistoryInfo(deviceSN, 1);
        String lastPath = null;
        if (null != bean) {
            CopyPasteInstance.getInstance().setmTempUploadPath(bean.getHistoryPath());
            mSelectPathTitle.setText(bean.getHistoryPath());
            lastPath = bean.getHistoryPath();
            mSelectPathTitle.setText(lastPath);
            reflashUploadBtnStatus(lastPath);
        } else {
            mHistoryPath.setEnabled(false);
        }
    }

    /**
     * Enables upload only when the path is non-empty and the manager reports at least one selected
     * node. Example: path "/share" with 0 selected leaves it disabled, the same path with 2
     * selected enables it, and an empty path disables it whatever is selected.
     */
    private void reflashUploadBtnStatus(String path) {
        if (TextUtils.isEmpty(path) || path == null) {
            mUpload.setEnabled(false);
        } else {

            if (fileDataAcceptAndOperation.getmFileNodeArrayManager().getAllSelectedFileNode().size() > 0) {
                mUpload.setEnabled(true);
            } else {
                mUpload.setEnabled(false);
            }
        }
    }

    /**
     * The list and the grid share one item handler, told apart by the parent's id in onItemClick;
     * both select-all texts share one click branch.
     */
    private void initListener() {
        mBack.setOnClickListener(this);
        mSelectPath.setOnClickListener(this);
        mUpload.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mTimeGridview.setOnItemClickListener(this);
        mSelectAll.setOnClickListener(this);
        mSelectAllRight.setOnClickListener(this);
        mEditMode.setOnClickListener(this);
        mHistoryPath.setOnClickListener(this);
        mFileSort.setOnClickListener(this);
        mSearchView.setOnQueryTextListener(this);
    }

    /**
     * Shows the progress dialog, then queries every item of dlnaType from the empty root path with
     * DataContants.CURRENT_SORT_TYPE; the dialog is hidden when the data or error callback
     * arrives.
     */
    private void getAllDlnaData() {
        mIsSort = false;
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        fileDataAcceptAndOperation.setDataSourceType(dlnaType);
        fileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptFileListForFolderPath2All("", DataContants.CURRENT_SORT_TYPE,false);
    }

    /**
     * 获取根路径列表
     */
    private void getFilelist(boolean isChangeMode) {
        // isChangeMode true marks a re-sort, so the reloaded root is not pushed as another level
        // on fileListArrays.
        mIsSort = isChangeMode;
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        // Resets the current path to the root, so a re-sort made inside a folder reloads the root
        // listing.
        fileDataAcceptAndOperation.setmCurrentPath("");
        fileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptRootFileList(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                quitOrBack();
                break;
            case R.id.app_topbar_left_text:
            case R.id.app_topbar_right_text:
                // The direction is read from the left text even when the right twin was tapped,
                // which works because both always carry the same text. Example: text reads Select
                // All, so both switch to Unselect All and every shown node is selected.
                boolean isSelectOrUnselectAll = mSelectAll.getText().toString().equals(Strings.getString(R.string.File_Operate_Select_All,this));
                if (isSelectOrUnselectAll) {
                    mSelectAll.setText(Strings.getString(R.string.File_Operate_Unselect_All,this));
                    mSelectAllRight.setText(Strings.getString(R.string.File_Operate_Unselect_All,this));
                } else {
                    mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All,this));
                    mSelectAllRight.setText(Strings.getString(R.string.File_Operate_Select_All,this));
                }
                setFileSelectOrUnselectAll(isSelectOrUnselectAll);
                break;
            case R.id.app_topbar_right_image:
                // Type 5 toggles edit mode on the file list; leaving edit mode first clears all
                // selections and resets both select-all texts.
                if (dlnaType == 5) {
                    if (null != mFileListAdapter) {
                        if (mFileListAdapter.ismIsEditMode()) {
                            setFileSelectOrUnselectAll(false);
                            mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All,this));
                            mSelectAllRight.setText(Strings.getString(R.string.File_Operate_Select_All,this));
                            mFileListAdapter.setmIsEditMode(false);
                            mFileListAdapter.notifyDataSetChanged();
                            mBack.setVisibility(View.VISIBLE);
                            mSelectAll.setVisibility(View.GONE);
                            mEditMode.setVisibility(View.VISIBLE);
                            mEditMode.setImageResource(R.drawable.ic_join_edit_mode);
                        } else {
                            mFileListAdapter.setmIsEditMode(true);
                            mFileListAdapter.notifyDataSetChanged();
                            mBack.setVisibility(View.GONE);
                            mSelectAll.setVisibility(View.VISIBLE);
                            mEditMode.setVisibility(View.VISIBLE);
                            mEditMode.setImageResource(R.drawable.ic_exit_edit_mode);
                        }
                    }
                } else {
                    // Other types toggle the grid adapter when it exists, else the list adapter.
                    // Leaving grid edit mode has no redraw of its own here; the redraw comes from
                    // the message that setFileSelectOrUnselectAll posts.
                    if (null != mCameraDataShowDetailAdapter) {
                        if (mCameraDataShowDetailAdapter.isEditMode()) {
                            setFileSelectOrUnselectAll(false);
                            mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All,this));
                            mSelectAllRight.setText(Strings.getString(R.string.File_Operate_Select_All,this));
                            mCameraDataShowDetailAdapter.setIsEditMode(false);
                            mEditMode.setImageResource(R.drawable.ic_join_edit_mode);
                            mBack.setVisibility(View.VISIBLE);
                            mSelectAll.setVisibility(View.GONE);
                        } else {
                            mCameraDataShowDetailAdapter.setIsEditMode(true);
                            mCameraDataShowDetailAdapter.notifyDataSetChanged();
                            mEditMode.setImageResource(R.drawable.ic_exit_edit_mode);
                            mBack.setVisibility(View.GONE);
                            mSelectAll.setVisibility(View.VISIBLE);
                        }
                    } else if (null != mFileListAdapter) {
                        if (mFileListAdapter.ismIsEditMode()) {
                            setFileSelectOrUnselectAll(false);
                            mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All,this));
                            mSelectAllRight.setText(Strings.getString(R.string.File_Operate_Select_All,this));
                            mFileListAdapter.setmIsEditMode(false);
                            mFileListAdapter.notifyDataSetChanged();
                            mBack.setVisibility(View.VISIBLE);
                            mSelectAll.setVisibility(View.GONE);
                            mEditMode.setVisibility(View.VISIBLE);
                            mEditMode.setImageResource(R.drawable.ic_join_edit_mode);
                        } else {
                            mFileListAdapter.setmIsEditMode(true);
                            mFileListAdapter.notifyDataSetChanged();
                            mBack.setVisibility(View.GONE);
                            mSelectAll.setVisibility(View.VISIBLE);
                            mEditMode.setVisibility(View.VISIBLE);
                            mEditMode.setImageResource(R.drawable.ic_exit_edit_mode);
                        }
                    }
                }
                break;
            case R.id.select_path_content: {
                MainFrameHandleInstance.getInstance().showSelectPathActivity(this, false,true);
            }
            break;
            case R.id.select_path_action: {
                transferBegin();
            }
            break;
            case R.id.select_history_path:
                showHistoryDialog();
                break;

            case R.id.add_file_sort:
                showSortFileDialog();
                break;
        }
    }
    /*------------------------------
    Sort
    -----------------------------*/

    private void showSortFileDialog() {
        // The dialog is given mHandler, whose message 209 runs changeSortMode.
        SortFileDialog dialog = new SortFileDialog(AddFileListActivity.this, R.style.wdDialog, mHandler);
        dialog.show();
    }

    /**
     * Empties the search box first so the reload is not left filtered by an old query, then
     * empties the manager's node list so the new results are not appended to the old ones.
     */
    public void changeSortMode() {
        mSearchView.setQuery("", false);
        mSearchView.clearFocus();
        LogWD.writeMsg(this, 2, "更改排序方式 重新获取数据 并清掉之前数据");
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        fileDataAcceptAndOperation.getmFileNodeArrayManager().clearFileNodeList();
        if (dlnaType == 3) {
            getAllDlnaData();
        } else if (dlnaType == 5) {
            getFilelist(true);
        } else {
            getAllDlnaData();
        }
    }

    /*------------------------------
    Transfer
    -----------------------------*/

    private void transferBegin() {
        // Needs a non-empty shared upload path and at least one selected node; otherwise it
        // returns without feedback, matching the disabled upload button.
        String mTempUploadPath = CopyPasteInstance.getInstance().getmTempUploadPath();
        List<FileNode> uploadList = fileDataAcceptAndOperation.getmFileNodeArrayManager().getAllSelectedFileNode();
        if (null == mTempUploadPath || TextUtils.isEmpty(mTempUploadPath)) {
            return;
        } else if (uploadList.size() <= 0) {
            return;
        }
        // The variant with a transfer list (easy mode's HomepageActivity) queues the upload there:
        // the copied selection comes back as operation 4.
        if (FunctionSwitch.APP_EASY_MODE) {
            fileDataAcceptAndOperation.getmFileListWebDavCommandHandle().tryCopyFileList();
            addUploadPath2DataBase();
            return;
        }
        // Outside easy mode the copy dialog takes the path and the selected nodes; the history
        // record is written as soon as the dialog opens, not when the transfer ends.
        deviceCopyAndCutDialog = new DeviceCopyAndCutDialog(this, R.style.wdDialog, false, mTempUploadPath, uploadList, false);
        deviceCopyAndCutDialog.setTransferFileParseHandler(this);
        deviceCopyAndCutDialog.show();
        addUploadPath2DataBase();
    }

    /*------------------------------
History Path
-----------------------------*/

    private void showHistoryDialog() {
        // Loads every upload-history record (task type 1) for the current device and hands them,
        // with mHandler, to the dialog.
        String deviceSN = (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) ? UStorageDeviceCommandAPI.getInstance().getDeviceSN() : FunctionSwitch.CURRENT_DEVICE_SN;
        List<TransferHistoryInfoBean> historyPath = DataBaseManager.getInstance().getmTransferDataBaseManager().acceptTransferHistoryInfo(deviceSN, 1);
        ShowUploadHitoryPathDialog dialog = new ShowUploadHitoryPathDialog(this, R.style.wdDialog, mHandler, historyPath);
        dialog.show();
    }


    /**
     * List taps toggle the node in edit mode; outside edit mode a file tap toggles it and posts
     * 100 to enter edit mode, while a folder tap opens it. Grid taps toggle only in edit mode.
     * position is looked up in mFileList.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.file_list_lv) {
            FileNode node = mFileList.get(position);
            if (mFileListAdapter.ismIsEditMode()) {
                node.setmFileIsSelected(!node.ismFileIsSelected());
                mFileListAdapter.notifyDataSetChanged();
                reflashUploadBtnStatus(mSelectPathTitle.getText().toString());
            } else {
                if (node.isFile()) {
                    node.setmFileIsSelected(!node.ismFileIsSelected());
                    mHandler.sendEmptyMessage(100);
                    reflashUploadBtnStatus(mSelectPathTitle.getText().toString());
                } else {
                    // The dialog is hidden when the folder listing or an error comes back.
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
                    getChirldFileList(node);
                }
            }
        } else {
            if (null != mCameraDataShowDetailAdapter) {
                if (mCameraDataShowDetailAdapter.isEditMode()) {
                    FileNode node = mFileList.get(position);
                    node.setmFileIsSelected(!node.ismFileIsSelected());
                    mCameraDataShowDetailAdapter.notifyDataSetChanged();
                    reflashUploadBtnStatus(mSelectPathTitle.getText().toString());
                }
            }
        }
    }

    /**
     * Makes the folder current and empties the manager's list before querying it; with mIsSort
     * false the result is pushed as a new level on fileListArrays.
     */
    private void getChirldFileList(FileNode node) {
        mIsSort = false;
        fileDataAcceptAndOperation.setmCurrentPath(node.getmFileDevPath());
        fileDataAcceptAndOperation.getmFileNodeArrayManager().clearFileNodeList();
        fileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptFileListForFolderPath(node.getmFileDevPath(), 0, false);
    }

    /**
     * Uses the same type-to-label mapping as initData plus the size of the shown list; e.g. type 5
     * with 12 entries shows the file label followed by " ( 12 )", and after a search the count is
     * the number of matches.
     */
    private void showTitleFileSize() {
        String title = null;
        switch (dlnaType) {
            case 1:
                title = Strings.getString(R.string.Add_Actionbar_Label_Audio,this);
                break;
            case 2:
                title = Strings.getString(R.string.Add_Actionbar_Label_Video,this);
                break;
            case 4:
            case 5:
                title = Strings.getString(R.string.App_Homepage_Label_File,this);
                break;
            default:
                title = Strings.getString(R.string.Add_Actionbar_Label_Photo,this);
                break;
        }
        mTitle.setText(title + " ( " + mFileList.size() + " )");
    }

    /**
     * With dlnaType 5 in edit mode, back only leaves edit mode. Otherwise it pops one folder
     * level, or finishes at the root. Popping copies the cached list back into the manager's
     * list but does not change the current path kept by fileDataAcceptAndOperation.
     */
    private void quitOrBack() {
        if (null!=mFileListAdapter&&mFileListAdapter.ismIsEditMode()&&dlnaType==5) {
            cancelEditMode();
        } else {
            // Size 1 is the first listing, and 0 covers types other than 5, which never push; in
            // both cases back closes the screen.
            if (fileListArrays.size() <= 1) {
                finish();
            } else {
                // The popped level's copy is written into the manager's own list, because search
                // filtering reads that list and must see the level now shown.
                fileListArrays.removeFirst();
                List<FileNode> managerList = fileDataAcceptAndOperation.getmFileNodeArrayManager().getmFileList();
                managerList.clear();
                managerList.addAll(fileListArrays.getFirst());
                mFileList = managerList;
                mFileListAdapter.setmFileList(mFileList);
                mFileListAdapter.notifyDataSetChanged();
                showTitleFileSize();
            }
        }
    }

    /**
     * Sets every node in mFileList on a worker thread, then posts SELECT_OR_UNSELECT_ALL_FIMISH so
     * the redraw and button check happen on the main thread. Only the shown list changes, so
     * during a search only matching nodes are affected.
     */
    public void setFileSelectOrUnselectAll(final boolean isSelectOrUnselect) {
        new Thread() {
            @Override
            public void run() {
                for (FileNode node : mFileList) {
                    node.setmFileIsSelected(isSelectOrUnselect);
                }
                mHandler.sendEmptyMessage(SELECT_OR_UNSELECT_ALL_FIMISH);
            }
        }.start();
    }

    /**
     * Does the same as the exit branch of the edit icon for type 5: editing off, every shown
     * selection cleared, both select-all texts reset and the back arrow restored.
     */
    private void cancelEditMode() {
        mFileListAdapter.setmIsEditMode(false);
        setFileSelectOrUnselectAll(false);
        mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All,this));
        mSelectAllRight.setText(Strings.getString(R.string.File_Operate_Select_All,this));
        mBack.setVisibility(View.VISIBLE);
        mSelectAll.setVisibility(View.GONE);
        mEditMode.setVisibility(View.VISIBLE);
        mEditMode.setImageResource(R.drawable.ic_join_edit_mode);
    }

    /**
     * Reads the manager's list instead of the passed one, so mFileList is the same object the
     * manager holds. Type 3 first calls selectHeadIdDay and picks up the manager's time tag map
     * for the grid headers.
     */
    @Override
    public void acceptFileListDataSuccful(List<FileNode> list) {
        FileNodeArrayManager manager = fileDataAcceptAndOperation.getmFileNodeArrayManager();
        if (dlnaType == 3) {
            manager.selectHeadIdDay();
            mFileList = manager.getmFileList();
            timeTagArrays = manager.getTimeTagArrays();
            mHandler.sendEmptyMessage(GET_DLNA_DATA_FINISH);
        } else {
            mFileList = manager.getmFileList();
            mHandler.sendEmptyMessage(GET_EXPLOR_DATA_FINISH);
        }
        // Type 5 pushes a copy, not the manager's list, because folder loads and quitOrBack clear
        // and refill that list; a re-sort pushes nothing.
        if (dlnaType == 5) {
            if (!mIsSort) {
                List<FileNode> pathList = new ArrayList<FileNode>();
                pathList.addAll(mFileList);
                fileListArrays.addFirst(pathList);
            }
        }
    }

    /**
     * Only hides the progress dialog on the UI thread; the previous list stays shown and no level
     * is pushed.
     */
    @Override
    public void acceptFileListDataError(int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
            }
        });
    }

    /**
     * Boxes the state into msg.obj so operationActionSuccfulHandler can unbox it on the main
     * thread.
     */
    @Override
    public void operationSuccful(int operationState) {
        Message msg = Message.obtain();
        msg.what = HANDLER_MESSAGE_FILE_OPERATION_SUCCFUL;
        msg.obj = operationState;
        mHandler.sendMessage(msg);
    }

    /**
     * The error code travels in arg1 next to the boxed state.
     */
    @Override
    public void operationError(int operationState, int errorState) {
        Message msg = Message.obtain();
        msg.what = HANDLER_MESSAGE_FILE_OPERATION_FAIL;
        msg.obj = operationState;
        msg.arg1 = errorState;
        mHandler.sendMessage(msg);
    }

    private void operationActionSuccfulHandler(Message msg) {
        int operationState = (Integer) msg.obj;
        // Only operation state 4 (the selection copied for upload) starts the upload to the chosen
        // path and closes the screen; other states are ignored.
        switch (operationState) {
            case 4:
                CopyPasteInstance.getInstance().beginCopyTaskFileHandle(CopyPasteInstance.getInstance().getmTempUploadPath(), false);
                UtilTools.showToast(this, Strings.getString(R.string.Transfer_HasAdd_Transfer_List, this));
                finish();
                break;
        }
    }

    private void operationActionErrorHandler(Message msg) {
        int operationState = (Integer) msg.obj;
    }

    /**
     * Saves the shared upload path as a task-type-1 record for the device with the current time;
     * setLastUploadPath and showHistoryDialog read these records back.
     */
    private void addUploadPath2DataBase() {
        String deviceSN = (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) ? UStorageDeviceCommandAPI.getInstance().getDeviceSN() : FunctionSwitch.CURRENT_DEVICE_SN;
        TransferHistoryInfoBean bean = new TransferHistoryInfoBean();
        bean.setHistoryPath(CopyPasteInstance.getInstance().getmTempUploadPath());
        bean.setHistoryPathTaskType(1);
        bean.setHistoryPathDevSN(deviceSN);
        bean.setHistoryPathTime(System.currentTimeMillis());
        DataBaseManager.getInstance().getmTransferDataBaseManager().saveTransferHistoryInfoBean(bean);

    }

    /**
     * Asks the database to clear the device's task-type-1 records and shows a success or failure
     * toast by the returned flag.
     */
    private void clearHistoryPathData() {
        String deviceSN = (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) ? UStorageDeviceCommandAPI.getInstance().getDeviceSN() : FunctionSwitch.CURRENT_DEVICE_SN;
        boolean flag = DataBaseManager.getInstance().getmTransferDataBaseManager().clearTableDataForDevSn(deviceSN, 1);
        if (flag) {
            UtilTools.showToast(AddFileListActivity.this, Strings.getString(R.string.Add_Transfer_History_Delete_Succful,this));
        } else {
            UtilTools.showToast(AddFileListActivity.this, Strings.getString(R.string.Add_Transfer_History_Delete_Error,this));
        }
    }


    /**
     * Finish callback of DeviceCopyAndCutDialog.ITransferFinishDeletegate; closes the screen.
     */
    @Override
    public void trasferFinish() {
        finish();
    }


    /**
     * Restyles the SearchView's inner text field, found through the platform ids search_plate and
     * search_src_text: black 12sp text, gray hint, vertically centred. Reflection then sets the
     * cursor drawable and clears the plate background; if a field is missing, the exception is
     * printed and the default look stays.
     */
    private void setSearchViewParameter() {
        int plateId = mSearchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View search_plate = mSearchView.findViewById(plateId);
        if (search_plate != null) {
            int textId = search_plate.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
            TextView textView = (TextView) search_plate.findViewById(textId);
            if (textView != null) {
                textView.setTextColor(Color.BLACK);
                textView.setHintTextColor(Color.GRAY);
                textView.setTextSize(12.0f);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
                lp.gravity = Gravity.CENTER_VERTICAL;
                textView.setLayoutParams(lp);
            }
            try {
                Field cursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                cursorDrawableRes.setAccessible(true);
                cursorDrawableRes.set(textView, R.drawable.search_cursor_color);

                Field mSearchPlate = mSearchView.getClass().getDeclaredField("mSearchPlate");
                mSearchPlate.setAccessible(true);
                View mView = (View) mSearchPlate.get(mSearchView);
                mView.setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        filtrationKey2FileList(query);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    /**
     * Filters the manager's full list on a worker thread by case-sensitive substring of the name
     * and unselects every node that fails, so no hidden node stays selected. Example: query "img"
     * keeps "img_01.jpg" and drops "IMG_02.jpg". An empty query restores the full list.
     */
    private void filtrationKey2FileList(final String query) {
        if (!TextUtils.isEmpty(query)) {
            new Thread() {
                public void run() {
                    List<FileNode> fileList = new ArrayList<FileNode>();
                    for (FileNode node : fileDataAcceptAndOperation.getmFileNodeArrayManager().getmFileList()) {
                        if (node.getmFileName().contains(query)) {
                            fileList.add(node);
                        } else {
                            node.setmFileIsSelected(false);
                        }
                    }
                    mFileList = fileList;
                    mHandler.sendEmptyMessage(GET_EXPLOR_DATA_FINISH);
                }

                ;
            }.start();
        } else {
            mFileList = fileDataAcceptAndOperation.getmFileNodeArrayManager().getmFileList();
            mHandler.sendEmptyMessage(GET_EXPLOR_DATA_FINISH);
        }

    }
     /*
        Offline
     */

    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "DEVICE_OFFLINE_NOTIFY":
                    // Only a showing dialog is touched; if its task handler is null it is just
                    // dismissed.
                    if (deviceCopyAndCutDialog != null && deviceCopyAndCutDialog.isShowing()) {
                        if (deviceCopyAndCutDialog.mTransferFileParseHandler != null) {
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    LogWD.writeMsg(this, 256, "取消所有任务");
                                    deviceCopyAndCutDialog.mTransferFileParseHandler.removeAllTansferTaskHandler();
                                }
                            });
                            thread.start();
                        }
                        LogWD.writeMsg(this, 256, "弹窗消失");
                        deviceCopyAndCutDialog.dismiss();
                    }
                    // This runs whether or not a dialog was open, so going offline always leaves
                    // this screen.
                    MainFrameHandleInstance.getInstance().showInitActivity(AddFileListActivity.this);
                    AddFileListActivity.this.finish();
                    break;
            }
        }
    }

    /**
     * Kept so onDestroy can unregister the same instance.
     */
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    /**
     * Registers for the single DEVICE_OFFLINE_NOTIFY action; called once from onCreate and paired
     * with the unregister in onDestroy.
     */
    public void registerBoadcastReceiverHandle() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, mFilter);
    }
}
