/*
 * Shows the album backup screen: a grid of camera albums not yet backed up for the user to pick
 * from, a grid of albums being uploaded, and a panel that frees space by deleting photos that are
 * already backed up. Pressing the backup button loads storage roots through AcceptRootDir.
 * acceptRootDirFinish then either starts the upload at once or shows a directory dialog.
 * startBackupAction and albumUpload send one selected album at a time to
 * PhoneBackupTransferInstanse. The transfer calls back into this view as its IFileNodeListUpload
 * listener: albumBackupFinish removes completed albums and rescans from index 0, and progress and
 * disk-full callbacks are turned into mHandler messages. All view changes are funnelled through
 * mHandler. The state shared across these steps is the static mIsBackupAlbum flag, mIsCancel,
 * mBackUpIndex and the mNoBackList selection flags.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupshow.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.logicrelated.function.backupandrestore.AcceptRootDir;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.function.phonebackup.transfer.IFileNodeListUpload;
import com.valsadex.logicrelated.function.phonebackup.transfer.PhoneBackupTransferInstanse;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.backupandrestore.dialog.ChooseBackupDirDialog;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.StorageCardInfoBean;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.adapter.AlbumListAdapter;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.adapter.ChooseCameraGridAdapter;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.bean.BackupUploadProcessBean;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * 
 * Description:相册列表View
 *
 */
