/*
 * Lets the user browse folders, either local or on the connected device, and pick one as a
 * destination path. The chosen path goes back to the caller as the "SELECT_PATH" extra with result
 * code 10. onCreate picks a FileDataAcceptAndOperation source and asks it for the root listing.
 * Each listing that arrives through acceptFileListDataSuccful is pushed onto fileListArrays and
 * posted to mHandler, which redraws the list and syncs the current path. Tapping a folder loads
 * its children and back pops the stack. The title opens a popup of saved transfer-history paths,
 * and a "DEVICE_OFFLINE_NOTIFY" broadcast closes the screen.
 */
package com.valsadex.uirelated.functionview.filemanager.selectpath;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.function.contactsbackup.a_vcard.android.text.TextUtils;
import com.valsadex.logicrelated.function.copypaste.CopyPasteInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileDataAcceptAndOperation;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.IExplorerManagerDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.logicrelated.system.transfer.transferinfobean.TransferHistoryInfoBean;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.filemanager.addupload.adapter.ExplorFileListAdapter;
import com.valsadex.uirelated.functionview.filemanager.addupload.adapter.TransferHistoryPathAdapter;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.CreatAndRenameFileDialog;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.view.ValsadexPopupWindom;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SelectPathActivity extends AppCompatActivity implements View.OnClickListener, IExplorerManagerDelegate, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
    protected TextView mCreatFolder;
    protected TextView mEnsure;
    protected TextView mTitle;
    protected ImageView mBack;
    protected RelativeLayout appTopBar;
    /**
     * Read from the launching intent; picks transfer type 1 (true) or 5 (false) for both reading
     * and clearing the history paths.
     */
    private boolean mIsUpload;
    protected TextView mSelectPathShowTitle;
    protected TextView mSelectPathShowContent;

    //历史传送路径
    private ListView mHistoryListView;
    private TextView mHistoryTitle;
    private ImageView mHistoryDelete;
    /**
     * Rows shown in the history popup, refilled from the database each time the popup opens;
     * onItemClick indexes into it by position.
     */
    private List<TransferHistoryInfoBean> mTransferHistoryList;
    /**
     * Rebuilt by every showPopupWindow call; the delete handler and the history item click both
     * dismiss it through this field.
     */
    private ValsadexPopupWindom mValsadexPopupWindom;

    protected ListView mListView;
    protected ExplorFileListAdapter mFileListAdapter;
    /**
     * Listing the main list shows. After a back step it is the same list object that heads
     * fileListArrays, not a copy.
     */
    private List<FileNode> mFileList;
    private FileDataAcceptAndOperation fileDataAcceptAndOperation = null;
    private boolean mIsLoacl;
    /**
     * Stack of listings with the current folder first: acceptFileListDataSuccful adds to the front
     * and quitOrBack removes from the front. When one entry is left, back exits instead of moving
     * up.
     */
    private LinkedList<List<FileNode>> fileListArrays = new LinkedList<List<FileNode>>();
 /**
  * Only message code posted by this class itself, from acceptFileListDataSuccful.
  */
 private final int GET_EXPLOR_DATA_FINISH = 0; // 加载数据成功
