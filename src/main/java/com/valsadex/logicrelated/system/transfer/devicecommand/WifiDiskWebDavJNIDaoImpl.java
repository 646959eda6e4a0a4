/*
 * Turns file and backup operations on a registered storage device into request structs and passes
 * each one to the shared JNI communication singleton. The operations are listing, paging, delete,
 * folder creation, plain and ranged download and upload, copy, move, cancel, and backup on/off and
 * progress. Each call gives the singleton the caller's callback object, a numeric command code,
 * usually a command id, and the struct. Each method reads the device address from the registration
 * singleton when it is called, so a device must already be registered. Nothing is returned;
 * results go through the callback object.
 */
package com.valsadex.logicrelated.system.transfer.devicecommand;

import android.text.TextUtils;

import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.sendstruct.sendsecuritystruct.GetUserDirList;
import com.wd.jnibean.sendstruct.sendstoragestruct.GetSDBackupSchdule;
import com.wd.jnibean.sendstruct.sendstoragestruct.SetSDBackupEnable;
import com.wd.jnibean.sendstruct.sendwebdavstruct.CopyFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.CopyFileSpeed;
import com.wd.jnibean.sendstruct.sendwebdavstruct.DeleteFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.DownloadFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.DownloadRangeFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.MkcolFoloder;
import com.wd.jnibean.sendstruct.sendwebdavstruct.MoveFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindPageFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.SetCancelTransport;
import com.wd.jnibean.sendstruct.sendwebdavstruct.UploadFile;
import com.wd.jnibean.sendstruct.sendwebdavstruct.UploadFileRangeGet;
import com.wd.jnibean.sendstruct.sendwebdavstruct.UploadRangeFile;
import com.wd.jnibean.tasksend.TaskSend;
import com.wd.jnibean.tasksend.TaskSendInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Has no fields, so any instance behaves the same and methods can be called in any order.
 */
public class WifiDiskWebDavJNIDaoImpl {

	public WifiDiskWebDavJNIDaoImpl() {

	}

	// 查询指定页获取文件
	public void queryFileList(String path, Object mCb, int selectPage) {
		LogWD.writeMsg(this,256, "queryFileList() querypath = " + path + " curPage = "+selectPage);
		// The three-argument constructor only carries path and address; the page window is added
		// afterwards with setPageValue.
		PropFindPageFile propFindFile = new PropFindPageFile(path,
		SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP(), SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo()
		.getDeviceInfoBean().getmDevicePort());
		
		// Callers count pages from 1 but the request expects page 0 for the first page. Pages 1
		// and up are shifted down by one, and 0 also fetches the first page.
		// Each page is fixed at 200 rows.
		if (selectPage >= 1) {
			selectPage = selectPage - 1;
		}
			// Example: selectPage 3 becomes index 2, so the request asks for rows of the third
			// 200-row page; a negative selectPage is not shifted and is sent unchanged.
			propFindFile.setPageValue(selectPage, 200);//一页200行
		
		// Uses command 2102 with a fixed command id of 1, while the other listing methods use
		// 2101.
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(mCb,2102, 1, propFindFile);
	}

	// 按深度获取文件列表
	public void getFileListWithDepth(String path, Object mCb, int depth, int type) {
		LogWD.writeMsg(this,256, "getFileListWithDepth() path = " + path+" depth = "+depth);
		PropFindFile propFindFile = new PropFindFile(path, SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo()
				.getDeviceInfoBean().getmDeviceIP(), SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo()
				.getDeviceInfoBean().getmDevicePort());
		// Depth must be set before sending because the struct is handed off as is; the caller's
		// type becomes the command id.
		propFindFile.setDepth(depth);
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(mCb,2101, type, propFindFile);

	}

	// 获取文件夹列表
	public void getUdirList(Object mCb) {
		LogWD.writeMsg(this,256, "getUdirList()");
		// Besides the device address, this request carries the user name from the registration
		// info. It uses the sendTaskSendcommand form that takes no command id.
		GetUserDirList getUserDirList = new GetUserDirList(SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo()
				.getUserInfo().getUserName(), SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo()
				.getDeviceInfoBean().getmDeviceIP(), SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo()
				.getDeviceInfoBean().getmDevicePort());
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(mCb,410, getUserDirList);
	}

