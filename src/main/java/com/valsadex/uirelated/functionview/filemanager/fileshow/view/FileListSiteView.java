/*
 * Hosts a back stack of FileListShowContentView directory views, showing one at a time inside
 * mContentRl, together with a bottom action bar used in edit mode. Content views and dialogs
 * report to the private mHandler. It opens a subfolder on message 3, refreshes the bar on 9,
 * switches edit mode on 4 and 7, deletes after confirmation on 2200, shares downloaded files on 70
 * to 72 and re-sorts on the sort dialog's code. Upward it tells mParentHandler with 10, 8 and
 * REFLASH_EDIT_MODE. The last entry of mShowContentViewList is normally the shown view, and
 * popShowContentView depends on that.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.DeviceDownloadDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.SortFileDialog;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.DownLoadFileDialog;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理页面view 一个管理页面包含一个或多个显示content
 */
public class FileListSiteView extends RelativeLayout implements View.OnClickListener,
        DownLoadFileDialog.IDownloadResultDelefate {
    /**
     * The what value sent to mParentHandler by isJoinEditMode, with the new edit state as a
     * Boolean in obj.
     */
    public static final int REFLASH_EDIT_MODE = 140;
    private Context mContext;
    /**
     * The navigation stack. initData adds the root view first, each opened subfolder is appended,
     * and popShowContentView removes from the end.
     */
    private List<FileListShowContentView> mShowContentViewList = new ArrayList<FileListShowContentView>();
    private FileListShowContentView mCurrentShowContentView; // 当前显示的view
    private boolean mIsEditMode = false;    // 是否是编辑模式
    /**
     * Flipped only by showViewSelectAll, so it records how many toggles have been made, not the
     * actual selection in the content view.
     */
    private boolean mIsSelectAll = false;   // 是否全选

    // view
    private LinearLayout mBottomBar;
    private LinearLayout mBottomBarDownload;
    private TextView mBottomBarDownloadText;
    private LinearLayout mBottomBarShare;
    private TextView mBottomBarShareText;
    private LinearLayout mBottomBarDelete;
    private TextView mBottomBarDeleteText;
    private LinearLayout mBottomBarMore;
    private TextView mBottomBarMoreText;

    /**
     * The container that holds exactly the currently shown content view; push and pop swap its
     * child.
     */
    protected RelativeLayout mContentRl;

    private int mDataType; // 数据获取的方式
    private int mDeviceType;    // 设备类型
    private String mAcceptPath;
    /**
     * Receives 10 for selection changes, 8 after going back a level and REFLASH_EDIT_MODE on
     * edit-mode changes.
     */
    protected Handler mParentHandler;   // 外层Handler

    /**
     * initView must run before initData, because initData adds the root view into mContentRl. The
     * mHandler field initializer has already run by this point, so initData can pass a non-null
     * handler to the root view.
     */
    public FileListSiteView(Context context, Handler handler, int deviceType, String mAcceptPath, int dataType) {
        super(context);
        this.mContext = context;
        this.mParentHandler = handler;
        this.mDeviceType = deviceType;
        this.mAcceptPath = mAcceptPath;
        this.mDataType = dataType;

        initView();
        initData();
        initListener();
    }

    private void initView() {
        View view = View.inflate(mContext, R.layout.view_file_list, null);
        addView(view);
        mContentRl = (RelativeLayout) view.findViewById(R.id.file_list_showview);

        mBottomBar = (LinearLayout) view.findViewById(R.id.file_list_bottom_bar);
        mBottomBarDownload = (LinearLayout) view.findViewById(R.id.file_bottom_download);
        mBottomBarDownloadText = (TextView) view.findViewById(R.id.file_bottom_download_text);

        mBottomBarShare = (LinearLayout) view.findViewById(R.id.file_bottom_share);
        mBottomBarShareText = (TextView) view.findViewById(R.id.file_bottom_share_text);

        mBottomBarDelete = (LinearLayout) view.findViewById(R.id.file_bottom_delete);
        mBottomBarDeleteText = (TextView) view.findViewById(R.id.file_bottom_delete_text);

        mBottomBarMore = (LinearLayout) view.findViewById(R.id.file_bottom_more);
        mBottomBarMoreText = (TextView) view.findViewById(R.id.file_bottom_more_text);

        // Download and More start hidden. reflashBottomBar still changes their enabled and
        // selected state, which matters only if they are shown later.
        mBottomBarMore.setVisibility(View.GONE);
        mBottomBarDownload.setVisibility(View.GONE);
        mBottomBarDownloadText.setText(Strings.getString(R.string.File_Bottombar_Label_Dowload, mContext));
        mBottomBarShareText.setText(Strings.getString(R.string.EditModel_ToolBtn_Title_Share, mContext));
        mBottomBarDeleteText.setText(Strings.getString(R.string.App_Button_Delete, mContext));
        mBottomBarMoreText.setText(Strings.getString(R.string.File_Bottombar_Label_More, mContext));
    }

    /**
     * Each call builds a new root view for mAcceptPath, shows it, makes it current and appends it
     * to the stack.
     */
    public void initData() {
        mCurrentShowContentView = new FileListShowContentView(mContext, mHandler,
                mDeviceType, mAcceptPath, mDataType);
        mContentRl.addView(mCurrentShowContentView);
        mShowContentViewList.add(mCurrentShowContentView);
    }

    /**
     * Only download, share and delete get a listener; the More button has none.
     */
    private void initListener() {
        mBottomBarDownload.setOnClickListener(this);
        mBottomBarShare.setOnClickListener(this);
        mBottomBarDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.file_bottom_download:
                showTransferDownloadDialog();
                break;

            case R.id.file_bottom_share:
                // Device type 3 shares the selected nodes directly. Other types first download
                // them through DownLoadFileDialog, whose result returns through downloadFinish or
                // downloadMultiFinish.
                if (mDeviceType == 3) {
                    FileUtil.shareMultipleFile(mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode(), mContext);
                } else {
                    showDownloadFileDialog();
                }
                break;

            case R.id.file_bottom_delete:
                if (mCurrentShowContentView != null) {
                    showDeleteFileDialog();
                }
                break;

            default:
                break;
        }
    }

    private void showTransferDownloadDialog() {
        // The whole current selection is handed to the transfer dialog; this view does nothing
        // more once it is shown.
        List<FileNode> allFileNode = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
        DeviceDownloadDialog deviceDownloadDialog = new DeviceDownloadDialog(mContext, allFileNode);
        deviceDownloadDialog.setCanceledOnTouchOutside(false);
        deviceDownloadDialog.show();
    }

    // 显示删除文件对话框
    private void showDeleteFileDialog() {
        // The dialog gets mHandler, so its confirmation arrives as the 2200 case below, which
        // performs the delete.
        GeneralDialog generalDialog = new GeneralDialog(mContext, R.style.wdDialog, mHandler, R.string.File_Operate_Delete_Remind);
        generalDialog.setCanceledOnTouchOutside(false);
        generalDialog.show();
    }

    /**
     * Kept as a field so that handler cases 70, 71 and 72 can dismiss it once the download result
     * comes back.
     */
    private DownLoadFileDialog mDownLoadFileDialog;

    private void showDownloadFileDialog() {
        List<FileNode> fileNodes = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
        // Exactly one selected node uses the single-node constructor. Any other count, including
        // zero, goes to the list constructor.
        if (fileNodes.size() == 1) {
            FileNode fileNode = fileNodes.get(0);
            mDownLoadFileDialog = new DownLoadFileDialog(mContext, R.style.wdDialog, fileNode, this);
            mDownLoadFileDialog.setCanceledOnTouchOutside(false);
            mDownLoadFileDialog.show();
        } else {
            mDownLoadFileDialog = new DownLoadFileDialog(mContext, R.style.wdDialog, fileNodes, this);
            mDownLoadFileDialog.setCanceledOnTouchOutside(false);
            mDownLoadFileDialog.show();
        }


    }

    /**
     * Results are turned into messages on mHandler, which is bound to the looper of the thread
     * that created this view (no-argument Handler constructor), so dismissing and sharing run on
     * that thread.
     */
    @Override
    public void downloadFinish(boolean isSuccessful, String downloadPath, int errCode) {
        LogWD.writeMsg(this, 1024, "下载 isSuccessful: " + isSuccessful
                + "  errcode: " + errCode + "  downloadPath: " + downloadPath);

        Message msg = Message.obtain();
        // Success becomes 70 with the single path in obj; failure becomes 71, which shows a
        // failure toast.
        msg.what = isSuccessful ? 70 : 71;
        msg.obj = downloadPath;
        mHandler.sendMessage(msg);
    }


    @Override
    public void downloadMultiFinish(boolean isSuccessful, List<String> downloadPath, int errCode) {
        LogWD.writeMsg(this, 1024, "下载 isSuccessful: " + isSuccessful
                + "  errcode: " + errCode);
        Message msg = Message.obtain();
        // A multi-file success becomes 72 with the list of paths in obj. Failure reuses 71, the
        // same as a single-file failure.
        msg.what = isSuccessful ? 72 : 71;
        msg.obj = downloadPath;
        mHandler.sendMessage(msg);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // A selection change in the content view: the bar is refreshed for the new
                // selection, then the parent is told with 10.
                case 9:
                    reflashBottomBar();
                    mParentHandler.sendEmptyMessage(10);
                    break;

                case 10:
                    mParentHandler.sendEmptyMessage(10);
                    break;
                // obj holds the tapped folder's FileNode; a new content view for it is pushed onto
                // the stack.
                case 3: // 由文件夹下去
                    itemPositionHandler(msg);
                    break;
                case 2200:  // dialog点击确定按钮后
                    // 发送删除命令
                    if (mCurrentShowContentView != null) {
                        mCurrentShowContentView.deleteFile();
                    }
                    break;
                // obj must be a Boolean, because it is cast and unboxed; 7 always enters edit
                // mode.
                case 4:
                    boolean isJoinEdit = (Boolean) msg.obj;
                    isJoinEditMode(isJoinEdit);
                    break;

                case 7:
                    isJoinEditMode(true);
                    break;

                case 70:
                    if (mDownLoadFileDialog != null) {
                        mDownLoadFileDialog.dismiss();
                    }
                    String filePath = (String) msg.obj;
                    FileUtil.shareFile2LocalPath(filePath, mContext);
                    break;
                case 71:
                    if (mDownLoadFileDialog != null) {
                        mDownLoadFileDialog.dismiss();
                    }
                    UtilTools.showResultToast(mContext, false);
                    break;

                case 72:
                    // Unlike 70 and 71, this case also checks isShowing before dismissing.
                    if (mDownLoadFileDialog != null && mDownLoadFileDialog.isShowing()) {
                        mDownLoadFileDialog.dismiss();
                    }
                    List<String> filePathList = (List<String>) msg.obj;
                    FileUtil.shareMultipleFile2Path(filePathList, mContext);
                    break;

                case SortFileDialog.CHANEAGE_SORT_MODE:
                    changSortMode();
                    break;

            }
        }
    };

    /**
     * Passing mHandler routes the dialog's change message to changSortMode, which re-sorts the
     * current view only.
     */
    public void showSortFileDialog() {
        SortFileDialog sortFileDialog = new SortFileDialog(mContext, R.style.wdDialog, mHandler);
        sortFileDialog.show();
    }

    private void changSortMode() {
        if (mCurrentShowContentView != null) {
            mCurrentShowContentView.changeSortMode();
        }
    }

    // 显示全选或反选
    public void showViewSelectAll() {
        LogWD.writeMsg(this, 2, "全选或反选 ");
        if (mCurrentShowContentView != null) {
            // The flag flips before it is passed, so the first call selects all (false to true)
            // and the second unselects.
            mIsSelectAll = !mIsSelectAll;
            mCurrentShowContentView.selectOrUnSelectAll(mIsSelectAll);
        }
    }

    // 点击下一层目录: 新建下一层目录实体类， 跳入下一层目录.
    private void itemPositionHandler(Message msg) {
        FileNode fileNode = (FileNode) msg.obj;
        // Each subfolder gets a fresh content view built from the node's device path with the same
        // device and data types.
        FileListShowContentView fileListShowContentView = new FileListShowContentView(
                mContext, mHandler, mDeviceType, fileNode.getmFileDevPath(),
                mDataType);
        pushShowContentView(fileListShowContentView, true);
    }

    // 将要展示的view添加到显示数据列表中
    public void pushShowContentView(FileListShowContentView view, boolean isNeedPush) {
        // Thumbnail generation stops for the outgoing view before it is detached. With isNeedPush
        // false the new view is shown but not appended, so the stack's last entry is then not the
        // shown view. The contains check keeps a view already on the stack from being added twice.
        this.mCurrentShowContentView.endThumbGenerate(); // 结束当前view的缩略图
        this.mContentRl.removeView(this.mCurrentShowContentView); // 移除当前view
        this.mCurrentShowContentView = view;
        this.mContentRl.addView(mCurrentShowContentView);

        if (isNeedPush && !mShowContentViewList.contains(mCurrentShowContentView)) { // 列表没有当前view, 需要添加到列表
            mShowContentViewList.add(this.mCurrentShowContentView);
        }

    }

    // 跳转到上一个contentview
    public void popShowContentView() {
        // 把最后一个移除
        mShowContentViewList.remove(mShowContentViewList.size() - 1);
        // The entry removed just above is the shown view, so after this swap getLastView returns
        // the parent level. Example: stack [root, sub] becomes [root] and root is shown again.
        // Callers should check isLastView first, since at least two entries are needed.
        mCurrentShowContentView.endThumbGenerate(); // 结束当前view的缩略图
        mContentRl.removeView(mCurrentShowContentView); // 移除当前view
        mCurrentShowContentView = getLastView();
        // Thumbnails are restarted because pushShowContentView stopped them when this view was
        // covered.
        mCurrentShowContentView.startThumbGenerate();

        mContentRl.addView(mCurrentShowContentView);
        mContentRl.requestFocus();

        // 返回上一层目录
        mParentHandler.sendEmptyMessage(8);
    }

    // 获取最尾部的view
    public FileListShowContentView getLastView() {
        // Reads the stack's end; on an empty list ArrayList.get throws IndexOutOfBoundsException.
        return mShowContentViewList.get(mShowContentViewList.size() - 1);
    }

    /**
     * Sets the bar from the selection count. With none selected every button is off. With one, all
     * are on except Share, which needs a file. With several, Share is on only for at most nine
     * nodes that all have type marker 1. Example: three marker-1 files enable Share, while ten
     * nodes disable it.
     */
    private void reflashBottomBar() {
        if (mCurrentShowContentView == null
                || mCurrentShowContentView.getFileDataAcceptAndOperation() == null) {
            return;
        }

        List<FileNode> selectFileNodeList = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();

        if (selectFileNodeList.size() == 0) {
            mBottomBarDownload.setEnabled(false);
            mBottomBarDownload.setSelected(false);

            mBottomBarShare.setEnabled(false);
            mBottomBarShare.setSelected(false);

            mBottomBarDelete.setEnabled(false);
            mBottomBarDelete.setSelected(false);

            mBottomBarMore.setEnabled(false);
            mBottomBarMore.setSelected(false);

        } else if (selectFileNodeList.size() == 1) {
            mBottomBarDownload.setEnabled(true);
            mBottomBarDelete.setEnabled(true);
            mBottomBarMore.setEnabled(true);

            mBottomBarDownload.setSelected(true);
            mBottomBarDelete.setSelected(true);
            mBottomBarMore.setSelected(true);
            // 单选: 只有文件可以分享
            FileNode fileNode = selectFileNodeList.get(0);
            if (fileNode.isFile()) {
                mBottomBarShare.setEnabled(true);
                mBottomBarShare.setSelected(true);
            } else {
                mBottomBarShare.setEnabled(false);
                mBottomBarShare.setSelected(false);
            }

        } else {
            // 是不是可以分享
            boolean isCanShare = true;
            // The nine-node limit is checked before the type loop, so larger selections are never
            // scanned.
            if (selectFileNodeList.size() > 9) {
                isCanShare = false;
            } else {
                for (FileNode fileNode : selectFileNodeList) {
                    if (fileNode.getmFileTypeMarked() != 1) {
                        isCanShare = false;
                        break;
                    }
                }
            }

            // 多选
            mBottomBarDownload.setEnabled(true);
            // Share is first turned off and then turned back on below only when isCanShare held.
            mBottomBarShare.setEnabled(false);
            mBottomBarDelete.setEnabled(true);
            mBottomBarMore.setEnabled(true);

            mBottomBarDownload.setSelected(true);
            mBottomBarShare.setSelected(false);
            mBottomBarDelete.setSelected(true);
            mBottomBarMore.setSelected(true);

            if (isCanShare) {
                mBottomBarShare.setEnabled(true);
                mBottomBarShare.setSelected(true);
            }
        }
    }

    /**
     * 退出编辑模式
     */
    public void backEditMode() {
        mIsEditMode = false;
        mBottomBar.setVisibility(View.GONE);
        // This dereferences the current view with no null check, unlike joinEditMode.
        mCurrentShowContentView.backEditModeReflashData();
    }

    /**
     * 加入编辑模式
     */
    public void joinEditMode() {
        mIsEditMode = true;
        mBottomBar.setVisibility(View.VISIBLE);
        if (mCurrentShowContentView != null) {
            mCurrentShowContentView.joinEditModeReflashData();
        }
    }

    /**
     * Sets the flag and bar visibility and reports the state upward. Unlike joinEditMode and
     * backEditMode, it does not call the content view's refresh methods.
     */
    private void isJoinEditMode(boolean isEditMode) {
        this.mIsEditMode = isEditMode;
        mBottomBar.setVisibility(View.VISIBLE);
        if (isEditMode) {
            mBottomBar.setVisibility(View.VISIBLE);
        } else {
            mBottomBar.setVisibility(View.GONE);
        }

        Message msg = Message.obtain();
        msg.what = REFLASH_EDIT_MODE;
        msg.obj = isEditMode;
        mParentHandler.sendMessage(msg);
    }

    // 返回true 是最后一个view
    public boolean isLastView() {
        // True when only the root is left, which is when popShowContentView must not be called.
        return mShowContentViewList.size() == 1;
    }

    public FileListShowContentView getmCurrentShowContentView() {
        return mCurrentShowContentView;
    }

    public boolean ismIsEditMode() {
        return mIsEditMode;
    }

    public boolean ismIsSelectAll() {
        return mIsSelectAll;
    }
}
