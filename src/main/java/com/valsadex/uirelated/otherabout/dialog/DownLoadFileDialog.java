/*
 * Downloads one or more file nodes into the app's temporary transfer directory, one after another,
 * behind a dialog that cannot be dismissed with the back key. The queue in mFileNodes is consumed
 * from its head: downloadActionBegin takes entry 0, and each successful transfer removes it and
 * calls downloadActionBegin again until the list is empty, after which the outcome goes to
 * IDownloadResultDelefate. Device type 1 sends a network task and learns the result through the
 * recall callbacks, while device type 2 makes a blocking storage call on a worker thread. Progress
 * comes from either the recall callbacks or a thread polling ProccessPointInfo every 300 ms, and
 * both post to mHandler, which updates the views. The volatile isGetProcess flag is shared between
 * the download path, cancel and the poller, and stops polling.
 */
package com.valsadex.uirelated.otherabout.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.filemanagersdk.bean.ProccessPointInfo;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.themecolor.view.ColorImageView;
import com.wd.jnibean.recallhandle.RecallProgressInfo;
import com.wd.jnibean.sendstruct.sendwebdavstruct.DownloadFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;
import com.wd.jnibean.tasksend.TaskSendInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** 
 * 类的介绍:文件下载对话框
 */
@SuppressLint("HandlerLeak")
public class DownLoadFileDialog extends Dialog implements View.OnClickListener,IRecallHandle {
	// 上下文对象
	private Context mContext;

	// 标题
	private TextView mLoading;
	// 进度条
	private ProgressBar mDownloadProcess;
	// 取消按钮
	private ColorImageView mDownloadCancel;
	// 总进度
	private TextView mTotalProcess;
	
	// 文件下载的命令ID
	private final int DOWNLOAD_TASK_COMMANDID = 0xc9; 
	
	// 下载进度更新命令
	private final int SUCCESSFUL = 0;
	/**
	 * The only message type mHandler acts on, carrying an Integer percentage in msg.obj.
	 */
	private final int DOWNLOAD_UPDATA_PROCESS = SUCCESSFUL;
	
	// 下载完成-自建网盘
	public static final int DOWNLOAD_FINISH_SUCCESSFUL = 0x46;
	public static final int DOWNLOAD_FINISH_ERROR = 0x47;
	public static final int DOWNLOAD_MULTI_FINISH_SUCCESSFUL = 0x48;
	
	// 文件的节点信息(可以下载多个文件)
	private List<FileNode> mFileNodes;

	// 要下载的文件节点
	private FileNode mFileNode;
	// 要下载的文件的保存路径
	private String mDownloadPath;
	
	//返回的用于设置结果的辅助器
	private IDownloadResultDelefate iDownloadResultDelefate;

	private ProccessPointInfo mProccessPointInfo = null; // 进度信息类

	// 进度条的进度
	private int mCurrentNum;
	/**
	 * mCurrentNum counts the files started so far, from 1, and mTotalNum is the size of the queue
	 * at start. With three files, the text reads "2 / 3" once the second begins.
	 */
	private int mTotalNum;
	
	// 继续获取进度条
	private volatile boolean isGetProcess = true;
	
	// 是否只下载单个文件
	private boolean mIsOnlyOne = true;
	
	/**
	 * 返回结果的接口
	 */
	public interface IDownloadResultDelefate
	{
		/**
		 * 下载完成调用的方法
		 * @param bIsSuccess 是否成功
		 * @param strPath 成功时返回的地址
		 * @param errorCode 失败时返回的错误码
		 */
		void downloadFinish(boolean bIsSuccess, String strPath, int errorCode);
		
		/**
		 * 多文件下载完成
		 * @param bIsSuccess
		 * @param filePaths
		 * @param errorCode
		 */
		void downloadMultiFinish(boolean bIsSuccess, List<String> filePaths, int errorCode);
	} 
	
	//****************************构造方法***************************************************/
	public DownLoadFileDialog(Context context) {
		super(context);
	}

	/**
	 * The single node is wrapped in a new ArrayList so that the queue can be consumed by remove(0)
	 * like a caller's list.
	 */
	public DownLoadFileDialog(Context context, int theme, FileNode fileNode, IDownloadResultDelefate iDownloadResultDelefate) {
		super(context, theme);
		mContext = context;
		mFileNodes = new ArrayList<FileNode>();
		mFileNodes.add(fileNode);
		this.iDownloadResultDelefate = iDownloadResultDelefate;
		mIsOnlyOne = true;
	}
	
