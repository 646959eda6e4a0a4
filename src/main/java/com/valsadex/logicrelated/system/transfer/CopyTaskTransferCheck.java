/*
 * Routes the two destination checks a copy task needs, whether the target name is already taken
 * and whether there is room for the file, to one of two judge handles picked by the handleType
 * argument. The device-side handle is chosen once at construction from
 * FunctionSwitch.CURRENT_DEVICE_TYPE, while the local-side handle is always the same class, and
 * both are built with the CopyTaskTransferHandle that creates this object and supplies handleType
 * from its task type.
 */
package com.valsadex.logicrelated.system.transfer;

import com.valsadex.logicrelated.system.transfer.judge.CopyTaskJudgeHandle;
import com.valsadex.logicrelated.system.transfer.judge.CopyTaskJudgeLocalHandle;
import com.valsadex.logicrelated.system.transfer.judge.CopyTaskJudgeStorageHandle;
import com.valsadex.logicrelated.system.transfer.judge.CopyTaskJudgeWiFiHandle;
import com.valsadex.logicrelated.system.transfer.judgeenum.JudgeType;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

public class CopyTaskTransferCheck {
	private CopyTaskJudgeLocalHandle mCopyTaskJudgeLocalHandle;
	private CopyTaskJudgeHandle mCopyTaskJudgeDeviceHandle;
	public CopyTaskTransferCheck(CopyTaskTransferHandle iFinishJudge){
		// Device type 1 selects the WiFi judge; every other value falls to the storage judge, and
		// the choice is fixed for the object's life.
		if(FunctionSwitch.CURRENT_DEVICE_TYPE == 1){
			mCopyTaskJudgeDeviceHandle = new CopyTaskJudgeWiFiHandle(iFinishJudge);
		}else
		{
			mCopyTaskJudgeDeviceHandle = new CopyTaskJudgeStorageHandle(iFinishJudge);
		}
		mCopyTaskJudgeLocalHandle = new CopyTaskJudgeLocalHandle(iFinishJudge);
	}
	
	
	public void judgeCopyFileIsExistHandle(JudgeType judgeType,int handleType, String savePath, String saveName,String fileSize){
		LogWD.writeMsg(this, 256, "judgeCopyFileIsExistHandle() Judge is local or device dest path file isExist");
		
		// Only JUDGE_HANDLE_TYPE_LOCAL (2) and JUDGE_HANDLE_TYPE_DEVICE (1) reach a judge; any
		// other value, such as the 0 that converJudgeTypeToHandleType returns for an unknown judge
		// type, passes both branches and does nothing.
		if(handleType == CopyTaskTransferHandle.JUDGE_HANDLE_TYPE_LOCAL){
			LogWD.writeMsg(this, 256, "judgeCopyFileIsExistHandle() This file isExist judge is local");
			mCopyTaskJudgeLocalHandle.judgeCopyFileIsExistHandle(judgeType, savePath, saveName, fileSize);
		}else{
			if(handleType == CopyTaskTransferHandle.JUDGE_HANDLE_TYPE_DEVICE){
				LogWD.writeMsg(this, 256, "judgeCopyFileIsExistHandle() This file isExist judge is device");
				mCopyTaskJudgeDeviceHandle.judgeCopyFileIsExistHandle(judgeType, savePath, saveName, fileSize);
			}
		}
		
	}
	
	public void judgeCapacityIsEnough(JudgeType judgeType,int handleType, long sourceSize, String savePath, String saveName){
		LogWD.writeMsg(this, 256, "judgeCapacityIsEnough() Judge is local or device dest path volume");
		// Same routing as the existence check: 2 goes to the local handle, 1 to the device handle,
		// and other values are dropped.
		if(handleType == CopyTaskTransferHandle.JUDGE_HANDLE_TYPE_LOCAL){
			LogWD.writeMsg(this, 256, "judgeCapacityIsEnough() This volume judge is local");
			mCopyTaskJudgeLocalHandle.judgeCapacityIsEnough(judgeType, sourceSize, savePath, saveName);
		}else{
			if(handleType == CopyTaskTransferHandle.JUDGE_HANDLE_TYPE_DEVICE){
				LogWD.writeMsg(this, 256, "judgeCapacityIsEnough() This volume judge is device");
				mCopyTaskJudgeDeviceHandle.judgeCapacityIsEnough(judgeType, sourceSize, savePath, saveName);
			}
		}
	}
}
