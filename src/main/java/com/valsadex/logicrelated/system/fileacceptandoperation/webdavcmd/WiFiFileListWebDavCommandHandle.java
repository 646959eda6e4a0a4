/*
 * Sends WebDAV requests (MKCOL, MOVE, DELETE, PROPFIND) to the registered device and keeps the
 * local FileNodeArrayManager in step once the device answers. Each public operation stores its
 * pending data in a field, builds a URL-encoded device path and sends a task with this object as
 * the callback. recallHandleSuccess and recallHandleError match the task type ID to finish the
 * local update and report an operation code to the delegate: 0 create, 1 rename, 2 delete, 3
 * exists, 4 copy. A second create or rename sent before the first reply arrives overwrites the
 * stored fields. Deletes run one at a time, with each success sending the next.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd;

import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.function.copypaste.CopyPasteInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.sendstruct.sendwebdavstruct.DeleteFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.MkcolFoloder;
import com.wd.jnibean.sendstruct.sendwebdavstruct.MoveFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;
import java.util.List;

/**
 * 功能描述：WiFi使用的与服务器网络交互
 */
public class WiFiFileListWebDavCommandHandle extends FileListWebDavCommandHandle
		implements IRecallHandle {

	// 新文件夹名
	private String addFolderName;
	// 要重名的文件名
	private String mRenameFileName;
	// 要重名的FileNode
	private FileNode mFileNode;
	// 删除文件列表
	private List<FileNode> mDeleteFileNodes;

	/**
	 * mCurFolderPath, mFileNodeArrayManager and iFileListWebDavCommandDelegate, used throughout,
	 * are inherited fields filled by the superclass from these arguments.
	 */
	public WiFiFileListWebDavCommandHandle(String curFolderPath,
			FileNodeArrayManager fileNodeArrayManager,
			IFileListWebDavCommandDelegate delegate) {
		super(curFolderPath, fileNodeArrayManager, delegate);
	}

	@Override
	public void creatFolder(String folderName) {

		// Kept until the device replies, because addFileNode2FileArrayManager builds the new node
		// from it.
		this.addFolderName = folderName;
		LogWD.writeMsg(this, 2, "creatFolder folderName: " + folderName);
		// For example, current folder "/data/photos" and name "trip" give "/data/photos/trip"
		// where the separator is "/".
		String folderPath = mCurFolderPath + File.separator + folderName;
		LogWD.writeMsg(this, 2, "creatFolder folderPath: " + folderPath);
		// The device gets the encoded form; the raw form is logged first.
		folderPath = UtilTools.getURLCodeInfoFromUTF8(folderPath);
		LogWD.writeMsg(this, 2, "creatFolder folderPath: " + folderPath);
		createFolderCommand(folderPath);
	}

	@Override
	public void renameFileName(FileNode fileNode, String newName) {
		// Both values are read back by changeFileNodeData when the MOVE succeeds.
		this.mFileNode = fileNode;
		this.mRenameFileName = newName;
		LogWD.writeMsg(this, 2, "renameFileName newName: " + newName);
		String fileDevPath = fileNode.getmFileDevPath();
		LogWD.writeMsg(this, 2, "renameFileCommand fileDevPath: " + fileDevPath);
		// Takes the parent folder, e.g. "/data/a/old.txt" gives "/data/a"; a path with no '/'
		// makes lastIndexOf return -1 and substring throw.
		String currentFolder = fileDevPath.substring(0,
				fileDevPath.lastIndexOf('/'));
		LogWD.writeMsg(this, 2, "renameFileCommand currentFolder: "
				+ currentFolder);
		String newPath = currentFolder + File.separator + newName;
		LogWD.writeMsg(this, 2, "renameFileCommand newPath: " + newPath);
		// Both source and destination are encoded, while newName is passed on raw.
		String oldPath = UtilTools.getURLCodeInfoFromUTF8(fileDevPath);
		newPath = UtilTools.getURLCodeInfoFromUTF8(newPath);
		LogWD.writeMsg(this, 2, "oldPath: " + oldPath + "----newPath: "
				+ newPath);
		renameFileCommand(oldPath, newPath, newName);
	}

	@Override
	public void deleteFile() {
		// Takes a snapshot of the selection that deleteFileArray then consumes from the front.
		this.mDeleteFileNodes = mFileNodeArrayManager
				.getAllSelectedFileNode();
		LogWD.writeMsg(this, 2, "deleteFile fileNodes.size: "
				+ mDeleteFileNodes.size());
		deleteFileArray();
	}

	@Override
	public void copyFileList() {

		List<FileNode> fileNodes = mFileNodeArrayManager
				.getAllSelectedFileNode();
		LogWD.writeMsg(this, 2, "copyFileList fileNodes.size: "
				+ fileNodes.size());

		// Copying sends no request: it only stores the selection in the shared copy/paste instance
		// and reports code 4 at once.
		CopyPasteInstance.getInstance().setCopyListData(fileNodes);
		iFileListWebDavCommandDelegate
				.operationSuccful(4);
	}

	@Override
	public void cutFileList() {
		List<FileNode> fileNodes = mFileNodeArrayManager
				.getAllSelectedFileNode();
		LogWD.writeMsg(this, 2, "copyFileList fileNodes.size: "
				+ fileNodes.size());
	}

	@Override
	public void pastFileList() {

	}

	@Override
	public void isExistFile(FileNode fileNode) {
		String fileDevPath = fileNode.getmFileDevPath();
		LogWD.writeMsg(this, 2, "isExistFile: " + fileDevPath);
		// The raw path is passed on, and isExistCommand does the URL encoding.
		isExistCommand(fileDevPath);
	}

	/************************************** 网络命令交互部分 *****************************************/
	/**
	 * 功能：创建文件夹
	 * 
	 * @param folderPath
	 *            : 文件夹路径
	 */
	private void createFolderCommand(String folderPath) {

		// The device IP and port are read from the registered device on each request, not cached.
		DeviceInfoBean device = SearchAndRegistHandlerInstance.getInstance()
				.getmRegistUserDeviceInfo().getDeviceInfoBean();
		MkcolFoloder mkcolFoloder = new MkcolFoloder(folderPath,
				device.getmDeviceIP(), device.getmDevicePort());
		// Type ID 2115 is the value recallHandleSuccess and recallHandleError switch on for this
		// request.
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,
				2115, 1, mkcolFoloder);
	}

	/**
	 * 功能：创建文件夹成功后处理
	 */
	private void addFileNode2FileArrayManager() {
		DeviceInfoBean device = SearchAndRegistHandlerInstance.getInstance()
				.getmRegistUserDeviceInfo().getDeviceInfoBean();
		// The node is built locally from the stored name, not read back from the device.
		FileNode fileNode = new FileNode();
		String folderPath = mCurFolderPath + File.separator + addFolderName;
		fileNode.setmFileDevPath(folderPath);
		// mFileDevPath keeps the raw path, and only the access URL uses the encoded one.
		folderPath = UtilTools.getURLCodeInfoFromUTF8(folderPath);
		String filePath = "http://" + Constant.WIFILAN_DEVICE_HOST + ":"
				+ device.getmDevicePort() + folderPath;
		fileNode.setmFilePath(filePath);
		// 文件夹类型
		fileNode.setmFileTypeMarked(5);
		fileNode.setmFileName(addFolderName);
		// The time shown is the phone's clock when the reply arrives, not the device's creation
		// time.
		fileNode.setmFileTime(UtilTools.getTimeFromLong(System
				.currentTimeMillis()));
		fileNode.setmFileIsSelected(false);
		fileNode.setLocal(false);

		mFileNodeArrayManager.addFileNode(fileNode,false);
	}

	/**
	 * 功能：重命名文件
	 * 
	 * @param oldPath
	 *            ：文件所在路径
	 * @param newPath
	 *            ：新的路径及文件名 如：/mnt/sdcard/container/newFileName
	 * @param newFileName
	 *            ：新的文件名
	 */
	private void renameFileCommand(String oldPath, String newPath,
			String newFileName) {
		DeviceInfoBean device = SearchAndRegistHandlerInstance.getInstance()
				.getmRegistUserDeviceInfo().getDeviceInfoBean();
		MoveFile moveFile = new MoveFile(oldPath, device.getmDeviceIP(),
				device.getmDevicePort());
		// The MOVE destination is set apart from the constructor's source path.
		moveFile.setSavePath(newPath);
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,
				2116, 0, moveFile);
	}

	/**
	 * 功能：重命名成服处理
	 */
	private void changeFileNodeData() {
		// 根据文件所在路径及新的文件名修改文件的的真实路径
		DeviceInfoBean device = SearchAndRegistHandlerInstance.getInstance()
				.getmRegistUserDeviceInfo().getDeviceInfoBean();
		// The parent must come from the old path, so this read has to happen before
		// setmFileDevPath below replaces it.
		String fileDevPath = mFileNode.getmFileDevPath();
		LogWD.writeMsg(this, 2, "renameFileCommand fileDevPath: " + fileDevPath);
		String currentFolder = fileDevPath.substring(0,
				fileDevPath.lastIndexOf('/'));
		LogWD.writeMsg(this, 2, "renameFileCommand currentFolder: "
				+ currentFolder);
		// 修改文件名称
		mFileNode.setmFileName(mRenameFileName);
		String newPath = currentFolder + File.separator + mRenameFileName;
		LogWD.writeMsg(this, 2, "renameFileCommand fileDevPath: " + newPath);
		// 修改文件的路径(网络)
		mFileNode.setmFileDevPath(newPath);
		newPath = UtilTools.getURLCodeInfoFromUTF8(newPath);
		// Same URL form as a new folder: local host constant, device port, encoded path.
		String path = "http://" + Constant.WIFILAN_DEVICE_HOST + ":" + device.getmDevicePort()
				+ newPath;
		LogWD.writeMsg(this, 2, "renameFileCommand path: " + path);
		// 修改文件访问路径
		mFileNode.setmFilePath(path);
	}

	/**
	 * 循环删除数组中的文件
	 */
	private void deleteFileArray() {
		// Each call sends at most one DELETE; the next one is sent only from deleteSuccfulhandler
		// after a success.
		if (mDeleteFileNodes.size() > 0) {
			String filePath = mDeleteFileNodes.get(0).getmFileDevPath();
			LogWD.writeMsg(this, 2, "deleteFile filePath: " + filePath);
			// Drops everything before the first "/data/", e.g. "/mnt/x/data/a.txt" becomes
			// "/data/a.txt"; other paths are sent unchanged.
			if (filePath.contains("/data/")) {
				filePath = filePath.substring(filePath.indexOf("/data/"),
						filePath.length());
			}
			LogWD.writeMsg(this, 2, "deleteFile deletePath: " + filePath);
			filePath = UtilTools.getURLCodeInfoFromUTF8(filePath);
			LogWD.writeMsg(this, 2, "deleteFile deletePath: " + filePath);
			deleteFileAndFolderCommand(filePath);
		} else {
			LogWD.writeMsg(this, 2, "deleteFile succful end");
			// Code 2 is reported only once the list is empty, meaning every queued delete
			// succeeded, or when nothing was selected.
			iFileListWebDavCommandDelegate
					.operationSuccful(2);
		}
	}

	/**
	 * 功能：删除文件夹及里面内容包括子目录（慎用）
	 * 
	 * @param key
	 *            : 文件路径 如：/mnt/sdcard/container/newFileName/
	 */
	private void deleteFileAndFolderCommand(String key) {
		DeviceInfoBean device = SearchAndRegistHandlerInstance.getInstance()
				.getmRegistUserDeviceInfo().getDeviceInfoBean();
		DeleteFile deleteFile = new DeleteFile(key, device.getmDeviceIP(),
				device.getmDevicePort());
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,
				2114, 1, deleteFile);
	}

	/**
	 * 删除成功后处理
	 */
	private void deleteSuccfulhandler() {
		// The head is the node just deleted, because requests go out one at a time in list order.
		FileNode removeFileNode = mDeleteFileNodes.get(0);
		mFileNodeArrayManager.removeFileNode(removeFileNode);
		mDeleteFileNodes.remove(removeFileNode);
		// Sends the next DELETE or reports completion, so the chain runs through callbacks rather
		// than a loop.
		deleteFileArray();
	}

	/**
	 * 功能：判断文件是否存在服务器里
	 */
	private void isExistCommand(String key) {
		key = UtilTools.getURLCodeInfoFromUTF8(key);
		DeviceInfoBean device = SearchAndRegistHandlerInstance.getInstance()
				.getmRegistUserDeviceInfo().getDeviceInfoBean();
		PropFindFile propFindFile = new PropFindFile(key, device.getmDeviceIP(),
				device.getmDevicePort());
		// Depth 0 asks only about the resource itself, not its children.
		propFindFile.setDepth(0);
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this,
				2101, 11,
				propFindFile);
	}

	// command funtion
	@Override
	public void recallHandleSuccess(TaskSend taskSend, TaskReceive taskReceive) {

		// The type ID is the one given to sendTaskSendcommand, which links the reply to its
		// request.
		int successTypeID = taskSend.getTaskSendInfo().getTaskTypeID();
		LogWD.writeMsg(this, 2, "recallHandleSuccess() successTypeID = "+ successTypeID);
		switch (successTypeID) {
		// 创建文件夹
		case 2115:
			LogWD.writeMsg(this, 2, "创建文件夹成功");
			// The list is updated before the delegate is told, so the delegate sees the new
			// folder.
			addFileNode2FileArrayManager();
			iFileListWebDavCommandDelegate
					.operationSuccful(0);
			break;
		// 重命名
		case 2116:
			LogWD.writeMsg(this, 2, "重命名成功");
			changeFileNodeData();
			iFileListWebDavCommandDelegate
					.operationSuccful(1);
			break;
		// 删除
		case 2114:
			LogWD.writeMsg(this, 2, "删除成功");
			deleteSuccfulhandler();
			break;
		// 是否存在
		case 2101:
			// No local state changes; a successful PROPFIND alone means the file exists.
			iFileListWebDavCommandDelegate
			.operationSuccful(3);
			break;
		default:
			break;
		}

	}

	@Override
	public void recallHandleProcess(TaskSend taskSend, TaskReceive taskReceive) {

	}

	@Override
	public void recallHandleError(TaskSend taskSend, TaskReceive taskReceive) {
		int errorTypeID = taskSend.getTaskSendInfo().getTaskTypeID();
		// The error code is read as a long and cut to int for the delegate.
		long errorCode = taskReceive.getErrorinfo().getErrCode();
		LogWD.writeMsg(this, 2, "recallHandleError() errorTypeID = "
				+ errorTypeID + "---errorCode: " + errorCode);
		switch (errorTypeID) {
		// 创建文件夹
		case 2115:
			LogWD.writeMsg(this, 2, "创建文件夹失败");
			iFileListWebDavCommandDelegate
					.operationError(
							0,
							(int) errorCode);
			break;
		// 重命名
		case 2116:
			LogWD.writeMsg(this, 2, "重命名失败");
			iFileListWebDavCommandDelegate
					.operationError(
							1,
							(int) errorCode);
			break;
		// 删除
		case 2114:
			LogWD.writeMsg(this, 2, "删除失败");
			// A failed delete ends the chain: the remaining nodes stay in mDeleteFileNodes, and
			// success code 2 is not reported.
			iFileListWebDavCommandDelegate
					.operationError(
							2,
							(int) errorCode);
			break;
		// 是否存在
		case 2101:
			// Any failed PROPFIND is reported as code 3 with the device's error code, so callers
			// must tell "not found" from other errors by that code.
			iFileListWebDavCommandDelegate
			.operationError(
					3,
					(int) errorCode);
			break;
		default:
			break;
		}

	}

	@Override
	public void recallHandleException(TaskSend taskSend, TaskReceive taskReceive) {

	}

}
