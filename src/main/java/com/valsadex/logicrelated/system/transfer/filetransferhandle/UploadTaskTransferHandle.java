/*
 * Uploads one local file to the connected device, choosing a path by
 * FunctionSwitch.CURRENT_DEVICE_TYPE. When it is 1, commands go through wifiDJniDaoImpl and
 * results return asynchronously through the IRecallHandle callbacks. A resume first sends a range
 * query (type 2119), and its reply starts the upload (type 2120) at the returned offset. Otherwise
 * UStorageDeviceCommandAPI.writeFileFromPath is called with a ProccessPointInfo that a separate
 * polling thread reads until it reports 100 or isGetProcess is cleared. Outcomes funnel into
 * uploadTaskFinishHandle, which either deletes the local source for a move or reports a status
 * code to the delegate.
 */
package com.valsadex.logicrelated.system.transfer.filetransferhandle;

import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.provider.DocumentFile;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.filemanagersdk.bean.ProccessPointInfo;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.ApplySdcardPermission;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.logicrelated.system.transfer.CopyTaskTransferHandle;
import com.valsadex.logicrelated.system.transfer.ISingleTaskTransferDelegate;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.valsadexUtil.media.OperateLocalMedia;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.recallhandle.RecallProgressInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveUploadFileRangeGet;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;

/**
 * @ClassName: UploadTaskTransferHandle
 * @Description: 专门处理上传传输文件任务
 * 
 */
public class UploadTaskTransferHandle extends CopyTaskTransferHandle implements IRecallHandle
{
	/**
	 * @Fields TRANSFER_TASK_UPLOAD_TASK_COMMANDID : 传输任务上传类型 WebDAVJniDaoImpl回调识别号
	 */
	private static final int TRANSFER_TASK_UPLOAD_TASK_COMMANDID = 211;
	/** @Fields proccessPointInfo :U-storage设备管盘理类，检测文件拷贝进度类 */
	private ProccessPointInfo proccessPointInfo = null;
	/** @Fields isGetProcess : 控制进度线程是否继续获取拷贝进度 */
	private volatile boolean isGetProcess = true;

	// 函数相关
	/**
	 * <p>
	 * Title:(构造函数)
	 * <p>
	 * 简要:
	 * 
	 * @param taskInfoBean   任务传输信息类
	 * @param delegate 传输工作的代理
	 */
	public UploadTaskTransferHandle(CopyTaskInfoBean taskInfoBean, ISingleTaskTransferDelegate delegate)
	{
		super(taskInfoBean, delegate);
	}

	@Override
	public void startCopyTaskCommand()
	{
		// The operate type decides, on the device-type-1 path, between resuming (2) and a fresh
		// upload.
		int uploadType = mCurTransferFile.getOperateType();
		// The save name is registered with the UStorage API in decoded UTF-8 form before either
		// device path runs.
		UStorageDeviceCommandAPI.getInstance().setmCurrentFileName(UtilTools.getUTF8CodeInfoFromURL(mCurTransferFile.getSaveName()));
		LogWD.writeMsg(this, 0x100, "startCopyTaskCommand() 开始传输_文件判断完成开始传输_本地到设备 uploadType = " + uploadType);
		if (FunctionSwitch.CURRENT_DEVICE_TYPE == 1)
		{
			// Type 2 only asks the device for the stored offset; the upload itself is sent later
			// from recallHandleSuccess when the 2119 reply arrives. Any other type starts a new
			// upload with option 1 at offset 0.
			if (uploadType == 2)
			{
				sendGetUploadRangeCommand();
			}
			else
			{
				sendUploadFileCommand(1, 0);
			}
		}
		else
		{// U-storage设备
			// Both branches make the same call, and that method passes 0 for both numeric
			// arguments of writeFileFromPath whatever the operate type.
			if (uploadType == 2)
			{// 断点续传
				sendGetUploadRangeCommandForUStorage();
			}
			else
			{// 覆盖赋值
				sendGetUploadRangeCommandForUStorage();
			}
		}
	}

	@Override
	public void sendCancelTaskCommand()
	{
		LogWD.writeMsg(this, 0x100, "sendCancelTaskCommand()");
		if (FunctionSwitch.CURRENT_DEVICE_TYPE == 1)
		{
			sendCancelTaskCommandForWiFiDisk();
		}
		else
		{
			sendCancelTaskCommandForUStorage();
		}
	}

