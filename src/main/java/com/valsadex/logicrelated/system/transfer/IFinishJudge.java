package com.valsadex.logicrelated.system.transfer;

import com.valsadex.logicrelated.system.transfer.judgeenum.JudgeType;

/**
 * 判断结束回调; status is one of the CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_* values.
 */
public interface IFinishJudge {

    void finishJudgeHandle(JudgeType judgeType, int status);
}
