/*
 * Provides the shared progress screen for backup and restore runs, with one row for each data
 * type: video, audio, documents, album and contacts. Subclasses supply setup, selection and button
 * handling. The engine reports through the delegate callbacks, which only pack their arguments
 * into messages for mHandler, so every view update happens on the handler's thread. A queue of
 * selected type codes, built by showOrHideTypeRl, shrinks as each type finishes, and once it is
 * empty the page shows its finish texts, notifications and error dialog. A low-space warning, a
 * user cancel, device offline and card removal either switch to the cancel page or finish the
 * activity.
 */
package com.valsadex.uirelated.functionview.backupandrestore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.filemanagersdk.utils.Constants;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.function.backupandrestore.BackupOrRestoreProcess;
import com.valsadex.logicrelated.function.backupandrestore.IBackupOrRestoreDelegate;
import com.valsadex.logicrelated.function.backupandrestore.backup.AutoBackupInstance;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.DeleteBackupDataDialog;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.view.CirclePercentBar;

import java.util.LinkedList;

/**
 * 
 * @description: 提取备份和恢复进度页共用属性
 */
public abstract class BaseBackupOrRestoreActivity extends AppCompatActivity
		implements View.OnClickListener, IBackupOrRestoreDelegate {

	// 顶栏标题
	protected TextView mTitle;
	// 返回
	protected ImageView mBack;
	// 点的布局
	protected LinearLayout mPointLl;
	// 底部tab
	protected TextView mPointTab;
	// 详细进度
	protected TextView mTotalProcess;
	// 总体状态
	protected TextView mTotalStatus;
	// 进度警告提示
	protected TextView mProgressWarning;

	// 视频图标
	protected ImageView mVideoIcon;
	// 进度
	protected CirclePercentBar mVideoProcess;
	// 视频状态图标
	protected ImageView mVideoStatusIcon;
	// 视频文字
	protected TextView mVideoName;
	// 视频进度状态
	protected TextView mVideoStatus;
	// 视频布局
	protected RelativeLayout mVideoRl;

	// 音频图标
	protected ImageView mAudioIcon;
	// 音频进度
	protected CirclePercentBar mAudioProcess;
	// 音频状态图标
	protected ImageView mAudioStatusIcon;
	// 音频文字
	protected TextView mAudioName;
	// 音频进度状态
	protected TextView mAudioStatus;
	// 音频布局
	protected RelativeLayout mAudioRl;

	// 文档图标
	protected ImageView mDocIcon;
	// 文档进度
	protected CirclePercentBar mDocProcess;
	// 文档状态图标
	protected ImageView mDocStatusIcon;
	// 文档文字
	protected TextView mDocName;
	// 文档进度状态
	protected TextView mDocStatus;
	// 文档布局
	protected RelativeLayout mDocRl;

	// 相册图标
	protected ImageView mPhotoIcon;
	// 相册进度
	protected CirclePercentBar mPhotoProcess;
	// 相册状态图标
	protected ImageView mPhotoStatusIcon;
	// 相册文字
	protected TextView mPhotoName;
	// 相册进度状态
	protected TextView mPhotoStatus;
	// 相册布局
	protected RelativeLayout mPhotoRl;

	// 联系人图标
	protected ImageView mContactsIcon;
	// 联系人进度
	protected CirclePercentBar mContactsProcess;
	// 联系人状态图标
	protected ImageView mContactsStatusIcon;
	// 联系人文字
	protected TextView mContactsName;
	// 联系人进度状态
	protected TextView mContactsStatus;
	// 联系人布局
	protected RelativeLayout mContactsRl;

	// 底部的按钮
	protected TextView mBottomBtn;
	// 选择的备份或恢复传输类型队列
	private LinkedList<Integer> mSeleectTypes = new LinkedList<Integer>();
	// 本次传输是否是备份或者恢复 true 表示本次传输是备份 传输的起点是手机 false表示本次传输是恢复 传输的起点是云
	protected boolean mIsBackup = true;
	// 是否取消
	private boolean mIsCancel = false;
	// 取消和完成时，都提示一次
	private boolean mIsShowSPaceNotice = true;
	// 是否发送通知
	protected boolean mIsSendNotice = true;
	// 选择传输项数目
	protected int mSeleectNum;
	// 联系人备份或恢复成功数量
	protected int mContactsNum;
	// 音频备份或恢复成功数量
	protected int mAudioNum;
	// 视频备份或恢复成功数量
	protected int mVideoNum;
	// 文档备份或恢复成功数量
	protected int mDocNum;

	// 当前备份或恢复的类型
	protected int mCurrentType;
	// 相册自动备份失败的任务
	private LinkedList<CopyTaskInfoBean> mPhototErrorTasks;
	// 视频自动备份失败的任务
	private LinkedList<CopyTaskInfoBean> mVideotErrorTasks;
	// 音频自动备份失败的任务
	private LinkedList<CopyTaskInfoBean> mAudiotErrorTasks;
	// 文档自动备份失败的任务
	private LinkedList<CopyTaskInfoBean> mDoctErrorTasks;
	// 相册自动备份文件夹数
	protected int mAlbumNum;

	// 进度和状态刷新
	private static final int REFLASH_BACKUP_OR_RESTORE_PROGRESS = 10;
	/**
	 * Sent when one type finishes. obj holds the boxed type code, where 0 is video, 1 audio, 2
	 * documents, 3 album and 4 contacts. These are the same codes that showOrHideTypeRl puts in
	 * the pending queue.
	 */
	private static final int REFLASH_BACKUP_OR_RESTORE_STATUS = 11;
	// 空间不足
	private static final int BACKUP_OR_RESTORE_CAPACITY_NOT_ENOUGH = 12;
	// 某类型开始
	private static final int REFLASH_BACKUP_OR_RESTORE_STATUS_BEGFIN = 13;

	/**
	 * Built once, on the first low-space message, with tag 0. Its button reply reaches the 2200
	 * case in mHandler, which cancels the backup.
	 */
	private GeneralDialog mSpaceDailog;
	/**
	 * Created in initData. It is read for the delete-local flag after a backup and for the saved
	 * backup path when a card is removed.
	 */
	private SpUtils mSpUtils;
	/**
	 * Created lazily by sendNotification and then reused, so repeated completions reopen the same
	 * dialog instead of building new ones.
	 */
	private DeleteBackupDataDialog mDeleteBackupDataDialog;

	/**
	 * Created while the activity is being constructed, so it is bound to the looper of the thread
	 * that builds the activity. The delegate callbacks post here and never touch views themselves.
	 * Overriding dispatchMessage handles each message directly instead of going through
	 * handleMessage.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case REFLASH_BACKUP_OR_RESTORE_PROGRESS:
					BackupOrRestoreProcess process = (BackupOrRestoreProcess) msg.obj;
					reflashBackupOrRestoreProgress(process);
					break;
				case REFLASH_BACKUP_OR_RESTORE_STATUS:
					// Unboxes the Integer that typeBackupOrRestoreFinish stored in obj.
					int type = (int) msg.obj;
					reflashBackupOrRestoreStatus(type);
					break;
				case REFLASH_BACKUP_OR_RESTORE_STATUS_BEGFIN:
					int catype = (int) msg.obj;
					reflashBackupOrRestoreStatusBegin(catype);
					break;
				case BACKUP_OR_RESTORE_CAPACITY_NOT_ENOUGH:
					showCapacityNotEnoughDialog();
					break;
				// 对话框按钮回调，obj 为对话框的 tag
				case 2200:
					// Tag 0 belongs to the low-space dialog, so its reply cancels the backup and
					// switches every row to the finished look. Tag 1 belongs to the transfer-error
					// dialog, and its reply opens the transfer error screen.
					int tag = (int) msg.obj;
					if(tag == 0){
						AutoBackupInstance.getInstance().cancelBackup();
						reflashCancelPage();
					}else if(tag == 1){
						MainFrameHandleInstance.getInstance().showTransferErrorShowActivity(BaseBackupOrRestoreActivity.this);
					}
					break;
				default:
					break;
			}
		}
	};
	/**
	 * 离线和卡拔出的注册广播
	 */
	private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

	/**
	 * Order matters here. The layout must be set before initView looks up views, and initView must
	 * run before initData writes into them. initData calls initChildData last, so subclasses see
	 * the labels and mSpUtils ready. The receiver registered at the end is removed again in
	 * onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_backup_or_restore_progress);
		MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);
		//设置状态栏颜色
		SystemUtil.setStatusBarColor(this);
		initView();
		initData();
		initListener();

		// Search stays closed while this screen is open and is reopened in onDestroy, so these two
		// calls must stay paired.
		MainFrameHandleInstance.getInstance().vsCloseSearch();

		//注册离线和卡拔出广播
		registerBoadcastReceiverHandle();
	}

	/**
	 * @Function: 进行回收处理
	 */
	@Override
	protected void onDestroy() {
		// Undoes what onCreate set up. Unregistering a receiver that was never registered throws
		// IllegalArgumentException, so this depends on the registration in onCreate having run.
		super.onDestroy();
		MainFrameHandleInstance.getInstance().vsOpenSearch();
		// 注销android 广播
		unregisterReceiver(mRegisterBoadcastReceiver);
	}

	/**
	 * @Function: 按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed and handed to the subclass. Returning true stops the default back
		// handling, which would otherwise finish the activity without going through
		// backBtnHandler.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			backBtnHandler();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * @Function: 初始化view
	 */
	private void initView() {
		// Binds every row's views. Rows keep their layout visibility until showOrHideTypeRl hides
		// the unselected ones.
		mTitle = findViewById(R.id.app_topbar_center_text);
		mBack = findViewById(R.id.app_topbar_left_image);
		mPointLl = findViewById(R.id.progress_topbar_point);
		mPointTab = findViewById(R.id.progress_topbar_point_tab);
		mTotalProcess = findViewById(R.id.progress_top_total_progress);
		mTotalStatus = findViewById(R.id.progress_top_total_status);
		mProgressWarning = findViewById(R.id.progress_top_warning);
		mVideoIcon = findViewById(R.id.progress_video_icon);
		mVideoProcess = findViewById(R.id.progress_video_detail);
		mVideoStatusIcon = findViewById(R.id.progress_video_status_icon);
		mVideoName = findViewById(R.id.progress_video_name);
		mVideoStatus = findViewById(R.id.progress_video_status);
		mVideoRl = findViewById(R.id.progress_video);
		mAudioIcon = findViewById(R.id.progress_audio_icon);
		mAudioProcess = findViewById(R.id.progress_audio_icon_detail);
		mAudioStatusIcon = findViewById(R.id.progress_audio_status_icon);
		mAudioName = findViewById(R.id.progress_audio_name);
		mAudioStatus = findViewById(R.id.progress_audio_status);
		mAudioRl = findViewById(R.id.progress_audio);
		mDocIcon = findViewById(R.id.progress_doc_icon);
		mDocProcess = findViewById(R.id.progress_doc_detail);
		mDocStatusIcon = findViewById(R.id.progress_doc_status_icon);
		mDocName = findViewById(R.id.progress_doc_name);
		mDocStatus = findViewById(R.id.progress_doc_status);
		mDocRl = findViewById(R.id.progress_doc);
		mPhotoIcon = findViewById(R.id.progress_album_icon);
		mPhotoProcess = findViewById(R.id.progress_album_detail);
		mPhotoStatusIcon = findViewById(R.id.progress_album_status_icon);
		mPhotoName = findViewById(R.id.progress_album_name);
		mPhotoStatus = findViewById(R.id.progress_album_status);
		mPhotoRl = findViewById(R.id.progress_album);
		mContactsIcon = findViewById(R.id.progress_contacts_icon);
		mContactsProcess = findViewById(R.id.progress_contacts_process);
		mContactsStatusIcon = findViewById(R.id.progress_contacts_status_icon);
		mContactsName = findViewById(R.id.progress_contacts_name);
		mContactsStatus = findViewById(R.id.progress_contacts_status);
		mContactsRl = findViewById(R.id.progress_cantacts);
		mBottomBtn = findViewById(R.id.progress_bottom_btn);

	}

	/**
	 * @Function:初始化数据
	 */
	private void initData() {
		// Created before initChildData runs, so subclasses and later callbacks can read
		// preferences.
		mSpUtils = new SpUtils(this);
		mBack.setImageResource(R.drawable.ic_app_back);
		mBack.setVisibility(View.VISIBLE);
		// The bottom button starts as Cancel and later switches to the finish label, after
		// completion or after a cancel. What a click does is left to bottomBtnHandler.
		mBottomBtn.setText(Strings.getString(R.string.App_Button_Cancel, this));
		mPhotoName.setText(Strings.getString(R.string.App_Homepage_Label_Album, this));
		mVideoName.setText(Strings.getString(R.string.Add_Actionbar_Label_Video, this));
		mAudioName.setText(Strings.getString(R.string.Add_Actionbar_Label_Audio, this));
		mDocName.setText(Strings.getString(R.string.Add_Actionbar_Label_Files, this));
		mContactsName.setText(Strings.getString(R.string.App_Contacts_Lable, this));
		mTotalStatus.setText(Strings.getString(R.string.Backup_Step_Wait, this));
		mProgressWarning.setText(Strings.getString(R.string.Backup_Or_Restore_Warning, this));
		// Each row starts with a waiting text made of the wait label, the type label and an
		// ellipsis. Begin and progress messages replace it later.
		mVideoStatus.setText(Strings.getString(R.string.Backup_Step_Wait, this) + Strings.getString(R.string.Add_Actionbar_Label_Video, this)
				+ "...");
		mAudioStatus.setText(Strings.getString(R.string.Backup_Step_Wait, this) + Strings.getString(R.string.Add_Actionbar_Label_Audio, this)
				+ "...");
		mDocStatus.setText(Strings.getString(R.string.Backup_Step_Wait, this) + Strings.getString(R.string.Add_Actionbar_Label_Files, this)
				+ "...");
		mPhotoStatus.setText(Strings.getString(R.string.Backup_Step_Wait, this) + Strings.getString(R.string.App_Homepage_Label_Album, this)
				+ "...");
		mContactsStatus.setText(Strings.getString(R.string.Backup_Step_Wait, this) + Strings.getString(R.string.App_Contacts_Lable, this)
				+ "...");
		// Runs after the shared labels are set, so a subclass can overwrite any of them.
		initChildData();
	}

	/**
	 * @Function:初始化子类数据
	 */
	public abstract void initChildData();

	/**
	 * @Function: 根据选择显示选项
	 */
	protected void showOrHideTypeRl(String typeChose, boolean isAnim) {
		// The queue is rebuilt from scratch on every call, so calling again resets which types are
		// still pending.
		mSeleectTypes.clear();
		// Each character position maps to one row: 0 video, 1 audio, 2 documents, 3 album and 4
		// contacts. A '0' hides the row, and any other character shows it and enqueues its code.
		// For "10101", the video, document and contacts rows show, the queue becomes [0, 2, 4] and
		// mSeleectNum is 3. Positions past 4 are ignored. A shorter string leaves the remaining
		// rows' visibility untouched and keeps their types out of the queue.
		char[] chars = typeChose.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (i) {
			case 0:
				if ("0".equals(String.valueOf(chars[i]))) {
					mVideoRl.setVisibility(View.GONE);
				} else {
					mVideoRl.setVisibility(View.VISIBLE);
					// Spins the status icon while the type waits. The begin or progress handling
					// clears the spin once that type starts.
					if (isAnim) {
						startAnimation(mVideoStatusIcon);
					}
					mSeleectTypes.addLast(0);
				}
				break;
			case 1:
				if ("0".equals(String.valueOf(chars[i]))) {
					mAudioRl.setVisibility(View.GONE);
				} else {
					mAudioRl.setVisibility(View.VISIBLE);
					if (isAnim) {
						startAnimation(mAudioStatusIcon);
					}
					mSeleectTypes.addLast(1);
				}
				break;
			case 2:
				if ("0".equals(String.valueOf(chars[i]))) {
					mDocRl.setVisibility(View.GONE);
				} else {
					mDocRl.setVisibility(View.VISIBLE);
					if (isAnim) {
						startAnimation(mDocStatusIcon);
					}
					mSeleectTypes.addLast(2);
				}
				break;
			case 3:
				if ("0".equals(String.valueOf(chars[i]))) {
					mPhotoRl.setVisibility(View.GONE);
				} else {
					mPhotoRl.setVisibility(View.VISIBLE);
					if (isAnim) {
						startAnimation(mPhotoStatusIcon);
					}
					mSeleectTypes.addLast(3);
				}
				break;
			case 4:
				if ("0".equals(String.valueOf(chars[i]))) {
					mContactsRl.setVisibility(View.GONE);
				} else {
					mContactsRl.setVisibility(View.VISIBLE);
					if (isAnim) {
						startAnimation(mContactsStatusIcon);
					}
					mSeleectTypes.addLast(4);
				}
				break;
			default:
				break;
			}
		}
		// Counts the selected types at this point. The queue itself shrinks as types finish, so
		// this field keeps the original total.
		mSeleectNum = mSeleectTypes.size();
	}

	/**
	 * @Function:初始化监听事件
	 */
	private void initListener() {
		mBack.setOnClickListener(this);
		mBottomBtn.setOnClickListener(this);
	}

	/**
	 * @Function: 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		// Both views share this listener. Ids other than the back image and the bottom button are
		// ignored.
		int id = v.getId();
		if (id == R.id.app_topbar_left_image) {
			backBtnHandler();
		} else if (id == R.id.progress_bottom_btn) {
			bottomBtnHandler();
		}
	}

	/**
	 * @Function:返回按钮点击后要做的处理交给子类
	 */
	public abstract void backBtnHandler();

	/**
	 * @Function:底部按钮点击后要做的处理
	 */
	public abstract void bottomBtnHandler();

	/**
	 * @Title: startAnimation
	 * @Description: 开始转动图标
	 */
	public void startAnimation(ImageView mView) {
		// Rotates the icon about its own center, one full turn every 5000 ms at constant speed. A
		// repeat count of -1 equals Animation.INFINITE, so the icon spins until clearAnimation is
		// called.
		RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(5000);
		rotate.setInterpolator(new LinearInterpolator());
		rotate.setRepeatCount(-1);
		mView.startAnimation(rotate);
	}

	/**
	 * @Title: clearAnimation
	 * @Description: 停止转动图标
	 */
	public void clearAnimation(ImageView mView) {
		mView.clearAnimation();
	}

	/**
	 * 容量不足数据交给子类处理
	 */
	@Override
	public void disketteCapacity() {
		LogWD.writeMsg(this, 512, "容量不足");
		// Only posts a message. The dialog is built later, when mHandler processes it, so this
		// callback never touches views.
		mHandler.sendEmptyMessage(BACKUP_OR_RESTORE_CAPACITY_NOT_ENOUGH);
	}

	/**
	 * @Title: updataBackupOrRestoreProcess
	 * @Description: 更新备份或恢复进度
	 */
	@Override
	public void updataBackupOrRestoreProcess(int mSingleBackupOrRestoreSize, int backupOrRestoreTotalSize, int allBackupProess, int singleFileFrocess,
			FileNode mFileNode, int backupType) {
		// Packs the engine's numbers into one object so they travel as a single Message obj. The
		// UI reads the overall percent for the circle and the total text, and the done/total pair
		// for the row text. The per-file percent is only logged and stored.
		BackupOrRestoreProcess backupOrRestoreProcess = new BackupOrRestoreProcess();
		backupOrRestoreProcess.setBackupSize(mSingleBackupOrRestoreSize);
		backupOrRestoreProcess.setTotalSize(backupOrRestoreTotalSize);
		backupOrRestoreProcess.setAllBackupProcess(allBackupProess);
		backupOrRestoreProcess.setSingleFileFrocess(singleFileFrocess);
		backupOrRestoreProcess.setFileNode(mFileNode);
		backupOrRestoreProcess.setBackupType(backupType);
		LogWD.writeMsg(this, 16384, "updataBackupOrRestoreProcess  allBackupProcess: " + allBackupProess
				+ "  singleFileFrocess: " + singleFileFrocess);
		// Message.obtain takes a pooled message. The view work happens later in
		// reflashBackupOrRestoreProgress, on the handler's thread.
		Message msg = Message.obtain();
		msg.obj = backupOrRestoreProcess;
		msg.what = REFLASH_BACKUP_OR_RESTORE_PROGRESS;
		mHandler.sendMessage(msg);
	}

	/**
	 * @Title: reflashBackupOrRestoreProgress
	 * @Description: 刷新进度
	 */
	private void reflashBackupOrRestoreProgress(BackupOrRestoreProcess backupOrRestoreProcess) {
		// After a cancel, the page already shows finished rows. Progress messages that are still
		// queued or arrive late are dropped here, so they cannot bring back a progress circle.
		if(mIsCancel){
			return;
		}
		// The codes match those in showOrHideTypeRl. An unknown code updates no row but still sets
		// the total percent text at the end.
		int backupType = backupOrRestoreProcess.getBackupType();
		if (backupType == 0) {// 视频
			// Swaps the spinning wait icon for the percent circle when progress arrives. Later
			// messages repeat these calls with no further visible change.
			clearAnimation(mVideoStatusIcon);
			mVideoStatusIcon.setVisibility(View.GONE);
			mVideoProcess.setVisibility(View.VISIBLE);
			mVideoProcess.setProcess(backupOrRestoreProcess.getAllBackupProcess());
			// Stores the total count reported for this type. It is the number shown in the row
			// when the type finishes.
			mVideoNum = backupOrRestoreProcess.getTotalSize();
			if (mIsBackup) {
				// The row text is built as step label, type label, a comma, the count label, then
				// done/total. With a backup size of 3 and a total of 10, the text ends in " 3/10".
				mVideoStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.Add_Actionbar_Label_Video, this) + ","
						+ Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + " " + backupOrRestoreProcess.getBackupSize() + "/"
						+ backupOrRestoreProcess.getTotalSize());
				if(!mIsCancel){
					mTotalStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.Add_Actionbar_Label_Video, this));
				}

			} else {
				mVideoStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.Add_Actionbar_Label_Video, this)
						+ "," + Strings.getString(R.string.Recover_Finish_HasErr_Count_Message, this) + " " + backupOrRestoreProcess.getBackupSize() + "/"
						+ backupOrRestoreProcess.getTotalSize());
				if(!mIsCancel){
					mTotalStatus
							.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.Add_Actionbar_Label_Video, this));
				}

			}

		} else if (backupType == 1) {// 音频
			clearAnimation(mAudioStatusIcon);
			mAudioStatusIcon.setVisibility(View.GONE);
			mAudioProcess.setVisibility(View.VISIBLE);
			mAudioProcess.setProcess(backupOrRestoreProcess.getAllBackupProcess());
			mAudioNum = backupOrRestoreProcess.getTotalSize();

			if (mIsBackup) {
				mAudioStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.Add_Actionbar_Label_Audio, this) + ","
						+ Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + " " + backupOrRestoreProcess.getBackupSize() + "/"
						+ backupOrRestoreProcess.getTotalSize());
				if(!mIsCancel){
					mTotalStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.Add_Actionbar_Label_Audio, this));
				}
			} else {
				mAudioStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.Add_Actionbar_Label_Audio, this)
						+ "," + Strings.getString(R.string.Recover_Finish_HasErr_Count_Message, this) + " " + backupOrRestoreProcess.getBackupSize() + "/"
						+ backupOrRestoreProcess.getTotalSize());
				if(!mIsCancel){
					mTotalStatus
							.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.Add_Actionbar_Label_Audio, this));
				}

			}
		} else if (backupType == 3) {// 照片
			clearAnimation(mPhotoStatusIcon);
			mPhotoStatusIcon.setVisibility(View.GONE);
			mPhotoProcess.setVisibility(View.VISIBLE);
			mPhotoProcess.setProcess(backupOrRestoreProcess.getAllBackupProcess());
			if (mIsBackup) {
				// During backup, the album count shown at finish is the number of entries in
				// PhoneBackupDataInstance's backed-up data plus one. During restore it is the
				// reported total instead.
				mAlbumNum = PhoneBackupDataInstance.getInstance().getmHasBackupData().size() + 1;
				mPhotoStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.App_Homepage_Label_Album, this) + ","
						+ Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + " " + backupOrRestoreProcess.getBackupSize() + "/"
						+ backupOrRestoreProcess.getTotalSize());
				if(!mIsCancel){
					mTotalStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.App_Homepage_Label_Album, this));
				}

			} else {
				mAlbumNum = backupOrRestoreProcess.getTotalSize();
				mPhotoStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.App_Homepage_Label_Album, this)
						+ "," + Strings.getString(R.string.Recover_Finish_HasErr_Count_Message, this) + " " + backupOrRestoreProcess.getBackupSize() + "/"
						+ backupOrRestoreProcess.getTotalSize());
				if(!mIsCancel){
					mTotalStatus
							.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.App_Homepage_Label_Album, this));
				}
			}
		} else if (backupType == 2) {// 文档
			clearAnimation(mDocStatusIcon);
			mDocStatusIcon.setVisibility(View.GONE);
			mDocProcess.setVisibility(View.VISIBLE);
			mDocProcess.setProcess(backupOrRestoreProcess.getAllBackupProcess());
			mDocNum = backupOrRestoreProcess.getTotalSize();
			if (mIsBackup) {
				mDocStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.Add_Actionbar_Label_Files, this) + ","
						+ Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + " " + backupOrRestoreProcess.getBackupSize() + "/"
						+ backupOrRestoreProcess.getTotalSize());
				if(!mIsCancel){
					mTotalStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.Add_Actionbar_Label_Files, this));
				}

			} else {
				mDocStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.Add_Actionbar_Label_Files, this)
						+ "," + Strings.getString(R.string.Recover_Finish_HasErr_Count_Message, this) + " " + backupOrRestoreProcess.getBackupSize() + "/"
						+ backupOrRestoreProcess.getTotalSize());
				if(!mIsCancel){
					mTotalStatus
							.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.Add_Actionbar_Label_Files, this));
				}

			}

		} else if (backupType == 4) {// 联系人
			clearAnimation(mContactsStatusIcon);
			mContactsStatusIcon.setVisibility(View.GONE);
			mContactsProcess.setVisibility(View.VISIBLE);
			mContactsProcess.setProcess(backupOrRestoreProcess.getAllBackupProcess());
			// Contacts store the done count rather than the total, unlike video, audio and
			// documents.
			mContactsNum = backupOrRestoreProcess.getBackupSize();
			if (mIsBackup) {
				mContactsStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.App_Contacts_Lable, this) + ","
						+ Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + " " + backupOrRestoreProcess.getBackupSize() + "/"
						+ backupOrRestoreProcess.getTotalSize());
				if(!mIsCancel){
					mTotalStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.App_Contacts_Lable, this));
				}

			} else {
				mContactsStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.App_Contacts_Lable, this) + ","
						+ Strings.getString(R.string.Recover_Finish_HasErr_Count_Message, this) + " " + backupOrRestoreProcess.getBackupSize() + "/"
						+ backupOrRestoreProcess.getTotalSize());
				if(!mIsCancel){
					mTotalStatus
							.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.App_Contacts_Lable, this));
				}

			}

		}
		// Shows the overall percent of the current type only. reflashBackupOrRestoreStatusBegin
		// resets it to 0 when the next type starts.
		mTotalProcess.setText(backupOrRestoreProcess.getAllBackupProcess() + "");
	}

	/**
	 * @Title: reflashBackupOrRestoreStatus
	 * @Description: 刷新状态
	 */
	private void reflashBackupOrRestoreStatus(int backupType) {
		LogWD.writeMsg(this, 16384, "reflashBackupOrRestoreStatus: " + backupType);
		// Finished types leave the pending queue. indexOf finds the position first because remove
		// with an int argument removes by position, not by value. With queue [0, 2, 4] and type 2
		// finished, index 1 is removed, leaving [0, 4]. A duplicate or unselected type leaves the
		// queue unchanged.
		if (mSeleectTypes.contains(backupType) && mSeleectTypes.size() > 0) {
			int type = mSeleectTypes.indexOf(backupType);
			mSeleectTypes.remove(type);
		}
		// An empty queue means every selected type has reported. The page switches to its finished
		// state, sends the summary notification and shows the error dialog if any failures were
		// recorded. Once the queue is empty, each further status message runs this block again.
		if (mSeleectTypes.size() == 0) {
			String message = "";
			if (mIsBackup) {
				message = Strings.getString(R.string.App_Lable_Finish, this);
			} else {
				message = Strings.getString(R.string.App_Lable_Finish2, this);
			}
			mTotalProcess.setText("100");
			mBottomBtn.setText(message);
			mTotalStatus.setText(message);
			sendNotification();
			showErrorTask();
		}
		
		// For a finished type, the spinner stops, the finished image replaces the circle and the
		// row shows the stored count. The total text is set to 100 here, after the completion
		// block above has also run.
		if (backupType == 0) {// 视频
			mVideoStatusIcon.setVisibility(View.VISIBLE);
			clearAnimation(mVideoStatusIcon);
			mVideoStatusIcon.setImageResource(R.drawable.ic_finish);
			mVideoProcess.setVisibility(View.GONE);
			mVideoProcess.setProcess(100);
			mTotalProcess.setText("100");
			if (mIsBackup) {
				mVideoStatus.setText(Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.Add_Actionbar_Label_Video, this) + "   "
						+ mVideoNum);
				// mIsSendNotice lets a subclass turn off the per-type notifications. The summary
				// notification from sendNotification does not check this flag.
				if (mIsSendNotice) { // 视频备份完成发出通知
					UtilTools.sendNotification(this, BaseBackupOrRestoreActivity.class, Strings.getString(R.string.Backup_Setting_Lable_AutoBackup, this),
							Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.Add_Actionbar_Label_Video, this) + "   "
									+ mVideoNum);
				}
			} else {
				mVideoStatus.setText(Strings.getString(R.string.Recover_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.Add_Actionbar_Label_Video, this) + "   "
						+ mVideoNum);
			}

		} else if (backupType == 1) {// 音频
			mAudioStatusIcon.setVisibility(View.VISIBLE);
			clearAnimation(mAudioStatusIcon);
			mAudioStatusIcon.setImageResource(R.drawable.ic_finish);
			mAudioProcess.setVisibility(View.GONE);
			mAudioProcess.setProcess(100);
			mTotalProcess.setText("100");
			if (mIsBackup) {
				mAudioStatus.setText(Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.Add_Actionbar_Label_Audio, this) + "   "
						+ mAudioNum);

				if (mIsSendNotice) { // 音频备份完成发出通知
					UtilTools.sendNotification(this, BaseBackupOrRestoreActivity.class, Strings.getString(R.string.Backup_Setting_Lable_AutoBackup, this),
							Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.Add_Actionbar_Label_Audio, this) + "   "
									+ mAudioNum);
				}
			} else {
				mAudioStatus.setText(Strings.getString(R.string.Recover_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.Add_Actionbar_Label_Audio, this) + "   "
						+ mAudioNum);
			}

		} else if (backupType == 3) {// 照片
			mPhotoStatusIcon.setVisibility(View.VISIBLE);
			clearAnimation(mPhotoStatusIcon);
			mPhotoStatusIcon.setImageResource(R.drawable.ic_finish);
			mPhotoProcess.setVisibility(View.GONE);
			mPhotoProcess.setProcess(100);
			// Only the album branch checks that its type is still the current one before setting
			// the total to 100. A type that has begun since keeps its own total text.
			if (mCurrentType == backupType) {
				mTotalProcess.setText("100");
			}

			if (mIsBackup) {
				mPhotoStatus.setText(Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.App_Homepage_Label_Album, this) + "   "
						+ mAlbumNum);
				if (mIsSendNotice) { // 相册备份完成发出通知
					UtilTools.sendNotification(this, BaseBackupOrRestoreActivity.class, Strings.getString(R.string.Backup_Setting_Lable_AutoBackup, this),
							Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.App_Homepage_Label_Album, this) + "   "
									+ mAlbumNum);
				}
				MainFrameHandleInstance.getInstance().sendAlbumReflashBoradcastNotify();
			} else {
				mPhotoStatus.setText(Strings.getString(R.string.Recover_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.App_Homepage_Label_Album, this) + "   "
						+ mAlbumNum);
			}

		} else if (backupType == 2) { // 文档
			mDocStatusIcon.setVisibility(View.VISIBLE);
			clearAnimation(mDocStatusIcon);
			mDocStatusIcon.setImageResource(R.drawable.ic_finish);
			mDocProcess.setVisibility(View.GONE);
			mDocProcess.setProcess(100);
			mTotalProcess.setText("100");
			if (mIsBackup) {
				mDocStatus.setText(Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.Add_Actionbar_Label_Files, this) + "   "
						+ mDocNum);
				if (mIsSendNotice) { // 文档备份完成发出通知
					UtilTools.sendNotification(this, BaseBackupOrRestoreActivity.class, Strings.getString(R.string.Backup_Setting_Lable_AutoBackup, this),
							Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.Add_Actionbar_Label_Files, this) + "   "
									+ mDocNum);
				}
			} else {
				mDocStatus.setText(Strings.getString(R.string.Recover_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.Add_Actionbar_Label_Files, this) + "   "
						+ mDocNum);
			}

		} else if (backupType == 4) { // 联系人
			mContactsStatusIcon.setVisibility(View.VISIBLE);
			clearAnimation(mContactsStatusIcon);
			mContactsStatusIcon.setImageResource(R.drawable.ic_finish);
			mContactsProcess.setVisibility(View.GONE);
			mContactsProcess.setProcess(100);
			mTotalProcess.setText("100");
			if (mIsBackup) {
				mContactsStatus.setText(Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.App_Contacts_Lable, this) + "   "
						+ mContactsNum);
				if (mIsSendNotice) {// 联系人备份完成发出通知
					UtilTools.sendNotification(this, BaseBackupOrRestoreActivity.class, Strings.getString(R.string.Backup_Setting_Lable_AutoBackup, this),
							Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.App_Contacts_Lable, this) + "   "
									+ mContactsNum);
				}
			} else {
				mContactsStatus.setText(Strings.getString(R.string.Recover_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.App_Contacts_Lable, this) + "   "
						+ mContactsNum);
			}
		} else {
			// Any code outside 0 to 4 is treated as the end of the whole run. It gets the same
			// finish texts, notification and error dialog as an emptied queue.
			mTotalProcess.setText("100");
			String message = "";
			if (mIsBackup) {
				message = Strings.getString(R.string.App_Lable_Finish, this);
			} else {
				message = Strings.getString(R.string.App_Lable_Finish2, this);
			}
			mBottomBtn.setText(message);
			mTotalStatus.setText(message);
			sendNotification();
			showErrorTask();
		}

	}

	/**
	 * @Title: reflashBackupOrRestoreStatusBegin
	 * @Description: 刷新开始状态
	 */
	private void reflashBackupOrRestoreStatusBegin(int backupType) {
		LogWD.writeMsg(this, 16384, "reflashBackupOrRestoreStatus: " + backupType);
		// A new type starts at 0 and becomes mCurrentType, which the album finish branch compares
		// against.
		mTotalProcess.setText("0");
		mCurrentType = backupType;
		// Each branch stops the wait spinner, shows the circle and sets the row's running text.
		// The overall status text follows only when no cancel has happened.
		if (backupType == 0) { // 视频
			clearAnimation(mVideoStatusIcon);
			mVideoStatusIcon.setVisibility(View.GONE);
			mVideoProcess.setVisibility(View.VISIBLE);
			mVideoProcess.setProcess(0);
			if (mIsBackup) {
				mVideoStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.Add_Actionbar_Label_Video, this));
				if(!mIsCancel){
					mTotalStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.Add_Actionbar_Label_Video, this));
				}

			} else {
				mVideoStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.Add_Actionbar_Label_Video, this));
				if(!mIsCancel){
					mTotalStatus
							.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.Add_Actionbar_Label_Video, this));
				}

			}

		} else if (backupType == 1) {// 音频
			clearAnimation(mAudioStatusIcon);
			mAudioStatusIcon.setVisibility(View.GONE);
			mAudioProcess.setVisibility(View.VISIBLE);
			mAudioProcess.setProcess(0);
			if (mIsBackup) {
				mAudioStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.Add_Actionbar_Label_Audio, this));
				if(!mIsCancel){
					mTotalStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.Add_Actionbar_Label_Audio, this));
				}

			} else {
				mAudioStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.Add_Actionbar_Label_Audio, this));
				if(!mIsCancel){
					mTotalStatus
							.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.Add_Actionbar_Label_Audio, this));
				}

			}

		} else if (backupType == 3) {// 照片
			clearAnimation(mPhotoStatusIcon);
			mPhotoStatusIcon.setVisibility(View.GONE);
			mPhotoProcess.setVisibility(View.VISIBLE);
			mPhotoProcess.setProcess(0);
			if (mIsBackup) {
				mPhotoStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.App_Homepage_Label_Album, this));
				if(!mIsCancel){
					mTotalStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.App_Homepage_Label_Album, this));
				}

			} else {
				mPhotoStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.App_Homepage_Label_Album, this));
				if(!mIsCancel){
					mTotalStatus
							.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.App_Homepage_Label_Album, this));
				}
			}
		} else if (backupType == 2) { // 文档
			clearAnimation(mDocStatusIcon);
			mDocStatusIcon.setVisibility(View.GONE);
			mDocProcess.setVisibility(View.VISIBLE);
			if (mIsBackup) {
				mDocStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.Add_Actionbar_Label_Files, this));
				if(!mIsCancel){
					mTotalStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.Add_Actionbar_Label_Files, this));
				}

			} else {
				mDocStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.Add_Actionbar_Label_Files, this));
				if(!mIsCancel){
					mTotalStatus
							.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.Add_Actionbar_Label_Files, this));
				}

			}
		} else if (backupType == 4) { // 联系人
			clearAnimation(mContactsStatusIcon);
			mContactsStatusIcon.setVisibility(View.GONE);
			mContactsProcess.setVisibility(View.VISIBLE);
			mContactsProcess.setProcess(0);
			if (mIsBackup) {
				mContactsStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.App_Contacts_Lable, this));
				if(!mIsCancel){
					mTotalStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.App_Contacts_Lable, this));
				}

			} else {
				mContactsStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.App_Contacts_Lable, this));
				if(!mIsCancel){
					mTotalStatus
							.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.App_Contacts_Lable, this));
				}

			}
		}
	}

	/**
	 * @Title: sendNotification
	 * @Description:所有类型传送完毕后，发送通知
	 */
	private void sendNotification() {

		// Only backups send the completion notification and may offer to delete local copies.
		// Restores end here without a notification.
		if (mIsBackup) {
			UtilTools.sendNotification(this, BaseBackupOrRestoreActivity.class, Strings.getString(R.string.Backup_Setting_Lable_AutoBackup, this),
					Strings.getString(R.string.Backup_Setting_Lable_AutoBackup, this) + Strings.getString(R.string.App_Lable_Finish, this));
			// 备份完成后是否需要删除本地
			if (mSpUtils.getBoolean(Constant.DELETE_LOCAL, false)) {
				// The dialog is built once and kept. The isShowing check stops a second completion
				// from calling show again while it is still open.
				if(mDeleteBackupDataDialog==null) {
					mDeleteBackupDataDialog = new DeleteBackupDataDialog(this,R.style.wdDialog,true);
					mDeleteBackupDataDialog.setCanceledOnTouchOutside(false);
				}
				if(!mDeleteBackupDataDialog.isShowing()){
					mDeleteBackupDataDialog.setmPhoneBackupInfos(null);
					mDeleteBackupDataDialog.show();
				}
			}
		}
	}

	/**
	 * @Title: reflashCancelPage
	 * @Description: 刷新取消页面
	 */
	protected void reflashCancelPage() {
		// Shows the cancelled run as finished. Every row, visible or hidden, gets the finished
		// image and the finish text. Setting mIsCancel makes later progress messages drop out, and
		// begin messages leave the overall status text alone.
		String message = "";
		if (mIsBackup) {
			message = Strings.getString(R.string.App_Lable_Finish, this);
		} else {
			message = Strings.getString(R.string.App_Lable_Finish2, this);
		}
		mIsCancel = true;
		mBottomBtn.setText(message);
		mTotalProcess.setText("100");
		mTotalStatus.setText(message);
		mVideoStatusIcon.setVisibility(View.VISIBLE);
		clearAnimation(mVideoStatusIcon);
		mVideoStatusIcon.setImageResource(R.drawable.ic_finish);
		mVideoProcess.setVisibility(View.GONE);
		mVideoStatus.setText(message);

		mAudioStatusIcon.setVisibility(View.VISIBLE);
		clearAnimation(mAudioStatusIcon);
		mAudioStatusIcon.setImageResource(R.drawable.ic_finish);
		mAudioProcess.setVisibility(View.GONE);
		mAudioStatus.setText(message);

		mPhotoStatusIcon.setVisibility(View.VISIBLE);
		clearAnimation(mPhotoStatusIcon);
		mPhotoStatusIcon.setImageResource(R.drawable.ic_finish);
		mPhotoProcess.setVisibility(View.GONE);
		mPhotoStatus.setText(message);
		// The album notify call is made only when the album row was selected, which is when
		// showOrHideTypeRl made it visible.
		if (mPhotoRl.getVisibility() == View.VISIBLE) {
			MainFrameHandleInstance.getInstance().sendAlbumReflashBoradcastNotify();
		}

		mDocStatusIcon.setVisibility(View.VISIBLE);
		clearAnimation(mDocStatusIcon);
		mDocStatusIcon.setImageResource(R.drawable.ic_finish);
		mDocProcess.setVisibility(View.GONE);
		mDocStatus.setText(message);

		mContactsStatusIcon.setVisibility(View.VISIBLE);
		clearAnimation(mContactsStatusIcon);
		mContactsStatusIcon.setImageResource(R.drawable.ic_finish);
		mContactsProcess.setVisibility(View.GONE);
		mContactsStatus.setText(message);

	}

	private void showErrorTask() {
		// Returns early when none of the four failure lists has entries. Contacts never have a
		// failure list, because notesErrorTask ignores type 4.
		if ((mPhototErrorTasks == null || mPhototErrorTasks.size() <= 0) && (mVideotErrorTasks == null || mVideotErrorTasks.size() <= 0)
				&& (mAudiotErrorTasks == null || mAudiotErrorTasks.size() <= 0) && (mDoctErrorTasks == null || mDoctErrorTasks.size() <= 0)) {
			return;
		}

		// The lists are stored in static DataContants fields, the only place this class shares
		// them. This happens before the dialog appears, and the dialog's tag-1 reply opens the
		// transfer error screen.
		DataContants.mPhototErrorTasks = mPhototErrorTasks;
		DataContants.mVideotErrorTasks = mVideotErrorTasks;
		DataContants.mAudiotErrorTasks = mAudiotErrorTasks;
		DataContants.mDoctErrorTasks = mDoctErrorTasks;

		// A new dialog is made on every call, unlike the reused low-space dialog. Tag 1 routes its
		// button reply to the 2200 case in mHandler.
		GeneralDialog transferError = new GeneralDialog(BaseBackupOrRestoreActivity.this, R.style.wdDialog, mHandler, R.string.Transfer_Error_Detail_Notice);
		transferError.setTag(1);
		transferError.setCanceledOnTouchOutside(false);
		transferError.show();
	}

	private void notesErrorTask(int backupType, LinkedList<CopyTaskInfoBean> errorTasks) {
		// A later call for the same type replaces the earlier list. Type 4 and unknown codes store
		// nothing.
		if (backupType == 0) {
			mVideotErrorTasks = errorTasks;

		} else if (backupType == 3) {
			mPhototErrorTasks = errorTasks;

		} else if (backupType == 1) {
			mAudiotErrorTasks = errorTasks;

		} else if (backupType == 2) {
			mDoctErrorTasks = errorTasks;

		}
	}

	/**
	 * @Title: typeBackupOrRestoreFinish
	 * @Description: 某种类型备份或恢复完成
	 */
	@Override
	public void typeBackupOrRestoreFinish(int backupType, LinkedList<CopyTaskInfoBean> errorTasks) {
		LogWD.writeMsg(this, 512, "typeBackupOrRestoreFinish  backupType: " + backupType);
		// Must run before the message is posted. The message carries only the type code, and the
		// completion path reads the lists stored here through showErrorTask.
		notesErrorTask(backupType, errorTasks);
		Message msg = Message.obtain();
		msg.obj = backupType;
		msg.what = REFLASH_BACKUP_OR_RESTORE_STATUS;
		mHandler.sendMessage(msg);
	}

	/**
	 * @Title: typeBackupOrRestoreBegin
	 * @Description: 某种类型备份开始
	 */
	@Override
	public void typeBackupOrRestoreBegin(int backupType) {
		LogWD.writeMsg(this, 512, "typeBackupOrRestoreFinish  backupType: " + backupType);
		// Posts only the type code. Resetting the row and total text happens in
		// reflashBackupOrRestoreStatusBegin, on the handler's thread.
		Message msg = Message.obtain();
		msg.obj = backupType;
		msg.what = REFLASH_BACKUP_OR_RESTORE_STATUS_BEGFIN;
		mHandler.sendMessage(msg);

	}

	/**
	 * @Title: showCapacityNotEnoughDialog
	 * @Description: 容量不足提示
	 */
	protected void showCapacityNotEnoughDialog() {
		// Locks on the activity, so two callers reaching this at the same time cannot both pass
		// the one-shot flag check.
		synchronized (this) {
			// The one-shot flag is cleared as soon as the check passes, so the dialog and
			// notification appear at most once per activity. If the activity is destroyed or
			// finishing, nothing happens and the flag stays set. A dialog cannot be shown on the
			// window of such an activity.
			if (mIsShowSPaceNotice && !isDestroyed() && !isFinishing()) { // 无论取消还是完成时要提示一次
				mIsShowSPaceNotice = false;
				if (mSpaceDailog == null) {
					mSpaceDailog = new GeneralDialog(this, R.style.wdDialog, mHandler,R.string.Transfer_File_Disk_Space_Not_Enough);
					mSpaceDailog.setTag(0);
					mSpaceDailog.setCanceledOnTouchOutside(false);
				}
				// Checked again before show, so an already open dialog is not shown twice.
				if (!mSpaceDailog.isShowing() && !isDestroyed() && !isFinishing()) {
					mSpaceDailog.show();
				}
				// 发送系统消息提示
				UtilTools.sendNotification(this, BaseBackupOrRestoreActivity.class, Strings.getString(R.string.Backup_Setting_Lable_AutoBackup, this),
						Strings.getString(R.string.Transfer_File_Disk_Space_Not_Enough, this));
			}
		}

	}

	/**
	 * 类描述：离线广播接收器
	 */
	private class OfflineRegisterReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + action);
			// Only the two actions added in registerBoadcastReceiverHandle reach this switch,
			// which matches them by string equality.
			switch (action) {
				// 卡拔出
				case "CARD_PULLOUT_NOTIFY":
					// Cancels only when the saved backup path lies on a card that Constants now
					// reports offline. Removing the other card leaves the run going. For a path
					// containing "/card1", only CARD1_IS_ONLINE matters.
					String backupPath = mSpUtils.getString(Constant.DEFAULT_BACKUP_PATH, "");
					if((backupPath.contains("/card0") && !Constants.CARD0_IS_ONLINE) || (backupPath.contains("/card1") && !Constants.CARD1_IS_ONLINE)){
						LogWD.writeMsg(this, 8,"当前备份0/1盘  0/1盘拔出");
						AutoBackupInstance.getInstance().cancelBackup();
						reflashCancelPage();// 取消布局都显示完成
						// 取消时，如果当前空间不足弹框显示,不在提示
						mIsShowSPaceNotice = false;
						// The run has already ended on the cancel page, so a low-space dialog that
						// is still open is closed as well.
						if (mSpaceDailog != null && mSpaceDailog.isShowing()) {
							mSpaceDailog.dismiss();
						}
					}
					break;
				// 设备离线
				case "DEVICE_OFFLINE_NOTIFY":
					// Device offline stops the run and closes the screen outright instead of
					// showing the cancel page. onDestroy then unregisters this receiver.
					AutoBackupInstance.getInstance().cancelBackup();
					UtilTools.sendNotification(BaseBackupOrRestoreActivity.this, BaseBackupOrRestoreActivity.class,
							Strings.getString(R.string.Backup_Setting_Lable_AutoBackup, BaseBackupOrRestoreActivity.this),
							Strings.getString(R.string.App_AutoBackup_Device_Offline, BaseBackupOrRestoreActivity.this));
					finish();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 作用：注册离线及卡拔出广播
	 */
	public void registerBoadcastReceiverHandle(){
		//Android广播
		IntentFilter mIntentFilter = new IntentFilter();
		// These action strings must match the case labels in OfflineRegisterReceiver, or the
		// broadcast is ignored.
		mIntentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
		mIntentFilter.addAction("CARD_PULLOUT_NOTIFY");

		// Kept in a field because onDestroy unregisters exactly this instance. onCreate calls this
		// method once per activity.
		mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
		//注册广播
		registerReceiver(mRegisterBoadcastReceiver,mIntentFilter);
	}
}