	/**
	 * @Title: sendCancelTaskCommandForU-storage
	 * @Description: 调用UStorage接口取消上传文件任务
	 * @return void
	 */
	private void sendCancelTaskCommandForUStorage()
	{
		LogWD.writeMsg(this, 0x100, "sendCancelTaskCommandForUStorage()");
		// Cancelling only acts once a UStorage write has begun and proccessPointInfo exists;
		// before that the call does nothing. The cancel flag is set on the object shared with the
		// running write, clearing isGetProcess ends the polling loop, and setTransferHandlerStatus
		// reports the final status from the base-class pause and cancel flags.
		if (proccessPointInfo != null)
		{
			proccessPointInfo.setIsCancel(true);
			isGetProcess = false;
			setTransferHandlerStatus();
		}
	}

	/**
	 * @Title: sendCancelTaskCommandForWiFiDisk
	 * @Description: 调用WiFiDISK取消拷贝任务接口
	 * @return void
	 */
	private void sendCancelTaskCommandForWiFiDisk()
	{
		LogWD.writeMsg(this, 0x100, "sendCancelTaskCommandForWiFiDisk()");
		int uploadType = mCurTransferFile.getOperateType();
		// The cancel targets task type 2120 with this handler's command ID. If the interrupted
		// upload is then reported through recallHandleError, type 2120 there is resolved by
		// setTransferHandlerStatus.
		wifiDJniDaoImpl.cancelTask(this, 2120, TRANSFER_TASK_UPLOAD_TASK_COMMANDID);
	}

	/**
	 * @Title: uploadTaskFinishHandle
	 * @Description: 上传任务回调结果处理
	 * @param isSuccess
	 *            0 成功 1 失败 2 中断,网络连接错误 3 暂停 4 取消
	 * @return void
	 */
	private void uploadTaskFinishHandle(int isSuccess)
	{
		LogWD.writeMsg(this, 0x100, "uploadTaskFinishHandle() isSuccess = " + isSuccess);
		// Only a successful move (task type 2) deletes the local source. In that case
		// sendDeleteOriginFileCommand informs the delegate instead of this method, so the delegate
		// gets one finish call either way.
		if (isSuccess == 0 && mCurTransferFile.getTaskType() == 2)
		{// 上传成功并且任务类型为移动文件则删除手机文件
			sendDeleteOriginFileCommand();
		}
		else
		{
			delegate.finishCopyTaskCommandHandle(isSuccess, mCurTransferFile);
		}
	}

	// 发送命令
	/**
	 * @Title: sendUploadFileCommand
	 * @Description: 上传文件命令
	 * @param updateOpt
	 *            (1新建上传 2断点上传)
	 * @param range
	 *            断点上传的上次开始断点的具体位置
	 * @return void
	 */
	private void sendUploadFileCommand(int updateOpt, long range)
	{
		LogWD.writeMsg(this, 0x100, "sendUploadFileCommand() updateOpt = " + updateOpt + " range = " + range);
		// The source path is the local folder joined with the file name, for example folder /a and
		// name b.txt give /a/b.txt. All three strings are URL-encoded before they reach the JNI
		// layer.
		String filePath = mCurTransferFile.getFileFolder() + "/" + mCurTransferFile.getFileName();
		String destFilePath = mCurTransferFile.getSaveFolder();
		String newFileName = mCurTransferFile.getSaveName();
		destFilePath = UtilTools.getURLCodeInfoFromUTF8(destFilePath);
		newFileName = UtilTools.getURLCodeInfoFromUTF8(newFileName);
		filePath = UtilTools.getURLCodeInfoFromUTF8(filePath);
		// The creation time is the value sent as the file's last-modified time.
		String lastmodiytime = mCurTransferFile.getCreateTime();
		// Progress and completion of this upload come back under type ID 2120 in the recall
		// callbacks.
		wifiDJniDaoImpl.sendUploadRangeFile(this, filePath, destFilePath, newFileName, lastmodiytime, range, updateOpt,
				TRANSFER_TASK_UPLOAD_TASK_COMMANDID);
	}

	/**
	 * @Title: sendGetUploadRangeCommand
	 * @Description: 发送获取上次断点续传的暂停的位置命令
	 * @return void
	 */
	private void sendGetUploadRangeCommand()
	{
		LogWD.writeMsg(this, 0x100, "sendGetUploadRangeCommand()");
		// The query targets the destination path on the device (save folder plus save name), not
		// the local source.
		String filePath = mCurTransferFile.getSaveFolder() + "/" + mCurTransferFile.getSaveName();
		filePath = UtilTools.getURLCodeInfoFromUTF8(filePath);
		// The reply is handled as type 2119 in recallHandleSuccess, which resumes the upload from
		// getTmpRange().
		wifiDJniDaoImpl.sendUploadFileRangeGet(this, filePath, 12);
	}