public static final int HANDLER_MESSAGE_FILE_OPERATION_SUCCFUL = 5; // 文件操作成功处理
public static final int HANDLER_MESSAGE_FILE_OPERATION_FAIL = 6; // 文件操作失败处理
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The progress dialog is set up before initData, because initData shows it while the root
        // listing loads.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectpath);
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this, Strings.getString(R.string.App_CenterProgress_Loading, this));
        SystemUtil.setStatusBarColor(this);
        initView();
        initData();
        initListener();
        // The receiver registered here is unregistered in onDestroy; the two calls must stay
        // paired, or the receiver stays registered after the activity is gone.
        registerBoadcastReceiverHandle();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                quitOrBack();
                // Returning true consumes the key, so the system never finishes the activity
                // directly; quitOrBack decides between going up one folder and exiting.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the receiver from registerBoadcastReceiverHandle so an offline broadcast can no
        // longer reach this finished activity.
        this.unregisterReceiver(mRegisterBoadcastReceiver);
        //把这个集合里面的值情空
        if (FunctionSwitch.copyList != null) {
            // copyList is a shared static. Clearing it and setting it to null stops a later screen
            // from applying this screen's cut/paste check to stale selections.
            FunctionSwitch.copyList.clear();
            FunctionSwitch.copyList = null;
        }
    }

    private void initView() {
        mTitle = findViewById(R.id.app_topbar_center_text);
        mBack = findViewById(R.id.app_topbar_left_image);
        appTopBar = findViewById(R.id.app_topbar);
        mCreatFolder = findViewById(R.id.app_select_path_creat);
        mEnsure = findViewById(R.id.app_select_path_ensure);
        mSelectPathShowTitle = findViewById(R.id.app_select_path_show_title);
        mSelectPathShowContent = findViewById(R.id.app_select_path_show_content);
        mListView = findViewById(R.id.app_select_path_list);
    }

    private void initData() {
        mTitle.setText(Strings.getString(R.string.App_Homepage_Label_File, this));
        mSelectPathShowTitle.setText(Strings.getString(R.string.App_Select_Dest_Path, this));
        mCreatFolder.setText(Strings.getString(R.string.File_Operate_Create_Folder_Remind, this));
        mEnsure.setText(Strings.getString(R.string.App_Button_OK, this));
        Drawable drawableRight = getResources().getDrawable(R.drawable.expand_arror_select);
        // setCompoundDrawables draws only a drawable that has bounds, so the arrow needs this
        // 60x60 box to appear beside the title.
        drawableRight.setBounds(0, 0, 60, 60);
        mTitle.setCompoundDrawablePadding(3);
        mTitle.setCompoundDrawables(null, null, drawableRight, null);
        mBack.setImageResource(R.drawable.ic_app_back);
        mBack.setVisibility(View.VISIBLE);

        Bundle bundle = this.getIntent().getExtras();
        // getExtras() is used without a null check, so the launching intent must carry these
        // extras.
        mIsLoacl = bundle.getBoolean(Constant.DEVICE_OR_LOCAL);
        mIsUpload = bundle.getBoolean(Constant.TRANSFER_IS_UPLOAD);
        if (mIsLoacl) {
            // The local flag takes priority over the device type. The device type (2 or 1) only
            // picks the source when the local flag is false.
            fileDataAcceptAndOperation = new FileDataAcceptAndOperation(this, 3, 5);
        } else if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            LogWD.writeMsg(this, 2, "Storage");
            fileDataAcceptAndOperation = new FileDataAcceptAndOperation(this, 2, 5);
        } else if (FunctionSwitch.CURRENT_DEVICE_TYPE == 1) {
            LogWD.writeMsg(this, 2, "WIFI");
            fileDataAcceptAndOperation = new FileDataAcceptAndOperation(this, 1, 5);
        }
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        // Assigned before queryAcceptRootFileList so the shared static already holds 2 when the
        // root query runs.
        DataContants.ACCEPT_ROOTDIR_CURRENT_MODE = 2;
        // The result comes back asynchronously, through acceptFileListDataSuccful or
        // acceptFileListDataError, both of which end by hiding the progress dialog shown above.
        fileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptRootFileList(true);
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mTitle.setOnClickListener(this);
        mCreatFolder.setOnClickListener(this);
        mEnsure.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                quitOrBack();
                break;
            case R.id.app_topbar_center_text:
                showPopupWindow();
                break;
            case R.id.transfer_history_path_delete:
                // The dialog receives mHandler, whose case 2200 runs clearHistoryPathData. The
                // popup is dismissed right away, so the confirmation dialog is the only thing left
                // on screen.
                GeneralDialog dialog = new GeneralDialog(this, R.style.wdDialog, mHandler, R.string.Add_Transfer_History_Delete);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                mValsadexPopupWindom.dismiss();
                break;
            case R.id.app_select_path_creat:
                showCreatFolderDialog();
                break;
            case R.id.app_select_path_ensure:
                //当前文件夹路径
                LogWD.writeMsg(this, 2, "fileDataAcceptAndOperation.getmCurrentPath(): " + fileDataAcceptAndOperation.getmCurrentPath());
                // copyList is non-empty only during a cut or copy paste. Example: a pasted folder
                // at /A rejects the current paths /A and /A/B. It allows /AB, because the check
                // appends "/" before comparing prefixes.
                if (FunctionSwitch.copyList != null && FunctionSwitch.copyList.size() > 0) {//剪切粘贴情况，所选择的路径，不能是将要粘贴的路径的子集
                    for (FileNode allSelectedFileNode : FunctionSwitch.copyList) {
                        //所选择的文件夹路径
                        LogWD.writeMsg(this, 2, "allSelectedFileNode : " + allSelectedFileNode.getmFileDevPath());
                        // The chosen folder is refused when it equals a path being pasted or
                        // lies below that path. This keeps a cut or copied folder
                        // from being pasted into itself or one of its own subfolders.
                        if (fileDataAcceptAndOperation.getmCurrentPath().equals(allSelectedFileNode.getmFileDevPath()) || fileDataAcceptAndOperation.getmCurrentPath().startsWith(allSelectedFileNode.getmFileDevPath().endsWith("/") ? allSelectedFileNode.getmFileDevPath() : allSelectedFileNode.getmFileDevPath() + "/")) {
                            UtilTools.showToast(this, Strings.getString(R.string.App_Transfer_Error11, this));
                            return;
                        }
                    }
                }
                Intent intent = new Intent();
                // The current path is sent back to the caller and also kept in CopyPasteInstance
                // as the temporary upload path before the activity closes.
                intent.putExtra("SELECT_PATH", fileDataAcceptAndOperation.getmCurrentPath());
                this.setResult(10, intent);
                CopyPasteInstance.getInstance().setmTempUploadPath(fileDataAcceptAndOperation.getmCurrentPath());
                this.finish();
                break;
        }
    }

    /**
     * 创建文件夹diaog
     */
    private void showCreatFolderDialog() {
        CreatAndRenameFileDialog fileDialog = new CreatAndRenameFileDialog(this, R.style.wdDialog, mHandler, R.string.File_Operate_Create_Folder_Remind, fileDataAcceptAndOperation.getmCurrentPath());
        // Operation type 0 selects folder creation in the dialog. Tag 0 is also the value
        // operationActionSuccfulHandler and operationActionErrorHandler treat as create-folder.
        fileDialog.setmOperationType(0);
        fileDialog.setCanceledOnTouchOutside(false);
        fileDialog.show();
    }

    private void showPopupWindow() {
        mTitle.setSelected(true);
        String deviceSN;
        // Same device-serial choice as clearHistoryPathData: the storage API's serial for device
        // type 2, the FunctionSwitch value otherwise. The popup and the delete action must use the
        // same key to act on the same rows.
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            deviceSN = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
        } else {
            deviceSN = FunctionSwitch.CURRENT_DEVICE_SN;
        }
        if (mIsUpload) {
            // Type 1 rows are read for uploads and type 5 rows otherwise; clearHistoryPathData
            // deletes the same type.
            mTransferHistoryList = DataBaseManager.getInstance().getmTransferDataBaseManager().acceptTransferHistoryInfo(deviceSN, 1);
        } else {
            mTransferHistoryList = DataBaseManager.getInstance().getmTransferDataBaseManager().acceptTransferHistoryInfo(deviceSN, 5);
        }

        View popupWindow = View.inflate(this, R.layout.dialog_transfer_history_path, null);
        mHistoryTitle = popupWindow.findViewById(R.id.transfer_history_path_title);
        mHistoryDelete = popupWindow.findViewById(R.id.transfer_history_path_delete);
        mHistoryListView = popupWindow.findViewById(R.id.transfer_history_path_list);
        View view = popupWindow.findViewById(R.id.popupwindow_view);

        mHistoryTitle.setText(Strings.getString(R.string.Add_Transfer_History_Title, this));
        TransferHistoryPathAdapter adapter = new TransferHistoryPathAdapter(this, mTransferHistoryList);
        mHistoryListView.setAdapter(adapter);
        mValsadexPopupWindom = new ValsadexPopupWindom(popupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mValsadexPopupWindom.setOutsideTouchable(true);
        // On the older Android versions that used this pattern, a PopupWindow closed on outside
        // touches only when it had a background, so an empty BitmapDrawable is set alongside
        // setOutsideTouchable.
        mValsadexPopupWindom.setBackgroundDrawable(new BitmapDrawable());
        mValsadexPopupWindom.showAsDropDown(appTopBar);
        // The dismiss listener clears the title's selected state that was set at the start of this
        // method.
        mValsadexPopupWindom.setOnDismissListener(this);

        mHistoryDelete.setOnClickListener(this);
        mHistoryListView.setOnItemClickListener(this);
        // The popup's own view area closes it as well as outside touches do.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mValsadexPopupWindom.dismiss();
            }
        });
    }

    @Override
    public void onDismiss() {
        mTitle.setSelected(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This listener serves both the folder list and the history list, and the parent's id
        // tells them apart. Any parent other than the folder list is treated as the history popup.
        if (parent.getId() == R.id.app_select_path_list) {
            FileNode node = mFileList.get(position);
            // A node whose read-only value is above zero is not opened; only a toast is shown and
            // the current folder stays as it is.
            if (node.getmReadOnly() > 0) {
                UtilTools.showToast(this, "只读盘");
            } else {
                MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
                getChirldFileList(node);
            }
        } else {
            TransferHistoryInfoBean infoBean = mTransferHistoryList.get(position);
            // Choosing a history entry stores it as the temporary upload path before its listing
            // loads. The popup is closed while the query is still running.
            CopyPasteInstance.getInstance().setmTempUploadPath(infoBean.getHistoryPath());
            fileDataAcceptAndOperation.setmCurrentPath(infoBean.getHistoryPath());
            fileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptFileListForFolderPath(infoBean.getHistoryPath(), 0, true);
            mValsadexPopupWindom.dismiss();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case GET_EXPLOR_DATA_FINISH:
                    getFileListFInishHandler();
                    break;
                case HANDLER_MESSAGE_FILE_OPERATION_SUCCFUL:
                    operationActionSuccfulHandler(msg);
                    break;
                case HANDLER_MESSAGE_FILE_OPERATION_FAIL:
                    operationActionErrorHandler(msg);
                    break;
                // Carries the new folder's full path as a String in obj. The create-folder dialog
                // is the component this handler is given for it.
                case 201:
                    // 创建文件夹
                    String folderPath = (String) msg.obj;
                    fileDataAcceptAndOperation.getmFileListWebDavCommandHandle().tryCreatFolder(folderPath);
                    break;
                // Code used by the history-delete confirmation dialog that also receives this
                // handler.
                case 2200:
                    // 删除历史传送路径
                    clearHistoryPathData();
                    break;
                default:
                    break;
            }
        }
    };

    public void acceptFileListDataSuccful(List<FileNode> serverList) {
            // Copies the data manager's list rather than the serverList argument. Two separate
            // copies are made, one for display and one for the back stack, so refilling one leaves
            // the other unchanged.
            FileNodeArrayManager fileNodeArrayManager = fileDataAcceptAndOperation.getmFileNodeArrayManager();
            mFileList = new ArrayList<FileNode>();
            mFileList.addAll(fileNodeArrayManager.getmFileList()); // 赋值给当前fileNode
            List<FileNode> temp = new ArrayList<FileNode>();
            temp.addAll(mFileList);
            fileListArrays.addFirst(temp);
            // UI work is deferred to mHandler, which was created with the activity and so runs on
            // the main thread.
            mHandler.sendEmptyMessage(GET_EXPLOR_DATA_FINISH);
    }

    public void acceptFileListDataError(int errorCode) {
        // Only the progress dialog is hidden on error. The list, stack and buttons keep the
        // previous folder's state.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
            }
        });
    }

    public void operationSuccful(int operationTag) { // 操作成功发送消息
        Message msg = Message.obtain();
        msg.what = HANDLER_MESSAGE_FILE_OPERATION_SUCCFUL;
        // The tag travels boxed in obj; the handlers unbox it with an Integer cast, so obj must
        // stay an Integer.
        msg.obj = operationTag;
        mHandler.sendMessage(msg);
    }

    public void operationError(int operationTag, int errorCode) { // 操作失败发送消息
        Message msg = Message.obtain();
        msg.what = HANDLER_MESSAGE_FILE_OPERATION_FAIL;
        msg.obj = operationTag;
        msg.arg1 = errorCode;
        mHandler.sendMessage(msg);
    }

    private void getFileListFInishHandler() {
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
        // The root level cannot be chosen or have folders created in it, so both buttons are
        // disabled there and enabled at every deeper level.
        if (fileDataAcceptAndOperation.getmFileListDataSourceHandler().isRootDir()) {
            mCreatFolder.setEnabled(false);
            mEnsure.setEnabled(false);
        } else {
            mCreatFolder.setEnabled(true);
            mEnsure.setEnabled(true);
        }
        // The adapter is created once, on the first listing, with edit mode off. Later listings
        // only swap its list and refresh it, which keeps the ListView's adapter the same object.
        if (mFileListAdapter == null) {
            mFileListAdapter = new ExplorFileListAdapter(this, mFileList, mHandler);
            mFileListAdapter.setmIsNotNeedEditMode(true);
            mListView.setAdapter(mFileListAdapter); // 设置adapter
        } else {
            mFileListAdapter.setmFileList(mFileList);
            mFileListAdapter.notifyDataSetChanged();
        }
        // The title shows the entry count, for example "… ( 12 )" for a folder holding 12 entries.
        mTitle.setText(Strings.getString(R.string.App_Homepage_Label_File, this) + " ( " + mFileList.size() + " )");

        // The current path is taken from the command handle's folder path after each load, so it
        // also follows history jumps and root loads, not only taps on a folder.
        this.fileDataAcceptAndOperation.setmCurrentPath(this.fileDataAcceptAndOperation.getmFileListWebDavCommandHandle().getmCurFolderPath());
        mSelectPathShowContent.setText(" ( " + this.fileDataAcceptAndOperation.getmFileListWebDavCommandHandle().getmCurFolderPath() + " )");
    }

    private void getChirldFileList(FileNode node) {
        fileDataAcceptAndOperation.setmCurrentPath(node.getmFileDevPath());
        // The shared manager list is emptied before the child query so none of the parent folder's
        // entries are left in it while the new listing is fetched.
        fileDataAcceptAndOperation.getmFileNodeArrayManager().getmFileList().clear();
        fileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptFileListForFolderPath(node.getmFileDevPath(), 0, true);
    }

    /**
     * 子目录返回父目录，或退出
     */
    private void quitOrBack() {
        String currentPath = "";
        // With only the first-loaded listing left there is nothing to go back to. The activity
        // finishes and any pending paste in CopyPasteInstance is cancelled.
        if (fileListArrays.size() <= 1) {
            this.finish();
            CopyPasteInstance.getInstance().cancelPast();
        } else {
            fileListArrays.removeFirst();
            // The previous folder's listing is restored from the stack, so going back does not
            // query the data source again.
            mFileList = fileListArrays.getFirst();
            if (mFileList.size() != 0) {
                FileNode fileNode = mFileList.get(0);
                // The folder path is rebuilt from the first entry's path through
                // UtilTools.deleteFileNameFromPath. An empty listing leaves the path, label and
                // buttons unchanged.
                currentPath = UtilTools.deleteFileNameFromPath(fileNode.getmFileDevPath());
                fileDataAcceptAndOperation.setmCurrentPath(currentPath);
                mSelectPathShowContent.setText(" ( " + currentPath + " )");
                // An empty derived path is handled like the root check in
                // getFileListFInishHandler: neither button can be used.
                if (TextUtils.isEmpty(currentPath)) {
                    mCreatFolder.setEnabled(false);
                    mEnsure.setEnabled(false);
                } else {
                    mCreatFolder.setEnabled(true);
                    mEnsure.setEnabled(true);
                }
            }
            mFileListAdapter.setmFileList(mFileList);
            mFileListAdapter.notifyDataSetChanged();
            mTitle.setText(Strings.getString(R.string.App_Homepage_Label_File, this) + " ( " + mFileList.size() + " )");
        }
    }

    private void clearHistoryPathData() {
        String deviceSN;
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            deviceSN = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
        } else {
            deviceSN = FunctionSwitch.CURRENT_DEVICE_SN;
        }
        int transferType;
        if (mIsUpload) {
            transferType = 1;
        } else {
            transferType = 5;
        }
        // Deletes only the rows for this device serial and transfer type; the database call's
        // boolean result picks the toast.
        boolean isSuccful = DataBaseManager.getInstance().getmTransferDataBaseManager().clearTableDataForDevSn(deviceSN, transferType);
        if (isSuccful) {
            UtilTools.showToast(this, Strings.getString(R.string.Add_Transfer_History_Delete_Succful, this));
        } else {
            UtilTools.showToast(this, Strings.getString(R.string.Add_Transfer_History_Delete_Error, this));
        }
    }

    private void operationActionSuccfulHandler(Message msg) {
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
        // Tag 0 means a folder was created. The list is then refilled from the data manager and
        // its count shown again in the title. For any tag, the adapter is told to refresh.
        int result = (Integer) msg.obj;
        if (result == 0) {
            UtilTools.showToast(this, Strings.getString(R.string.File_Operate_Create_Folder_Successfully, this));
            List<FileNode> list = fileDataAcceptAndOperation.getmFileNodeArrayManager().getmFileList();
            mFileList.clear();
            mFileList.addAll(list);
            mTitle.setText(Strings.getString(R.string.App_Homepage_Label_File, this) + " ( " + mFileList.size() + " )");
            mFileListAdapter.setmFileList(mFileList);
        }
        mFileListAdapter.notifyDataSetChanged();
    }

    private void operationActionErrorHandler(Message msg) {
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
        int operationTag = (Integer) msg.obj;
        int errorCode = msg.arg1;
        // Only a failure with tag 0 (folder creation) produces a message; other tags just hide the
        // progress dialog.
        if (operationTag == 0) { // 创建文件夹
            UtilTools.showToast(this, Strings.getString(R.string.KHTransfer_Error_CreateFolder, this));
        }
    }

    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    public void registerBoadcastReceiverHandle() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("DEVICE_OFFLINE_NOTIFY");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        SelectPathActivity.this.registerReceiver(mRegisterBoadcastReceiver, filter);
    }

    private class OfflineRegisterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Switching on a String throws if the action is null. This filter registers only one
            // action, so any intent delivered here carries it.
            switch (action) {
                case "DEVICE_OFFLINE_NOTIFY":
                    SelectPathActivity.this.finish();
                    break;
            }
        }
    }

}