	/**
	 * The caller's list is kept, not copied, so entries are removed from that same list as files
	 * complete.
	 */
	public DownLoadFileDialog(Context context, int theme, List<FileNode> mFileNodes, IDownloadResultDelefate iDownloadResultDelefate) {
		super(context, theme);
		mContext = context;
		this.mFileNodes = mFileNodes;
		this.iDownloadResultDelefate = iDownloadResultDelefate;
		mIsOnlyOne = false;
	}
	/*******************************************************************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_download_file);
		setCancelable(false); // 设置不能取消

		// Views must be bound before initData writes to them, and initData starts the transfers,
		// so this order is required.
		initView();
		initData();
		initListener();
	}

	/***************************初始化方法**************************************************/
	/**
	 * 初始化视图
	 */
	private void initView() {
		mLoading = (TextView) findViewById(R.id.downloadfile_win_tx_title);
		mDownloadProcess = (ProgressBar) findViewById(R.id.downloadfile_win_pb_progress);
		mDownloadCancel = (ColorImageView) findViewById(R.id.downloadfile_win_close_bt);
		mTotalProcess = (TextView) findViewById(R.id.downloadfile_total_process);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mLoading.setText(Strings.getString(R.string.App_CenterProgress_Loading, mContext)); // 正在加载中
		// Read before any removal, so the total stays fixed while the queue shrinks.
		mTotalNum = mFileNodes.size(); // 总任务数
		
		// 清除temp
		clearTempDownloadFile();
		
		// storage下载
		if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) { 
			// Only the storage path needs polling; the network path receives progress through
			// recallHandleProcess.
			startThread2GetProcess();
		}
		downloadActionBegin();
	}
	/*****************************************************************************/
	

	/**
	 * 执行下载任务
	 */
	private void downloadActionBegin() {
		// 没有文件了即下载完成
		if (mFileNodes.size() != 0) {
			// Incremented before dispatch, so the counter shows the file now in progress, not the
			// count of finished files.
			mCurrentNum++;
			// The head is removed only on success, so after a failure the failed entry stays first
			// in the queue.
			mFileNode = mFileNodes.get(0); // 获取下载任务
			// 自建网盘下载
			if (FunctionSwitch.CURRENT_DEVICE_TYPE == 1) { 
				LogWD.writeMsg(this, 2, "wifi 下载");
				downloadFile2WiFiDisk();
			} else if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
				LogWD.writeMsg(this, 2, "storage 下载");
				downloadFile2Storage();
			}
		} else {
			// 任务一次完成
			isGetProcess = false;
			// The single-file result passes the temp path of the last download, and the dialog is
			// not dismissed on this branch.
			if (mIsOnlyOne) {
				iDownloadResultDelefate.downloadFinish(true, mDownloadPath, 0);
			} else {
				LogWD.writeMsg(this, 256, "下载完成");
				// 获取temp目录下的内容
				String tempDir = AppPathInfo.getTempTransferDownloadPath();
				// initData cleared this directory first, so the listing holds the files written
				// since this dialog started.
				File []tempFiles = new File(tempDir).listFiles();
				List<String> downloadPaths = new ArrayList<String>();
				for (File file : tempFiles) {
					downloadPaths.add(file.getPath());
				}
				iDownloadResultDelefate.downloadMultiFinish(true, downloadPaths, 0);
				dismiss();
			}
		}
	}

	/**
	 * 清空缓存文件夹
	 */
	private void clearTempDownloadFile() {
		// 临时文件夹路径
		String tempDirect = AppPathInfo.getTempTransferDownloadPath();
		//创建Temp目录
		File tempFile = new File(tempDirect);
		// Only direct children are deleted; File.delete returns false for a directory that still
		// has contents. mkdir creates just the final directory level.
		if(tempFile.exists())
		{
			// 存在删除文件
			File []files = tempFile.listFiles();
			for (File file : files) {
				file.delete();
			}
		}else
		{
			tempFile.mkdir();
		}
	}

	/**
	 * 获取文件在temp目录中的保存路径(只取文件名部分)
	 */
	private String getTempDownloadPath(FileNode fileNode) {
		// getName keeps only the last path segment, so "/a/b/c.txt" becomes "c.txt". It is
		// appended with no separator, and two nodes with the same name in different folders map to
		// the same temp path.
		String fileName = new File(fileNode.getmFileName()).getName();
		return AppPathInfo.getTempTransferDownloadPath() + fileName;
	}

	/****************************Storage下载方法******************************************/
	private void downloadFile2Storage() {
		// readFileFromPath blocks, so it runs off the UI thread. Its success path recurses into
		// downloadActionBegin on this worker, and the delegate is called from here.
		new Thread(){
			public void run() {
				String strFilePath = mFileNode.getmFileDevPath();
				mDownloadPath = getTempDownloadPath(mFileNode);
				
				LogWD.writeMsg(this, 256, "sendDownloadCommand()"
						+" strFilePath = "+strFilePath +" mDownloadPath = "+mDownloadPath);
				
				// 创建进度保存实体类
				mProccessPointInfo = new ProccessPointInfo();
				// A new ProccessPointInfo per file lets the poller and cancel reach the current
				// transfer. Return 0 means success, and any other value is passed on as the error
				// code.
				int ret = UStorageDeviceCommandAPI.getInstance().readFileFromPath(strFilePath, mDownloadPath, 0, 0, mProccessPointInfo);
								
				if (ret==0) {
					// 下载成功
					// 将mFileNodes删除第一个
					mFileNodes.remove(0);
					downloadActionBegin();
				} else {
					isGetProcess = false;
					if (mIsOnlyOne) {
						iDownloadResultDelefate.downloadFinish(false, mDownloadPath, ret);
					} else {
						iDownloadResultDelefate.downloadMultiFinish(false, null, ret);
					}
				}
			};
		}.start();
	}


	/**
	 * 获取当前下载进度(storage)
	 */
	private void startThread2GetProcess() {
		LogWD.writeMsg(this, 256, "startThread2GetProcess()");
		new Thread(){
			public void run() {
				LogWD.writeMsg(this, 256, "startThread2GetProcess() run()");
				
				while(isGetProcess) {
					SystemClock.sleep(300);
					// The loop ends on cancel, when the last file is done or a file fails, on a
					// missing progress object, or on a value above 100.
					if (mProccessPointInfo==null
							|| mProccessPointInfo.getProcess()>100) {
						break;
					}
					// The value is boxed into msg.obj, and the handler unboxes it as an Integer.
					int process = mProccessPointInfo.getProcess();
					Message msg = Message.obtain();
					msg.what = DOWNLOAD_UPDATA_PROCESS;
					msg.obj = process;
					// mHandler was created with the no-argument Handler constructor, so it
					// delivers on the thread that built the dialog.
					mHandler.sendMessage(msg);
				}
			};
		}.start();
	}
	/*****************************************************************************/
	

	/****************************WIFI下载方法************************************/
	/**
	 * 发送下载指令 
	 */
	private void downloadFile2WiFiDisk() { 
		// 获取文件存放的地址
		String strFilePath = mFileNode.getmFileDevPath();
		
		// 下载到temp目录
		mDownloadPath = getTempDownloadPath(mFileNode);

		// The encoded forms go only into the command; mDownloadPath stays unencoded because it is
		// the path reported to the delegate.
		strFilePath = UtilTools.getURLCodeInfoFromUTF8(strFilePath);
		final String strSavePath = UtilTools.getURLCodeInfoFromUTF8(mDownloadPath);

		LogWD.writeMsg(this, 256, "sendDownloadCommand()"
				+ " strFilePath = " + strFilePath + " strSavePath = " +strSavePath);

		// The device IP and port come from the registered device held by
		// SearchAndRegistHandlerInstance.
		DownloadFile downloadFile = new DownloadFile(strFilePath, SearchAndRegistHandlerInstance
				.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean()
				.getmDeviceIP(), SearchAndRegistHandlerInstance.getInstance()
				.getmRegistUserDeviceInfo().getDeviceInfoBean()
				.getmDevicePort());

		downloadFile.setSavePath(strSavePath);

		// This dialog is the recall handler, and recallHandleSuccess and recallHandleError match
		// the reply on the 2111 task type given here.
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,
				2111,
				DOWNLOAD_TASK_COMMANDID, downloadFile);

	}
	/****************************************************************************/

	/**
	 * 给视图添加监听事件
	 */
	private void initListener() {
		mDownloadCancel.setOnClickListener(this);
	}

	// ****************************点击事件方法**************************************************/
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.downloadfile_win_close_bt) { // 关闭按钮
			cancelDownload();
		}
	}

	/**
	 * 取消下载
	 */
	private void cancelDownload() {
		// 设备类型不同发送不同的指令
		if (FunctionSwitch.CURRENT_DEVICE_TYPE == 1) {
			LogWD.writeMsg(this, 2, "wifi 下载");
			// 中断任务
			cancelDownloadFile2WiFiDisk();
		} else if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
			LogWD.writeMsg(this, 2, "storage 下载");
			cancelDownloadFile2Storage();
		}
		
	}
	
	/**
	 * 取消Storage下载
	 */
	private void cancelDownloadFile2Storage() {
		// This is null until the first storage read has created it. The dialog is not dismissed
		// here.
		if (mProccessPointInfo!=null) {
			mProccessPointInfo.setIsCancel(true);
		}
		// 不再继续刷新进度
		isGetProcess = false;
	}
	
	/**
	 * 取消WIFI下载
	 */
	private void cancelDownloadFile2WiFiDisk() {
		LogWD.writeMsg(this, 256, "sendCancelTaskCommandForWiFiDisk()");
		// The cancel request names the download task by the same type and command IDs used when
		// sending it, and is addressed by device IP.
		TaskSendInfo taskSendInfo = new TaskSendInfo();
		taskSendInfo
				.setTaskTypeID(2111);
		taskSendInfo.setTaskCmdID(DOWNLOAD_TASK_COMMANDID);
		TaskSend taskSend = new TaskSend();
		taskSend.setID(SearchAndRegistHandlerInstance.getInstance()
				.getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP());
		taskSend.setTaskSendInfo(taskSendInfo);
		// It is sent as type 60, which both recall methods answer by dismissing the dialog.
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,
				60,
				1, taskSend);
	}
	/*************************************************************************/

	/*****************************回调方法***************************************/
	/*** 成功回调方法 ***/
	@Override
	public void recallHandleSuccess(TaskSend taskSend, TaskReceive receive) {
		// The switch keys on the type of the request that was sent, not on anything in the reply.
		int successTypeID = taskSend.getTaskSendInfo().getTaskTypeID();
		LogWD.writeMsg(this, 2, "recallHandleSuccess() successTypeID = "+successTypeID);
		
		switch (successTypeID) {
		// 下载完成回调
		case 2111: // 发送的命令
			// Drops the finished head and starts the next file, or reports completion if none
			// remain.
			mFileNodes.remove(0);
			downloadActionBegin();
			break;

		// 取消下载回调
		case 60: // 取消下载指令
			dismiss();
			break;
		}
	}
	
	/*** 失败回调方法 ***/
	@Override
	public void recallHandleError(TaskSend taskSend, TaskReceive receive) {
		int errorTypeID = taskSend.getTaskSendInfo().getTaskTypeID();
		// The long error code is narrowed to int for the delegate.
		long errCode = receive.getErrorinfo().getErrCode();
		
		LogWD.writeMsg(this, 2, "recallHandleSuccess() successTypeID = "+errorTypeID);
		switch (errorTypeID) {
		// 下载完成回调
		case 2111: // 发送的命令
			if (mIsOnlyOne) {
				iDownloadResultDelefate.downloadFinish(false, mDownloadPath, (int) errCode);
			} else {
				iDownloadResultDelefate.downloadMultiFinish(false, null, (int) errCode);
			}			
			break;
			
		// 取消下载回调
		case 60: // 取消下载指令
			dismiss();
			break;
		}
	}
	
	/*** 进度回调方法 ***/
	@Override
	public void recallHandleProcess(TaskSend taskSend, TaskReceive receive) {
		// Progress replies are expected to carry a RecallProgressInfo as their data.
		RecallProgressInfo recallProgressInfo = (RecallProgressInfo)receive.getReceiveData();
		int process = recallProgressInfo.getPorgress();
		Message msg = Message.obtain();
		msg.what = DOWNLOAD_UPDATA_PROCESS;
		msg.obj = process;
		mHandler.sendMessage(msg);
	}
	
	@Override
	public void recallHandleException(TaskSend taskSend, TaskReceive receive) {
		
	}
	/**************************************************************************/
	
	/** 
	 * UI更新 
	 */
	private Handler mHandler = new Handler() {
		// Overriding dispatchMessage handles every message directly, without handleMessage. Other
		// what values are ignored, and the bar's maximum comes from the layout.
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case DOWNLOAD_UPDATA_PROCESS: // 更新下载进度
				int progress =(Integer)msg.obj;
				mTotalProcess.setText(""+mCurrentNum+" / "+mTotalNum); // 总进度
				mDownloadProcess.setProgress(progress); // 进度
				break;
			}
		};
	};
	
}
