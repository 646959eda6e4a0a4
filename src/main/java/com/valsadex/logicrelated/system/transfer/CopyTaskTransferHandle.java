/*
 * Runs one copy task as a chain of checks that ends in starting the copy. run() either resumes
 * progress polling for an already started device-to-device task, or marks the task started and
 * asks CopyTaskTransferCheck whether the destination name is taken. finishJudgeHandle takes each
 * answer and then renames and asks again, moves on to the capacity check, or reports the task
 * finished through the delegate. startCopyTaskCommand, sendCancelTaskCommand and
 * acceptCopySpeedForTimer only log or do nothing in this class.
 */
package com.valsadex.logicrelated.system.transfer;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.transfer.devicecommand.WifiDiskWebDavJNIDaoImpl;
import com.valsadex.logicrelated.system.transfer.filetransferhandle.DeviceCopyTaskTransferHandle;
import com.valsadex.logicrelated.system.transfer.judgeenum.JudgeType;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

/**
 * 负责进行拷贝任务请求与结果处理
 *
 */
public class CopyTaskTransferHandle implements Runnable,IFinishJudge{
	protected ISingleTaskTransferDelegate delegate;
	/**
	 * The task being run; its save name, status, error code and progress are rewritten on this
	 * object as the checks proceed, so the delegate is handed the same instance it was given.
	 */
	protected CopyTaskInfoBean mCurTransferFile;
	protected WifiDiskWebDavJNIDaoImpl wifiDJniDaoImpl;
	protected CopyTaskTransferCheck mTaskTransferCheck;
	
	/****************传输信息************************/
	protected boolean mIsPauseTask = false,mIsCancelTask = false;
	protected int mCopyTaskTransferSpeed = 0;
	protected DeviceInfoBean deviceInfoBean;
	
	
	//文件传输判断类型 目标或者本地
	public static final int JUDGE_HANDLE_TYPE_DEVICE = 1;
	/**
	 * These values are what CopyTaskTransferCheck compares against: 1 sends a check to the device
	 * judge, 2 to the local judge.
	 */
	public static final int JUDGE_HANDLE_TYPE_LOCAL = 2;
	
	
	public CopyTaskTransferHandle(CopyTaskInfoBean curTransferFile,ISingleTaskTransferDelegate delegate) {
		this.delegate = delegate;
		this.mCurTransferFile = curTransferFile;
		wifiDJniDaoImpl = new WifiDiskWebDavJNIDaoImpl();
		// The check and its judge handles are given this object, which implements IFinishJudge and
		// takes their results in finishJudgeHandle.
		mTaskTransferCheck = new CopyTaskTransferCheck(this);
		// Read once from the registration singleton here, so a device registered after
		// construction is not seen by this handle.
		deviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
	}
	
	
	//是否是设备传输到设备  以及 任务状态是否是未完成的
	@Override
	public void run() {
		LogWD.writeMsg(this, 256, "copyTask2CopyTaskRunnable() 开始传输_传输类型确认_是否进入获取任务进度判断");
		
		
		// Status 3 is what the else branch below sets before starting, so true here means this
		// task was already started once.
		boolean isTransferIsFinished  = mCurTransferFile.getStatus() == 3;
		boolean isDeviceTransfer = this instanceof DeviceCopyTaskTransferHandle;
		LogWD.writeMsg(this, 256, "copyTask2CopyTaskRunnable() 是否是没传输完成的任务： " + isTransferIsFinished
										+"  是否是设备传输到设备： "+isDeviceTransfer);
		// Only an already started task run by a DeviceCopyTaskTransferHandle skips the checks and
		// goes straight to progress polling; every other case, including a started task run by
		// this base class, begins again from the existence check.
		if(isTransferIsFinished && isDeviceTransfer)
		{
			sendGetProgressCommand(mCurTransferFile,delegate);
		}else{
			
			mCurTransferFile.setStatus(3);
            beginThreadToTransferFile();
		}
	}
	
	public void beginThreadToTransferFile(){
		LogWD.writeMsg(this, 256, "CopyTaskTransferHandle beginThreadToTransferFile() 开始传输");
		
		 beginTransferFileHandleProcess();
	}
	
	public void beginTransferFileHandleProcess(){
		LogWD.writeMsg(this, 256, "CopyTaskTransferHandle beginTransferFileHandleProcess() 开始传输_传输线程开始");
		startCopyTaskCheck();
	}
	
	
	public void pauseCurrentTask(){
		LogWD.writeMsg(this, 256, "CopyTaskTransferHandle pauseCurrentTask()");
		// Pause sets both flags while delete sets only the cancel flag, so (true, true) marks a
		// pause and (false, true) a delete; both then send the same cancel command.
		mIsPauseTask = true;
   	 	mIsCancelTask = true;
   	 	sendCancelTaskCommand();
	}
	