	// 根据路径获文取子文件信息
	public void sendGetChildFileList(String path, Object mCb) {
		LogWD.writeMsg(this,256, "sendGetChildFileList() path = " + path);
		// The bean is fetched once, so IP and port come from the same registration snapshot.
		DeviceInfoBean  deviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
		
		// 赋值
		PropFindPageFile propFindFile = new PropFindPageFile(path,
				deviceInfoBean.getmDeviceIP(), 0, 10000, 0, 0,
				deviceInfoBean.getmDevicePort());
		// Identical to sendGetChildFileListWithNum except that the fourth constructor argument is
		// fixed at 10000 instead of the caller's number.
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(mCb,2101, 1,
				propFindFile);
	}

	// 根据路径获文取子文件信息
	public void sendGetChildFileListWithNum(String path, int number, Object mCb) {
		LogWD.writeMsg(this,256, "sendGetChildFileList() path = " + path);
		DeviceInfoBean  deviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
		
		// 赋值
		PropFindPageFile propFindFile = new PropFindPageFile(path,
				deviceInfoBean.getmDeviceIP(), 0, number, 0, 0,
				deviceInfoBean.getmDevicePort());
		// The caller's number fills the slot that sendGetChildFileList fixes at 10000; both send
		// command 2101 with id 1.
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(mCb,2101, 1,
				propFindFile);
	}

	// 删除文件
	public void deleteFile(String path, Object mCb) {
		LogWD.writeMsg(this,256, "deleteFile() deletePath = " + path);
		String deletePath = path;
		// Cuts the path at the first "/data/" so the device receives the path starting there. For
		// example, "/mnt/x/data/a.txt" becomes "/data/a.txt"; a path without "/data/" is sent
		// unchanged.
		if (deletePath.contains("/data/")) {
			int startIndex = deletePath.indexOf("/data/");
			// Using the full length keeps everything from "/data/" to the end, including the file
			// name.
			int lengthend = deletePath.length();
			deletePath = deletePath.substring(startIndex, lengthend);
		}
		DeleteFile deletefile = new DeleteFile(deletePath, SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo()
				.getDeviceInfoBean().getmDeviceIP(), SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo()
				.getDeviceInfoBean().getmDevicePort());
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(mCb,
				2114,1, deletefile);
	}

	// 新建文件夹
	public void sendMkcolFolderCommand(String pathOpt, Object mCb) {
		LogWD.writeMsg(this,256, "sendMkcolFolderCommand() pathOpt = " + pathOpt);
		MkcolFoloder mkcolFoloder = new MkcolFoloder(pathOpt, SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo()
				.getDeviceInfoBean().getmDeviceIP(), SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo()
				.getDeviceInfoBean().getmDevicePort());
		// Folder creation uses command 2115 with a fixed id of 1; pathOpt is sent as given, with
		// none of the trimming deleteFile does.
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(mCb,2115,
				1, mkcolFoloder);
	}

	// 下载文件
	public void sendDownloadCommand(Object mCb, String strFilePath,
			String strSavePath, int cmdId) {
		LogWD.writeMsg(this,256, "sendDownloadCommand() strFilePath = " + strFilePath+" strSavePath = "+strSavePath+" cmdID = "+cmdId);
		DownloadFile downloadFile = new DownloadFile(strFilePath,SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo()
				.getDeviceInfoBean().getmDeviceIP(), SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo()
				.getDeviceInfoBean().getmDevicePort());
		// The save path must be set before the struct is handed to the singleton, since it is not
		// touched again here.
		downloadFile.setSavePath(strSavePath);
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(mCb,
				2111, cmdId, downloadFile);
	}

	// 范围下载文件
	public void sendDownloadRangeCommand(Object mCb, String strFilePath,
			String strSavePath, int cmdId) {
		LogWD.writeMsg(this, 256,"sendDownloadRangeCommand() strFilePath = " + strFilePath
						+ " strSavePath = " + strSavePath + " cmdID = " + cmdId);
		// Same shape as sendDownloadCommand, but it uses the range struct and command 2118.
		DownloadRangeFile downloadFile = new DownloadRangeFile(strFilePath,
				SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP(),
				SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort());
		downloadFile.setSavePath(strSavePath);
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(mCb,
				2118, cmdId, downloadFile);
	}

