/*
 * Builds a file-browser panel inside a host activity's layout and drives it through stacks of
 * FileListShowContentView pages, each made for a device type, a path and a list type.
 * pushShowContentView and popShowContentView swap the visible page, and they keep separate stacks
 * for ALL, QULICK_LINK and DOWNLOAD, with CURRENT_MODE choosing the active one. The host's top-bar
 * widgets, this panel's toolbar and its bottom bar are updated from onClick and from mHandler.
 * Pages, dialogs, download callbacks and pool-thread work post numbered messages to mHandler.
 * Edit-mode, selection, copy, share, delete, rename and quick-access actions all read the current
 * page's selected FileNode list and report edit-mode changes to whichever host activity type
 * mContext is.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.function.copypaste.CopyPasteInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.transferinfobean.TransferHistoryInfoBean;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.filemanager.fileshow.adapter.TypeSelectAdapter;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.ActionBarMoreDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.ClearRecoredDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.CopyToDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.CreatAndRenameFileDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.DeviceCopyAndCutDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.SortFileDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.view.FileListShowContentView;
import com.valsadex.uirelated.functionview.functionlist.FileManageActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.ComplexHomepageActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.FingerprintHomepageActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.HomepageActivity;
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
import com.valsadex.uirelated.otherabout.view.ValsadexPopupWindom;
import com.valsadex.uirelated.zeibaoui.ZeibaoComplexHomepageActivity;

import java.util.ArrayList;
import java.util.List;

public class FileManagerView extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener, DownLoadFileDialog.IDownloadResultDelefate
{
    /**
     * Container in the host layout that receives the inflated fragment_file layout; it is looked
     * up in the host view passed to the constructor.
     */
    protected RelativeLayout mParentContainerView;
    
    /**
     * Host top bar. The type popup is shown as a drop-down anchored under it.
     */
    protected RelativeLayout appTopBar;
    
    /**
     * Host's left image. setBackButtonIsHide recomputes its visibility after every push and pop.
     */
    private ImageView mBackButton;
    
    /**
     * Host's right image, which enters edit mode. It is hidden at the ALL root, while editing and
     * while the type popup is open.
     */
    private ImageView mEditButton;
    
    /**
     * Its text is the only record of the select-all state: onClick compares it with the Select All
     * string to decide which way to toggle.
     */
    private TextView mSelectAll;
    
    /**
     * Shown only in edit mode by topBarTextVisibilityOrGone. Message 8 reads its visibility so it
     * does not bring the edit button back while editing.
     */
    private TextView mEditCancel;
    
    /**
     * Holds the visible page. Pages are removed and added here as the stacks change.
     */
    private RelativeLayout mShowContentView;
    
    /**
     * Toolbar row holding the create, sort and root buttons. It is hidden for the photo,
     * quick-link and recent modes.
     */
    private RelativeLayout mToorbar;
    
    /**
     * Shows the current label with an item count. While the arrow is set it also opens the type
     * popup when tapped.
     */
    protected TextView mTypeClass;
    
    private TextView mQuickLinkText;
    
    protected TextView mTitle;
    
    private ImageView mCreatFile;
    
    private View mViewLine;
    
    /**
     * Collapses the ALL stack back to its first page. initData hides it and gotoAllView shows it.
     */
    private ImageView mGotoRootView;
    
    private ImageView mFileSort;
    
    private LinearLayout mSearchView;
    
    /**
     * Edit-mode action bar. onClick also reads its visibility as the edit flag before opening the
     * type popup.
     */
    private LinearLayout mBottomBar;
    
    /**
     * bottomBar中的下载
     */
    private LinearLayout mBottomBarDownload;
    
    private TextView mBottomBarDownloadText;
    
    /**
     * bottomBar中的分享
     */
    private LinearLayout mBottomBarShare;
    
    private TextView mBottomBarShareText;
    
    /**
     * bottomBar中的删除
     */
    private LinearLayout mBottomBarDelete;
    
    private TextView mBottomBarDeleteText;
    
    /**
     * bottomBar中的更多
     */
    private LinearLayout mBottomBarMore;
    
    private TextView mBottomBarMoreText;
    
    /**
     * Quick access entry row. It starts hidden, and every branch of setBackButtonIsHide sets it to
     * GONE.
     */
    private RelativeLayout mQuickLink;
    
    private GridView mGridView;
    
    // 0图片  1视频 2音频 3文档
    private String[] notices;
    
    /**
     * The mode constants 0 to 6 double as indices into notices and icons and as grid positions in
     * the type popup. ALL (-1) is the folder browser and has no popup entry.
     */
    public static final int ALL = -1;
    
    public static final int PHOTO = 0;
    
    public static final int VIDEO = 1;
    
    public static final int AUDIO = 2;
    
    public static final int DOCMENT = 3;
    /**
     * QULICK_LINK and DOWNLOAD keep their own page stacks, as ALL does. The other typed modes show
     * a single page that no stack records.
     */
    public static final int QULICK_LINK = 4;

    public static final int RECENT = 5;

    public static final int DOWNLOAD = 6;



    /**
     * Active mode. It starts at ALL unless the four-argument constructor maps its input type.
     * changeDataShow stores a new mode before building the page, so pushShowContentView files that
     * page under the new mode.
     */
    public int CURRENT_MODE = -1;
    
    /**
     * Popup icons in the same order as notices, so entry i pairs the label notices[i] with
     * icons[i].
     */
    private int[] icons = {
        R.drawable.file_type_pic_select,
        R.drawable.file_type_video_select,
        R.drawable.file_type_audio_select,
        R.drawable.file_type_doc_select,
        R.drawable.file_type_link_view_select,
            R.drawable.file_type_recent_view_select,
        R.drawable.file_type_download_select};
    
    private ValsadexPopupWindom mValsadexPopupWindom;
    /**
     * Host context. It is cast to Activity and to the host activity types, so it must be the
     * activity itself.
     */
    private Context mContext;
    
    private TypeSelectAdapter mFileTypeSelectAdapter;
    
    /**
     * copyOrCutcutFile sets this when the target-path screen opens, and startCopyAction reads it
     * later to choose between cut and copy.
     */
    private boolean mTransferIsCut = false;
    
    /**
     * True while the arrow is shown (setArrowIcon) and false after setArrowIconNone. Tapping the
     * type label opens the popup only while it is true.
     */
    private boolean mShowPop = true;
    
    /**
     * The visible page. Almost every action reads its selected FileNode list through
     * getFileDataAcceptAndOperation().getmFileNodeArrayManager().
     */
    private FileListShowContentView mCurrentShowContentView;

    /**
     * Must be set before initView, because initParentView reads it to decide whether the back
     * button is shown.
     */
    private boolean mIsNeedBack = false;
    
    /**
     * 存储显示的页面
     */
    private List<FileListShowContentView> mShowContentViewList = new ArrayList<>();
    
    /**
     * Stack for quick-link browsing. addDlnaTypeView clears it before pushing the quick-link root,
     * so that root becomes its base.
     */
    private List<FileListShowContentView> mQuickLinkShowContentViewList = new ArrayList<>();
    
    /**
     * Stack for the download folder. addDownloadView clears it before pushing the folder page.
     */
    private List<FileListShowContentView> mDownloadShowContentViewList = new ArrayList<>();
    
    /**
     * The handler is created without a Looper argument, so it binds to the looper of the thread
     * that constructs this view. Message 8, which removeRecord posts from a pool thread, is
     * therefore handled on that thread and not on the pool.
     */
    private Handler mHandler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            switch (msg.what)
            {
                // A tapped folder node: a new page for its path is pushed onto the active stack.
                case 3:
                {
                    // 点击item
                    itemPositionHandler((FileNode) msg.obj, false);
                    break;
                }
                // 进入编辑模式
                case 7:
                {
                    isJoinEditMode(true);
                    break;
                }
                // 按消息内容进入或退出编辑模式
                case 4:
                {
                    // msg.obj must be a Boolean that says whether edit mode is entered or left.
                    isJoinEditMode((Boolean) msg.obj);
                    break;
                }
                // Recomputes the type label with its item count for the current page, then the
                // toolbar state. It is sent after every pop, by gotoAllView and by removeRecord.
                case 8:
                {
                    // When the page has no list yet, the label is left alone and only the toolbar
                    // state below is updated.
                    List<FileNode> filenodeList =  mCurrentShowContentView.getmFileList();
                    if (filenodeList != null)
                    {
                        String notice = Strings.getString(R.string.App_Data_Type_Class,mContext);
                        if (CURRENT_MODE==ALL)
                        {
                            // Below the ALL base the label shows UtilTools.getFileName of the
                            // current path instead of the generic label, and the arrow is removed
                            // so the popup cannot open. At the base the arrow comes back.
                            if (mShowContentViewList.size() > 1)
                            {
                                setArrowIconNone();
                                notice = UtilTools.getFileName(mCurrentShowContentView.getFileDataAcceptAndOperation().getmCurrentPath());
                            }
                            else
                            {
                                setArrowIcon();
                            }
                        }
                        else
                        {
                            if (CURRENT_MODE == ALL)
                            {
                                notice = Strings.getString(R.string.App_Data_Type_Class,mContext);
                            }
                            // The bounds check keeps an out-of-range mode from indexing past
                            // notices. For RECENT (5) the label is notices[5], the recent label,
                            // so a page of 12 entries reads that label followed by "( 12 )".
                            if (notices.length>CURRENT_MODE)
                            {
                                notice = notices[CURRENT_MODE];
                            }
                        }
                        mTypeClass.setText(notice + "( "+filenodeList.size() + " )");
                    }
                    
                    //判断当前路径是否根目录，是否需要禁用
                    if (mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileListDataSourceHandler().isRootDir() && CURRENT_MODE == ALL)
                    {
                        mCreatFile.setEnabled(false);
                        mFileSort.setEnabled(false);
                        mEditButton.setVisibility(View.GONE);
                    }
                    else
                    {
                        mCreatFile.setEnabled(true);
                        mFileSort.setEnabled(true);
                        // Keeps the edit button hidden while the cancel text is visible, that is,
                        // during edit mode.
                        if(!(mEditCancel.getVisibility() == View.VISIBLE))
                            mEditButton.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                // 刷新底部操作栏
                case 9:
                {
                    reflashBottomBar();
                    break;
                }
                // 根目录状态变化，调整工具栏
                case 11:
                {
                    // msg.obj is the root flag that popShowContentView reads from the page it
                    // returned to. At a root the create button, its divider and the edit button
                    // are hidden.
                    if ((Boolean) msg.obj)
                    {
                        mCreatFile.setVisibility(View.GONE);
                        mViewLine.setVisibility(View.GONE);
                        mEditButton.setVisibility(View.GONE);
                    }
                    else
                    {
                        mCreatFile.setVisibility(View.VISIBLE);
                        mViewLine.setVisibility(View.VISIBLE);
                        // Off the root, the edit button returns only when the page is not in edit
                        // mode.
                        if (mCurrentShowContentView != null && mCurrentShowContentView.isEditMode())
                        {
                            mEditButton.setVisibility(View.GONE);
                        }
                        else
                        {
                            mEditButton.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                }
                case 450:
                {
                    // Type 1 copies the selection into the transfer download folder through
                    // downloadBegin. Type 2 opens the path picker as a copy, the same as message
                    // 206. Any other value does nothing.
                    Integer type = (Integer) msg.obj;
                    if (type == 1)
                    {
                        downloadBegin();
                    }
                    else if (type == 2)
                    {
                        copyOrCutcutFile(false);
                    }
                    break;
                }
                
                case 400:
                {
                    // When the flag is true, deleteFile is called on the page first. removeRecord
                    // then skips its own toast and adapter refresh.
                    Boolean recoverFlag = (Boolean) msg.obj;
                    if(recoverFlag)
                    {
                        if (mCurrentShowContentView != null)
                        {
                            mCurrentShowContentView.deleteFile();
                        }
                    }
                    // 移除记录
                    removeRecord(recoverFlag);
                    break;
                }
                
                // Deletes the current page's selected files.
                case 2200:
                {
                    if (mCurrentShowContentView != null)
                    {
                        mCurrentShowContentView.deleteFile();
                    }
                    break;
                }
                
                case 201:
                {
                    if (mCurrentShowContentView != null)
                    {
                        // msg.obj is the new folder name, and the page creates that folder.
                        String folderName = (String) msg.obj;
                        mCurrentShowContentView.creatFolder(folderName);
                    }
                    break;
                }
                
                case 202:
                {
                    if (mCurrentShowContentView != null)
                    {
                        String filename = (String) msg.obj;
                        List<FileNode> selecedFileNodeList = mCurrentShowContentView.getFileDataAcceptAndOperation()
                        .getmFileNodeArrayManager()
                        .getAllSelectedFileNode();
                        // The rename applies only when exactly one node is selected. With any
                        // other count the message is ignored.
                        if (selecedFileNodeList.size() == 1)
                        {
                            mCurrentShowContentView.renameFile(selecedFileNodeList.get(0), filename);
                        }
                    }
                    break;
                }
                
                case 70:
                {
                    // Sent by downloadFinish on success. The download dialog is closed and the
                    // downloaded path is handed to the local share flow.
                    if (mDownLoadFileDialog!=null)
                    {
                        mDownLoadFileDialog.dismiss();
                    }
                    String dowloadPath = (String)msg.obj;
                    FileUtil.shareFile2LocalPath(dowloadPath, mContext);
                    break;
                }
                
                // Sent by either download callback on failure. The dialog is closed and the
                // failure toast is shown.
                case 71:
                {
                    if (mDownLoadFileDialog!=null)
                    {
                        mDownLoadFileDialog.dismiss();
                    }
                    UtilTools.showResultToast(mContext, false);
                    break;
                }
                
                case 72:
                {
                    // Sent by downloadMultiFinish on success. Unlike message 70, it checks
                    // isShowing before dismissing, and it shares the whole path list in one call.
                    if (mDownLoadFileDialog!=null && mDownLoadFileDialog.isShowing())
                    {
                        mDownLoadFileDialog.dismiss();
                    }
                    List<String> dowloadPaths = (List<String>) msg.obj;
                    FileUtil.shareMultipleFile2Path(dowloadPaths, mContext);
                    break;
                }
                
                // Messages 206 and 207 differ only in the cut flag that is stored for
                // startCopyAction.
                case 206:
                {
                    copyOrCutcutFile(false);
                    break;
                }
                
                case 207:
                {
                    copyOrCutcutFile(true);
                    break;
                }
                
                // Saves the selection as quick links on a pool thread; see addQuickAccess.
                case 205:
                {
                    addQuickAccess();
                    break;
                }
                
                // 208 opens the rename dialog for a single selection, and 209 asks the page to
                // change its sort mode.
                case 208:
                {
                    renameFile();
                    break;
                }
                case 209:
                {
                    changSortMode();
                    break;
                }
                default:
                    break;
            }
        };
    };
    
    /**
     * The last dialog opened by showDownloadFileDialog for a remote share. It stays null until
     * then, which is why messages 70 to 72 check for null before dismissing it.
     */
    private DownLoadFileDialog mDownLoadFileDialog;

    /**
     * Leaves every view field null. Only the other two constructors build the panel.
     */
    public FileManagerView(Context context)
    {
        super(context);
    }
    
    /**
     * Builds the panel in ALL mode with an empty-path page of list type 5 and no forced back
     * button. initView must run before initData, which needs the toolbar and the content
     * container. initListener runs last because it registers on views created by both.
     */
    public FileManagerView(Context context, View viewHomepage)
    {
        super(context);
        this.mContext = context;
        initView(viewHomepage);
        initData(5);
        initListener();
    }
    
    /**
     * @param context
     * @param viewHomepage
     * @param isNeedBack 是否显示返回按钮
     * @param inputType 显示的文件类型
      */
    public FileManagerView(Context context, View viewHomepage,boolean isNeedBack,int inputType)
    {
        super(context);
        this.mContext = context;
        mIsNeedBack = isNeedBack;
        // inputType uses the page's list-type numbering, which differs from the mode constants.
        // This maps it to the matching mode, using the same pairs changeDataShow builds: photo 3,
        // video 2, audio 1, documents 4. For example, inputType 3, which equals DOCMENT, gives
        // CURRENT_MODE PHOTO. Any other value, such as 5, leaves the mode at ALL.
        if (inputType == DOCMENT)
        {
            CURRENT_MODE = PHOTO;
         }
        else if (inputType == AUDIO)
        {
            CURRENT_MODE = VIDEO;
        }
        else if (inputType == VIDEO)
        {
            CURRENT_MODE = AUDIO;
        }
        else if (inputType == QULICK_LINK)
        {
            CURRENT_MODE = DOCMENT;
        }
        initView(viewHomepage);
        initData(inputType);
        initListener();
        // The arrow and mShowPop are cleared whatever the input type, overriding the setArrowIcon
        // call in initParentView. The popup stays closed until setArrowIcon runs again, as it does
        // in gotoAllView and in message 8 at a single-page ALL stack.
        setArrowIconNone();
    }
    /**
     * Inflates the panel layout with no parent. initParentView then attaches it to the host
     * container before the child views are looked up.
     */
    private void initView(View viewHomepage)
    {
        View view = View.inflate(mContext, R.layout.fragment_file, null);
        initParentView(viewHomepage, view);
        initChildView(view);
    }
    
    private void initChildView(View view)
    {
        mToorbar = (RelativeLayout) view.findViewById(R.id.file_manager_toolbar);
        mCreatFile = (ImageView) view.findViewById(R.id.file_tool_creat);
        mCreatFile.setImageResource(R.drawable.ic_file_creat);
        mViewLine = view.findViewById(R.id.view_grayline);
        mFileSort = (ImageView) view.findViewById(R.id.file_tool_sort);
        mFileSort.setImageResource(R.drawable.ic_file_sort);
        mSearchView = (LinearLayout) view.findViewById(R.id.iv_toobar_action_search);
        mGotoRootView = (ImageView) view.findViewById(R.id.file_tool_root);
        mShowContentView = (RelativeLayout) view.findViewById(R.id.file_list_contentview);
        mQuickLink = (RelativeLayout) view.findViewById(R.id.file_list_qulick_link);
        mQuickLinkText = (TextView) view.findViewById(R.id.explor_file_name);
        mQuickLinkText.setText(Strings.getString(R.string.App_Label_Quick_Access,mContext));
        // The quick access row starts hidden.
        mQuickLink.setVisibility(View.GONE);
        // 底部操作栏
        mBottomBar = (LinearLayout) view.findViewById(R.id.file_list_bottom_bar);
        mBottomBarDownload = (LinearLayout) view.findViewById(R.id.file_bottom_download);
        mBottomBarDownloadText = (TextView) view.findViewById(R.id.file_bottom_download_text);
        mBottomBarShare = (LinearLayout) view.findViewById(R.id.file_bottom_share);
        mBottomBarShareText = (TextView) view.findViewById(R.id.file_bottom_share_text);
        mBottomBarDelete = (LinearLayout) view.findViewById(R.id.file_bottom_delete);
        mBottomBarDeleteText = (TextView) view.findViewById(R.id.file_bottom_delete_text);
        mBottomBarMore = (LinearLayout) view.findViewById(R.id.file_bottom_more);
        mBottomBarMoreText = (TextView) view.findViewById(R.id.file_bottom_more_text);
        
        // The first bottom action shows the copy-to label, and its click opens CopyToDialog.
        mBottomBarDownloadText.setText(Strings.getString(R.string.Transfer_Copy_To,mContext));
        mBottomBarShareText.setText(Strings.getString(R.string.EditModel_ToolBtn_Title_Share,mContext));
        mBottomBarDeleteText.setText(Strings.getString(R.string.App_Button_Delete,mContext));
        mBottomBarMoreText.setText(Strings.getString(R.string.File_Bottombar_Label_More,mContext));
    }

    /**
     * The top-bar widgets belong to the host view. This panel sets their icons, texts and
     * visibility and registers itself as their click listener, so it shares them with the host.
     */
    private void initParentView(View viewHomepage, View view)
    {
        mParentContainerView = (RelativeLayout) viewHomepage.findViewById(R.id.app_show_contentview);
        mParentContainerView.addView(view);
        appTopBar = (RelativeLayout) viewHomepage.findViewById(R.id.app_topbar);
        mBackButton = (ImageView)viewHomepage.findViewById(R.id.app_topbar_left_image);
        mBackButton.setImageResource(R.drawable.ic_app_back);
        // The back button is shown when FingerprintHomepageActivity is running or when the caller
        // asked for it. Otherwise the visibility from the layout is kept.
        if (UtilTools.getAppIsRunning(mContext, FingerprintHomepageActivity.class))
        {
            mBackButton.setVisibility(View.VISIBLE);
        }
        
        if (mIsNeedBack)
        {
            mBackButton.setVisibility(View.VISIBLE);
        }
        
        mEditButton = (ImageView) viewHomepage.findViewById(R.id.app_topbar_right_image);
        mEditButton.setImageResource(R.drawable.ic_join_edit_mode);
        mEditButton.setVisibility(View.VISIBLE);
        mSelectAll = (TextView) viewHomepage.findViewById(R.id.app_topbar_left_text);
        mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All,mContext));
        mEditCancel = (TextView) viewHomepage.findViewById(R.id.app_topbar_right_text);
        mEditCancel.setText(Strings.getString(R.string.App_Button_Cancel,mContext));
        mTypeClass = (TextView) viewHomepage.findViewById(R.id.app_topbar_left_text2);
        mTypeClass.setVisibility(View.VISIBLE);
        mTypeClass.setText(Strings.getString(R.string.App_Data_Type_Class,mContext));
        // setArrowIcon also sets mShowPop to true, so the type popup can open from the start.
        setArrowIcon();
        // 编辑模式下显示
        mTitle = (TextView) viewHomepage.findViewById(R.id.app_topbar_center_text);
        mTitle.setVisibility(View.GONE);
    }
    
    /**
     * Builds the localized popup labels and a first page of list type inputType. That page is
     * appended to mShowContentViewList as the base of the ALL stack.
     */
    public void initData(int inputType)
    {
        // The order must match the mode constants 0 to 6 and the icons array, because popup
        // positions are used as modes.
        notices =
            new String[] {Strings.getString(R.string.Add_Actionbar_Label_Photo,mContext),
                    Strings.getString(R.string.Add_Actionbar_Label_Video,mContext),
                    Strings.getString(R.string.Add_Actionbar_Label_Audio,mContext),
                    Strings.getString(R.string.Add_Actionbar_Label_Files,mContext),
                    Strings.getString(R.string.App_Label_Quick_Access,mContext),
                    Strings.getString(R.string.File_Pop_Label_Recent,mContext),
                    Strings.getString(R.string.File_Bottombar_Label_Dowload,mContext)};
        

        mGotoRootView.setVisibility(View.GONE);
        
        // Input type 3, the list type that photo mode builds, shows no toolbar, as changeDataShow
        // does for PHOTO.
        if (inputType == DOCMENT)
        {
            mToorbar.setVisibility(View.GONE);
        }
        // Uses an empty path and the current FunctionSwitch.CURRENT_DEVICE_TYPE.
        // reflashFilelist2CardInsertOrPullout reads that value again when it rebuilds this base
        // page.
        mCurrentShowContentView =
            new FileListShowContentView(mContext,mHandler, FunctionSwitch.CURRENT_DEVICE_TYPE, "",inputType);
        mShowContentView.addView(mCurrentShowContentView);

        mShowContentViewList.add(mCurrentShowContentView);
    }
    
    /**
     * Every click goes to onClick, which dispatches on the view id.
     */
    private void initListener()
    {
        mTypeClass.setOnClickListener(this);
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
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // A DLNA host handles back itself. Otherwise ALL pops one page or finishes the
            // activity at its base, quick link and download pop while their stack holds more than
            // one page, and every other case returns to ALL.
            case R.id.app_topbar_left_image:
                if (mContext instanceof DlnaFileManagerAvtivity)
                {
                    DlnaFileManagerAvtivity act = (DlnaFileManagerAvtivity) mContext;
                    act.backClick();
                }
                else if (CURRENT_MODE == ALL)
                {
                    // At the ALL base mContext is cast to FileManageActivity, so this path needs
                    // that host.
                    if (getmShowContentViewList().size() <= 1)
                    {
                        ((FileManageActivity) mContext).finish();
                    }
                    else
                    {
                        popShowContentView();
                    }
                }
                else if (CURRENT_MODE == QULICK_LINK && mQuickLinkShowContentViewList.size() > 1)
                {
                    popShowContentView();
                }
                else if (CURRENT_MODE == DOWNLOAD && mDownloadShowContentViewList.size() > 1)
                {
                    popShowContentView();
                }
                else
                {
                    // The mode is set before gotoAllView so that getLastView returns the top of
                    // the ALL stack, which is shown again.
                    CURRENT_MODE = ALL;
                    gotoAllView();
                }
                break;
            case R.id.app_topbar_left_text:
                // If the label reads Select All, everything is selected and the label flips to
                // Unselect All. Otherwise everything is unselected and the label flips back.
                boolean isSelectAll = mSelectAll.getText().toString().equals(Strings.getString(R.string.File_Operate_Select_All,mContext));
                if (isSelectAll)
                {
                    mSelectAll.setText(Strings.getString(R.string.File_Operate_Unselect_All,mContext));
                }
                else
                {
                    mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All,mContext));
                }
                if (mCurrentShowContentView != null)
                {
                    mCurrentShowContentView.selectOrUnSelectAll(isSelectAll);
                }
                break;
            case R.id.app_topbar_right_text:
                // Cancel resets the label to Select All and lets the host leave edit mode. The
                // chain covers five host types and does nothing for any other context.
                mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All,mContext));
                if (mContext instanceof HomepageActivity)
                {
                    ((HomepageActivity) mContext).cancelEditMode();
                }
                else if(mContext instanceof  ComplexHomepageActivity)
                {
                    ((ComplexHomepageActivity) mContext).cancelEditMode(false);
                }
                else if(mContext instanceof ZeibaoComplexHomepageActivity)
                {
                    ((ZeibaoComplexHomepageActivity) mContext).cancelEditMode(false);
                }
                else if (mContext instanceof FileManageActivity)
                {
                    ((FileManageActivity) mContext).cancelEditMode();
                }
                else if (mContext instanceof DlnaFileManagerAvtivity)
                {
                    ((DlnaFileManagerAvtivity) mContext).cancelEditMode();
                }
                break;
            case R.id.app_topbar_left_text2:
                // The popup opens only outside edit mode (bottom bar not visible), in ALL mode,
                // and while the arrow is shown.
                if (mBottomBar.getVisibility() != View.VISIBLE && CURRENT_MODE == ALL && mShowPop)
                {
                    showPopupWindow();
                }
                break;
            case R.id.app_topbar_right_image:
                if ( mCurrentShowContentView != null )
                {
                    // 全部模式的根目录下不能进入编辑模式
                    if ( !mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileListDataSourceHandler().isRootDir()
                            || CURRENT_MODE != ALL )
                    {
                        // The page enters edit mode first, then reflashBottomBar sets the counts
                        // and button states, and isJoinEditMode shows the bar and notifies the
                        // host.
                        mCurrentShowContentView.joinEditMode();
                        reflashBottomBar();
                        isJoinEditMode(true);
                    }
                }
                
                break;
            case R.id.file_tool_creat:
                if (mCurrentShowContentView != null)
                {
                    showCreatFolderDialog();
                }
                break;
            case R.id.file_tool_root:
                // Keeps only the first and last pages and then pops the last, which leaves the
                // base. For example, [A, B, C, D] becomes [A, D], and the pop removes D and shows
                // A. Nothing happens while editing or when the stack has a single page.
                if (!mCurrentShowContentView.isEditMode() && mShowContentViewList.size() > 1)
                {
                    FileListShowContentView topView = mShowContentViewList.get(0);
                    FileListShowContentView bottomView = mShowContentViewList.get(mShowContentViewList.size() - 1);
                    mShowContentViewList.clear();
                    mShowContentViewList.add(topView);
                    mShowContentViewList.add(bottomView);
                    popShowContentView();
                }
                break;
            case R.id.file_tool_sort:
                showSortFileDialog();
                break;
            case R.id.file_bottom_download:
                // The copy-to dialog reports its choice back through mHandler.
                CopyToDialog copyDialog = new CopyToDialog(mContext,R.style.wdDialog, mHandler);
                copyDialog.setCanceledOnTouchOutside(false);
                copyDialog.show();
                break;
            case R.id.file_bottom_share:
                showDownloadFileDialog();
                break;
            case R.id.file_bottom_delete:
                if (mCurrentShowContentView != null)
                {
                    showDeleteFileDialog();
                }
                break;
            case R.id.file_bottom_more:
                showActionBarMoreDialog();
                break;
            case R.id.file_list_qulick_link:
                gotoQuickPage();
                break;
            case R.id.iv_toobar_action_search:
                // Search starts from the current page's data source type and current path.
                MainFrameHandleInstance.getInstance().showSearchFileActivity(mContext, mCurrentShowContentView.getmDataSourceType(),
                    mCurrentShowContentView.getFileDataAcceptAndOperation().getmCurrentPath());
                break;
            default:
                break; 
        }
    }
    
    /**
     * Copies the selection into the local transfer download folder. Thumbnail generation is then
     * stopped on the current page. The variant with a transfer list (easy mode's HomepageActivity)
     * hands the selection to CopyPasteInstance instead, whose tasks that list shows.
     */
    private void downloadBegin()
    {
        // In easy mode the page copies the selection itself, and the dialog below is skipped.
        if (FunctionSwitch.APP_EASY_MODE)
        {
            mCurrentShowContentView.copyFile();
            return;
        }
        String copyDestinationPath = AppPathInfo.getTransferDownloadPath();
        List<FileNode> selectedList = mCurrentShowContentView.getFileDataAcceptAndOperation()
                                                             .getmFileNodeArrayManager()
                                                             .getAllSelectedFileNode();
        // isCut is false here. The last argument is true, while startCopyAction passes false.
        DeviceCopyAndCutDialog copyAndCutDialog = new DeviceCopyAndCutDialog(mContext, R.style.wdDialog,
            false, copyDestinationPath, selectedList, true);
        copyAndCutDialog.setCanceledOnTouchOutside(false);
        copyAndCutDialog.show();
        if (mCurrentShowContentView != null)
        {
            // Thumbnail loading on the page is stopped once the transfer dialog is open.
            mCurrentShowContentView.endThumbGenerate();
        }
    }
    
    /**
     * Shares the selection. Pages of device type 3, the type itemPositionHandler uses for local
     * nodes, share straight from the files' paths. Other pages first download through
     * DownLoadFileDialog, which reports to downloadFinish or downloadMultiFinish with this view as
     * its delegate.
     */
    private void showDownloadFileDialog()
    {
        int deviceType = mCurrentShowContentView.getDeviceType();
        boolean isLocal = (3 == deviceType);
        
        List<FileNode> selectedList =
            mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
        // A single node goes through the single-file share or dialog. Any other count goes through
        // the multi-file ones.
        if (selectedList.size() == 1)
        {
            FileNode fileNode = selectedList.get(0);
            if (isLocal)
            {
                FileUtil.shareFile2LocalPath(fileNode.getmFileDevPath(), mContext);
            }
            else
            {
                mDownLoadFileDialog = new DownLoadFileDialog(mContext, R.style.wdDialog, fileNode, this);
                mDownLoadFileDialog.setCanceledOnTouchOutside(false);
                mDownLoadFileDialog.show();
            }
        }
        else
        {
            if (isLocal)
            {
                FileUtil.shareMultipleFile(selectedList, mContext);
            }
            else
            {
                mDownLoadFileDialog = new DownLoadFileDialog(mContext, R.style.wdDialog, selectedList, this);
                mDownLoadFileDialog.setCanceledOnTouchOutside(false);
                mDownLoadFileDialog.show();
            }
        }
    }
    
    /**
     * Only logs and forwards the result. Dismissing the dialog and sharing happen in mHandler, as
     * message 70 on success or 71 on failure, with the path in obj. errcode is only logged.
     */
    @Override
    public void downloadFinish(boolean isSuccessful, String downloadPath, int errcode)
    {
        LogWD.writeMsg(this, 1024, "下载 isSuccessful: " + isSuccessful + "  errcode: " + errcode
            + "  downloadPath: " + downloadPath);
        Message msg = Message.obtain();
        msg.what = isSuccessful ? 70 : 71;
        msg.obj = downloadPath;
        mHandler.sendMessage(msg);
    }
    
    /**
     * Same as downloadFinish for several files. 72 carries the path list on success, and 71 covers
     * any failure.
     */
    @Override
    public void downloadMultiFinish(boolean isSuccessful, List<String> downloadPath, int errcode)
    {
        LogWD.writeMsg(this, 1024, "下载 isSuccessful: " + isSuccessful + "  errcode: " + errcode);
        Message msg = Message.obtain();
        msg.what = isSuccessful ? 72 : 71;
        msg.obj = downloadPath;
        mHandler.sendMessage(msg);
    }
    
    /**
     * The dialog receives mHandler, so its result comes back as a handler message.
     */
    private void showSortFileDialog()
    {
        SortFileDialog sortFileDialog = new SortFileDialog(mContext,R.style.wdDialog, mHandler);
        sortFileDialog.show();
    }
    
    /**
     * Rename in the more menu is enabled only when exactly one node is selected. The dialog's
     * other actions come back through mHandler.
     */
    private void showActionBarMoreDialog()
    {
        ActionBarMoreDialog actionBarMoreDialog = new ActionBarMoreDialog(mContext,R.style.wdDialog, mHandler,false);
        actionBarMoreDialog.setmRenameEnable(mCurrentShowContentView.getFileDataAcceptAndOperation()
            .getmFileNodeArrayManager()
            .getAllSelectedFileNode()
            .size() == 1);
        actionBarMoreDialog.setCanceledOnTouchOutside(false);
        actionBarMoreDialog.show();
    }
    
    /**
     * In quick-link mode, a page above the stack base offers deleting the files, while the base
     * offers only clearing records. Recent mode always offers clearing records, and every other
     * mode offers deleting the files.
     */
    private void showDeleteFileDialog()
    {
        if(CURRENT_MODE == QULICK_LINK)
        {
            if (mQuickLinkShowContentViewList!=null && mQuickLinkShowContentViewList.size()>1)
            {
                GeneralDialog generalDialog =
                    new GeneralDialog(mContext, R.style.wdDialog, mHandler, R.string.File_Operate_Delete_Remind);
                generalDialog.setCanceledOnTouchOutside(false);
                generalDialog.show();
            }
            else
            {
                ClearRecoredDialog generalDialog =
                    new ClearRecoredDialog(mContext, R.style.wdDialog, mHandler);
                generalDialog.setCanceledOnTouchOutside(false);
                generalDialog.show();
            }
        }
        else if(CURRENT_MODE == RECENT)
        {
            ClearRecoredDialog generalDialog =
                new ClearRecoredDialog(mContext, R.style.wdDialog, mHandler);
            generalDialog.setCanceledOnTouchOutside(false);
            generalDialog.show();
        }
        else
        {
            GeneralDialog generalDialog =
                new GeneralDialog(mContext, R.style.wdDialog, mHandler, R.string.File_Operate_Delete_Remind);
            generalDialog.setCanceledOnTouchOutside(false);
            generalDialog.show();
            LogWD.writeMsg(this, 2, "delete");
        }
        
    }
    
    /**
     * Operation type 0 creates a folder, while renameFile uses 1. The dialog gets the current
     * folder path from the WebDav command handle.
     */
    private void showCreatFolderDialog()
    {
        CreatAndRenameFileDialog createFileDialog = new CreatAndRenameFileDialog(mContext,R.style.wdDialog, mHandler, R.string.File_Operate_Create_Folder_Remind, mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileListWebDavCommandHandle().getmCurFolderPath());
        createFileDialog.setmOperationType(0);
        createFileDialog.setCanceledOnTouchOutside(false);
        createFileDialog.show();
    }
    
    /**
     * Hides the edit button and marks the type label selected while the popup is open. onDismiss
     * reverses both.
     */
    private void showPopupWindow()
    {
        mEditButton.setVisibility(View.GONE);
        mTypeClass.setSelected(true);
        View view = View.inflate(mContext, R.layout.popupwindow_file_select, null);
        mGridView = (GridView) view.findViewById(R.id.popupwindow_select_gv);
        View cancel = (View) view.findViewById(R.id.popupwindow_view);
        mGridView.setOnItemClickListener(this);
        mFileTypeSelectAdapter = new TypeSelectAdapter(mContext,notices, icons);
        mFileTypeSelectAdapter.setCURRENT_MODE(CURRENT_MODE);
        mGridView.setAdapter(mFileTypeSelectAdapter);
        mValsadexPopupWindom = new ValsadexPopupWindom(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mValsadexPopupWindom.setTouchable(true);
        mValsadexPopupWindom.setOutsideTouchable(true);
        // A background drawable is set so touches outside the window can dismiss it.
        mValsadexPopupWindom.setBackgroundDrawable(new BitmapDrawable());
        mValsadexPopupWindom.showAsDropDown(appTopBar);
        mValsadexPopupWindom.setOnDismissListener(this);
        // Tapping the layout's popupwindow_view area dismisses the popup.
        cancel.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mValsadexPopupWindom.dismiss();
            }
        });
    }
    
    /**
     * Undoes what showPopupWindow changed: clears the label highlight and shows the edit button
     * again.
     */
    @Override
    public void onDismiss()
    {
        mTypeClass.setSelected(false);
        mEditButton.setVisibility(View.VISIBLE);
    }

    /**
     * The grid position equals the mode constant for that entry, so it is passed straight to
     * changeDataShow.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        mValsadexPopupWindom.dismiss();
        changeDataShow(position);
    }
    
    /**
     * Choosing the active mode only refocuses the content. The mode is stored before the switch so
     * the page builders record and label the new page under it. For example, position 5 (RECENT)
     * hides sort, root and toolbar and builds a page of list type 6.
     */
    public void changeDataShow(int position)
    {
        mShowContentView.requestFocus();
        if(CURRENT_MODE == position)
        {
            return;
        }
        
        CURRENT_MODE = position;
        switch (position)
        {
            case ALL:
            {
                gotoAllView();
                break;
            }
            // Modes map to list types: photo 3, video 2, audio 1, documents 4, quick link 7,
            // recent 6.
            case PHOTO:
            {
                mFileSort.setVisibility(View.GONE);
                mGotoRootView.setVisibility(View.GONE);
                mToorbar.setVisibility(View.GONE);
                addDlnaTypeView( 3 );
                break;
            }
            case VIDEO:
            {
                mFileSort.setVisibility(View.VISIBLE);
                mGotoRootView.setVisibility(View.GONE);
                mToorbar.setVisibility(View.VISIBLE);
                addDlnaTypeView( 2 );
                break;
            }
            case AUDIO:
            {
                mFileSort.setVisibility(View.VISIBLE);
                mGotoRootView.setVisibility(View.GONE);
                mToorbar.setVisibility(View.VISIBLE);
                addDlnaTypeView( 1 );
                break;
            }
            case DOCMENT:
            {
                mFileSort.setVisibility(View.VISIBLE);
                mGotoRootView.setVisibility(View.GONE);
                mToorbar.setVisibility(View.VISIBLE);
                addDlnaTypeView( 4 );
                break;
            }
            case QULICK_LINK:
            {
                mFileSort.setVisibility(View.GONE);
                mGotoRootView.setVisibility(View.GONE);
                mToorbar.setVisibility(View.GONE);
                addDlnaTypeView( 7 );
                break;
            }
            case RECENT:
            {
                mFileSort.setVisibility(View.GONE);
                mGotoRootView.setVisibility(View.GONE);
                mToorbar.setVisibility(View.GONE);
                addDlnaTypeView( 6 );
                break;
            }
            // Download mode shows the transfer download folder instead of a typed list.
            case DOWNLOAD:
            {
                mFileSort.setVisibility(View.VISIBLE);
                mGotoRootView.setVisibility(View.GONE);
                mToorbar.setVisibility(View.VISIBLE);
                addDownloadView();
                break;
            }
            default:
                break;
        }
    }
    
    /**
     * Restores the ALL toolbar and re-pushes the top of the ALL stack. The contains check in
     * pushShowContentView keeps it from being added twice. Message 8 then recomputes the label and
     * arrow for that page. Callers set CURRENT_MODE to ALL first.
     */
    public void gotoAllView()
    {
        setArrowIcon();
        mCreatFile.setVisibility(View.VISIBLE);
        mViewLine.setVisibility(View.VISIBLE);
        mFileSort.setVisibility(View.VISIBLE);
        mGotoRootView.setVisibility(View.VISIBLE);
        mToorbar.setVisibility(View.VISIBLE);
        pushShowContentView(getLastView(), true);
        mHandler.sendEmptyMessage(8);
    }
    
    /**
     * setCompoundDrawables draws with the drawable's own bounds, so the bounds of 60 by 60 pixels
     * are set before it is attached.
     */
    private void setArrowIcon()
    {
        mShowPop = true;
        Drawable arror_drawable = getResources().getDrawable(R.drawable.expand_arror_select);
        arror_drawable.setBounds(0, 0, 60, 60);
        mTypeClass.setCompoundDrawablePadding(3);
        mTypeClass.setCompoundDrawables(null, null, arror_drawable, null);
    }
    
    /**
     * Clears the download stack so the download folder page becomes its only entry. The page uses
     * device type 3 and list type 5, the same as local folder pages in itemPositionHandler.
     */
    private void addDownloadView()
    {
        setArrowIconNone();
        mCreatFile.setVisibility(View.GONE);
        mQuickLink.setVisibility(View.GONE);
        mViewLine.setVisibility(View.GONE);
        String filePath = AppPathInfo.getTransferDownloadPath();
        FileListShowContentView showContentView =
            new FileListShowContentView(mContext,mHandler, 3, filePath,5);
        mDownloadShowContentViewList.clear();
        pushShowContentView(showContentView, true);
    }
    /**
     * Also blocks the type popup by clearing mShowPop.
     */
    private void setArrowIconNone()
    {
        mShowPop = false;
        mTypeClass.setCompoundDrawables(null, null, null, null);
    }
    
                
    
    /**
     * Builds a page of the given list type for the current device with an empty path. Only
     * quick-link pages are recorded, and that stack is cleared first so the new page becomes its
     * base. Pages of the other typed modes are shown but kept on no stack, so back from them
     * returns to ALL.
     */
    private void addDlnaTypeView(int type)
    {
        setArrowIconNone();
        {
            mCreatFile.setVisibility(View.GONE);
            mQuickLink.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
            FileListShowContentView showContentView = new FileListShowContentView(mContext,mHandler,FunctionSwitch.CURRENT_DEVICE_TYPE, "",type);
            boolean needListQuick = false;
            if(CURRENT_MODE == QULICK_LINK)
            {
                needListQuick = true;
                mQuickLinkShowContentViewList.clear();
            }
            pushShowContentView(showContentView, needListQuick);
        }
    }
    
    /**
     * Opens a page of list type 5 for node's path. Local nodes get device type 3, and other nodes
     * get the current device type. With isQuick true the quick-link page is pushed first, so the
     * folder page sits above it. Message 3 calls this with isQuick false.
     */
    public void itemPositionHandler(FileNode node, boolean isQuick)
    {
        LogWD.writeMsg(this, 2, "文件节点处理");
        if (isQuick)
        {
            gotoQuickPage();
        }
        FileListShowContentView showContentView;
        if (node.isLocal())
        {
            showContentView = new FileListShowContentView(mContext,mHandler,3, node.getmFileDevPath(),5);
        }
        else
        {
            showContentView = new FileListShowContentView(mContext,mHandler, FunctionSwitch.CURRENT_DEVICE_TYPE, node.getmFileDevPath(),5);
        }
        pushShowContentView(showContentView, true);
    }
    
    /**
     * Pushes a page of list type 7 without changing CURRENT_MODE. It is recorded in the current
     * mode's stack when that mode keeps one.
     */
    private void gotoQuickPage()
    {
        mCreatFile.setVisibility(View.GONE);
        mViewLine.setVisibility(View.GONE);
        mFileSort.setVisibility(View.GONE);
        FileListShowContentView showContentView = new FileListShowContentView(mContext,mHandler,FunctionSwitch.CURRENT_DEVICE_TYPE, "",7);
        pushShowContentView(showContentView, true);
    }

    /**
     * Needs mCurrentShowContentView set, which every constructor except the one-argument one
     * ensures. The old page stops thumbnail loading before it is detached. Unlike
     * popShowContentView, this does not start thumbnails on the new page.
     */
    public void pushShowContentView(FileListShowContentView showContentView, boolean needListQuick)
    {
        // 停止缩略图加载
        mCurrentShowContentView.endThumbGenerate();
        
        // 隐藏之前的view
        mShowContentView.removeView(mCurrentShowContentView);
        
        // 显示最新的view
        mCurrentShowContentView = showContentView;
        mShowContentView.addView(mCurrentShowContentView);
        
        if (needListQuick)
        {
            // The contains checks prevent a duplicate entry when gotoAllView re-pushes the page
            // that is already on top.
            if(CURRENT_MODE == ALL && !mShowContentViewList.contains(showContentView))
            {
                mShowContentViewList.add(mCurrentShowContentView);
            }
            else if (CURRENT_MODE == QULICK_LINK && !mQuickLinkShowContentViewList.contains(showContentView))
            {
                mQuickLinkShowContentViewList.add(mCurrentShowContentView);
            }
            else if (CURRENT_MODE == DOWNLOAD && !mDownloadShowContentViewList.contains(showContentView))
            {
                mDownloadShowContentViewList.add(mCurrentShowContentView);
            }
        }
        setBackButtonIsHide();
    }
    
    /**
     * Drops the top entry of the active stack, shows what getLastView now returns and restarts its
     * thumbnails. For modes without a stack nothing is removed and the top of the ALL stack is
     * shown. The active stack must hold at least two pages, which the callers check, or the new
     * top cannot be found.
     */
    public void popShowContentView()
    {
        if(CURRENT_MODE == ALL)
        {
            // 删除最后一个
            mShowContentViewList.remove(mShowContentViewList.size() - 1);
        }
        else if (CURRENT_MODE == QULICK_LINK)
        {
            mQuickLinkShowContentViewList.remove(mQuickLinkShowContentViewList.size() - 1);
        }
        else if (CURRENT_MODE == DOWNLOAD)
        {
            mDownloadShowContentViewList.remove(mDownloadShowContentViewList.size() - 1);
        }
        
        // 停止缩略图加载
        mCurrentShowContentView.endThumbGenerate();
        // 隐藏当前的view
        mShowContentView.removeView(mCurrentShowContentView);
        
        // 显示最新的view
        mCurrentShowContentView = getLastView();
        // The page shown again restarts the thumbnail loading that a push or an earlier pop
        // stopped.
        mCurrentShowContentView.startThumbGenerate();
        mShowContentView.addView(mCurrentShowContentView);
        
        mShowContentView.requestFocus();
        setBackButtonIsHide();
        // Message 8 refreshes the label and toolbar. Message 11, queued after it, then adjusts the
        // create and edit buttons for whether the page now shown is a root.
        mHandler.sendEmptyMessage(8);
        
        // The root flag is read after the swap, from the page now shown.
        boolean isRootView = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileListDataSourceHandler().isRootDir();
        Message msg = Message.obtain();
        msg.obj = isRootView;
        msg.what = 11;
        mHandler.sendMessage(msg);
    }
    
    /**
     * Checks run in order and the first match wins. A nested ALL page, a running
     * FingerprintHomepageActivity, or a nested quick-link or download page shows the back button.
     * The ALL base hides it and restores create, divider and sort. Every other mode shows it,
     * because back there returns to ALL.
     */
    public void setBackButtonIsHide()
    {
        if (CURRENT_MODE == ALL && mShowContentViewList.size() > 1)
        {
            mBackButton.setVisibility(View.VISIBLE);
            mQuickLink.setVisibility(View.GONE);
        }else if (UtilTools.getAppIsRunning(mContext, FingerprintHomepageActivity.class))
        {
            mBackButton.setVisibility(View.VISIBLE);
            mQuickLink.setVisibility(View.GONE);
        }
        else if (CURRENT_MODE == QULICK_LINK && mQuickLinkShowContentViewList.size() > 1 )
        {
            mBackButton.setVisibility(View.VISIBLE);
            mQuickLink.setVisibility(View.GONE);
        }
        else if (CURRENT_MODE == DOWNLOAD && mDownloadShowContentViewList.size() > 1 )
        {
            mBackButton.setVisibility(View.VISIBLE);
            mQuickLink.setVisibility(View.GONE);
        }
        else if(CURRENT_MODE == ALL)
        {
            mBackButton.setVisibility(View.GONE);
            mQuickLink.setVisibility(View.GONE);
            mCreatFile.setVisibility(View.VISIBLE);
            mViewLine.setVisibility(View.VISIBLE);
            mFileSort.setVisibility(View.VISIBLE);
        }
        else
        {
            mBackButton.setVisibility(View.VISIBLE);
            mQuickLink.setVisibility(View.GONE);
        }
    }
    
    /**
     * Returns the top of the active mode's stack, and modes without a stack fall back to the top
     * of the ALL stack. The ALL stack is read first in every case, so it must be non-empty even
     * when another stack is used.
     */
    public FileListShowContentView getLastView()
    {
        synchronized (this)
        {
            FileListShowContentView lastView = mShowContentViewList.get(mShowContentViewList.size() - 1);
            if (CURRENT_MODE == ALL)
            {
                lastView = mShowContentViewList.get(mShowContentViewList.size() - 1);
            }
            else if (CURRENT_MODE == QULICK_LINK)
            {
                lastView = mQuickLinkShowContentViewList.get(mQuickLinkShowContentViewList.size() - 1);
            }
            else if (CURRENT_MODE == DOWNLOAD)
            {
                lastView = mDownloadShowContentViewList.get(mDownloadShowContentViewList.size() - 1);
            }
            return lastView;
        }
    }
    
    /**
     * 退出编辑模式或者刷新列表
     */
    public void backEditMode()
    {
        // Hides the bottom bar and asks the page to leave edit mode and refresh. Unlike
        // isJoinEditMode(false), it sends no callback to the host activity.
        mBottomBar.setVisibility(View.GONE);
        mCurrentShowContentView.backEditModeReflashData();
    }
    
    /**
     * 判断当前状态，全选、编辑等状态改变
     */
    private void isJoinEditMode(boolean isEditMode)
    {
        // Shows or hides the bottom bar and then tells the host activity about the change. The
        // complex homepage variants take an extra false argument, and contexts of any other type
        // get no callback.
        if (isEditMode)
        {
            mBottomBar.setVisibility(View.VISIBLE);
            // Copy-to is hidden on pages of device type 3, the type used for local nodes.
            if (mCurrentShowContentView.getDeviceType() == 3)
            {
                mBottomBarDownload.setVisibility(View.GONE);
            }
            else
            {
                mBottomBarDownload.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            mBottomBar.setVisibility(View.GONE);
        }
        
        if (mContext instanceof HomepageActivity)
        {
            ((HomepageActivity) mContext).editModeChange(isEditMode);
        }
        else if(mContext instanceof  ComplexHomepageActivity)
        {
            ((ComplexHomepageActivity) mContext).editModeChange(isEditMode,false);
        }
        else if(mContext instanceof ZeibaoComplexHomepageActivity)
        {
            ((ZeibaoComplexHomepageActivity) mContext).editModeChange(isEditMode,false);
        }
        else if (mContext instanceof FileManageActivity)
        {
            ((FileManageActivity) mContext).editModeChange(isEditMode);
        }
        else if (mContext instanceof DlnaFileManagerAvtivity)
        {
            ((DlnaFileManagerAvtivity) mContext).editModeChange(isEditMode);
        }
    }
    
    /**
     * 修改TopBar 布局显示
     * @param flag
     */
    public void topBarTextVisibilityOrGone(boolean flag)
    {
       // true switches the top bar to its edit layout: back button and label hidden, title with
       // the selection count shown, select-all and cancel visible, edit image hidden. false
       // restores the label and leaves the back button to setBackButtonIsHide.
       if (flag)
       {
            mBackButton.setVisibility(View.GONE);
            mTypeClass.setVisibility(View.GONE);
            
            int size = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode().size();
            mTitle.setText(Strings.getString(R.string.App_File_Select_Size,mContext)+"( "+size + " )");
            mTitle.setVisibility(View.VISIBLE);

            mSelectAll.setVisibility(View.VISIBLE);
            mEditCancel.setVisibility(View.VISIBLE);
            mEditButton.setVisibility(View.GONE);
        }
        else
        {
            mTypeClass.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.GONE);
            setBackButtonIsHide();

            mSelectAll.setVisibility(View.GONE);
            mEditCancel.setVisibility(View.GONE);
            mEditButton.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Runs on the thread pool. For each selected node it deletes the quick-link or recent record
     * for the current device serial and removes the node from the page's list. Nodes are handled
     * only in QULICK_LINK and RECENT modes; in any other mode the loop changes nothing.
     */
    private void removeRecord(final boolean isDeleteFile)
    {
        ThreadManager.getThreadPollProxy().execute(new Runnable()
        {
            @Override
            public void run()
            {
                // Device type 2 takes its serial from UStorageDeviceCommandAPI, and every other
                // type uses FunctionSwitch.CURRENT_DEVICE_SN. addQuickAccess and
                // addUploadPath2DataBase choose it the same way.
                String mUDiskSerialNumber = FunctionSwitch.CURRENT_DEVICE_TYPE == 2 ? UStorageDeviceCommandAPI.getInstance().getDeviceSN() : FunctionSwitch.CURRENT_DEVICE_SN;
                List<FileNode> fileList = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
                
                List<FileNode> currentList = mCurrentShowContentView.getmFileList();
                
                for (FileNode fileNode :fileList)
                {
                    if (CURRENT_MODE == QULICK_LINK)
                    {
                        boolean clearQulick = DataBaseManager.getInstance().deleteQuickLinkFromDevsnAndPath(mUDiskSerialNumber, fileNode.getmFileDevPath());
                        // List.remove(Object) matches by equals, so the selected node is removed
                        // from the page's list even when the two lists are separate.
                        currentList.remove(fileNode);
                        LogWD.writeMsg(this, 1024, "removeRecord clearQulick: " + clearQulick +"  fileNode.getmFileDevPath(): "+ fileNode.getmFileDevPath());
                    }
                    else if(CURRENT_MODE == RECENT)
                    {
                        boolean clearRecent = DataBaseManager.getInstance().deleteRecentFromDevsnAndPath(mUDiskSerialNumber, fileNode.getmFileDevPath());
                        currentList.remove(fileNode);
                        LogWD.writeMsg(this, 1024, "removeRecord clearRecent: " + clearRecent+"  fileNode.getmFileDevPath(): "+ fileNode.getmFileDevPath());
                    } 
                }
                
                // Posted to mHandler so the label count is updated on the handler's thread.
                mHandler.sendEmptyMessage(8);
                
                // When files were also deleted, the toast and adapter refresh are skipped here.
                // Both run on the UI thread through the activity, so mContext must be an Activity.
                if (!isDeleteFile)
                {
                    ((Activity) mContext).runOnUiThread(new Runnable()
                    {
                        
                        @Override
                        public void run()
                        {
                            UtilTools.showResultToast(mContext, true);
                            if (mCurrentShowContentView != null)
                            {
                                mCurrentShowContentView.reflashExporAdapter();
                            }
                        }
                    });
                }
            }
        });
    }
    
    /**
     * Saves every selected node as a quick link for the current device serial on a pool thread.
     * One failed save makes the toast report failure, but the remaining nodes are still saved. The
     * toast is posted to the UI thread through the activity.
     */
    private void addQuickAccess()
    {
        ThreadManager.getThreadPollProxy().execute(new Runnable()
        {
            @Override
            public void run()
            {
                String mUDiskSerialNumber = FunctionSwitch.CURRENT_DEVICE_TYPE == 2 ? UStorageDeviceCommandAPI.getInstance().getDeviceSN() : FunctionSwitch.CURRENT_DEVICE_SN;
                List<FileNode> fileList = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
                boolean isSuccful = true;
                for (FileNode fileNode :fileList)
                {
                    // saveQuickLinkInfoBean returns false on failure, and that clears isSuccful
                    // for the whole batch.
                    if (!DataBaseManager.getInstance().saveQuickLinkInfoBean(mUDiskSerialNumber, fileNode))
                    {
                        isSuccful=false;
                    }
                }
                
                final boolean finalIsSuccful = isSuccful;
                
                ((Activity) mContext).runOnUiThread(new Runnable()
                {
                    
                    @Override
                    public void run()
                    {
                        UtilTools.showResultToast(mContext, finalIsSuccful);
                    }
                });
                
            }
        });
    }
    
    /**
     * With at least one node selected, the previous shared FunctionSwitch.copyList is emptied and
     * replaced by the current selection, the cut flag is stored for startCopyAction, and the path
     * picker opens. An empty selection does nothing.
     */
    private void copyOrCutcutFile(boolean isCut)
    {
        List<FileNode> fileList = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
        if (fileList.size() > 0)
        {
            if (FunctionSwitch.copyList != null)
            {
                FunctionSwitch.copyList.clear();
                FunctionSwitch.copyList = null;
            }
            FunctionSwitch.copyList = fileList;
            mTransferIsCut = isCut;
            MainFrameHandleInstance.getInstance().showSelectPathActivity(mContext, false, false);
        }
    }
    
    /**
     * Opens the rename dialog only when exactly one node is selected, with operation type 1 and
     * that node. It passes the page's current path, whereas creating a folder uses the WebDav
     * folder path.
     */
    private void renameFile()
    {
        if (mCurrentShowContentView != null)
        {
            List<FileNode> fileLsit = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
            if (fileLsit.size() == 1)
            {
                CreatAndRenameFileDialog renameDialog = new CreatAndRenameFileDialog(mContext,R.style.wdDialog, mHandler, R.string.Explorer_Button_File_Operate_Rename, mCurrentShowContentView.getFileDataAcceptAndOperation().getmCurrentPath());
                renameDialog.setmOperationType(1);
                renameDialog.setmFileNode(fileLsit.get(0));
                renameDialog.setCanceledOnTouchOutside(false);
                renameDialog.show();
            }
        }
    }
    
    private void changSortMode()
    {
        if (mCurrentShowContentView != null)
        {
            mCurrentShowContentView.changeSortMode();
        }
    }
    
    /**
     * 选择完目录后，开始移动或复制文件
     * @param targetPath
     */
    public void startCopyAction(String targetPath)
    {
        // Records the chosen path in transfer history before starting. Copy or cut comes from the
        // flag stored by copyOrCutcutFile, and the selection is read again from the current page
        // rather than from FunctionSwitch.copyList.
        addUploadPath2DataBase();
        
        List<FileNode> selectedList = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
        DeviceCopyAndCutDialog copyAndCutDialog = new DeviceCopyAndCutDialog(mContext, R.style.wdDialog, mTransferIsCut, targetPath, selectedList, false);
        copyAndCutDialog.setCanceledOnTouchOutside(false);
        copyAndCutDialog.show();
        if (mCurrentShowContentView != null)
        {
            mCurrentShowContentView.endThumbGenerate();
        }
    }
    
    /**
     * 保存自定义路径到数据库
     */
    private void addUploadPath2DataBase()
    {
        // Saves CopyPasteInstance's temporary upload path with task type 5, the device serial
        // chosen as in removeRecord, and the current time in milliseconds.
        String devSN = FunctionSwitch.CURRENT_DEVICE_TYPE == 2 ? UStorageDeviceCommandAPI.getInstance().getDeviceSN() : FunctionSwitch.CURRENT_DEVICE_SN;
        TransferHistoryInfoBean historyInfoBean = new TransferHistoryInfoBean();
        historyInfoBean.setHistoryPath(CopyPasteInstance.getInstance().getmTempUploadPath());
        historyInfoBean.setHistoryPathTaskType(5);
        historyInfoBean.setHistoryPathDevSN(devSN);
        historyInfoBean.setHistoryPathTime(System.currentTimeMillis());
        DataBaseManager.getInstance().getmTransferDataBaseManager().saveTransferHistoryInfoBean(historyInfoBean);
    }
    
    /**
     * 刷新底部bar中的按钮状态
     */
    private void reflashBottomBar()
    {
        // Sets the title count and the four action buttons from the selection size, with
        // setSelected mirroring setEnabled on each button. For example, one folder selected
        // enables copy, delete and more but not share. Three nodes that all have file type mark 1
        // enable share, and ten nodes never do.
        if (mCurrentShowContentView != null && mCurrentShowContentView.getFileDataAcceptAndOperation() != null)
        {
            List<FileNode> selectedNodeList =
                mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
            mTitle.setText(Strings.getString(R.string.App_File_Select_Size,mContext)+ "( "+selectedNodeList.size() + " )");
            if (selectedNodeList.size() == 0)
            {
                mBottomBarDownload.setEnabled(false);
                mBottomBarDownload.setSelected(false);
                mBottomBarShare.setEnabled(false);
                mBottomBarShare.setSelected(false);
                mBottomBarDelete.setEnabled(false);
                mBottomBarDelete.setSelected(false);
                mBottomBarMore.setEnabled(false);
                mBottomBarMore.setSelected(false);
            }
            else if (selectedNodeList.size() == 1)
            {
                mBottomBarDownload.setEnabled(true);
                mBottomBarDelete.setEnabled(true);
                mBottomBarMore.setEnabled(true);
                
                mBottomBarDownload.setSelected(true);
                mBottomBarDelete.setSelected(true);
                mBottomBarMore.setSelected(true);
                
                if (selectedNodeList.get(0).isFile())
                {
                    mBottomBarShare.setEnabled(true);
                    mBottomBarShare.setSelected(true);
                }
                else
                {
                    mBottomBarShare.setEnabled(false);
                    mBottomBarShare.setSelected(false);
                }
            }
            else
            {
                // 当选择文件超过9个，分享按钮置灰
                boolean isAllFile = selectedNodeList.size() <= 9;
                // isAllFile starts as the size test, and each node must also carry file type mark
                // 1. The first node with another mark stops the scan.
                if (isAllFile)
                {
                    for(FileNode fileNode : selectedNodeList)
                    {
                        if (fileNode.getmFileTypeMarked() != 1)
                        {
                            isAllFile = false;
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
                
                if (isAllFile)
                {
                    mBottomBarShare.setEnabled(true);
                    mBottomBarShare.setSelected(true);
                }
            }
        }
    }
    
    /**
     * 存储卡插入或拔出后重新加载文件列表
     */
    public void reflashFilelist2CardInsertOrPullout()
    {
        // Discards every page in the ALL stack and builds a new base page for
        // FunctionSwitch.CURRENT_DEVICE_TYPE, returning to ALL mode with the back button hidden.
        // The quick-link and download stacks are left as they are.
        mShowContentView.removeAllViews();
        mShowContentViewList.clear();
        mBackButton.setVisibility(View.GONE);
        CURRENT_MODE = ALL;
        mCurrentShowContentView =
            new FileListShowContentView(mContext, mHandler, FunctionSwitch.CURRENT_DEVICE_TYPE, "",5);
        mShowContentView.addView(mCurrentShowContentView);
        mShowContentViewList.add(mCurrentShowContentView);
    }
    
    /**
     * Re-reads every localized label and rebuilds notices. When the page has a list, it recomputes
     * the type label and the selection count. The change is then passed on to the page.
     */
    public void changeLanguage()
    {
        mQuickLinkText.setText(Strings.getString(R.string.App_Label_Quick_Access,mContext));
        mBottomBarDownloadText.setText(Strings.getString(R.string.Transfer_Copy_To,mContext));
        mBottomBarShareText.setText(Strings.getString(R.string.EditModel_ToolBtn_Title_Share,mContext));
        mBottomBarDeleteText.setText(Strings.getString(R.string.App_Button_Delete,mContext));
        mBottomBarMoreText.setText(Strings.getString(R.string.File_Bottombar_Label_More,mContext));
        mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All,mContext));
        mEditCancel.setText(Strings.getString(R.string.App_Button_Cancel,mContext));
        notices =
            new String[] {Strings.getString(R.string.Add_Actionbar_Label_Photo,mContext),
                          Strings.getString(R.string.Add_Actionbar_Label_Video,mContext),
                          Strings.getString(R.string.Add_Actionbar_Label_Audio,mContext),
                          Strings.getString(R.string.Add_Actionbar_Label_Files,mContext),
                          Strings.getString(R.string.App_Label_Quick_Access,mContext),
                          Strings.getString(R.string.File_Pop_Label_Recent,mContext),
                          Strings.getString(R.string.File_Bottombar_Label_Dowload,mContext)};
        
        List<FileNode> fileNodeList = mCurrentShowContentView.getmFileList();
        if (fileNodeList != null)
        {
            String typeClass = Strings.getString(R.string.App_Data_Type_Class,mContext);
            if (CURRENT_MODE==ALL)
            {
                typeClass = Strings.getString(R.string.App_Data_Type_Class,mContext);
            }
            else
            {
                if (notices.length>CURRENT_MODE)
                {
                    typeClass = notices[CURRENT_MODE];
                }
            }

            mTypeClass.setText(typeClass + "( "+fileNodeList.size() + " )");
            
            List<FileNode> selecedFileNode = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
            mTitle.setText(Strings.getString(R.string.App_File_Select_Size,mContext)+"( "+selecedFileNode.size() + " )");
        }
        
        mCurrentShowContentView.changeLanguage();
    }
    
    public void requestFocusRl()
    {
        if (mShowContentView!=null)
        {
            mShowContentView.requestFocus();
        }
    }
    
    /**
     * True for the modes that keep their own page stack.
     */
    public boolean viewIsAllMode()
    {
        return (CURRENT_MODE == ALL || CURRENT_MODE == QULICK_LINK || CURRENT_MODE == DOWNLOAD );
    }
    
    /**
     * Returns the active mode's stack, and modes without one get the ALL stack, matching
     * getLastView.
     */
    public List<FileListShowContentView> getmShowContentViewList()
    {
        if (CURRENT_MODE == ALL)
        {
            return mShowContentViewList;
        }
        else if (CURRENT_MODE == QULICK_LINK)
        {
            return mQuickLinkShowContentViewList;
        }
        else if (CURRENT_MODE == DOWNLOAD)
        {
            return mDownloadShowContentViewList;
        }
        return mShowContentViewList;
    }
    
    public boolean isEditMode()
    {
        if(mCurrentShowContentView!=null)
        {
            return mCurrentShowContentView.isEditMode();
        }else{
            return false;
        }
    }
    
    /**
     * Back in edit mode resets the select label and consumes the key; only a FileManageActivity
     * host is told to cancel edit mode. Otherwise the key navigates like the back button, without
     * the DLNA branch, and the method still returns super's result.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (isEditMode())
            {
                mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All,mContext));
                if (mContext instanceof  FileManageActivity)
                {
                    ((FileManageActivity) mContext).cancelEditMode();
                }
                return true;
            }
            else if(CURRENT_MODE == ALL)
            {
                if (getmShowContentViewList().size() <= 1)
                {
                    ((FileManageActivity) mContext).finish();
                }
                else
                {
                    popShowContentView();
                }
            }
            else if (CURRENT_MODE == QULICK_LINK && mQuickLinkShowContentViewList.size() > 1)
            {
                popShowContentView();
            }
            else if (CURRENT_MODE == DOWNLOAD && mDownloadShowContentViewList.size() > 1)
            {
                popShowContentView();
            }
            else
            {
                CURRENT_MODE = ALL;
                gotoAllView();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Only photo mode refreshes its page here, and other modes ignore the call.
     */
    public void refreshList()
    {
        if(CURRENT_MODE == PHOTO)
        {
            LogWD.writeMsg(this, 2, "预览删除  刷新数据");
            mCurrentShowContentView.refreshList();
        }
    }
}