	public void deleteCurrentTask(){
		LogWD.writeMsg(this, 256, "CopyTaskTransferHandle deleteCurrentTask()");
		mIsPauseTask = false;
   	 	mIsCancelTask = true;
   	 	sendCancelTaskCommand();
		
	}
	
	
	public void sendGetProgressCommand(CopyTaskInfoBean curTransferFile,ISingleTaskTransferDelegate delegate){
		LogWD.writeMsg(this, 256, "CopyTaskTransferHandle sendGetProgressCommand()");
		// Replaces the current task and delegate before polling, so this handle can be pointed at
		// another task; acceptCopySpeedForTimer has an empty body in this class.
		this.delegate = delegate;
		this.mCurTransferFile = curTransferFile;
		acceptCopySpeedForTimer();
	}
	
	
	private int getDestHandleType(){
		LogWD.writeMsg(this, 256, "CopyTaskTransferHandle getDestHandleType()");
		// Task types 1, 2, 5 and 6 have a device destination; any other type, e.g. 3, 4 or 0,
		// counts as local. Type 3 is thus local here but device in getOriginHandleType, while type
		// 5 is device in both.
		return (mCurTransferFile.getTaskType() == 5 || mCurTransferFile.getTaskType() == 6 ||
				mCurTransferFile.getTaskType() == 1  || mCurTransferFile.getTaskType() == 2 )
				  ? JUDGE_HANDLE_TYPE_DEVICE:JUDGE_HANDLE_TYPE_LOCAL;
	}
	
	
	private int getOriginHandleType(){
		LogWD.writeMsg(this, 256, "CopyTaskTransferHandle getOriginHandleType()");
		// Task types 3, 4, 5 and 6 have a device origin; types 1 and 2 give local here although
		// getDestHandleType gives device for them.
		return (mCurTransferFile.getTaskType() == 5 || mCurTransferFile.getTaskType() == 6 ||
				mCurTransferFile.getTaskType() == 3  || mCurTransferFile.getTaskType() == 4 )
				  ? JUDGE_HANDLE_TYPE_DEVICE:JUDGE_HANDLE_TYPE_LOCAL;
	}
	
	public int converJudgeTypeToHandleType(JudgeType judgeType){
		LogWD.writeMsg(this, 256, "CopyTaskTransferHandle converJudgeTypeToHandleType() judgeType = " + judgeType);
		// Both destination judge types map to the destination side; any other JudgeType yields 0,
		// which CopyTaskTransferCheck routes to no judge.
		if(judgeType == JudgeType.JUDGE_TYPE_DEST_COPY_FILE_IS_EXIST)
			return getDestHandleType();
		else if(judgeType == JudgeType.JUDGE_TYPE_DEST_Capacity_Is_Enough){
			return getDestHandleType();
		}else{
			return 0;
		}
	}
	
	
	public void judgeDestCopyFileIsExistHandle(){
		LogWD.writeMsg(this, 256, "CopyTaskTransferHandle judgeDestCopyFileIsExistHandle() Judge dest copy File is exist");
		int judgeHandleType = converJudgeTypeToHandleType(JudgeType.JUDGE_TYPE_DEST_COPY_FILE_IS_EXIST);
		
		mTaskTransferCheck.judgeCopyFileIsExistHandle(JudgeType.JUDGE_TYPE_DEST_COPY_FILE_IS_EXIST,judgeHandleType, mCurTransferFile.getSaveFolder(), mCurTransferFile.getSaveName(), mCurTransferFile.getFileSize());
	}
	
	public void judgeDestCapacityIsEnough(){
		LogWD.writeMsg(this, 256, "CopyTaskTransferHandle judgeDestCapacityIsEnough() Judge dest capacity is enough");
		int judgeHandleType = converJudgeTypeToHandleType(JudgeType.JUDGE_TYPE_DEST_Capacity_Is_Enough);
		String fileSizeStr = mCurTransferFile.getFileSize();
		// A missing or empty size is sent as 0 bytes; any other text must parse as a long, or
		// Long.parseLong throws NumberFormatException out of this method.
		if(fileSizeStr == null || fileSizeStr.isEmpty()){
			
			mTaskTransferCheck.judgeCapacityIsEnough(JudgeType.JUDGE_TYPE_DEST_Capacity_Is_Enough,judgeHandleType, 0L, mCurTransferFile.getSaveFolder(), mCurTransferFile.getSaveName());
		}else{
			mTaskTransferCheck.judgeCapacityIsEnough(JudgeType.JUDGE_TYPE_DEST_Capacity_Is_Enough,judgeHandleType, Long.parseLong(fileSizeStr), mCurTransferFile.getSaveFolder(), mCurTransferFile.getSaveName());
		}
		
	}
	
