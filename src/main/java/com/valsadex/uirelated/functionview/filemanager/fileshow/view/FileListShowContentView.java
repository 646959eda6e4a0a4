/*
 * Shows the contents of one folder or data source as either a file list or a date-grouped photo
 * grid. It relays taps, long presses, pull-to-refresh, load-more and edit actions to a
 * FileDataAcceptAndOperation, which calls back through the delegate methods. The constructor
 * creates that handler, inflates the child views, registers listeners and starts the first query,
 * in that order. Results are queued on mHandler, which rebuilds or updates the adapters and sends
 * status messages to mParentHandler so the hosting screen can update its own bars. Thumbnail
 * generation runs over mFileList. It stops while the list is being dragged and restarts from the
 * first visible row when scrolling settles.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.function.copypaste.CopyPasteInstance;
import com.valsadex.logicrelated.function.thumbnail.IThumbGenerateReflashDelegate;
import com.valsadex.logicrelated.function.thumbnail.ThumbImageGenerateInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileDataAcceptAndOperation;
import com.valsadex.logicrelated.system.fileacceptandoperation.IExplorerManagerDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.filenodeopen.FileNodeOpenInstance;
import com.valsadex.uirelated.functionview.filemanager.addupload.adapter.ExplorFileListAdapter;
import com.valsadex.uirelated.functionview.filemanager.browse.BrowseBackupDataActivity;
import com.valsadex.uirelated.functionview.filemanager.fileshow.DlnaFileManagerAvtivity;
import com.valsadex.uirelated.functionview.filemanager.fileshow.EasyFileManagerActivity;
import com.valsadex.uirelated.functionview.filemanager.fileshow.IEditAction;
import com.valsadex.uirelated.functionview.filemanager.fileshow.adapter.PhotoTimeLineAdapter;
import com.valsadex.uirelated.functionview.functionlist.FileManageActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.ComplexHomepageActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.HomepageActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppSrceenInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.view.stickygridheaders.StickyGridHeadersGridView;
import com.valsadex.uirelated.zeibaoui.ZeibaoComplexHomepageActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as its own listener for list, grid, refresh and scroll events. It is also the delegate
 * passed into FileDataAcceptAndOperation in initDataSourceHandler, so every load and operation
 * result comes back into the methods below.
 */
@SuppressWarnings("all")
public class FileListShowContentView extends RelativeLayout implements IExplorerManagerDelegate, OnLoadmoreListener, AdapterView.OnItemClickListener, IEditAction, OnRefreshListener, AdapterView.OnItemLongClickListener, IThumbGenerateReflashDelegate, AbsListView.OnScrollListener {

    /**
     * Message codes. 1 drives the list refresh inside mHandler. 3, 7, 8, 10 and 11 go straight to
     * mParentHandler. 9 goes to mHandler, which forwards it to the parent. 5 and 6 are handled
     * only inside mHandler.
     */
    public static final int GET_EXPLOR_DATA_FINISH = 1;
    public static final int HANDLER_MESSAGE_FILESHOW_OPEN_FILENODE = 3;
    public static final int HANDLER_MESSAGE_FILESHOW_EDIT_MODE = 4;
    public static final int HANDLER_MESSAGE_FILE_OPERATION_SUCCFUL = 5;
    public static final int HANDLER_MESSAGE_FILE_OPERATION_FAIL = 6;
    public static final int HANDLER_MESSAGE_FILESHOW_ITEM_CLICK_EDIT_MODE = 7;
    public static final int HANDLER_MESSAGE_FILESHOW_REFLASH_FILE_SIZE = 8;
    public static final int HANDLER_MESSAGE_FILESHOW_REFLASH_BOTTOMBAR_STATUS = 9;
    public static final int HANDLER_MESSAGE_FILESHOW_REFLASH_ACCEPT_FILE_SIZE = 10;
    public static final int HANDLER_MESSAGE_FILESHOW_REFLASH_CREATBTN_STATUS = 11;
    /**
     * Internal code for the photo timeline refresh; its value 0 must stay distinct from the other
     * codes mHandler switches on (1, 5, 6, 9 and 100).
     */
    private final int GET_PHOTO_DATA_FINISH = 0;

