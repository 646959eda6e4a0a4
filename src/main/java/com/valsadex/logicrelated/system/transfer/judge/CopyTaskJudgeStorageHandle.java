/*
 * Performs the same two destination checks as the local handler, but queries a storage device
 * through the UStorageDeviceCommandAPI singleton instead of java.io.File. Both calls are
 * synchronous and report their status to the transfer handle before returning. Existence comes
 * from getFileInfoForPath, and free space comes from vsGetPartInfo, which fills an
 * AOADevicePartInfo supplied by the caller.
 */
package com.valsadex.logicrelated.system.transfer.judge;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.filemanagersdk.bean.FileInfo;
import com.valsadex.logicrelated.system.transfer.CopyTaskTransferHandle;
import com.valsadex.logicrelated.system.transfer.judgeenum.JudgeType;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.jni.AOADeviceHandle.AOADevicePartInfo;

import java.io.File;

public class CopyTaskJudgeStorageHandle extends CopyTaskJudgeHandle {

    public CopyTaskJudgeStorageHandle(CopyTaskTransferHandle copyTaskTransfer) {
        super(copyTaskTransfer);
    }

    /**
     * Fails when vsGetPartInfo returns anything other than 0 or fileSize is negative; otherwise it
     * compares against mAvailSize, so 4096 bytes with 8192 available gives true.
     */
    private boolean isCapacityEnough(long fileSize, String desPath) {
        boolean isEnough = false;
        // A fresh info object is filled by the call below, and its mAvailSize is read only after a
        // 0 result.
        AOADevicePartInfo aoaDevicePartInfo =new AOADevicePartInfo();
        int iResult = UStorageDeviceCommandAPI.getInstance().vsGetPartInfo(desPath,aoaDevicePartInfo);
        if (iResult==0&&fileSize>=0) {
            isEnough = (fileSize<=aoaDevicePartInfo.mAvailSize)?true:false;
        }
        return isEnough;
    }

    @Override
    public void judgeCopyFileIsExistHandle(JudgeType judgeType, String desPath, String name,String fileSize) {
        LogWD.writeMsg(this, 256, "This is local dest path file isExist judge  __judgeCopyFileIsExistHandle__");
        mJudgeType = judgeType;
        desPath = UtilTools.getUTF8CodeInfoFromURL(desPath);
        name = UtilTools.getUTF8CodeInfoFromURL(name);
        String filePath = desPath+ File.separator+name;
        FileInfo fileInfo = UStorageDeviceCommandAPI.getInstance().getFileInfoForPath(filePath);
        boolean fileExist = false;
        // A null file name in the returned FileInfo is taken to mean nothing exists at the path.
        if(fileInfo.getFileName()!=null){
            fileExist= true;
        }
        LogWD.writeMsg(this, 256, "This fileExist judge result = " + fileExist+" __judgeCopyFileIsExistHandle__");
        // A folder at the target path falls through to SUCCESS, just like a missing file.
        if(fileExist==true&& !fileInfo.isFolder()){
            // Compares the expected size string with the device size rendered as a string: equal
            // means SKIP, different means FAILED.
            if(fileSize.equals(fileInfo.getFileSize()+"")){
                LogWD.writeMsg(this, 256, "完全一样的文件直接跳过");
                mCopyTaskTransfer.finishJudgeHandle(mJudgeType,CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_SKIP);
            }else{
                mCopyTaskTransfer.finishJudgeHandle(mJudgeType,CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_FAILED);
            }
        }else{
            mCopyTaskTransfer.finishJudgeHandle(mJudgeType,CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_SUCCESS);
        }
    }

    @Override
    public void judgeCapacityIsEnough(JudgeType judgeType, long fileSize, String desPath,String name) {
        LogWD.writeMsg(this, 256, "This is local dest path volum judge  __judgeCapacityIsEnough__");
        mJudgeType = judgeType;
        desPath = UtilTools.getUTF8CodeInfoFromURL(desPath);
        boolean enoughVolume = isCapacityEnough(fileSize, desPath);
        LogWD.writeMsg(this, 256, "This enoughVolume judge result = " + enoughVolume+" __judgeCapacityIsEnough__");
        if(enoughVolume == true){
            mCopyTaskTransfer.finishJudgeHandle(mJudgeType,CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_SUCCESS);
        }
        else{
            mCopyTaskTransfer.finishJudgeHandle(mJudgeType,CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_FAILED);
        }
    }
}