	// 获取上传范围
	public void sendUploadFileRangeGet(Object mCb, String filePath, int cmdId) {
		LogWD.writeMsg(this, 256,"sendUploadFileRangeGet() filePath = " + filePath + " cmdID = " +cmdId);
		// Only the path and the device address are sent; the caller's cmdId travels with command
		// 2119.
		UploadFileRangeGet uploadFileRange = new UploadFileRangeGet(filePath ,
				SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP(),
				SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort());
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(mCb,
				2119, cmdId, uploadFileRange);		
	}

	// 上传范围文件
	public void sendUploadRangeFile(Object mCb, String filepath,
			String savePath, String time, long range, int opt, int cmdId) {
		LogWD.writeMsg(this, 256,"sendUploadRangeFile() filepath = "+filepath+" savePath = "+savePath+" range = "+range+" opt = "+opt+" cmdId = "+cmdId);
		// The time string is passed through unconverted, unlike the overload below that turns it
		// into seconds. The fixed string argument is the same one the other upload methods send.
		UploadRangeFile uploadFile = new UploadRangeFile(savePath,"a11333590700598",filepath,time,range,opt,
				SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP(),
				SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort());
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(mCb,
				2120, cmdId, uploadFile);
		
	}
	
	// 上传范围文件
	public void sendUploadRangeFile(Object mCb, String filePath,
			String savePath, String userName, String time,long range, int opt, int cmdId) {

		LogWD.writeMsg(this, 256,"sendUploadRangeFile() filePath = "+filePath+" savePath = "+savePath+" range = "+range+" opt = "+opt+" cmdId = "+cmdId);
		// "0" is what gets sent when time is empty or cannot be parsed.
		String timeStamps = "0";
		if(TextUtils.isEmpty(time)){
			
		}else{
			// A "T" between the date and time parts is turned into a space so the text fits the
			// pattern below; replace swaps every "T", not just the first.
			if(time.contains("T")){
				time = time.replace("T", " ");
			}
			// Single-letter H, m and s accept one or two digits. Parsing uses the default time
			// zone, and getTime() milliseconds are divided by 1000 with truncation. For example,
			// 12345 ms gives "12".
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd H:m:s");
			try {
				timeStamps = "" + formatter.parse(time).getTime()/1000;
			} catch (ParseException e) {
				// After a parse failure the method still sends the upload, with timeStamps left at
				// "0".
				e.printStackTrace();
			}	
		}
		// Differs from the other overload by the extra userName argument and by sending the
		// converted seconds string instead of the raw time.
		UploadRangeFile uploadFile = new UploadRangeFile(savePath, "a11333590700598", filePath, userName, timeStamps, range, opt,
				SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP(), SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort());

		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(mCb,
				2120, cmdId, uploadFile);
		
	}

	// 上传文件
	public void sendUploadCommand(Object mCb, String filePath, String saveName,
			String savePath) {
		LogWD.writeMsg(this, 256,"sendUploadCommand() filePath = "+filePath+" saveName = "+saveName+" savePath = "+savePath);
		 // 此处的路径是设备存储的路径
		UploadFile uploadFile = new UploadFile(savePath, 
				saveName ,"a11333590700598", SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo()
					.getDeviceInfoBean().getmDeviceIP(), SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort());
					// The struct is built with the device-side save path and name; the phone-side
					// source path is attached separately here before sending. The command id is
					// fixed at 9 rather than taken from the caller.
					uploadFile.setFilePath(filePath);//手机路径
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(mCb,
				2112, 9, uploadFile);
	}

	// 取消上传下载
	public void sendCancelTranslateCommand(Object mCb, String filePath,
			String mSavePath, int cmdId) {
		LogWD.writeMsg(this, 256,"sendCancelTranslateCommand() filePath = "+filePath+" mSavePath = "+mSavePath+" cmdID = "+cmdId);
		// 此处的路径是设备存储的路径
		SetCancelTransport mSetCancelTransport = new SetCancelTransport(
				SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP(),
				SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort(), filePath,mSavePath);
		// The transfer to cancel is identified by its source and save paths. This call passes an
		// extra long value of 30, where copy and move pass 3.
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(mCb,
				2123, cmdId, mSetCancelTransport, 30L);	
	}

