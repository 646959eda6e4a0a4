/*
 * Runs both destination checks synchronously against a local filesystem path, and each call
 * reports a status to the transfer handle before returning. The existence check builds a
 * java.io.File from the converted directory and name and compares sizes. The capacity check
 * compares the requested size with the free space UtilTools reports for the directory.
 */
package com.valsadex.logicrelated.system.transfer.judge;

import com.valsadex.logicrelated.system.transfer.CopyTaskTransferHandle;
import com.valsadex.logicrelated.system.transfer.judgeenum.JudgeType;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.File;

/**
 * <p>
 * 处理本地内存卡的文件判断
 */
public class CopyTaskJudgeLocalHandle extends CopyTaskJudgeHandle {


    public CopyTaskJudgeLocalHandle(CopyTaskTransferHandle copyTaskTransfer) {
        super(copyTaskTransfer);
    }

    /**
     * Returns true only when fileSize is non-negative and no larger than the reported free size;
     * for example, 500 bytes against 1000 free passes, while -1 fails whatever the free space.
     */
    private boolean isCapacityEnough(long fileSize, String desPath) {
        long residueSize = UtilTools.getCardMemorySize(desPath);
        if (fileSize >= 0)
            if (fileSize <= residueSize)
                return true;
        return false;
    }

    @Override
    public void judgeCopyFileIsExistHandle(JudgeType judgeType, String desPath, String name,String fileSize) {
        LogWD.writeMsg(this, 256, "This is local dest path file isExist judge  __judgeCopyFileIsExistHandle__");
        mJudgeType = judgeType;
        desPath = UtilTools.getUTF8CodeInfoFromURL(desPath);
        name = UtilTools.getUTF8CodeInfoFromURL(name);
        File desCopyFile = new File(desPath+ File.separator+name);
        boolean fileExist = desCopyFile.exists();
        LogWD.writeMsg(this, 256, "This fileExist judge result = " + fileExist+" __judgeCopyFileIsExistHandle__");
        // An existing directory with the same name counts as absent and yields SUCCESS.
        if(fileExist && desCopyFile.isFile()){
            // Sizes are compared as decimal strings, so "2048" matches a 2048-byte file but
            // "2048.0" would not; an equal size treats the file as already copied (SKIP), a
            // different size as a conflict (FAILED).
            if(fileSize.equals(desCopyFile.length()+"")){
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
    public void judgeCapacityIsEnough(final JudgeType judgeType, final long fileSize, String desPath,String name) {
        LogWD.writeMsg(this, 256, "This is local dest path volum judge  __judgeCapacityIsEnough__");
        mJudgeType = judgeType;
        desPath = UtilTools.getUTF8CodeInfoFromURL(desPath);
        boolean enoughVolume = isCapacityEnough(fileSize, desPath);
        LogWD.writeMsg(this, 256, "This enoughVolume judge result = " + enoughVolume+" __judgeCapacityIsEnough__");
        if(enoughVolume == true)
            mCopyTaskTransfer.finishJudgeHandle(mJudgeType,CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_SUCCESS);
        else
            mCopyTaskTransfer.finishJudgeHandle(mJudgeType,CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_FAILED);
    }
}
