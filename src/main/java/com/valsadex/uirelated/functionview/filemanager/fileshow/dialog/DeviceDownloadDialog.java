/*
 * Downloads the given device file nodes into the app's transfer download folder while showing
 * total progress. A background thread builds the copy tasks and starts a TransferFileParseHandler;
 * its delegate callbacks post messages that mHandler turns into view updates. When all tasks
 * finish, the downloading area is hidden and either an error panel or a success line with the
 * count and folder appears, and the cancel button is relabelled to finish. The button's text then
 * decides whether a click cancels the tasks or closes the dialog.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valsadex.logicrelated.conversionutil.TransferConversionUtil;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.ITransferTaskDelegate;
import com.valsadex.logicrelated.system.transfer.TransferFileParseHandler;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 将设备上的文件下载到本地下载目录的对话框
 * 
 * @ClassName: DeviceDownloadDialog
 */
public class DeviceDownloadDialog extends Dialog implements ITransferTaskDelegate, View.OnClickListener {

	// 更新任务列表页面
	protected static final int REFLASH_PAGE_TO_TASKLIST = 0;
	// 更新正在传输页面
	protected static final int REFLASH_PAGE_TO_PROCESS = 1;

	/**
	 * Posted once all tasks end; switches the dialog to its result state.
	 */
	protected static final int DOWNLOAD_FINISH = 2;

	// 对话框标题
	private TextView mDialogTitle;

	private Context mContext;

	// 当前拷贝文件名
	private TextView mFileName;

	// 文件总数
	private TextView mCurrentCopyTotal;
	// 下载总进度 百分比
	private TextView mCurrentCopyTotalProcessText;

	private ProgressBar mCurrentCopyTotalProcess;

	// 拷贝的文件列表
	private List<FileNode> mCopyFileNode;

	// 操作句柄
	private TransferFileParseHandler mTransferFileParseHandler;

	private LinearLayout mDownloadingLl;

	private LinearLayout mDownloadErrorLl;

	private TextView mDownloadErrorText;

	private TextView mDownloadSuccessfulText;

	private TextView mCancel;

	/**
	 * Non-zero error codes from finished tasks. Any entry, duplicates included, makes
	 * downloadFinish show the failure panel.
	 */
	private List<Integer> mErrorList = new ArrayList<Integer>();

	/**
	 * Runs on the thread that created the dialog, so neither the worker thread nor the transfer
	 * callbacks touch views directly.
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
			case DOWNLOAD_FINISH:
				downloadFinish();
				break;
			}
		}
	};

	public DeviceDownloadDialog(Context context) {
		super(context);
	}

	public DeviceDownloadDialog(Context context, List<FileNode> copyFileNode) {
		// Always uses the wdDialog theme. The node list size is the total used for progress and
		// for the success message.
		super(context, R.style.wdDialog);
		mContext = context;
		mCopyFileNode = copyFileNode;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_device_download);
		// The back key does not close the dialog; the bottom button is the way out.
		setCancelable(false);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		// 对话框标题
		mDialogTitle = (TextView) findViewById(R.id.dialog_download_title);
		// 当前拷贝文件名
		 mFileName = (TextView) findViewById(R.id.dialog_download_filename);
		// 总拷贝文件数目
		 mCurrentCopyTotal = (TextView) findViewById(R.id.dialog_download_total);
		// 拷贝总进度
		mCurrentCopyTotalProcessText = (TextView) findViewById(R.id.dialog_dialog_total_process_text);
		// 拷贝总进度条
		 mCurrentCopyTotalProcess = (ProgressBar)
		 findViewById(R.id.dialog_download_total_process);

		mDownloadingLl = (LinearLayout) findViewById(R.id.dialog_download_ll);

		mDownloadErrorLl = (LinearLayout) findViewById(R.id.dialog_error_ll);

		mDownloadErrorText = (TextView) findViewById(R.id.dialog_error_text);

		mDownloadSuccessfulText = (TextView) findViewById(R.id.dialog_successful_text);

		// 取消按钮
		mCancel = (TextView) findViewById(R.id.dialog_download_cancel);
	}

	private void initData() {
		mDialogTitle.setText(Strings.getString(R.string.View_Backup_Data_Btn_Download, mContext));

		mCancel.setText(Strings.getString(R.string.App_Button_Cancel, mContext));

		startDownloadAction();
	}

	/**
	 * The task handler is assigned on this worker thread, so mTransferFileParseHandler stays null
	 * until the thread reaches that line, which is why onClick checks for null. The first PROCESS
	 * message is posted only after the tasks have started. The destination is local, hence the
	 * true argument.
	 */
	private void startDownloadAction() {
		new Thread() {

			@Override
			public void run() {
				String desPath = AppPathInfo.getTransferDownloadPath();
				LinkedList<CopyTaskInfoBean> tempList = TransferConversionUtil.fileNode2TaskInfo(mCopyFileNode,
						desPath, true);
				// 初始化任务处理句柄
				mTransferFileParseHandler = new TransferFileParseHandler(
						5, DeviceDownloadDialog.this);
				// 添加新任务
				mTransferFileParseHandler.addNewTansferTaskHandler(tempList);
				// 开始运行任务
				mTransferFileParseHandler.startTransferTaskHandler();
				// 开始更新界面数据
				mHandler.sendEmptyMessage(REFLASH_PAGE_TO_PROCESS);
			}

		}.start();
	}

