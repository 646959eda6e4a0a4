/*
 * Defines the pre-copy checks on a destination, file existence and free space, whose subclasses
 * report one of the status codes below to the CopyTaskTransferHandle via finishJudgeHandle.
 */
package com.valsadex.logicrelated.system.transfer.judge;

import com.valsadex.logicrelated.system.transfer.CopyTaskTransferHandle;
import com.valsadex.logicrelated.system.transfer.judgeenum.JudgeType;

/**
 * <p>
 * 用于完成对文件存在性判断 和 空间大小是否足够判断
 */
public abstract class CopyTaskJudgeHandle {

    protected CopyTaskTransferHandle mCopyTaskTransfer;

    /**
     * Overwritten by each judge call and passed back with the result, identifying which check
     * finished.
     */
    protected JudgeType mJudgeType;

    public static final int COPYTASKJUDGE_STATUS_SUCCESS = 10;

    public static final int COPYTASKJUDGE_STATUS_FAILED = 11;

    public static final int COPYTASKJUDGE_STATUS_ERROR = 12;
    public static final int COPYTASKJUDGE_STATUS_SKIP = 13;


    public CopyTaskJudgeHandle(CopyTaskTransferHandle copyTaskTransfer) {
        mCopyTaskTransfer = copyTaskTransfer;
    }

    public abstract void judgeCopyFileIsExistHandle(JudgeType judgeType,String desPath,String name,String fileSize);

    public abstract void judgeCapacityIsEnough(JudgeType judgeType, long fileSize,String desPath,String name);


}
