/*
 * Downloads a folder from the device to local storage as a set of child copy tasks.
 * startCopyTaskCommand first makes sure the local target folder exists, using File.mkdirs or the
 * external-card DocumentFile tree, and reports the result to the base class's success or failure
 * handler. Listing a device folder goes either to WebDAV (device type 1), answered asynchronously
 * in recallHandleSuccess as type 2101, or to the UStorage SDK synchronously. Either way the
 * children become FileNode entries given to saveChildTransferTaskInfo before beginCopyTaskHandle
 * runs. For a move, sendDeleteOriginFileCommand deletes the device source and the 2114 callbacks
 * report the result, unless isCancel has been set.
 */
package com.valsadex.logicrelated.system.transfer.foldertransferhandle;

import android.net.Uri;
import android.support.v4.provider.DocumentFile;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.filemanagersdk.bean.FileInfo;
import com.filemanagersdk.logmanage.LogWD;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.conversionutil.StorageConversionUtil;
import com.valsadex.logicrelated.conversionutil.WiFiConversionUtil;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.ApplySdcardPermission;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.logicrelated.system.transfer.ISingleTaskTransferDelegate;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileList;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: DownLoadFolderTaskTransferHandle
 * @Description: 专门处理下载文件夹任务
 * 
 */
public class DownLoadFolderTaskTransferHandle extends FolderCopyTaskTransferHandle implements IRecallHandle
{
	/** @Fields isCancel : 是否取消任务 */
	protected boolean isCancel = false;

	/**
	 * <p>
	 * Title:(构造函数)
	 * <p>
	 * 简要:
	 * 
	 * @param taskInfoBean
	 *            任务传输信息类
	 * @param delegate
	 *            传输工作的代理
	 */
	public DownLoadFolderTaskTransferHandle(CopyTaskInfoBean taskInfoBean, ISingleTaskTransferDelegate delegate)
	{
		super(taskInfoBean, delegate);
	}

	@Override
	public void startCopyTaskCommand()
	{
		LogWD.writeMsg(this, 0x100, "startCopyTaskCommand() 开始传输_文件夹判断完成开始传输_下载");
		createFolder();
	}

	@Override
	public void createFolder()
	{
		isDeleteFile = true;
		LogWD.writeMsg(this, 0x100, "createFolder()");
		isCancelFolder = false;
		String localFolder = mCurTransferFile.getSaveFolder() + "/" + mCurTransferFile.getSaveName();
		// The local folder path is decoded to UTF-8 before any file-system call.
		localFolder = UtilTools.getUTF8CodeInfoFromURL(localFolder);
		File targetPathSDcardPath = new File(localFolder);
		// A folder that already exists counts as success and nothing is created.
		boolean isSuccess = targetPathSDcardPath.exists();
		if (isSuccess == false)
		{
			// The same rule as for local deletes applies: sdcard paths and pre-Android-5 systems
			// use mkdirs, and other paths go through the DocumentFile tree.
			if (localFolder.contains(AppPathInfo.app_sdcard) || !SystemUtil.isAndroid5())
			{
				isSuccess = targetPathSDcardPath.mkdirs();//路径中包含sdcard或者在Android 5.0以下，就调用mkdirs()
			}
			else
			{
				//否则，调用documentfile中的createDirectory
				DocumentFile rootFile = ApplySdcardPermission.getInstance().getRootDocumentFile();
				// Without a granted root DocumentFile, isSuccess stays false and the failure
				// handler runs.
				if (rootFile != null)
				{
					// Strips the EXTENDSD_PATH prefix and walks the segments, creating each
					// missing one. isSuccess becomes true only when at least one directory is
					// created here and no creation fails.
					String path = localFolder.substring(AppPathInfo.EXTENDSD_PATH.length());
					String[] paths = path.split("/");
					for (String subPath : paths)
					{
						DocumentFile documentFile = rootFile.findFile(subPath);
						if (documentFile != null)
						{
							rootFile = documentFile;
						}
						else
						{
							documentFile = rootFile.createDirectory(subPath);
							if (documentFile == null)
							{
								isSuccess = false;
								break;
							}
							isSuccess = true;
							rootFile = documentFile;
						}
					}
				}
			}
			// Success or failure is reported through the base class's creation handlers.
			if (isSuccess)
			{
				createFolderSuccessHandle();
			}
			else
			{
				createFolderFauilHandle();
			}
		}
		else
		{
			createFolderSuccessHandle();
		}
	}

	@Override
	public void sendCancelTaskCommand()
	{
		LogWD.writeMsg(this, 0x100, "CopyTaskTransferHandle sendCancelTaskCommand()");
		// isCancel is set first so that a later sendDeleteOriginFileCommand sends no device
		// delete. The delete step is then reported with status 2, and after that
		// cancelFolderTransfer runs.
		isCancel = true;
		sendDeleteOriginFileFinishHandle(2);
		cancelFolderTransfer();
	}

	/**
	 * @Title: acceptFileNodeListForFolderPath
	 * @Description: 获取指定文件夹下所有文件(判断是U-storage还是WIFIDISK)
	 * @param presentPath
	 *            当前路径
	 * @return void
	 */
	@Override
	public void acceptFileNodeListForFolderPath(String presentPath)
	{
		LogWD.writeMsg(this, 0x100, "acceptFileNodeListForFolderPath() folderPath = " + presentPath);
		if (FunctionSwitch.CURRENT_DEVICE_TYPE == 1)
		{
			// Depth 1 is passed for the listing, and the reply is handled as type 2101.
			getWiFiDiskFileListForPath(presentPath, 1);
		}
		else
		{// U-storage端
			getStorageFileListFoePath(presentPath);
		}
	}