	private void initListener() {
		mCancel.setOnClickListener(this);
	}

	public void finishAllCopyTaskCommandHandle() {
		mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
	}

	/**
	 * Records any non-zero code, then reuses the progress path at 0% so the finished count is
	 * refreshed.
	 */
	public void finishSngleCopyTaskCommandHandle(int errorCode, CopyTaskInfoBean completeCopyTaskInfoBean) {
		if (errorCode != 0)
			mErrorList.add(errorCode);
		Message msg = Message.obtain();
		msg.what = REFLASH_PAGE_TO_TASKLIST;
		msg.arg1 = 0;
		msg.obj = completeCopyTaskInfoBean;
		mHandler.sendMessage(msg);
	}

	public void updataTransferProgress(int progress, CopyTaskInfoBean copyTaskInfoBean) {
		Message msg = Message.obtain();
		msg.what = REFLASH_PAGE_TO_TASKLIST;
		msg.arg1 = progress;
		msg.obj = copyTaskInfoBean;
		mHandler.sendMessage(msg);
	}

	// 更新进度条页面
	private void reflashPage2Process() {
		// While tasks are queued the title changes to the downloading text; an empty queue shows
		// 100% instead.
		if (mTransferFileParseHandler.getmCopyTasks().size() > 0) {
			mDialogTitle.setText(Strings.getString(R.string.View_Backup_Data_Btn_Downloading, mContext));
		} else {
			mCurrentCopyTotalProcessText.setText("100%");
			mCurrentCopyTotalProcess.setProgress(100);
		}
	}

	/**
	 * Only swaps panels and the button text; the dialog stays open until the user taps the button.
	 */
	private void downloadFinish() {
		if (mErrorList.size() > 0) {
			mDownloadErrorLl.setVisibility(View.VISIBLE);
			
			mDialogTitle.setText(Strings.getString(R.string.File_Manager_Download_Fail, mContext));
		} else {
			mDownloadSuccessfulText.setVisibility(View.VISIBLE);
			
			mDialogTitle.setText(Strings.getString(R.string.View_Backup_Data_Btn_Download_Succesful, mContext));
			
			String desPath = AppPathInfo.getTransferDownloadPath();
			
			mDownloadSuccessfulText.setText(mCopyFileNode.size()+Strings.getString(R.string.View_Backup_Data_Btn_Download_Path, mContext)+desPath);
		}
		
		mDownloadingLl.setVisibility(View.GONE);
		
		
		mCancel.setText(Strings.getString(R.string.App_Lable_Finish, mContext));
	}

	// 更新添加任务页面
	private void reflashPage2AddTask(int progress, CopyTaskInfoBean copyTaskInfoBean) {
		LinkedList<CopyTaskInfoBean> copySuccessfulTasks = mTransferFileParseHandler.getmCopySuccessfulTasks();
		LinkedList<CopyTaskInfoBean> copyErrorTasks = mTransferFileParseHandler.getmCopyErrorTasks();

		mFileName.setText(copyTaskInfoBean.getFileName());

		// Counts succeeded and failed tasks alike. The percent is getRoundDecimal's value for
		// copyNum over the node count, times 100 and rounded, then shown straight from the double,
		// so 38 appears as 38.0%.
		int copyNum = copySuccessfulTasks.size() + copyErrorTasks.size();
		// 总共拷贝进度
		double totalProcess = Math.round(UtilTools.getRoundDecimal(copyNum,
				mCopyFileNode.size(), 2) * 100);

		mCurrentCopyTotal
				.setText(Strings.getString(
						R.string.Transfer_HasAdd_Transfer_To_Total_Process,
						mContext)
						+ (copyNum) + "/" + mCopyFileNode.size());
		mCurrentCopyTotalProcessText
				.setText((totalProcess + "%"));

		mCurrentCopyTotalProcess.setProgress((int) totalProcess);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_download_cancel:
			// The label acts as the state flag: downloadFinish sets it to the finish text, so a
			// match means the download is over and the click closes the dialog. Before that, the
			// click cancels all tasks and leaves the dialog open.
			String cancel = mCancel.getText().toString();
			String finish = Strings.getString(R.string.App_Lable_Finish, mContext);
			
			Strings.getString(R.string.App_Button_Cancel, mContext);
			// 下载结束后按钮为"完成"，点击关闭；否则取消全部任务
			if (cancel.equals(finish)){
				dismiss();
			}else{
				if (mTransferFileParseHandler != null)
					mTransferFileParseHandler.cancelAllTansferTaskHandler();
			}
			break;

		default:
			break;
		}
	}

}
