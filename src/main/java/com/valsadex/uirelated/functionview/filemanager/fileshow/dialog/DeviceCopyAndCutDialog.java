/*
 * Shows a non-cancelable progress dialog that builds copy tasks from the given file nodes and
 * destination, hands them to a TransferFileParseHandler and follows them to completion. The
 * transfer handler reports back through the ITransferTaskDelegate methods, which only post
 * messages to mHandler. mHandler then redraws the per-file and total progress from the transfer
 * handler's success and error lists. When the finished count reaches the node count, the dialog
 * either shows a low-space notice or dismisses itself, shows a result toast and calls the finish
 * listener. Search is closed in onCreate and reopened on cancel or on finish.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valsadex.logicrelated.conversionutil.TransferConversionUtil;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.ITransferTaskDelegate;
import com.valsadex.logicrelated.system.transfer.TransferFileParseHandler;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

/**
 * 设备之间文件的拷贝或者剪切，本地文件的拷贝或者剪切的对话框
 * 
 * @ClassName: DeviceCopyAndCutDialog
 */
public class DeviceCopyAndCutDialog extends Dialog implements
ITransferTaskDelegate, View.OnClickListener {

	// 更新任务列表页面
	protected static final int REFLASH_PAGE_TO_TASKLIST = 0;
	// 更新正在传输页面
	protected static final int REFLASH_PAGE_TO_PROCESS = 1;
	/** 对话框显示的时候传输是否显示空间不足 */
	private boolean mIsShowSPaceNotice = false;
	/** 空间不足对话框 */
	private GeneralDialog mSpaceDialog;

	// Cancel按钮（点击取消并关闭任务列表和当前对话框）
	private ImageView mDismiss;

	// 对话框标题
	private TextView mDialogTitle;

	private Context mContext;

	/**
	 * Shows the overall file count, filled in by reflashPage2Process while tasks are still queued.
	 */
	private TextView mCopyCount;

	private TextView mCopyFrom;
	// 复制来源文件夹
	private TextView mCopyFromPth;

	private TextView mCopyDest;
	// 复制目标文恩见夹
	private TextView mCopyDestPath;

	// 当前拷贝文件名
	private TextView mCurrentCopyFileName;
	// 当前拷贝进度
	private TextView mCurrentCopyFileProcessText;

	private ProgressBar mCurrentCopyFileProcess;
	// 文件总数
	private TextView mCurrentCopyTotal;

	/**
	 * Total progress as a one-decimal percentage text; it and the bar below are both driven by
	 * finished-over-total in reflashPage2AddTask.
	 */
	private TextView mCurrentCopyTotalProcessText;

	private ProgressBar mCurrentCopyTotalProcess;

	// 拷贝或者剪切
	private boolean mTransferIsCut;
	// 目的地址
	private String mDesPath;
	// 拷贝的文件列表
	private List<FileNode> mCopyFileNode;

	//目的是否为本地
	private boolean mDestIsLocal;

	// 操作句柄
	public TransferFileParseHandler mTransferFileParseHandler;

	/**
	 * Moves every delegate callback onto the thread that created the dialog, since the no-argument
	 * Handler binds to that thread's Looper, so views are only touched here. A message whose what
	 * is 2200 ends the dialog through finishHandler(false). mHandler is also handed to the space
	 * notice in showCapacityNotEnoughDialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case REFLASH_PAGE_TO_TASKLIST:
				int progress = msg.arg1;
				CopyTaskInfoBean copyTaskInfoBean = (CopyTaskInfoBean) msg.obj;
				reflashPage2AddTask(progress, copyTaskInfoBean);
				break;
			case REFLASH_PAGE_TO_PROCESS:
				reflashPage2Process();
				break;
			case 2200:
				finishHandler(false);
				break;
			}
		}
	};

	public DeviceCopyAndCutDialog(Context context) {
		super(context);
	}

	/**
	 * Keeps the node list by reference; its size is the denominator for every progress figure and
	 * the count shown to the user, so those figures assume it stays the same while the dialog
	 * runs.
	 */
	public DeviceCopyAndCutDialog(Context context, int theme,
			boolean transferIsCut, String desPath,
			List<FileNode> copyFileNode,boolean destIsLocal) {
		super(context, theme);
		mContext = context;
		this.mTransferIsCut = transferIsCut;
		this.mDesPath = desPath;
		this.mCopyFileNode = copyFileNode;
		mDestIsLocal = destIsLocal;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_device_copy);
		// The back key does not close the dialog, so the cancel icon and finishHandler are the
		// shown ways out.
		setCancelable(false);
		initView();
		initData();
		initListener();
		// 传输期间关闭搜索
		MainFrameHandleInstance.getInstance().vsCloseSearch();
	}

	/**
	 * Every close path in this class goes through here, including the cancel icon and
	 * finishHandler. Unless a low-space failure was flagged, it then asks the main frame to show
	 * the copied files at the destination path, passing mDestIsLocal along.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (!mIsShowSPaceNotice)
			MainFrameHandleInstance.getInstance().showShowCopyFileActivity(
					mContext, mDesPath

					, mDestIsLocal);
	}

	private void initView() {
		// 对话框标题
		mDialogTitle = (TextView) findViewById(R.id.dialog_copy_title);
		// 文件总数
		mCopyCount = (TextView) findViewById(R.id.dialog_copy_count);
		// 来源
		mCopyFrom = (TextView) findViewById(R.id.dialog_copy_src_title);
		// 复制来源文件夹
		mCopyFromPth = (TextView) findViewById(R.id.dialog_copy_src);
		mCopyDest = (TextView) findViewById(R.id.dialog_copy_des_title);
		// 复制目标文恩见夹
		mCopyDestPath = (TextView) findViewById(R.id.dialog_copy_des);
		// 当前拷贝文件名
		mCurrentCopyFileName = (TextView) findViewById(R.id.dialog_copy_file_name);
		// 当前拷贝进度文档
		mCurrentCopyFileProcessText = (TextView) findViewById(R.id.dialog_copy_file_process_text);
		// 当前拷贝进度条
		mCurrentCopyFileProcess = (ProgressBar) findViewById(R.id.dialog_copy_file_process);
		// 总拷贝文件数目
		mCurrentCopyTotal = (TextView) findViewById(R.id.dialog_copy_total);
		// 拷贝总进度
		mCurrentCopyTotalProcessText = (TextView) findViewById(R.id.dialog_copy_total_process_text);
		// 拷贝总进度条
		mCurrentCopyTotalProcess = (ProgressBar) findViewById(R.id.dialog_copy_total_process);
		// 取消按钮
		mDismiss = (ImageView) findViewById(R.id.dialog_copy_dismiss);
	}

	private void initData() {
		mDialogTitle.setText(Strings.getString(
				R.string.Transfer_HasAdd_Transfer_Copy,mContext));
		// Only the first node decides the title: if it is local, the transfer is labelled as an
		// upload; otherwise the copy title set above stays. A null or empty list also keeps the
		// copy title.
		if (mCopyFileNode!=null&&mCopyFileNode.size()>0){
			if (mCopyFileNode.get(0).isLocal()){
				mDialogTitle.setText(Strings.getString(R.string
						.Transfer_Lable_Add_Uploading, mContext));
			}
		}
		// 来源
		mCopyFrom.setText(Strings.getString(
				R.string.Transfer_HasAdd_Transfer_From, mContext));
		mCopyDest.setText(Strings.getString(
				R.string.Transfer_HasAdd_Transfer_To, mContext));
		// 创建传输任务列表
		LinkedList<CopyTaskInfoBean> tempList = TransferConversionUtil.fileNode2TaskInfo(mCopyFileNode, mDesPath, mDestIsLocal);
		LogWD.writeMsg(this, 256, "拷贝总数量："
				+ tempList.size());
		// 初始化任务处理句柄
		mTransferFileParseHandler = new TransferFileParseHandler(
				5, this);
		// 添加新任务
		mTransferFileParseHandler.addNewTansferTaskHandler(tempList);
		// 开始运行任务
		mTransferFileParseHandler.startTransferTaskHandler();
		// 开始更新界面数据
		mHandler.sendEmptyMessage(REFLASH_PAGE_TO_PROCESS);
	}

	private void initListener() {
		mDismiss.setOnClickListener(this);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		// Cancels all tasks first, then dismisses, reopens search and notifies the listener. The
		// result toast from finishHandler is not shown on this path.
		case R.id.dialog_copy_dismiss:
			if (mTransferFileParseHandler != null)
				mTransferFileParseHandler.cancelAllTansferTaskHandler();

			dismiss();
			// 传输结束开启搜索
			MainFrameHandleInstance.getInstance().vsOpenSearch();
			if (null != iTransferFinishDeletegate)
				iTransferFinishDeletegate.trasferFinish();
			break;

		default:
			break;
		}
	}

	/**
	 * Called when all tasks end; if the task list is empty by then, the refresh sets both bars to
	 * 100%.
	 */
	public void finishAllCopyTaskCommandHandle() {
		mHandler.sendEmptyMessage(REFLASH_PAGE_TO_PROCESS);
	}

	/**
	 * Treats one finished task as a progress update at 0% for that file, so reflashPage2AddTask
	 * recounts finished tasks and can trigger the end of the dialog. Once set, the low-space flag
	 * stays set: it sends the end to the space notice and stops dismiss from opening the
	 * destination view.
	 */
	public void finishSngleCopyTaskCommandHandle(int errorCode,
			CopyTaskInfoBean completeCopyTaskInfoBean) {
		// 传输失败且原因为空间不足
		if (errorCode == 1
				&& completeCopyTaskInfoBean.getErrorCode() == 60)
			mIsShowSPaceNotice = true;
		Message msg = Message.obtain();
		msg.what = REFLASH_PAGE_TO_TASKLIST;
		msg.arg1 = 0;
		msg.obj = completeCopyTaskInfoBean;
		mHandler.sendMessage(msg);
	}

	/**
	 * Posts per-file progress; arg1 carries the percentage that reflashPage2AddTask shows for the
	 * current file.
	 */
	public void updataTransferProgress(int progress,
			CopyTaskInfoBean copyTaskInfoBean) {
		Message msg = Message.obtain();
		msg.what = REFLASH_PAGE_TO_TASKLIST;
		msg.arg1 = progress;
		msg.obj = copyTaskInfoBean;
		mHandler.sendMessage(msg);
	}

	// 更新进度条页面
	private void reflashPage2Process() {
		// Count and destination are written only while tasks are queued; otherwise both bars jump
		// to full.
		if (mTransferFileParseHandler.getmCopyTasks().size() > 0) {
			mCopyCount
					.setText((Strings.getString(
							R.string.Transfer_HasAdd_Transfer_Total, mContext))
							+ mCopyFileNode.size()
							+ " "
							+ Strings.getString(
									R.string.Transfer_HasAdd_Transfer_Nape,
									mContext));
			mCopyDestPath.setText(mDesPath);
		}else {
			mCurrentCopyFileProcessText.setText("100%");
			mCurrentCopyFileProcess.setProgress(100);

			mCurrentCopyTotalProcessText.setText("100%");
			mCurrentCopyTotalProcess.setProgress(100);
		}
	}

	// 更新添加任务页面
	private void reflashPage2AddTask(int progress,
			CopyTaskInfoBean copyTaskInfoBean) {
		LinkedList<CopyTaskInfoBean> copySuccessfulTasks = mTransferFileParseHandler
				.getmCopySuccessfulTasks();
		LogWD.writeMsg(this, 256, "拷贝成功数量："
				+ copySuccessfulTasks.size());
		LinkedList<CopyTaskInfoBean> copyErrorTasks = mTransferFileParseHandler
				.getmCopyErrorTasks();
		LogWD.writeMsg(this, 256, "拷贝失败数量："
				+ copyErrorTasks.size());
		mCopyFromPth
				.setText(copyTaskInfoBean.getFileFolder());
										
		mCurrentCopyFileName.setText((// 正在拷贝
				Strings.getString(
						R.string.Transfer_HasAdd_Transfer_Current_Process,
						mContext)						
						+ copyTaskInfoBean.getFileName()));
		mCurrentCopyFileProcessText.setText(progress + "%");
		mCurrentCopyFileProcess.setProgress(progress);
		// Finished means succeeded plus failed, so failures still advance the total. The percent
		// is getRoundDecimal's value for copyNum over the node count, times 100 and rounded to a
		// whole number; for example, a returned 0.38 gives 38 on the bar and 38.0% in the text.
		int copyNum = copySuccessfulTasks.size() + copyErrorTasks.size();
		// 总共拷贝进度
		double totalProcess = Math.round(UtilTools.getRoundDecimal(copyNum,
				mCopyFileNode.size(), 2) * 100);
		// Clamped so the bar and text never pass full.
		if (totalProcess >= 100)
			totalProcess = 100;
		mCurrentCopyTotal
				.setText(Strings.getString(
						R.string.Transfer_HasAdd_Transfer_To_Total_Process,
						mContext)
						+ (copyNum) + "/" + mCopyFileNode.size());
		showScaleValue(totalProcess);

		mCurrentCopyTotalProcess.setProgress((int) totalProcess);

		// Once every node is accounted for, both bars are forced to 100%. The isShowing check
		// keeps callbacks that arrive after dismissal from running finishHandler or the space
		// notice a second time.
		if (copyNum >= mCopyFileNode.size()) {
			mCurrentCopyFileProcessText.setText("100%");
			mCurrentCopyFileProcess.setProgress(100);

			mCurrentCopyTotalProcessText.setText("100%");
			mCurrentCopyTotalProcess.setProgress(100);
			if (isShowing()) {
				if(mIsShowSPaceNotice)
				{
					showCapacityNotEnoughDialog();
				}else
				{
					finishHandler(true);
				}
			} 
		}
	}

	/**
	 * 设备之间文件的拷贝或者剪切，本地文件的拷贝或者剪切完成的处理 （关闭对话框，显示结果，通知外部监听）
	 * 
	 * @Title: finishHandler
	 */
	private void finishHandler(boolean isSucessful) {
		// dismiss, and with it the request to show the destination view, runs before the toast.
		// Search is reopened only when a listener is set.
		dismiss();
		// 显示结果Toast
		UtilTools.showResultToast(mContext, isSucessful);
		// 通知传输结束
		if (null != iTransferFinishDeletegate) {
			// 传输结束开启搜索
			MainFrameHandleInstance.getInstance().vsOpenSearch();
			iTransferFinishDeletegate.trasferFinish();
		}

	}

	/**
	 * The pattern keeps at least one integer digit and exactly one decimal, so 38 becomes 38.0%
	 * and 100 becomes 100.0%. On a formatting exception the raw double is shown instead.
	 */
	private void showScaleValue(double totalProcess) {
		try {
			DecimalFormat decimalFormat = new DecimalFormat("##0.0");// 保留一位小数
			String p = decimalFormat.format(totalProcess);// format 返回的是字符串
			mCurrentCopyTotalProcessText
			.setText(p + "%");
		} catch (Exception e) {
			e.printStackTrace();
			mCurrentCopyTotalProcessText
			.setText(totalProcess
					+ "%");
		}

	}

	/**
	 * 显示传输服务器空间不足对话框
	 * 
	 * @Title: showCapacityNotEnoughDialog
	 */
	protected void showCapacityNotEnoughDialog() {
		// Builds the notice once and reuses it; the isShowing check keeps repeated completions
		// from showing it again while it is already up.
		synchronized (this) {
			if (mSpaceDialog == null) {
				mSpaceDialog = new GeneralDialog(mContext, R.style.wdDialog,
						mHandler,
						R.string.Transfer_File_Disk_Space_Not_Enough);
				mSpaceDialog.setCanceledOnTouchOutside(false);
			}
			if (!mSpaceDialog.isShowing())
				mSpaceDialog.show();
		}
	}

	/** 设备之间文件的拷贝或者剪切，本地文件的拷贝或者剪切完成的接口回调 */
	public interface ITransferFinishDeletegate {

		public void trasferFinish();
	}

	/** 存储外部设置的监听，用来处理设备之间文件的拷贝或者剪切，本地文件的拷贝或者剪切完成一些自定义操作 */
	private ITransferFinishDeletegate iTransferFinishDeletegate;

	/**
	 * 外部设置，在设备之间文件的拷贝或者剪切，本地文件的拷贝或者剪切完成进行的操作（例如刷新页面）
	 * 
	 * @Title: setTransferFileParseHandler
	 */
	public void setTransferFileParseHandler(
			ITransferFinishDeletegate finishDeletegate) {
		// Stores the listener told about the end of the transfer, whether by cancel or by finish.
		// With none set, finishHandler also skips reopening search.
		this.iTransferFinishDeletegate = finishDeletegate;
	}

}
