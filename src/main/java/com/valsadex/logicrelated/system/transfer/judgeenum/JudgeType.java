package com.valsadex.logicrelated.system.transfer.judgeenum;

/**
 * 传输前的判断类型: does the target file already exist, is there room at the target.
 */
public enum JudgeType {
    JUDGE_TYPE_DEST_COPY_FILE_IS_EXIST,
    JUDGE_TYPE_DEST_Capacity_Is_Enough
}