	/**
	 * @Title: sendGetUploadRangeCommandForU-storage
	 * @Description: 调用U-storage设备写文件
	 * @return void
	 */
	private void sendGetUploadRangeCommandForUStorage()
	{
		LogWD.writeMsg(this, 0x100, "sendGetUploadRangeCommandForUStorage()");
		String filePath = mCurTransferFile.getFileFolder() + "/" + mCurTransferFile.getFileName();
		String destFilePath = mCurTransferFile.getSaveFolder() + "/" + mCurTransferFile.getSaveName();
		// Each path is passed through Uri.parse and toString and then URL-decoded, so the SDK
		// receives plain UTF-8 paths.
		Uri uri = Uri.parse(filePath);
		filePath = uri.toString();
		uri = Uri.parse(destFilePath);
		destFilePath = uri.toString();
		filePath = UtilTools.getUTF8CodeInfoFromURL(filePath);
		destFilePath = UtilTools.getUTF8CodeInfoFromURL(destFilePath);
		// 获取当前进度的对象
		proccessPointInfo = new ProccessPointInfo();
		// The poller starts before the write so it can read proccessPointInfo while the write
		// runs; the field must already be assigned because the thread reads it without a null
		// check.
		startThread2GetProcess();
		int code = UStorageDeviceCommandAPI.getInstance().writeFileFromPath(filePath, destFilePath, 0, 0, proccessPointInfo);
		// A nonzero return means the write failed: the poller is stopped and the task ends with
		// status 1. A return of -9 also records error code 50 on the file first.
		if (code != 0)
		{// 调用失败
			isGetProcess = false;
			if (code == -9)
			{
				mCurTransferFile.setErrorCode(50); // 设备空间不足
			}
			uploadTaskFinishHandle(1);
		}
	}

	/**
	 * @Title: sendDeleteOriginFileCommand
	 * @Description: 移动时候删除手机端任务
	 * @return void
	 */
	private void sendDeleteOriginFileCommand()
	{
		LogWD.writeMsg(this, 0x100, "sendDeleteOriginFileCommand()");
		String sourcePath = mCurTransferFile.getFileFolder() + "/" + mCurTransferFile.getFileName();
		// The local path is decoded to UTF-8 so File and the media database see the real file
		// name.
		sourcePath = UtilTools.getUTF8CodeInfoFromURL(sourcePath);
		LogWD.writeMsg(this, 0x100, "sendDeleteOriginFileCommand() sourcePath = " + sourcePath);

		boolean isDelete = false;
		File fileSource = new File(sourcePath);
		// Paths under AppPathInfo.app_sdcard, and any path before Android 5, use File.delete.
		// Other paths are treated as external-card paths and resolved through the DocumentFile
		// tree from ApplySdcardPermission.
		if (sourcePath.contains(AppPathInfo.app_sdcard) || !SystemUtil.isAndroid5())
		{
			isDelete = fileSource.delete();//sdcard路径下或者低版本中，直接调用该方法
		}
		else
		{
			//外置存储卡路径且Android 5.0及以上，调用documentfile的API去删除
			DocumentFile rootFile = ApplySdcardPermission.getInstance().getRootDocumentFile();
			if (rootFile != null)
			{
				// The EXTENDSD_PATH prefix is removed and the rest is walked one segment at a time
				// from the root; empty segments from leading or doubled slashes are skipped. For
				// example, EXTENDSD_PATH + "/DCIM/a.jpg" walks DCIM and then a.jpg.
				String path = sourcePath.substring(AppPathInfo.EXTENDSD_PATH.length());
				String[] paths = path.split("/");
				for (String subPath : paths)
				{
					if (subPath.isEmpty())
					{
						continue;
					}
					//查询目录中的文件是否存在，存在则返回文件，不存在返回null
					DocumentFile documentFile = rootFile.findFile(subPath);
					// A segment that is not found means the file is absent, so nothing is
					// deleted.
					if (documentFile == null)
					{
						rootFile = null;
						break;
					}
					rootFile = documentFile;
				}
				// At this point rootFile is the DocumentFile of the last segment, or null if a
				// segment was not found, and null counts as a failed delete.
				isDelete = rootFile != null && rootFile.delete();
			}else {
				isDelete = false;
			}
		}
		// A successful delete also removes the file's entry from the media database and reports
		// status 0. A failed delete reports status 2 even though the upload itself succeeded.
		if (isDelete)
		{
			OperateLocalMedia.getInstance().updateDeleteMediaSqlite(WDApplication.getInstance().getApplicationContext(), sourcePath);
			delegate.finishCopyTaskCommandHandle(0, mCurTransferFile);
		}
		else
		{
			delegate.finishCopyTaskCommandHandle(2, mCurTransferFile);
		}
	}