	/**
	 * @Title: sendDeleteOriginFileCommand
	 * @Description: 移动时候删除设备端文件
	 * @return void
	 */
	@Override
	public void sendDeleteOriginFileCommand()
	{
		LogWD.writeMsg(this, 0x100, "sendDeleteOriginFileCommand()");
		String sourcePath = mCurTransferFile.getFileFolder() + "/" + mCurTransferFile.getFileName();
		Uri uri = Uri.parse(sourcePath);
		// The source path goes through Uri.parse and toString before it is sent to the JNI delete.
		sourcePath = uri.toString();
		// After a cancel no delete is sent, so no 2114 callback follows for it.
		if (!isCancel)
		{
			wifiDJniDaoImpl.deleteFile(sourcePath, this);
		}
	}

	/**
	 * @Title: getWiFiDiskFileListForPath
	 * @Description: 获取WiFiDisk指定文件夹下的文件列表
	 * @param presentPath
	 *            当前文件夹的路径
	 * @param recursionTimes
	 *            递归深度
	 * @return void
	 */
	private void getWiFiDiskFileListForPath(String presentPath, int recursionTimes)
	{
		LogWD.writeMsg(this, 0x100, "getWiFiDiskFileListForPath() path = " + presentPath + " depth = " + recursionTimes);
		// The path is decoded and then encoded again, so it reaches the JNI layer in a single
		// URL-encoded form.
		String selectfile = UtilTools.getUTF8CodeInfoFromURL(presentPath);
		selectfile = UtilTools.getURLCodeInfoFromUTF8(selectfile);
		wifiDJniDaoImpl.getFileListWithDepth(selectfile, this, recursionTimes, 0);
	}

	/**
	 * @Title: getStorageFileListFoePath
	 * @Description: 获取U-storage指定文件夹下的文件列表
	 * @param presentPath
	 *            当前文件夹的路径
	 * @return void
	 */
	private void getStorageFileListFoePath(String presentPath)
	{
		LogWD.writeMsg(this, 0x100, "getStorageFileListFoePath() folderPath = " + presentPath);
		String selectFile = UtilTools.getUTF8CodeInfoFromURL(presentPath);
		// This listing call returns its result directly. Null means the listing failed and the
		// folder task ends with status 1; an empty list still reaches beginCopyTaskHandle, just
		// with no children.
		List<FileInfo> list = UStorageDeviceCommandAPI.getInstance().getFileListForPath(selectFile, 0, -1, 0, true);
		if (list == null)
		{
			delegate.finishCopyTaskCommandHandle(1, mCurTransferFile);
		}
		else
		{
			List<FileNode> childList = new ArrayList<>();
			for (FileInfo fileInfo : list)
			{
				FileNode node = new FileNode();
				StorageConversionUtil.fileInfo2FileNode(fileInfo, node);
				// Each node is marked non-local because it describes a file on the device.
				node.setLocal(false);
				childList.add(node);
			}
			saveChildTransferTaskInfo(childList);
			beginCopyTaskHandle();
		}
	}

	/**
	 * @Title: alterDataFromDevice
	 * @Description: 将设备端传过来的文件列表底层对象修改
	 * @param fileinfolist
	 *            文件列表
	 * @return void
	 */
	private void alterDataFromDevice(ReceiveWebdavProfindFileList fileinfolist)
	{
		LogWD.writeMsg(this, 0x100, "alterDataFromDevice()");
		List<FileNode> childList = new ArrayList<>();
		List<ReceiveWebdavProfindFileInfo> fileAppList = fileinfolist.getListAppInfo();
		List<ReceiveWebdavProfindFileInfo> folderAppList = fileinfolist.getListFolderInfo();
		// Files are added before folders, with the boolean argument marking folders. The list is
		// cleared only after saveChildTransferTaskInfo returns.
		WiFiConversionUtil.addFileListNodeInfoToArray(fileAppList, false, childList, null);
		WiFiConversionUtil.addFileListNodeInfoToArray(folderAppList, true, childList, null);
		saveChildTransferTaskInfo(childList);
		childList.clear();
	}

	// 相应回调结果
	@Override
	public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive)
	{
		int successTypeId = tasksend.getTaskSendInfo().getTaskTypeID();
		LogWD.writeMsg(this, 0x100, "recallHandleSuccess() successTypeId = " + successTypeId);
		// A 2101 listing reply is converted into child nodes and then starts the copy. A 2114
		// reply finishes the delete step with status 0.
		if (successTypeId == 2101)
		{// 获取文件列表成功后续操作
			ReceiveWebdavProfindFileList fileinfolist = (ReceiveWebdavProfindFileList) taskreceive.getReceiveData();
			alterDataFromDevice(fileinfolist);
			beginCopyTaskHandle();
		}
		else if (successTypeId == 2114)
		{
			sendDeleteOriginFileFinishHandle(0);
		}
	}

	@Override
	public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive)
	{
		int successTypeId = tasksend.getTaskSendInfo().getTaskTypeID();
		long errorCode = taskreceive.getErrorinfo().getErrCode();
		LogWD.writeMsg(this, 0x100, "recallHandleError() errorTypeId = " + successTypeId + " errorCode = " + errorCode);
		if (successTypeId == 2101)
		{
			// A listing error stores the device error code on the file, narrowed to int, and fails
			// the whole folder task.
			mCurTransferFile.setErrorCode((int) errorCode);
			delegate.finishCopyTaskCommandHandle(1, mCurTransferFile);
		}
		else if (successTypeId == 2114)
		{
			// A failed delete is reported as status 2.
			sendDeleteOriginFileFinishHandle(2);
		}
	}

	@Override
	public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive)
	{
		recallHandleError(tasksend, taskreceive);
	}

	@Override
	public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive)
	{
	}
}
