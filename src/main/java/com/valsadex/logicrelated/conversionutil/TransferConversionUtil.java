package com.valsadex.logicrelated.conversionutil;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.CopyTaskTransferHandle;
import com.valsadex.logicrelated.system.transfer.ISingleTaskTransferDelegate;
import com.valsadex.logicrelated.system.transfer.filetransferhandle.DeviceCopyTaskTransferHandle;
import com.valsadex.logicrelated.system.transfer.filetransferhandle.DownloadTaskTransferHandle;
import com.valsadex.logicrelated.system.transfer.filetransferhandle.LocalCopyTaskTransferHandle;
import com.valsadex.logicrelated.system.transfer.filetransferhandle.UploadTaskTransferHandle;
import com.valsadex.logicrelated.system.transfer.foldertransferhandle.DownLoadFolderTaskTransferHandle;
import com.valsadex.logicrelated.system.transfer.foldertransferhandle.UploadFolderTaskTransferHandle;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import java.util.LinkedList;
import java.util.List;

/*
 * 传输任务转换: file nodes to copy tasks, and a task to the handle that carries it out.
 */
public class TransferConversionUtil {

	/**
	 * One waiting copy task per node, saved under savePath with the node's name. The task type
	 * comes from where the node is and where it goes: phone to device 1, device to phone 3,
	 * device to device 5, phone to phone 7.
	 */
	public static LinkedList<CopyTaskInfoBean> fileNode2TaskInfo(List<FileNode> fileNodes, String savePath, boolean isSaveLocal) {
		LinkedList<CopyTaskInfoBean> taskList = new LinkedList<>();
		if (fileNodes == null) {
			return taskList;
		}
		// Same serial rule as the folder tasks, so the records of one device match.
		String devSn = FunctionSwitch.CURRENT_DEVICE_TYPE == 2 ? UStorageDeviceCommandAPI.getInstance().getDeviceSN() : FunctionSwitch.CURRENT_DEVICE_SN;
		for (FileNode fileNode : fileNodes) {
			CopyTaskInfoBean taskInfoBean = new CopyTaskInfoBean();
			int taskType;
			if (fileNode.isLocal()) {
				taskType = isSaveLocal ? 7 : 1;
			} else {
				taskType = isSaveLocal ? 3 : 5;
			}
			taskInfoBean.setTaskType(taskType);
			taskInfoBean.setOperateType(1);
			taskInfoBean.setReplaceType(0);
			taskInfoBean.setFileFolder(UtilTools.getFilePath(fileNode.getmFileDevPath()));
			taskInfoBean.setFileName(fileNode.getmFileName());
			taskInfoBean.setSaveFolder(savePath);
			taskInfoBean.setSaveName(fileNode.getmFileName());
			taskInfoBean.setFileSize(fileNode.getmFileSizeLong());
			taskInfoBean.setStatus(1);
			taskInfoBean.setFolder(fileNode.getmFileTypeMarked() == 5);
			taskInfoBean.setFileTypeMarked(fileNode.getmFileTypeMarked());
			taskInfoBean.setCreateTime(fileNode.getmFileTime());
			taskInfoBean.setDevSn(devSn);
			taskInfoBean.setFileNode(fileNode);
			taskList.add(taskInfoBean);
		}
		return taskList;
	}

	/**
	 * The handle for a task's type: upload (1, 2) and download (3, 4) of a file or a folder,
	 * copy or move on the device (5, 6) or on the phone (7, 8).
	 */
	public static CopyTaskTransferHandle copyTask2CopyTaskRunnable(CopyTaskInfoBean taskInfoBean, ISingleTaskTransferDelegate delegate) {
		switch (taskInfoBean.getTaskType()) {
			case 1:
			case 2:
				return taskInfoBean.isFolder() ? new UploadFolderTaskTransferHandle(taskInfoBean, delegate)
						: new UploadTaskTransferHandle(taskInfoBean, delegate);
			case 3:
			case 4:
				return taskInfoBean.isFolder() ? new DownLoadFolderTaskTransferHandle(taskInfoBean, delegate)
						: new DownloadTaskTransferHandle(taskInfoBean, delegate);
			case 5:
			case 6:
				return new DeviceCopyTaskTransferHandle(taskInfoBean, delegate);
			default:
				return new LocalCopyTaskTransferHandle(taskInfoBean, delegate);
		}
	}
}