	public static final int HANDLER_REPLACE_OVERRIDE  = 1;
	public static final int HANDLER_REPLACE_OVERRIDE_ALL  = 2;
	public static final int HANDLER_REPLACE_SKIP = 3;
	public static final int HANDLER_REPLACE_SKIP_ALL = 4;
		
	/**
	 * Dispatches a finished check by its JudgeType; any other type is ignored.
	 */
	@Override
	public void finishJudgeHandle(JudgeType judgeType,int status){
		LogWD.writeMsg(this, 256, "CopyTaskTransferHandle finishJudgeHandle() judgeType = " + judgeType + " status = " + status);
		if(judgeType == JudgeType.JUDGE_TYPE_DEST_COPY_FILE_IS_EXIST)
		{
			finishDestCopyFileIsExistJudgeHandle(judgeType,status);
		}else if(judgeType == JudgeType.JUDGE_TYPE_DEST_Capacity_Is_Enough){
			finishDestCapacityIsEnoughJudgeHandle(judgeType,status);
		}
	}
	
	public void finishDestCopyFileIsExistJudgeHandle(JudgeType judgeType,int status){
		LogWD.writeMsg(this, 256, "CopyTaskTransferHandle finishDestCopyFileIsExistJudgeHandle() status = " + status);
		// Status 10 means the name is free, so the capacity check follows; 13 ends the task with
		// error 51 and handler type 0; any other status is treated as a name clash.
		if(status == 10)
		{
			judgeDestCapacityIsEnough();
		}else if(status == 13){
			
			mCurTransferFile.setErrorCode(51);
			
			delegate.finishCopyTaskCommandHandle(0, mCurTransferFile);
		}else{
			// Target exists: append the copy suffix to the name and check again
			String saveName = mCurTransferFile.getSaveName();
			String postfixStr = UtilTools.getExtensionFromSuffdix(saveName);
			String oldName = UtilTools.getPrefixFromName(saveName);
			String replaceStr = UtilTools.getURLCodeInfoFromUTF8(Constant.EXIST_COPY);
			// Each clash inserts the encoded marker between the name prefix and the extension once
			// more, so repeated clashes keep lengthening the name; the loop ends only when the
			// judge answers 10 or 13.
			saveName = oldName + replaceStr + postfixStr;
			mCurTransferFile.setSaveName(saveName);
			judgeDestCopyFileIsExistHandle();
		}
	}
	
	public void finishDestCapacityIsEnoughJudgeHandle(JudgeType judgeType,int status){
		LogWD.writeMsg(this, 256, "CopyTaskTransferHandle finishDestCapacityIsEnoughJudgeHandle() status = " + status);
		// Status 10 starts the copy; any other status ends the task with error 60 and handler type
		// 1, the error code on which TransferFileParseHandler cancels every queued task.
		if(status == 10)
		{
			startCopyTaskCommand();
		}else{
			mCurTransferFile.setErrorCode(60);
			delegate.finishCopyTaskCommandHandle(1, mCurTransferFile);
		}
	}
	
	/**
	 * Only logs the status it receives.
	 */
	public void finishOriginCapacityIsEnoughJudgeHandle(int status){
		LogWD.writeMsg(this, 256, "CopyTaskTransferHandle finishOriginCapacityIsEnoughJudgeHandle() status = " + status);
	}
	
	
	public void acceptCopySpeedForTimer(){};
	
	//判断进行传输 开始传输(分为拷贝和剪切的Check,启动)
	public void startCopyTaskCheck(){
		// Every start goes through the existence check first; the capacity check and
		// startCopyTaskCommand run only from the callbacks that follow it.
		LogWD.writeMsg(this, 256, "CopyTaskTransferHandle startCopyTaskCheck() 开始传输_任务判断");
		judgeDestCopyFileIsExistHandle();
	}

	/**
	 * Reached only after both checks answer 10; in this class it only logs, so no copy starts
	 * unless a subclass overrides it.
	 */
	public void startCopyTaskCommand(){
		LogWD.writeMsg(this, 256, "CopyTaskTransferHandle startCopyTaskCommand() Begin transfer task");
	}
	
	public void sendCancelTaskCommand(){
		LogWD.writeMsg(this, 256, "CopyTaskTransferHandle sendCancelTaskCommand()");
	}
	
	
	public void setTaskProgress(int progress){
		LogWD.writeMsg(this, 256, "CopyTaskTransferHandle setTaskProgress() progress = " + progress);
		// The progress value is stored in the speed field as well as on the task, then forwarded
		// to the delegate.
		mCopyTaskTransferSpeed = progress;
		mCurTransferFile.setProgerss(progress);
		delegate.updataTransferProgress(progress, mCurTransferFile);
	}
	
	public CopyTaskInfoBean getmCurTransferFile() {
		return mCurTransferFile;
	}


	/**
	 * Static, so one flag is shared by every handle.
	 */
	public static boolean isDeleteFile = false;
	
	
}