	// 复制文件
	public void sendCopyFileCommand(Object mCb, String filePath,
			String mSavePath, int cmdId) {
		LogWD.writeMsg(this, 256,"sendCopyFileCommand() filePath = "+filePath+" mSavePath = "+mSavePath+" cmdID = "+cmdId);
		// 此处的路径是设备存储的路径
		CopyFile copyFile = new CopyFile(filePath, SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo()
				.getDeviceInfoBean().getmDeviceIP(), SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo()
				.getDeviceInfoBean().getmDevicePort());
		copyFile.setSavePath(mSavePath);
		// Copy uses command 2117 with the extra long value 3; move below is the same apart from
		// command 2116 and the MoveFile struct.
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(mCb,
				2117, cmdId, copyFile, 3L);
	}

	// 移动文件
	public void sendMoveFileCommand(Object mCb, String filePath,
			String mSavePath, int cmdId) {
		LogWD.writeMsg(this, 256,"sendMoveFileCommand() filePath = "+filePath+" mSavePath = "+mSavePath+" cmdID = "+cmdId);
		// 此处的路径是设备存储的路径
		MoveFile moveFile = new MoveFile(filePath, SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo()
				.getDeviceInfoBean().getmDeviceIP(), SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo()
				.getDeviceInfoBean().getmDevicePort());
		// The destination must be set before sending, just as in copy.
		moveFile.setSavePath(mSavePath);
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(mCb,
				2116, cmdId, moveFile, 3L);
	}
	
	
	//查看复制文件速度
	public void sendCopyFileSpeed(Object mCb, String srcFilePath, String desFilePath) {
		LogWD.writeMsg(this, 256,"sendCopyFileSpeed() srcFilePath = "+srcFilePath+" desFilePath = "+desFilePath);
		CopyFileSpeed mCopyFileSpeed = new CopyFileSpeed(srcFilePath,desFilePath, SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo()
				.getDeviceInfoBean().getmDeviceIP(), SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo()
				.getDeviceInfoBean().getmDevicePort());
		// Sends both paths with command 2121 and a fixed command id of 14; the caller cannot
		// choose the id.
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(mCb,
				2121, 14, mCopyFileSpeed);
	}

	
	// 设置自动备份
	public void sendOneSaveInfo(Object mCb) {
		LogWD.writeMsg(this, 256,"sendOneSaveInfo()");
		// Flag 1 is sent with command 628 and id 1; sendCancelOneSaveInfo sends flag 0 on the same
		// command with id 11, so the two requests carry different ids.
		SetSDBackupEnable sd = new SetSDBackupEnable(1, SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP(), SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort());
		
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(
				mCb, 628, 1, sd);
		
	}
	
	// 取消自动备份
	public void sendCancelOneSaveInfo(Object mCb) {
		LogWD.writeMsg(this, 256,"sendCancelOneSaveInfo()");
		SetSDBackupEnable sd = new SetSDBackupEnable(0, SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP(), SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort());
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(
				mCb, 628, 11, sd);
		
	}

	// 获取自动备份进度
	public void sendGetOneSaveProgress(Object mCb) {
		LogWD.writeMsg(this, 256,"sendGetOneSaveProgress()");
		// The progress query carries only the device address and uses command 629.
		GetSDBackupSchdule sd = new GetSDBackupSchdule(SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP(), SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDevicePort());
		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(
				mCb, 629, 1, sd);
		
		
	}
	
	//取消对应任务
	public void cancelTask(Object obj, int taskId, int cmdId) {
		LogWD.writeMsg(this, 256,"cancelTask() sendTaskId = "+taskId+" cmdId = "+cmdId);
		// A generic TaskSend wraps the type and command id of the task to cancel, and it is sent
		// as command 60 with id 1.
		TaskSendInfo taskSendInfo = new TaskSendInfo();
		taskSendInfo.setTaskTypeID(taskId);
		taskSendInfo.setTaskCmdID(cmdId);
		TaskSend taskSend = new TaskSend();
		// Only the device IP is used as the ID here; unlike the other requests, no port is
		// attached.
		taskSend.setID(SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceIP());
		taskSend.setTaskSendInfo(taskSendInfo);

		DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(obj,
				60, 1, taskSend);
	}


}