public class AlbumListShowView extends RelativeLayout implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		View.OnClickListener, IFileNodeListUpload,
		AcceptRootDir.AcceptRootDirDelegate {

	/**
	 * What-codes for mHandler; this one refreshes the album grid, then recomputes the empty view
	 * and the delete panel, because their counts may have changed.
	 */
	private final static int UPDATA_ADAPTER_TO_REFLASH = 0x000;

	private final static int UPDATA_UPLOAD_PROCESS = 0x001;

	private final static int UPLOAD_DISK_SPACE_NOT_ENOUGH = 0x002;

	private final static int ALBUM_BACKUP_FINISH = 0x003;

	/**
	 * Sent by onClick when the backup button is pressed while no backup runs; its case starts
	 * loading storage roots.
	 */
	public final static int CHPOOSE_ALBUM_FINISH = 0x004;

	/**
	 * Carries the selection flag as a Boolean in obj and the selected count in arg1; both
	 * reflashSelectBottom and the select-all click send it.
	 */
	public final static int ACCEPT_SELECT_ALBUM_FINISH = 0x01f;

	protected RelativeLayout mTopRl;

	protected TextView mAlbumDataSizeTitle;

	protected TextView mAlbumDataSize;

	protected TextView mAlbumIgnore;

	private TextView mBackupAction;

	private TextView mInstructionsTextView;

	protected RelativeLayout mDeleteRl;

	protected ImageView mDeleteAction;

	protected TextView mDeleteNumber;

	protected TextView mDeleteSize;

	protected TextView mDeleteSizeVaue;

	/**
	 * Albums shown in the backup grid; acceptUploadBeginHandler puts the album being uploaded at
	 * its head, which is why progress updates always target grid position 0.
	 */
	private LinkedList<FileNode> mAlbumList;

	private GridView mGridView;

	private RecyclerView mGridRecyclerView;

	/**
	 * Albums not yet backed up, taken from PhoneBackupDataInstance; the selection flag on each
	 * node decides whether albumUpload sends it, and albumBackupFinish removes finished entries
	 * while a backup runs.
	 */
	private LinkedList<FileNode> mNoBackList;

	/** 列表适配器 . */
	private AlbumListAdapter mAlbumListAdapter;

	private ChooseCameraGridAdapter mCameraGridAdapter;

	/** 上下文内容 . */
	private Context mContext;

	private ImageView mBackupIcon;

	/** 当前是否正在备份 . */
	public static boolean mIsBackupAlbum = false;

	/** 上传是否被手动停止 . */
	private boolean mIsCancel;

	/**
	 * Index into mNoBackList of the album currently handed to the transfer; albumBackupFinish
	 * reads it to pick the entry to remove, then resets it to 0.
	 */
	private int mBackUpIndex;

	private SpUtils mSpUtils;

	protected RelativeLayout mEmptyView;

	protected ImageView mEmptyImageView;

	protected TextView mEmptyTextView;

	/**
	 * Target backup directory; local albums get their device path built from it before they are
	 * opened.
	 */
	private String mBackupDir = "";

	private TextView mSelectAll;

	private TextView mSelectCruuent;

	/**
	 * True when the select-all label reads "Select all"; changeLanguage uses it to pick the label
	 * again in the new language.
	 */
	private boolean isSelectAll;

	private LinearLayout mChooseCamera;

	/**
	 * Created anew on every backup request; acceptRootDirFinish relies on it having been set by
	 * the CHPOOSE_ALBUM_FINISH case.
	 */
	protected AcceptRootDir mAcceptRootDir;

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the view. Worker threads and transfer callbacks post here so that all view changes happen on
	 * that thread. It is also passed to dialogs and PhoneBackupDataInstance, which report back
	 * through the numeric cases below.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			// 更新列表数据
			case UPDATA_ADAPTER_TO_REFLASH:
				if (mAlbumListAdapter != null) {
					mAlbumListAdapter.notifyDataSetChanged();
				}
				emptyViewHideOrVisibility();
				initDeleteView();
				break;
			case UPDATA_UPLOAD_PROCESS:
				// The first progress update hides the progress dialog that startBackupAction
				// showed.
				MainFrameHandleInstance.getInstance().showCenterProgressDialog(
						false);
				if (mAlbumListAdapter != null) {
					initDeleteView();
					// Progress that arrives after a finish or a cancel has cleared the flag still
					// refreshes the delete panel but no longer redraws the item.
					if (mIsBackupAlbum) {
						// 更新单个相册备份百分比
						BackupUploadProcessBean backupUploadProcessBean = (BackupUploadProcessBean) msg.obj;
						mAlbumListAdapter.showBackupInfoPage(
								backupUploadProcessBean.getItemView(),
								backupUploadProcessBean);
					}
				}
				emptyViewHideOrVisibility();
				break;
			case UPLOAD_DISK_SPACE_NOT_ENOUGH:
				// 磁盘空间不足 提示用户关闭备份
				GeneralDialog generalDialog = new GeneralDialog(mContext,
						R.style.wdDialog, mHandler,
						R.string.Transfer_File_Disk_Space_Not_Enough);
				generalDialog.show();
				// mIsCancel is set before cancelling, so any later albumBackupFinish call makes
				// albumUpload stop instead of going on to the next album.
				mIsCancel = true;
				PhoneBackupTransferInstanse.getInstance().cancelBackup();
				// The finish message is queued before the refresh, so the button and the animation
				// are reset first.
				mHandler.sendEmptyMessage(ALBUM_BACKUP_FINISH);
				mHandler.sendEmptyMessage(UPDATA_ADAPTER_TO_REFLASH);
				break;
			case ALBUM_BACKUP_FINISH:
				// 相册备份完成
				MainFrameHandleInstance.getInstance().showCenterProgressDialog(
						false);
				mIsBackupAlbum = false;
				clearAnimation(mBackupIcon);
				mBackupAction.setText(Strings.getString(
						R.string.ALbum_Backup_Now, mContext));
				// After a backup ends the button is hidden, so a new backup cannot be started from
				// this view.
				mBackupAction.setVisibility(View.GONE);
				break;
			case CHPOOSE_ALBUM_FINISH:

				// mContext must be an Activity here. Root loading starts only while that Activity
				// is alive, because its completion can show a dialog on it.
				if (!(((Activity) mContext).isDestroyed())
						&& !(((Activity) mContext).isFinishing())) {
					mAcceptRootDir = new AcceptRootDir(AlbumListShowView.this);
					mAcceptRootDir.acceptRootDir();
				}
				break;
			case ACCEPT_SELECT_ALBUM_FINISH:
				// obj is boxed by the sender and unboxed here; a missing obj would fail the cast.
				boolean isSelect = (boolean) msg.obj;
				mBackupAction.setEnabled(isSelect);
				int num = msg.arg1;
				mSelectCruuent
						.setText(Strings.getString(
								R.string.App_File_Select_Size, mContext)
								+ "(" + num + ")");
				// Label rule: 0 selected shows "Select all", and a count equal to the list size
				// shows "Unselect all". Any count in between keeps the current label; with 3
				// albums and 1 selected, nothing changes.
				if (num == 0) {
					isSelectAll = true;
					mSelectAll
							.setText(Strings.getString(
									R.string.File_Operate_Select_All, mContext));
				} else if (num == mNoBackList.size()) {
					isSelectAll = false;
					mSelectAll
							.setText(Strings
									.getString(
											R.string.File_Operate_Unselect_All,
											mContext));
				}
				break;
			case 2200:
				int item = msg.arg1;
				// An arg1 of 999 returns without deleting; any other value goes on to
				// deleteLocalPhoto.
				if (item == 999) {
					// 取消 不继续释放空间操作
					return;
				} // 确认删除本地相册
				deleteLocalPhoto();
				break;
			// Starts the upload, like case 51.
			case 61:
				startBackupAction();
				break;
			case 73:
				// obj holds a ready-made string for the freed-space value label.
				String size = (String) msg.obj;
				mDeleteSizeVaue.setText(size);
				break;
			case 74:
				// Hides the progress dialog, shows a success toast and recomputes the delete
				// panel's count and enabled state.
				MainFrameHandleInstance.getInstance().showCenterProgressDialog(
						false);
				UtilTools.showResultToast(mContext, true);
				initDeleteView();
				break;
			case 52:
				// 磁盘列表加载完毕
				MainFrameHandleInstance.getInstance().showCenterProgressDialog(
						false);
				// Unchecked cast; acceptRootDirFinish puts a list of StorageCardInfoBean in obj.
				List<StorageCardInfoBean> infoBeans = (List<StorageCardInfoBean>) msg.obj;
				showChooseBackupDirDialog(infoBeans);
				break;
			case 51:
				startBackupAction();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 
	 * Description: 显示磁盘选择Dialog
	 */
	private void showChooseBackupDirDialog(List<StorageCardInfoBean> beans) {
		ChooseBackupDirDialog chooseBackupDirDialog = new ChooseBackupDirDialog(
				mContext, beans, mHandler);
		// The dialog cannot be dismissed by touching outside it, so the user must make a choice;
		// it reports that choice through mHandler.
		chooseBackupDirDialog.setCanceledOnTouchOutside(false);
		chooseBackupDirDialog.show();
	}

	/**
	 * 
	 * Description: 构造方法
	 * 
	 * @param context
	 * @param albumList
	 */
	public AlbumListShowView(Context context, LinkedList<FileNode> albumList,
			String backupDir) {
		// The order is required: initView finds the child views, initData uses them and creates
		// mCameraGridAdapter, and initListener attaches a listener to that adapter.
		super(context);
		this.mContext = context;
		this.mAlbumList = albumList;
		mBackupDir = backupDir;
		initView();
		initData();
		initListener();
	}

	/**
	 * 
	 * Description:加载布局
	 */
	private void initView() {
		View view = View.inflate(mContext, R.layout.album_list_show_view, null);
		addView(view);
		// 备份操作
		mBackupIcon = (ImageView) view.findViewById(R.id.backup_data_icon);
		mBackupAction = (TextView) view.findViewById(R.id.backup_data_action);
		mAlbumDataSizeTitle = (TextView) view
				.findViewById(R.id.backup_data_title);
		mAlbumDataSize = (TextView) view.findViewById(R.id.backup_data_content);
		mAlbumIgnore = (TextView) view.findViewById(R.id.backup_data_ignore);
		mGridView = (GridView) view.findViewById(R.id.album_list_show_grid);
		// The backup grid uses 2 columns; the camera picker below uses 3.
		mGridView.setNumColumns(2);
		mChooseCamera = (LinearLayout) view.findViewById(R.id.choose_camera_ll);
		mInstructionsTextView = (TextView) view
				.findViewById(R.id.choose_camera_instructions_tv);
		mGridRecyclerView = (RecyclerView) view
				.findViewById(R.id.choose_camera_recyclerView);
		mTopRl = (RelativeLayout) view.findViewById(R.id.backup_data_show_rl);
		mDeleteRl = (RelativeLayout) view.findViewById(R.id.backup_data_delete_rl);
		mDeleteAction = (ImageView) view
				.findViewById(R.id.backup_data_delete_action);
		mDeleteSize = (TextView) view.findViewById(R.id.delete_size_title);
		mDeleteSizeVaue = (TextView) view
				.findViewById(R.id.delete_size_title_content);
		mDeleteNumber = (TextView) view.findViewById(R.id.delete_num_title);
		mEmptyView = (RelativeLayout) view
				.findViewById(R.id.file_manager_file_empty_view);
		mEmptyImageView = (ImageView) view
				.findViewById(R.id.file_manager_file_empty_image);
		mEmptyTextView = (TextView) view
				.findViewById(R.id.file_manager_file_empty_text);
		mSelectAll = (TextView) view.findViewById(R.id.choose_camera_all);
		mSelectCruuent = (TextView) view
				.findViewById(R.id.choose_camera_current);
	}

	/**
	 * 
	 * Description:初始化数据
	 */
	private void initData() {
		mSpUtils = new SpUtils(mContext);
		mAlbumDataSizeTitle.setText(Strings.getString(
				R.string.Phone_Backup_Reflash_Finish, mContext));
		mBackupAction.setText(Strings.getString(R.string.ALbum_Backup_Now,
				mContext));
		// false counts every pending entry; passing true would leave one out.
		initBackupView(false);
		mDeleteSize.setText(Strings.getString(
				R.string.Phone_Backup_Release_Size_Lable, mContext));

		mInstructionsTextView.setText(Strings.getString(
				R.string.Backup_Setting_Lable_Select_BackupCamera, mContext));
		// 空图片
		mEmptyTextView.setText(Strings
				.getString(R.string.Album_List_Empty, mContext));
		mEmptyImageView
				.setImageResource(R.drawable.ic_no_album_list);
		// 先隐藏
		mAlbumIgnore.setVisibility(View.GONE);
		// 初始化适配器
		mAlbumListAdapter = new AlbumListAdapter(mContext, mHandler, mAlbumList, false);
		mGridView.setAdapter(mAlbumListAdapter);

		GridLayoutManager manager = new GridLayoutManager(mContext, 3);
		mGridRecyclerView.setLayoutManager(manager);

		// Selection changes made in the picker land on these nodes, and albumUpload later reads
		// them.
		mNoBackList = PhoneBackupDataInstance.getInstance().getmNoBackupAlbumList();
		mCameraGridAdapter = new ChooseCameraGridAdapter(mContext, mNoBackList);
		mGridRecyclerView.setAdapter(mCameraGridAdapter);

		// The button stays disabled until reflashSelectBottom reports at least one selected album.
		mBackupAction.setEnabled(false);
		
		// The count runs on a worker thread; its ACCEPT_SELECT_ALBUM_FINISH message may enable the
		// button again.
		reflashSelectBottom();
		emptyViewHideOrVisibility();

		// With no pending albums, both the picker and the backup button are hidden.
		if (mNoBackList == null || mNoBackList.size() == 0) {
			mChooseCamera.setVisibility(View.GONE);
			mBackupAction.setVisibility(View.GONE);
		} else {
			mChooseCamera.setVisibility(View.VISIBLE);
			mBackupAction.setVisibility(View.VISIBLE);
		}
		// The backup grid stays hidden until a backup starts or hideTopAndShowAlbumView is called.
		mGridView.setVisibility(View.GONE);
		mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All,
				mContext));
		// The initial "(0)" is later overwritten by the result of reflashSelectBottom.
		mSelectCruuent.setText(Strings.getString(R.string.App_File_Select_Size, mContext) + "(0)");

	}

	/**
	 * 
	 * Description:初始化备份信息
	 */
	private void initBackupView(boolean isSkipFirst) {
		List<FileNode> dataList = PhoneBackupDataInstance.getInstance()
				.getmNoBackupData();
		if (dataList != null && dataList.size() > 0) {
			// With isSkipFirst, one entry is left out of the count; for example, a single entry
			// gives 0, which hides the top row and reports 0.
			int num = (isSkipFirst ? dataList.size() - 1 : dataList.size());
			if (num > 0) {
				mTopRl.setVisibility(View.VISIBLE);
				mAlbumDataSize.setText("(" + num + ")");
				// Broadcasts the pending-album count so other screens can show it.
				MainFrameHandleInstance.getInstance()
						.sendAlbumNoBackupNumberBoradcastNotify(num);
			} else {
				mTopRl.setVisibility(View.GONE);
				initDeleteView();
				MainFrameHandleInstance.getInstance()
						.sendAlbumNoBackupNumberBoradcastNotify(0);
			}
		} else {
			mTopRl.setVisibility(View.GONE);
			initDeleteView();
			MainFrameHandleInstance.getInstance()
					.sendAlbumNoBackupNumberBoradcastNotify(0);
		}
	}

	/**
	 * 
	 * Description: 显示删除View
	 */
	private void initDeleteView() {
		List hasBackupList = PhoneBackupDataInstance.getInstance()
				.getmHasBackupData();
		// The delete panel is disabled with "(0)" while the top row is visible or nothing is
		// backed up. Otherwise it is enabled, the total size is requested asynchronously through
		// mHandler, and the count is shown; for example, a hidden top row with 4 backed-up items
		// shows "(4)".
		if (mTopRl.getVisibility() == View.VISIBLE || hasBackupList == null
				|| hasBackupList.size() == 0) {
			mDeleteRl.setVisibility(View.VISIBLE);
			mDeleteNumber.setText(Strings.getString(
					R.string.Phone_Backup_Release_Size_Lable, mContext) + "(0)");
			mDeleteAction.setEnabled(false);
		} else {
			mDeleteRl.setVisibility(View.VISIBLE);
			mDeleteAction.setEnabled(true);
			PhoneBackupDataInstance.getInstance().getmHasBackupDataSize(
					mHandler);
			mDeleteNumber.setText(Strings.getString(
					R.string.Phone_Backup_Release_Size_Lable, mContext) + "("
					+ hasBackupList.size() + ")");
		}
	}

	/**
	 * 
	 * Description:初始化事件监听
	 */
	private void initListener() {
		mGridView.setOnItemClickListener(this);
		mGridView.setOnItemLongClickListener(this);
		mBackupAction.setOnClickListener(this);
		mDeleteAction.setOnClickListener(this);
		mAlbumIgnore.setOnClickListener(this);
		mSelectAll.setOnClickListener(this);
		mCameraGridAdapter.setOnItemClickListener(itemClickListener);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// While a backup runs, taps only show a wait toast.
		if (mIsBackupAlbum) {
			UtilTools.showToast(mContext, Strings.getString(
					R.string.Phone_Backup_Backuping_Wait, mContext));
			return;
		}
		if (mAlbumListAdapter != null) {
			// In edit mode a tap leaves edit mode instead of opening the album.
			if (mAlbumListAdapter.ismIsEdit()) {
				// 编辑模式 直接退出编辑模式
				exitEditMode(false);
			} else {
				// 不是编辑模式 点击自动跳转图片列表
				FileNode fileNode = mAlbumList.get(position);
				// Local albums get a device path of mBackupDir, a separator and the album name
				// before the album screen opens.
				if (fileNode.isLocal()) {
					fileNode.setmFileDevPath(mBackupDir + File.separator
							+ fileNode.getmFileName());
				}
				MainFrameHandleInstance.getInstance()
						.showBackupAlbumShowActivity(mContext, fileNode);
			}
		}
	}

	/**
	 * Description: 退出编辑模式
	 */
	public void exitEditMode(boolean isEdit) {
		// Sets the adapter's edit flag to isEdit and redraws; passing true enters edit mode.
		mAlbumListAdapter.setmIsEdit(isEdit);
		mAlbumListAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (mIsBackupAlbum) {
			UtilTools.showToast(mContext, Strings.getString(
					R.string.Phone_Backup_Backuping_Wait, mContext));
			return true;
		}
		boolean isEdit = false;
		if (mAlbumListAdapter != null) {
			isEdit = mAlbumListAdapter.ismIsEdit();
			// A long press outside edit mode animates the pressed item, then toggles edit mode
			// either way.
			if (!isEdit) {
				// 列表长按事件
				View itemView = getViewByPosition(position, mGridView);
				mAlbumListAdapter.setAnimator(itemView);
			}
			exitEditMode(!isEdit);
		}
		// Returns true so that no item click follows the long press.
		return true;
	}
	
	/**
	 * 
	 * Description: 刷新底部的按钮
	 */
	public void reflashSelectBottom() {
		// Counts selected albums off the UI thread and posts the result to mHandler, which updates
		// the button and the labels.
		new Thread() {
			@Override
			public void run() {
				int num = 0;
				boolean isSelect = false;
				// Holds the list's monitor, which albumBackupFinish also takes while it removes an
				// entry.
				synchronized (mNoBackList) {
					Iterator iterator = mNoBackList.iterator();
					while (iterator.hasNext()) {
						FileNode backFileNode = (FileNode) iterator.next();
						if (backFileNode.ismFileIsSelected()) {
							isSelect = true;
							num++;
						}
					}
				}
				Message msg = Message.obtain();
				msg.obj = isSelect;
				msg.arg1 = num;
				msg.what = ACCEPT_SELECT_ALBUM_FINISH;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 
	 * Description:获得相册区域指定位置View
	 * 
	 * @param position
	 * @param listView
	 * @return
	 */
	public View getViewByPosition(int position, GridView listView) {
		LogWD.writeMsg(this, 512, "getViewByPosition()");
		// 第一个可见的位置
		int firstListItemPosition = listView.getFirstVisiblePosition();
		// 最后一个可见的位置
		int lastListItemPosition = firstListItemPosition
				+ listView.getChildCount() - 1;

		// For example, first visible 4 with 6 children gives a last of 9. Position 7 maps to child
		// index 3. Position 2 lies outside that range, so the adapter builds a new view that is
		// not the one on screen.
		if (position < firstListItemPosition
				|| position > lastListItemPosition) {
			return listView.getAdapter().getView(position, null, listView);
		} else {
			// 在可见范围内
			final int childIndex = position - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backup_data_action:
			// While idle the index is reset and the root-directory check begins; while backing up,
			// the same button cancels.
			if (!mIsBackupAlbum) {
				mBackUpIndex = 0;
				mHandler.sendEmptyMessage(CHPOOSE_ALBUM_FINISH);
			} else {
				LogWD.writeMsg(this, 512, "取消备份");
				CacelBackup();
			}
			break;
		case R.id.backup_data_delete_action:
			if (!mIsBackupAlbum) {
				showDeleteFileDialog();
			}
			break;
		case R.id.backup_data_ignore:
			// Ignoring hides the pending row; the delete panel is recomputed because its enabled
			// state depends on that row being visible.
			mTopRl.setVisibility(View.GONE);
			initDeleteView();
			break;
		case R.id.choose_camera_all:
			if (mNoBackList != null && mNoBackList.size() > 0) {
				int num = 0;
				boolean isAll = false;
				// The branch is chosen by matching the label text against the localized strings.
				// Unselect keeps num at 0 and isAll at false.
				String text = mSelectAll.getText().toString();
				if (Strings.getString(R.string.File_Operate_Select_All,
						mContext).equals(text)) {
					isAll = true;
					num = mNoBackList.size();// 全选按钮
					mSelectAll.setText(Strings.getString(
							R.string.File_Operate_Unselect_All, mContext));
					Iterator iterator = mNoBackList.iterator();
					while (iterator.hasNext()) {
						FileNode backFileNode = (FileNode) iterator.next();
						backFileNode.setmFileIsSelected(true);
					}
				} else if (Strings.getString(
						R.string.File_Operate_Unselect_All, mContext).equals(
						text)) {
					mSelectAll.setText(Strings.getString(
							R.string.File_Operate_Select_All, mContext));
					Iterator iterator = mNoBackList.iterator();
					while (iterator.hasNext()) {
						FileNode backFileNode = (FileNode) iterator.next();
						backFileNode.setmFileIsSelected(false);
					}
				}
				mCameraGridAdapter.notifyDataSetChanged();
				Message msg = Message.obtain();
				msg.obj = isAll;
				msg.arg1 = num;
				// Sends the same message as reflashSelectBottom, so the button state and the count
				// follow the new selection.
				msg.what = ACCEPT_SELECT_ALBUM_FINISH;
				mHandler.sendMessage(msg);
			}
			break;
		default:
			break;
		}

	}

	private ChooseCameraGridAdapter.ItemClickListener itemClickListener = new ChooseCameraGridAdapter.ItemClickListener() {

		@Override
		public void onItemClick(int position) {
			// Toggles the flag, redraws only that cell, then recounts on a worker thread.
			FileNode fileNode = mNoBackList.get(position);
			if (fileNode.ismFileIsSelected()) {
				fileNode.setmFileIsSelected(false);
			} else {
				fileNode.setmFileIsSelected(true);
			}
			mCameraGridAdapter.notifyItemChanged(position);
			reflashSelectBottom();
		}
	};

	/**
	 * 
	 * Description:显示删除文件弹窗
	 */
	private void showDeleteFileDialog() {
		if (!mIsBackupAlbum) {
			GeneralDialog generalDialog = new GeneralDialog(mContext,
					R.style.wdDialog, mHandler,
					R.string.Phone_Backup_Delete_Local_Photo_Warning);
			generalDialog.setCanceledOnTouchOutside(false);
			generalDialog.show();
		}
	}

	/**
	 * 
	 * Description: 开始备份操作
	 */
	private void startBackupAction() {
		LogWD.writeMsg(this, 512, "mIsBackupAlbum : " + mIsBackupAlbum);

		// The progress dialog is shown in both branches. The first progress update hides it in the
		// start branch, and ALBUM_BACKUP_FINISH hides it in the cancel branch.
		MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
		if (!mIsBackupAlbum) {
			// 相册备份
			mIsCancel = false;
			mAlbumDataSizeTitle.setText(Strings.getString(
					R.string.Phone_Backup_Need_Backup_Size, mContext));
			mBackupAction.setText(Strings.getString(
					R.string.ALbum_Backup_Cancel, mContext));
			mChooseCamera.setVisibility(View.GONE);
			mGridView.setVisibility(View.VISIBLE);
			mDeleteRl.setVisibility(View.VISIBLE);
			mTopRl.setVisibility(View.GONE);
			// 开始旋转动画
			startAnimation(mBackupIcon);
			mDeleteRl.setVisibility(View.GONE);
			LogWD.writeMsg(this, 512, "mNoBackList : " + mNoBackList.size());
			// The flag is set before the scan begins, so clicks that arrive during the upload are
			// rejected.
			mIsBackupAlbum = true;
			// Relies on mBackUpIndex being 0, as onClick and albumBackupFinish both set it.
			albumUpload(0);
		} else {
			// 取消备份
			LogWD.writeMsg(this, 512, "取消备份");
			mIsCancel = true;
			PhoneBackupTransferInstanse.getInstance().cancelBackup();
			mHandler.sendEmptyMessage(ALBUM_BACKUP_FINISH);
			mHandler.sendEmptyMessage(UPDATA_ADAPTER_TO_REFLASH);
		}
	}

	/**
	 * 
	 * Description:备份相册上传
	 */
	private void albumUpload(int index) {
		// The scan stops when the list is missing, the index has passed its end, or the backup was
		// cancelled; it then sends finish and refresh.
		if (mNoBackList == null || mNoBackList.size() <= index || mIsCancel) {
			LogWD.writeMsg(this, 512, "所有相册备份完成");
			// 所有文件备份完成
			mHandler.sendEmptyMessage(ALBUM_BACKUP_FINISH);
			mHandler.sendEmptyMessage(UPDATA_ADAPTER_TO_REFLASH);
			return;
		}
		// A selected album goes to the transfer with this view as listener, and the next step
		// comes in albumBackupFinish. An unselected one advances mBackUpIndex and recurses. For
		// example, with [A unselected, B selected], index 0 is skipped, mBackUpIndex becomes 1 and
		// B is uploaded.
		FileNode fileNode = mNoBackList.get(index);
		if (fileNode.ismFileIsSelected()) {
			LogWD.writeMsg(this, 512, "开始备份此相册: " + fileNode.getmFileName());
			PhoneBackupTransferInstanse.getInstance().satrtBackupUppload(this,
					true, mSpUtils, fileNode, mBackupDir);
		} else {
			albumUpload(++mBackUpIndex);
		}

	}

	/**
	 * 
	 * Description: 手动取消备份操作
	 */
	public void CacelBackup() {
		// 手动取消上传
		mIsCancel = true;
		// Same steps as the cancel branch of startBackupAction.
		PhoneBackupTransferInstanse.getInstance().cancelBackup();
		mHandler.sendEmptyMessage(ALBUM_BACKUP_FINISH);
		mHandler.sendEmptyMessage(UPDATA_ADAPTER_TO_REFLASH);
	}

	@Override
	public void albumBackupFinish(int successNum, int failNum, boolean isCancel,
			LinkedList<CopyTaskInfoBean> failList) {
		LogWD.writeMsg(this, 512, "当前相册备份完成");
		// With nothing pending it returns without rescanning, so no finish message is sent from
		// here.
		if (mNoBackList == null || mNoBackList.size() == 0) {
			return;
		}
		// The uploaded album at mBackUpIndex is dropped only when its success and failure counts
		// together reach its pending file count; for example, 10 pending with 8 succeeded and 2
		// failed removes it. Otherwise the scan restarts from index 0 and uploads it again.
		synchronized (mNoBackList) {
			int backupNum = mNoBackList.get(mBackUpIndex).getmNoBackupList().size();
			if (backupNum == (successNum + failNum)) {
				// 备份完成
				mNoBackList.remove(mBackUpIndex);
			}
		}
		// The rescan restarts at 0 because removal shifts the later entries; unselected albums are
		// skipped again on the way.
		mBackUpIndex = 0;
		albumUpload(0);
	}

	@Override
	public void disketteCapacity() {
		// 传输中 剩余磁盘空间不足
		acceptDisketteCapacityHandler();
	}

	@Override
	public void backupUploadBegin(boolean isResume, FileNode backupUpLoadFileNode) {
		// 开始备份功能
		synchronized (this) {
			// Begin callbacks are serialized on this view's monitor while mAlbumList is reordered.
			acceptUploadBeginHandler(isResume, backupUpLoadFileNode);
		}
	}

	@Override
	public void
			updataBackupProcess(int alreadyBackupSize, int totalSize,
					int allBackupProcess, int singleFileProcess,
					final FileNode backupingFileNode) {
		// 更新备份百分比
		if (mAlbumListAdapter == null) {
			return;
		}

		// Copied into final locals so that the anonymous Runnable can capture them.
		final int backupSize = alreadyBackupSize;
		final int totoalSize = totalSize;
		final int allProcess = allBackupProcess;
		final int singleProcess = singleFileProcess;

		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				acceptBackupProcessHandler(backupSize, totoalSize, allProcess,
						singleProcess, backupingFileNode);
			}
		});
	}

	/**
	 * Description:传输中 剩余磁盘空间不足 处理
	 */
	private void acceptDisketteCapacityHandler() {
		// 传输中 剩余磁盘空间不足
		mHandler.sendEmptyMessage(UPLOAD_DISK_SPACE_NOT_ENOUGH);
	}

	/**
	 * Description:开始备份功能
	 * 
	 * @param isResumeUpload
	 * @param backupUpLoadFileNode
	 */
	private void acceptUploadBeginHandler(boolean isResumeUpload,
			FileNode backupUpLoadFileNode) {
		// On resume, the album with the same name moves to the front without a refresh message. A
		// new upload is inserted at the front, and the grid refreshes.
		if (isResumeUpload) {
			// 继续上传 将该相册移到列表首位
			for (int i = 0; i < mAlbumList.size(); i++) {
				FileNode fileNode = mAlbumList.get(i);
				if (fileNode.getmFileName().equals(
						backupUpLoadFileNode.getmFileName())) {
					mAlbumList.remove(fileNode);
					mAlbumList.addFirst(fileNode);
					break;
				}
			}
		} else {
			mAlbumList.addFirst(backupUpLoadFileNode);
			mHandler.sendEmptyMessage(UPDATA_ADAPTER_TO_REFLASH);
		}
	}

	/**
	 * Description:传输中 备份百分比更新
	 * 
	 * @param alreadyBackupSize
	 * @param totalSize
	 * @param allBackupProcess
	 * @param singleFileProcess
	 * @param backupingFileNode
	 */
	private void acceptBackupProcessHandler(int alreadyBackupSize,
			int totalSize, int allBackupProcess, int singleFileProcess,
			FileNode backupingFileNode) {
		// 传输中 备份百分比更新
		View view = getViewByPosition(0, mGridView);
		BackupUploadProcessBean backupUploadProcessBean = new BackupUploadProcessBean();
		backupUploadProcessBean.setItemView(view);
		backupUploadProcessBean.setBackupSize(alreadyBackupSize);
		backupUploadProcessBean.setTotalSize(totalSize);
		backupUploadProcessBean.setAllBackupProcess(allBackupProcess);
		// A single-file progress of 0 is replaced by a random value from 0 to 100, since nextInt's
		// bound of 101 is exclusive.
		backupUploadProcessBean
				.setSingleFileFrocess(singleFileProcess == 0 ? new Random()
						.nextInt(100 + 1) : singleFileProcess);
		backupUploadProcessBean.setFileNode(backupingFileNode);
		Message message = Message.obtain();
		message.what = UPDATA_UPLOAD_PROCESS;
		message.obj = backupUploadProcessBean;
		mHandler.sendMessage(message);
	}

	/**
	 * Description:开始旋转动画
	 * 
	 * @param view
	 */
	public void startAnimation(View view) {
		// Rotates about the view's centre, 2 seconds per turn at constant speed, repeating until
		// clearAnimation is called.
		RotateAnimation rAnimation = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rAnimation.setDuration(2000);// 设置动画持续周期
		rAnimation.setInterpolator(new LinearInterpolator());
		rAnimation.setRepeatCount(Animation.INFINITE);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
			view.startAnimation(rAnimation);// 动画开始
		}
	}

	/**
	 * Description:停止动画
	 * 
	 * @param view
	 */
	public void clearAnimation(View view) {
		if (view != null) {
			view.clearAnimation();
			// Clearing also hides the icon; startAnimation makes it visible again.
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * 
	 * Description: 确认删除相册
	 */
	private void deleteLocalPhoto() {
		MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
		// The progress dialog stays up until a handler case such as 74 hides it.
		PhoneBackupDataInstance.getInstance().deleteHasBackupData(mHandler);
	}

	/**
	 * 
	 * Description: 修改语言
	 */
	public void changeLanguage() {
		mInstructionsTextView.setText(Strings.getString(
				R.string.Backup_Setting_Lable_Select_BackupCamera, mContext));
		mAlbumDataSizeTitle.setText(Strings.getString(
				R.string.Phone_Backup_Need_Backup_Size, mContext));
		mBackupAction.setText(Strings.getString(mIsBackupAlbum ? R.string.ALbum_Backup_Cancel
				: R.string.ALbum_Backup_Now, mContext));
		List<FileNode> dataList = PhoneBackupDataInstance.getInstance()
				.getmNoBackupData();
		// A single entry shows "(0)"; any other size is shown as is, so 5 shows "(5)".
		int num = dataList.size() == 1 ? 0 : dataList.size();
		mAlbumDataSize.setText("(" + num + ")");
		mDeleteSize.setText(Strings.getString(
				R.string.Phone_Backup_Release_Size_Lable, mContext));
		List dataList2 = PhoneBackupDataInstance.getInstance()
				.getmHasBackupData();
		PhoneBackupDataInstance.getInstance().getmHasBackupDataSize(mHandler);
		mDeleteNumber.setText(Strings.getString(
				R.string.Phone_Backup_Release_Size_Lable, mContext) + "("
				+ dataList2.size() + ")");
		// isSelectAll true means the label should read "Select all".
		if (isSelectAll) {
			mSelectAll
					.setText(Strings.getString(
							R.string.File_Operate_Select_All, mContext));
		} else {
			mSelectAll.setText(Strings.getString(
					R.string.File_Operate_Unselect_All, mContext));
		}
		reflashSelectBottom();
	}

	/**
	 * 
	 * Description:隐藏提示 重新获取数据刷新view
	 */
	public void hideTopAndShowAlbumView() {
		// Switches to grid-only mode: the top row, delete panel, backup button and picker are
		// hidden, and the backup grid is shown.
		mTopRl.setVisibility(View.GONE);
		mDeleteRl.setVisibility(View.GONE);
		emptyViewHideOrVisibility();
		mBackupAction.setVisibility(View.GONE);
		mChooseCamera.setVisibility(View.GONE);
		mGridView.setVisibility(View.VISIBLE);
	}

	/**
	 * 
	 * Description: 空页面显示隐藏
	 */
	private void emptyViewHideOrVisibility() {
		// The empty view is shown only when no albums are pending and the backup grid is empty;
		// with no pending albums and 2 in mAlbumList, it stays hidden.
		if (mAlbumList == null || mNoBackList.size() == 0) {
			if (mAlbumList == null || mAlbumList.size() == 0) {
				mEmptyView.setVisibility(View.VISIBLE);
			} else {
				mEmptyView.setVisibility(View.GONE);
			}
		} else {
			mEmptyView.setVisibility(View.GONE);
		}
	}

	public String getmBackupDir() {
		return mBackupDir;
	}

	@Override
	public void acceptRootDirFinish(boolean isNeed) {
		// 磁盘列表加载完毕
		String defaultSelect = new SpUtils(mContext).getString(
				Constant.DEFAULT_BACKUP_PATH, "");
		// If the saved default backup path still exists, message 51 starts the backup directly.
		// Otherwise the storage list is sent as message 52 to open the directory dialog. Both go
		// through mHandler so that the UI work runs on its thread.
		if (mAcceptRootDir.checkLastBackDirExist(defaultSelect)) {
			// 存在 继续备份操作
			mHandler.sendEmptyMessage(51);
		} else {
			// 展示备份磁盘选择 选择备份磁盘
			List<StorageCardInfoBean> beans = mAcceptRootDir.converDirList();
			Message message = Message.obtain();
			message.what = 52;
			message.obj = beans;
			mHandler.sendMessage(message);
		}
	}
}