    protected RelativeLayout mShowListView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private ListView mListView;
    private StickyGridHeadersGridView mTimeGridview;
    private ClassicsFooter mClassicsFooter;
    private ClassicsHeader mClassicsHeader;
    /**
     * Replaced with the node array manager's list after each load and after each create or delete
     * success. Grid click positions index into this list, and thumbnail generation walks it.
     */
    private List<FileNode> mFileList;
    /**
     * Date-to-nodes grouping for the sticky-header grid; only filled for data source type 3, after
     * selectHeadIdDay has run on the manager.
     */
    private LinkedHashMap<String, LinkedList<FileNode>> mTimeTagArrays;
    protected ExplorFileListAdapter mFileListAdapter;
    protected PhotoTimeLineAdapter mPhotoTimeLineAdapter;
    protected int mDeviceType;
    protected int mDataSourceType;
    /**
     * Created only by the five-argument constructor; the other constructors leave it null, which
     * is why several entry points check it first.
     */
    private FileDataAcceptAndOperation fileDataAcceptAndOperation = null;
    protected RelativeLayout mEmptyView;
    protected TextView mEmptyTextView;
    protected LayoutInflater mInflater;
    protected Handler mParentHandler;
    private Context mContext;
    /**
     * First visible row reported by onScroll; startThumbGenerate passes it as the index to start
     * generating from.
     */
    private int mCurShowposition = 0;
    /**
     * Set when a type 6 or 7 item is tapped, before the existence check. The result of that check
     * (operation code 3) either opens this node or removes it from the list.
     */
    protected FileNode mOpenFileNode;
    protected int mOpenPosttion;
    private boolean mIsLoad = false;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case GET_PHOTO_DATA_FINISH:
                    reflashContentPhotoGridView();
                    break;
                case GET_EXPLOR_DATA_FINISH:
                    reflashContentListView();
                    break;
                // enter edit mode for the file list
                case 100:
                    mParentHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_ITEM_CLICK_EDIT_MODE);
                    if (mFileListAdapter != null) {
                        mFileListAdapter.setmIsEditMode(true);
                    }
                    // Queued through mHandler rather than sent directly, so the parent receives
                    // the edit-mode message 7 before the bottom-bar refresh 9.
                    mHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_REFLASH_BOTTOMBAR_STATUS);
                    break;
                case HANDLER_MESSAGE_FILESHOW_REFLASH_BOTTOMBAR_STATUS:
                    mParentHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_REFLASH_BOTTOMBAR_STATUS);
                    break;
                case HANDLER_MESSAGE_FILE_OPERATION_SUCCFUL:
                    operationActionSuccfulHandler(msg);
                    break;
                case HANDLER_MESSAGE_FILE_OPERATION_FAIL:
                    operationActionErrorHandler(msg);
                    break;
            }
        }
    };

    /**
     * Only stores the second context. No child views, listeners or data handler are set up, so
     * this instance never loads data.
     */
    public FileListShowContentView(Context context, Context mContext) {
        super(context);
        this.mContext = mContext;
    }

    @SuppressLint("HandlerLeak")
    public FileListShowContentView(Context context, Handler parentHandler, int deviceType, String pathNode, int dataSourceType) {
        super(context);
        mParentHandler = parentHandler;
        mDataSourceType = dataSourceType;
        mDeviceType = deviceType;
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initDataSourceHandler(deviceType, dataSourceType);
        initChildView();
        initListener();
        beginGetDataSource(pathNode);
    }

    public FileListShowContentView(Context context, AttributeSet attrs, Context mContext) {
        super(context, attrs);
        this.mContext = mContext;
    }

    private void initDataSourceHandler(int deviceType, int dataSourceType) {
        LogWD.writeMsg(this, 2, "deviceType： " + deviceType + "    dataSourceType: " + dataSourceType);
        // Passing this as the delegate is what routes acceptFileListDataSuccful,
        // acceptFileListDataError, operationSuccful and operationError back here.
        fileDataAcceptAndOperation = new FileDataAcceptAndOperation(this, deviceType, dataSourceType);
    }

    private void initChildView() {
        // The inflated layout holds both the list and the timeline grid; only one is made visible
        // once data arrives.
        mShowListView = (RelativeLayout) mInflater.inflate(R.layout.show_contentview, null);
        addView(mShowListView);
        mSmartRefreshLayout = (SmartRefreshLayout) mShowListView.findViewById(R.id.file_manager_refresh_layout);
        mListView = (ListView) mShowListView.findViewById(R.id.file_manager_file_list);
        mTimeGridview = (StickyGridHeadersGridView) mShowListView.findViewById(R.id.file_manager_pic_timeline);
        mClassicsFooter = (ClassicsFooter) mShowListView.findViewById(R.id.file_manager_footer);
        mClassicsHeader = (ClassicsHeader) mShowListView.findViewById(R.id.file_manager_header);
        mEmptyView = (RelativeLayout) mShowListView.findViewById(R.id.file_manager_file_empty_view);
        mEmptyTextView = (TextView) mShowListView.findViewById(R.id.file_manager_file_empty_text);
        mEmptyTextView.setText(Strings.getString(R.string.File_Label_FileList_Empty, mContext));

        // These are static fields of the refresh library classes. The texts are therefore shared
        // by every ClassicsFooter and ClassicsHeader, not only this view's. changeLanguage repeats
        // the same assignments when the language changes.
        ClassicsFooter.REFRESH_FOOTER_LOADING = Strings.getString(R.string.App_CenterProgress_Loading, mContext);
        ClassicsFooter.REFRESH_FOOTER_FINISH = Strings.getString(R.string.File_Label_Loading_Finish, mContext);
        ClassicsFooter.REFRESH_FOOTER_ALLLOADED = Strings.getString(R.string.MJRefresh_AutoFooterNoMoreDataText, mContext);

        ClassicsHeader.REFRESH_HEADER_PULLDOWN = Strings.getString(R.string.MJRefresh_HeaderIdleText, mContext);
        ClassicsHeader.REFRESH_HEADER_RELEASE = Strings.getString(R.string.MJRefresh_HeaderPullingText, mContext);
        ClassicsHeader.REFRESH_HEADER_FAILED = Strings.getString(R.string.File_Label_Loading_Finish, mContext);
        ClassicsHeader.REFRESH_HEADER_FINISH = Strings.getString(R.string.File_Label_Loading_Finish, mContext);
        ClassicsHeader.REFRESH_HEADER_REFRESHING = Strings.getString(R.string.ALbum_Refashing, mContext);

        mClassicsHeader.setEnableLastTime(false);
        // The timeline grid uses 4 columns on phones and 11 otherwise.
        if (AppSrceenInfo.getInstance().isPhoneVersion()) {
            mTimeGridview.setNumColumns(4);
        } else {
            mTimeGridview.setNumColumns(11);
        }
    }

    private void initListener() {
        // The list and the grid share onItemClick and onItemLongClick, which tell them apart by
        // view id. Only the list gets the scroll listener, so thumbnail start and stop follows
        // list scrolling alone.
        mListView.setOnItemClickListener(this);
        mTimeGridview.setOnItemClickListener(this);
        mSmartRefreshLayout.setOnLoadmoreListener(this);
        mSmartRefreshLayout.setOnRefreshListener(this);
        mTimeGridview.setOnItemLongClickListener(this);
        mListView.setOnScrollListener(this);
        mListView.setOnItemLongClickListener(this);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
    }

    private void beginGetDataSource(String dataSourcePathOrAccount) {
        // The path is stored before the query so later refreshes, next-page requests and commands
        // work on the same folder.
        fileDataAcceptAndOperation.setmCurrentPath(dataSourcePathOrAccount);
        fileDataAcceptAndOperation.setDataSourceType(mDataSourceType);
        // The progress dialog shown here is hidden again by reflashContentListView,
        // reflashContentPhotoGridView or acceptFileListDataError.
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        SpUtils spUtils = new SpUtils(mContext);
        // The saved sort mode falls back to 201 when nothing is stored. It is also copied to the
        // global DataContants.CURRENT_SORT_TYPE, which changeSortMode reads later.
        int sortMode = spUtils.getInt(Constant.SAVW_SORT_MODE, 201);
        DataContants.CURRENT_SORT_TYPE = sortMode;//从本地获取排序类型
        LogWD.writeMsg(this, 2, "获取之前的排序方式 sortMode：" + sortMode);
        // Type 5 with an empty path, and types 6 and 7 with any path, load the root list. Type 8
        // loads the whole folder with a fixed mode of 201, ignoring the saved sort mode. Every
        // other case loads the given folder with the saved mode.
        if ((mDataSourceType == 5) && (TextUtils.isEmpty(dataSourcePathOrAccount))) {
            fileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptRootFileList(false);
        } else if (mDataSourceType == 6 || mDataSourceType == 7) {
            fileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptRootFileList(false);
        } else if (mDataSourceType == 8) {
            fileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptFileListForFolderPath2All(dataSourcePathOrAccount, 201, false);
        } else {
            fileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptFileListForFolderPath(dataSourcePathOrAccount, sortMode, false);
        }
    }

    @Override
    public void acceptFileListDataSuccful(List<FileNode> fileList) {
        // Tells the parent the accepted size has changed before the list view is rebuilt.
        mParentHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_REFLASH_ACCEPT_FILE_SIZE);
        // The list is re-read from the manager on every success, including next-page loads, so the
        // adapters are handed whatever the manager now holds.
        mFileList = fileDataAcceptAndOperation.getmFileNodeArrayManager().getmFileList();
        if (mDataSourceType == 3) {
            // The grouping must be computed before GET_PHOTO_DATA_FINISH is queued, because
            // reflashContentPhotoGridView passes mTimeTagArrays to the grid adapter.
            fileDataAcceptAndOperation.getmFileNodeArrayManager().selectHeadIdDay();
            mTimeTagArrays = fileDataAcceptAndOperation.getmFileNodeArrayManager().getTimeTagArrays();
            mHandler.sendEmptyMessage(GET_PHOTO_DATA_FINISH);
        } else {
            mHandler.sendEmptyMessage(GET_EXPLOR_DATA_FINISH);
        }
        boolean isRootDir = fileDataAcceptAndOperation.getmFileListDataSourceHandler().isRootDir();
        Message msg = Message.obtain();
        // The parent receives the root-directory flag boxed as a Boolean in msg.obj, under code
        // 11.
        msg.obj = isRootDir;
        msg.what = HANDLER_MESSAGE_FILESHOW_REFLASH_CREATBTN_STATUS;
        mParentHandler.sendMessage(msg);
        if (mSmartRefreshLayout != null) {
            // Both spinners are stopped whichever gesture started the load, since this callback
            // serves the first load, pull-to-refresh and load-more alike.
            mSmartRefreshLayout.finishLoadmore();//结束自动加载/取消加载更多
            mSmartRefreshLayout.finishRefresh();//完成刷新/取消刷新
        }
        // Restarts thumbnail generation over the newly loaded list from the last recorded first
        // visible row.
        startThumbGenerate();

    }

    @Override
    public void acceptFileListDataError(int returncode) {
        // View.post runs the cleanup on the UI thread. The list keeps its previous contents; only
        // the progress dialog and the refresh and load-more spinners are stopped.
        post(new Runnable() {
            @Override
            public void run() {
                MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                if (mSmartRefreshLayout != null) {
                    mSmartRefreshLayout.finishLoadmore();
                    mSmartRefreshLayout.finishRefresh();
                }
            }
        });
    }

    @Override
    public void operationSuccful(int operationcode) {
        // Codes 0 and 2 (create folder and delete, per the toasts shown for them) change the set
        // of nodes. The list is re-read and handed to the adapters here; the redraw itself happens
        // later in operationActionSuccfulHandler.
        if (operationcode == 2 || operationcode == 0) {
            mFileList = fileDataAcceptAndOperation.getmFileNodeArrayManager().getmFileList();
            if (mFileListAdapter != null) {
                mFileListAdapter.setmFileList(mFileList);
            }
            if (mPhotoTimeLineAdapter != null && mDataSourceType == 3) {
                fileDataAcceptAndOperation.getmFileNodeArrayManager().selectHeadIdDay();
                mTimeTagArrays = fileDataAcceptAndOperation.getmFileNodeArrayManager().getTimeTagArrays();
                mPhotoTimeLineAdapter.setSortFileList(mFileList);
                mPhotoTimeLineAdapter.setStringLinkedListLinkedHashMap(mTimeTagArrays);
                LogWD.writeMsg(this, 2, "刷新数据 ");
            }
        }
        // Every success, including codes that skip the block above, is queued as code 5 with the
        // operation code in msg.obj. For example, a delete gives code 2, which shows the delete
        // toast and sends 8, 10 and 9 to the parent.
        Message msg = Message.obtain();
        msg.what = HANDLER_MESSAGE_FILE_OPERATION_SUCCFUL;
        msg.obj = operationcode;
        mHandler.sendMessage(msg);
    }

    @Override
    public void operationError(int operationcode, int returncode) {
        // The operation code travels in msg.obj and the data layer's return code in arg1, for
        // operationActionErrorHandler.
        Message msg = Message.obtain();
        msg.what = HANDLER_MESSAGE_FILE_OPERATION_FAIL;
        msg.obj = operationcode;
        msg.arg1 = returncode;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Type 8 loads everything in one query, so load-more is stopped at once.
        if (mDataSourceType == 8) {
            if (mSmartRefreshLayout != null) {
                mSmartRefreshLayout.finishLoadmore();
            }
            return;
        }
        // When the data handler reports more pages, the next page is requested. Its result comes
        // back through acceptFileListDataSuccful, which finishes the load-more spinner.
        if (fileDataAcceptAndOperation != null && fileDataAcceptAndOperation.getmFileListDataSourceHandler().isLoadMoreAble()) {
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
            fileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptNextPageFileList();
        } else {
            if (mSmartRefreshLayout != null) {
                if (!fileDataAcceptAndOperation.getmFileListDataSourceHandler().isLoadMoreAble()) {
                    // Marks loading as finished so the footer shows its all-loaded text and no
                    // longer triggers load-more.
                    mSmartRefreshLayout.setLoadmoreFinished(true);
                }
                mSmartRefreshLayout.finishLoadmore();

            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (mDataSourceType == 8) {
            if (mSmartRefreshLayout != null) {
                mSmartRefreshLayout.finishRefresh();
            }
            return;
        }
        // Refresh is refused while either adapter is in edit mode, so the current selection is
        // kept.
        if ((mFileListAdapter != null && mFileListAdapter.ismIsEditMode()) || (mPhotoTimeLineAdapter != null && mPhotoTimeLineAdapter.isEditMode())) {
            if (mSmartRefreshLayout != null) {
                mSmartRefreshLayout.finishRefresh();
            }
            return;
        }
        // A type 5 view at its root directory is not refreshed. Otherwise the manager's list is
        // emptied and the current folder is queried again, with the result arriving in
        // acceptFileListDataSuccful.
        if (fileDataAcceptAndOperation != null && !(mDataSourceType == 5 && fileDataAcceptAndOperation.getmFileListDataSourceHandler().isRootDir())) {
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
            fileDataAcceptAndOperation.getmFileNodeArrayManager().getmFileList().clear();
            fileDataAcceptAndOperation.getmFileListDataSourceHandler().queryReflashFileList();
        } else {
            if (mSmartRefreshLayout != null) {
                mSmartRefreshLayout.finishRefresh();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        LogWD.writeMsg(this, 1024, "onItemClick");
        // Edit mode is read from whichever known activity hosts this view. Any other context
        // counts as not in edit mode.
        boolean isEditMode = false;
        if (mContext instanceof HomepageActivity) {
            isEditMode = ((HomepageActivity) mContext).ismIsEditMode();
        } else if (mContext instanceof BrowseBackupDataActivity) {
            isEditMode = ((BrowseBackupDataActivity) mContext).ismIsEditMode();
        } else if (mContext instanceof EasyFileManagerActivity) {
            isEditMode = ((EasyFileManagerActivity) mContext).ismIsEditMode();
        } else if (mContext instanceof ComplexHomepageActivity) {
            isEditMode = ((ComplexHomepageActivity) mContext).ismIsEditMode();
        } else if (mContext instanceof ZeibaoComplexHomepageActivity) {
            isEditMode = ((ZeibaoComplexHomepageActivity) mContext).ismIsEditMode();
        } else if (mContext instanceof FileManageActivity) {
            isEditMode = ((FileManageActivity) mContext).ismIsEditMode();
        } else if (mContext instanceof DlnaFileManagerAvtivity) {
            isEditMode = ((DlnaFileManagerAvtivity) mContext).ismIsEditMode();
        }
        if (adapterView.getId() == R.id.file_manager_file_list) {
            // In the list, the position indexes the adapter's own list.
            FileNode fileNode = (FileNode) mFileListAdapter.getmFileList().get(position);
            if (isEditMode) {
                // In edit mode a tap toggles the selection. For example, tapping an unselected row
                // at position 2 selects it, redraws the list and queues message 9 so the parent
                // updates its bottom bar.
                fileNode.setmFileIsSelected(!fileNode.ismFileIsSelected());
                mFileListAdapter.notifyDataSetChanged();
                mHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_REFLASH_BOTTOMBAR_STATUS);
            } else {
                if (mDataSourceType == 6 || mDataSourceType == 7) {
                    // Types 6 and 7 first check that the file still exists. The node and position
                    // are kept so the code 3 result can open or remove it.
                    mOpenPosttion = position;
                    mOpenFileNode = fileNode;
                    fileDataAcceptAndOperation.getmFileListWebDavCommandHandle().tryExistFile(fileNode);
                } else {
                    itemHandler(position, fileNode);
                }
            }
        } else if (adapterView.getId() == R.id.file_manager_pic_timeline) {
            // In the timeline grid the position indexes mFileList directly.
            FileNode fileNode = mFileList.get(position);
            if (isEditMode) {
                fileNode.setmFileIsSelected(!fileNode.ismFileIsSelected());
                mHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_REFLASH_BOTTOMBAR_STATUS);
                mPhotoTimeLineAdapter.notifyDataSetChanged();
            } else {
                itemHandler(position, fileNode);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Type 8 and any root directory never enter edit mode on a long press.
        if (mDataSourceType == 8) {
            return false;
        }
        if (fileDataAcceptAndOperation.getmFileListDataSourceHandler().isRootDir()) {
            return false;
        }
        if (adapterView.getId() == R.id.file_manager_file_list) {
            // The list enters edit mode through mHandler case 100, which also notifies the parent.
            // The grid path sends message 7 itself and switches the grid adapter directly.
            mHandler.sendEmptyMessage(100);
        } else if (adapterView.getId() == R.id.file_manager_pic_timeline) {
            mParentHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_ITEM_CLICK_EDIT_MODE);
            mPhotoTimeLineAdapter.setIsEditMode(true);
            mPhotoTimeLineAdapter.notifyDataSetChanged();
        }
        // Returns false in every branch, so the long press is never reported as consumed.
        return false;
    }

    private void itemHandler(int position, FileNode fileNode) {
        Message msg = Message.obtain();
        // Files are opened directly with their position and the whole list. Folders are handed to
        // the parent as message 3 with the node from mFileList, for the parent to navigate into.
        if (fileNode.isFile()) {
            FileNodeOpenInstance.getInstance().openFile(mContext, position, fileNode, mDataSourceType, mFileList);
            LogWD.writeMsg(this, 2, "点击节点处理");
        } else {
            msg.what = HANDLER_MESSAGE_FILESHOW_OPEN_FILENODE;
            msg.obj = mFileList.get(position);
        }
        mParentHandler.sendMessage(msg);
    }

    @Override
    public void deleteFile() {
        // Shows the progress dialog and lets the command handle delete the current selection. The
        // outcome returns as operation code 2 through operationSuccful or operationError.
        if (fileDataAcceptAndOperation != null) {
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
            fileDataAcceptAndOperation.getmFileListWebDavCommandHandle().tryDeleteFile();
        }
    }

    @Override
    public void renameFile(FileNode fileNode, String newFileName) {
        // The outcome returns as operation code 1, which on success shows the rename toast and
        // restarts thumbnail generation.
        if (fileDataAcceptAndOperation != null) {
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
            fileDataAcceptAndOperation.getmFileListWebDavCommandHandle().tryRenameFileName(fileNode, newFileName);
        }
    }

    @Override
    public void creatFolder(String folderName) {
        // The outcome returns as operation code 0, which on success hides the empty view and
        // refreshes the parent's size display.
        if (fileDataAcceptAndOperation != null) {
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
            fileDataAcceptAndOperation.getmFileListWebDavCommandHandle().tryCreatFolder(folderName);
        }
    }

    @Override
    public void copyFile() {
        // No progress dialog is shown here. On success, code 4 queues the copied selection as
        // transfer tasks.
        if (fileDataAcceptAndOperation != null) {
            fileDataAcceptAndOperation.getmFileListWebDavCommandHandle().tryCopyFileList();
        }
    }

    @Override
    public void selectOrUnSelectAll(boolean isSelectAll) {
        if (fileDataAcceptAndOperation != null) {
            // Shows the progress dialog before the command handle applies the select-all or
            // unselect-all change to the nodes.
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
            fileDataAcceptAndOperation.getmFileListWebDavCommandHandle().trySelectOrUnselectAll(isSelectAll);
        }
    }

    @Override
    public void changeSortMode() {
        LogWD.writeMsg(this, 2, "更改排序方式 重新获取数据 并清掉之前数据");
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        fileDataAcceptAndOperation.getmFileNodeArrayManager().clearFileNodeList();
        String curFolderPath = fileDataAcceptAndOperation.getmFileListWebDavCommandHandle().getmCurFolderPath();
        fileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptFileListForFolderPath(curFolderPath, DataContants.CURRENT_SORT_TYPE, false);
    }

    /**
     * Runs on mHandler's thread. It always hides the progress dialog and always redraws both
     * adapters at the end, whatever the operation code.
     */
    private void operationActionSuccfulHandler(Message msg) {
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
        int operationcode = (Integer) msg.obj;
        if (operationcode == 0) {
            // A folder was just created, so the list can no longer be empty.
            if (mEmptyView.getVisibility() == View.VISIBLE) {
                mEmptyView.setVisibility(View.GONE);
            }
            UtilTools.showToast(mContext, Strings.getString(R.string.File_Operate_Create_Folder_Successfully, mContext));
            mParentHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_REFLASH_FILE_SIZE);
        } else if (operationcode == 1) {
            UtilTools.showToast(mContext, Strings.getString(R.string.File_Operate_Rename_Success, mContext));
            startThumbGenerate();
        } else if (operationcode == 2) {
            UtilTools.showToast(mContext, Strings.getString(R.string.File_Operate_Delete_Successfully, mContext));
            mParentHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_REFLASH_FILE_SIZE);
            mParentHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_REFLASH_ACCEPT_FILE_SIZE);
            mParentHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_REFLASH_BOTTOMBAR_STATUS);
        } else if (operationcode == -1) {
            mParentHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_REFLASH_BOTTOMBAR_STATUS);
        } else if (operationcode == 3) {
            // Code 3 means the existence check passed, so the remembered node is opened as a
            // normal tap would.
            itemHandler(mOpenPosttion, mOpenFileNode);
        } else if (operationcode == 4) {
            // The copied selection goes to the download folder as transfer tasks, as the album screen does.
            CopyPasteInstance.getInstance().beginCopyTaskFileHandle(AppPathInfo.getTransferDownloadPath(), true);
            UtilTools.showToast(mContext, Strings.getString(R.string.Transfer_HasAdd_Transfer_List, mContext));
        }
        if (mFileListAdapter != null) {
            mFileListAdapter.notifyDataSetChanged();
        }
        if (mPhotoTimeLineAdapter != null) {
            mPhotoTimeLineAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides the progress dialog and shows a failure toast for codes 0 to 2. Code 3 means the
     * tapped file no longer exists.
     */
    private void operationActionErrorHandler(Message msg) {
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
        int operationcode = (Integer) msg.obj;
        int returncode = msg.arg1;
        if (operationcode == 0) {
            UtilTools.showToast(mContext, Strings.getString(R.string.KHTransfer_Error_CreateFolder, mContext));
        } else if (operationcode == 1) {
            UtilTools.showToast(mContext, Strings.getString(R.string.KHTransfer_Error_Rename, mContext));
        } else if (operationcode == 2) {
            UtilTools.showToast(mContext, Strings.getString(R.string.File_Operate_Delete_Fail, mContext));
        } else if (operationcode == 3) {
            fileNotExistHandler();
        }
    }

    private void fileNotExistHandler() {
        UtilTools.showToast(mContext, Strings.getString(R.string.File_Not_Exist, mContext));
        // The device serial comes from the storage device API when CURRENT_DEVICE_TYPE is 2, and
        // from FunctionSwitch otherwise. It is needed to find the stored record for the node.
        String deviceSN = "";
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            deviceSN = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
        } else {
            deviceSN = FunctionSwitch.CURRENT_DEVICE_SN;
        }
        // Type 6 removes the node's recent record and type 7 its quick-link record, both matched
        // by device serial and device path.
        if (mDataSourceType == 6) {
            DataBaseManager.getInstance().deleteRecentFromDevsnAndPath(deviceSN, mOpenFileNode.getmFileDevPath());
        } else if (mDataSourceType == 7) {
            DataBaseManager.getInstance().deleteQuickLinkFromDevsnAndPath(deviceSN, mOpenFileNode.getmFileDevPath());
        }
        // Depends on mOpenFileNode having been set by onItemClick before the existence check.
        mFileList.remove(mOpenFileNode);
        reflashExporAdapter();
    }

    public void reflashExporAdapter() {
        // Re-hands the current mFileList to the list adapter before redrawing, so a replaced list
        // object is picked up. It does nothing before the first list load has created the adapter.
        if (mFileListAdapter != null) {
            mFileListAdapter.setmFileList(mFileList);
            mFileListAdapter.notifyDataSetChanged();
        }
    }

    public void backEditModeReflashData() {
        // Clears every selection so that leaving edit mode does not carry selected nodes into the
        // next edit session. It needs a completed load, because mFileList is null until then.
        for (FileNode fileNode : mFileList) {
            fileNode.setmFileIsSelected(false);
        }
        if (mFileListAdapter != null) {
            mFileListAdapter.setmIsEditMode(false);
            mFileListAdapter.notifyDataSetChanged();
        }
        if (mPhotoTimeLineAdapter != null) {
            mPhotoTimeLineAdapter.setIsEditMode(false);
            mPhotoTimeLineAdapter.notifyDataSetChanged();
        }
    }

    public void joinEditModeReflashData() {
        // Switches both adapters without messaging the parent. joinEditMode is the path that also
        // notifies it.
        if (mFileListAdapter != null) {
            mFileListAdapter.setmIsEditMode(true);
            mFileListAdapter.notifyDataSetChanged();
        }
        if (mPhotoTimeLineAdapter != null) {
            mPhotoTimeLineAdapter.setIsEditMode(true);
            mPhotoTimeLineAdapter.notifyDataSetChanged();
        }
    }

    private void reflashContentListView() {
        mListView.setVisibility(View.VISIBLE);
        mTimeGridview.setVisibility(View.GONE);
        // The empty placeholder follows the list size on every load.
        if (mFileList.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
        // The adapter is created once, on the first load; later loads reuse it through
        // reflashExporAdapter.
        if (mFileListAdapter == null) {
            mFileListAdapter = new ExplorFileListAdapter(mContext, mFileList, mHandler);
            boolean isRootDir = fileDataAcceptAndOperation.getmFileListDataSourceHandler().isRootDir();
            // The root-directory flag reaches the adapter only for type 5; every other type is
            // treated as non-root.
            if (mDataSourceType != 5) {
                isRootDir = false;
            }
            mFileListAdapter.setmIsRootDir(isRootDir);
            if (mDataSourceType == 8) {
                // Type 8 lists get setHideCircle(true), which also matches their exclusion from
                // edit mode on long press.
                mFileListAdapter.setHideCircle(true);
            }
            mListView.setAdapter(mFileListAdapter);
        } else {
            reflashExporAdapter();
        }
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
        mParentHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_REFLASH_FILE_SIZE);
    }

    private void reflashContentPhotoGridView() {
        mListView.setVisibility(View.GONE);
        mTimeGridview.setVisibility(View.VISIBLE);
        if (mFileList.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
        // Created on the first photo load. Later loads swap in the new list and grouping and
        // redraw.
        if (mPhotoTimeLineAdapter == null) {
            mPhotoTimeLineAdapter = new PhotoTimeLineAdapter(mContext, mFileList, mTimeGridview, mHandler, mTimeTagArrays, false);
            mTimeGridview.setAdapter(mPhotoTimeLineAdapter);
        } else {
            mPhotoTimeLineAdapter.setSortFileList(mFileList);
            mPhotoTimeLineAdapter.setStringLinkedListLinkedHashMap(mTimeTagArrays);
            mPhotoTimeLineAdapter.notifyDataSetChanged();
        }
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
        mParentHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_REFLASH_FILE_SIZE);
    }

    public void startThumbGenerate() {
        // Passes the list, the first visible row and this as the delegate. Each finished thumbnail
        // comes back through reflashThumb.
        ThumbImageGenerateInstance.getInstance().beginOrAlterFileArrayThumbImageAction(mFileList, mCurShowposition, this);
    }

    public void endThumbGenerate() {
        ThumbImageGenerateInstance.getInstance().endFileArrayThumbImageAction();
    }

    @Override
    public void reflashThumb(final int thumbIndex) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reflashThumb2Show(thumbIndex);
            }
        });
    }

    private void reflashThumb2Show(int index) {
        try {
            // Only the file list adapter is updated. A failure is printed and leaves that row's
            // thumbnail as it was.
            if (mFileListAdapter != null) {
                View view = getViewByPosition(index, mListView);
                mFileListAdapter.reflashItem2Thumb(index, view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View getViewByPosition(int pos, ListView listView) {
        LogWD.writeMsg(this, 512, "getViewByPosition()");
        // Visible rows come from the ListView's children and others are built by the adapter. For
        // example, with first visible 10 and 5 children the last is 14. Position 12 returns child
        // 2, and position 20 returns a new view from getView with no view to reuse.
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    public View getViewByPosition(int pos, GridView gridView) {
        LogWD.writeMsg(this, 512, "getViewByPosition()");
        // Same calculation as the ListView overload, applied to a GridView.
        final int firstListItemPosition = gridView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + gridView.getChildCount() - 1;
        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return gridView.getAdapter().getView(pos, null, gridView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return gridView.getChildAt(childIndex);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Generation stops while a finger drags the list and restarts from mCurShowposition once
        // the list is idle. The fling state leaves it running or stopped as it was.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            endThumbGenerate();
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            startThumbGenerate();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Records the first visible row on every scroll event, for the next startThumbGenerate.
        mCurShowposition = firstVisibleItem;
    }

    public void joinEditMode() {
        // Type 3 switches the photo grid adapter directly, so it must already exist from a
        // completed photo load. Every other type goes through mHandler case 100.
        if (mDataSourceType != 3) {
            mHandler.sendEmptyMessage(100);
        } else {
            mParentHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_ITEM_CLICK_EDIT_MODE);
            mPhotoTimeLineAdapter.setIsEditMode(true);
            mPhotoTimeLineAdapter.notifyDataSetChanged();
        }
    }

    public void changeLanguage() {
        // Reapplies the same localized texts as initChildView, including the shared static header
        // and footer texts.
        mEmptyTextView.setText(Strings.getString(R.string.File_Label_FileList_Empty, mContext));
        ClassicsFooter.REFRESH_FOOTER_LOADING = Strings.getString(R.string.App_CenterProgress_Loading, mContext);
        ClassicsFooter.REFRESH_FOOTER_FINISH = Strings.getString(R.string.File_Label_Loading_Finish, mContext);
        ClassicsFooter.REFRESH_FOOTER_ALLLOADED = Strings.getString(R.string.MJRefresh_AutoFooterNoMoreDataText, mContext);

        ClassicsHeader.REFRESH_HEADER_PULLDOWN = Strings.getString(R.string.MJRefresh_HeaderIdleText, mContext);
        ClassicsHeader.REFRESH_HEADER_RELEASE = Strings.getString(R.string.MJRefresh_HeaderPullingText, mContext);
        ClassicsHeader.REFRESH_HEADER_FAILED = Strings.getString(R.string.File_Label_Loading_Finish, mContext);
        ClassicsHeader.REFRESH_HEADER_FINISH = Strings.getString(R.string.File_Label_Loading_Finish, mContext);
        ClassicsHeader.REFRESH_HEADER_REFRESHING = Strings.getString(R.string.ALbum_Refashing, mContext);
    }

    //刷新数据,供外界调用
    public void refreshList() {
        // Only type 3 reloads, and for other types the call does nothing. Unlike onRefresh it
        // shows no progress dialog and does not check edit mode.
        if (fileDataAcceptAndOperation == null) {
            return;
        }
        if (mDataSourceType == 3) {
            fileDataAcceptAndOperation.getmFileNodeArrayManager().getmFileList().clear();
            fileDataAcceptAndOperation.getmFileListDataSourceHandler().queryReflashFileList();
        }
    }

    public FileDataAcceptAndOperation getFileDataAcceptAndOperation() {
        return fileDataAcceptAndOperation;
    }

    public List<FileNode> getmFileList() {
        return mFileList;
    }

    public int getmDataSourceType() {
        return mDataSourceType;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public boolean isEditMode() {
        // Reports edit mode if either adapter has it set. Before the first load has created an
        // adapter, the result is false.
        if ((mFileListAdapter != null && mFileListAdapter.ismIsEditMode()) || (mPhotoTimeLineAdapter != null && mPhotoTimeLineAdapter.isEditMode())) {
            return true;
        }
        return false;
    }

}