	// 相应回调结果
	@Override
	public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive)
	{
		int successTypeId = tasksend.getTaskSendInfo().getTaskTypeID();
		LogWD.writeMsg(this, 0x100, "recallHandleSuccess() successTypeId = " + successTypeId);
		// Type 2119 is the range-query reply: its offset starts a resumed upload with option 2.
		// Type 2120 is the upload completing, which is reported as success.
		if (successTypeId == 2119)
		{
			ReceiveUploadFileRangeGet rangeInfo = (ReceiveUploadFileRangeGet) taskreceive.getReceiveData();
			long range = rangeInfo.getTmpRange();
			sendUploadFileCommand(2, range);
		}
		else if (successTypeId == 2120)
		{
			uploadTaskFinishHandle(0);
		}
	}

	@Override
	public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive)
	{
		int successTypeId = tasksend.getTaskSendInfo().getTaskTypeID();
		LogWD.writeMsg(this, 0x100, "recallHandleError() errorTypeId = " + successTypeId + " errorCode = " + taskreceive.getErrorinfo().getErrCode());
		// A failed range query ends the task with status 1. A failed upload goes through
		// setTransferHandlerStatus, so a pause or cancel flagged in the base class is reported as
		// 3 or 4 instead of 1.
		if (successTypeId == 2119)
		{
			uploadTaskFinishHandle(1);
		}
		else if (successTypeId == 2120)
		{
			setTransferHandlerStatus();
		}
	}

	@Override
	public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive)
	{
		// Exceptions take exactly the same route as errors.
		recallHandleError(tasksend, taskreceive);
	}

	@Override
	public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive)
	{
		int processTypeId = tasksend.getTaskSendInfo().getTaskTypeID();
		LogWD.writeMsg(this, 0x100, "recallHandleProcess() processTypeId = " + processTypeId);
		if (processTypeId == 2120)
		{
			// The JNI progress value is kept in mCopyTaskTransferSpeed and copied to both the file
			// bean and the task progress.
			mCopyTaskTransferSpeed = ((RecallProgressInfo) taskreceive.getReceiveData()).getPorgress();
			mCurTransferFile.setProgerss(mCopyTaskTransferSpeed);
			setTaskProgress(mCopyTaskTransferSpeed);
		}
	}

	// 线程
	/**
	 * @Title: startThread2GetProcess
	 * @Description: 开启线程取得时时的文件拷贝进度
	 * @return void
	 */
	private void startThread2GetProcess()
	{
		LogWD.writeMsg(this, 0x100, "startThread2GetProcess()");
		// Polling runs on its own thread, so the delegate's finish and progress calls made from it
		// arrive off the caller's thread.
		new Thread()
		{
			@Override
			public void run()
			{
				LogWD.writeMsg(this, 0x100, "startThread2GetProcess() run()");
				// The loop ends when isGetProcess is cleared by a failed write or a cancel, or
				// when progress reaches 100. A flag cleared during the sleep is seen only after
				// one more read and report.
				while (isGetProcess)
				{
					SystemClock.sleep(700);
					mCopyTaskTransferSpeed = proccessPointInfo.getProcess();

					// Any value of 100 or more is reported as exactly 100 and ends the task as a
					// success from this thread.
					if (mCopyTaskTransferSpeed >= 100)
					{
						mCurTransferFile.setProgerss(100);
						setTaskProgress(100);
						uploadTaskFinishHandle(0);
						break;
					}
					else
					{
						mCurTransferFile.setProgerss(mCopyTaskTransferSpeed);
						setTaskProgress(mCopyTaskTransferSpeed);
					}
				}
			}
		}.start();
	}

	/**
	 * @Title: setTransferHandlerStatus
	 * @Description: 用于确定是否是暂停任务还是中断任务
	 * @return void
	 */
	private void setTransferHandlerStatus()
	{
		LogWD.writeMsg(this, 0x100, "setTransferHandlerStatus() mIsPauseTask = " + mIsPauseTask + " mIsCancelTask = " + mIsCancelTask);
		// Pause is checked before cancel, so status 3 wins when both flags are set; with neither
		// flag set the stop is reported as failure 1.
		if (mIsPauseTask)
		{
			uploadTaskFinishHandle(3);
		}
		else if (mIsCancelTask)
		{
			uploadTaskFinishHandle(4);
		}
		else
		{
			uploadTaskFinishHandle(1);
		}
	}
}
