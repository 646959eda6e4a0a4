package com.valsadex.logicrelated.system.transfer;

import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;

/**
 * 单个传输任务的回调: result 0 is success, any other value a failure.
 */
public interface ISingleTaskTransferDelegate {

    void finishCopyTaskCommandHandle(int result, CopyTaskInfoBean copyTaskInfoBean);

    void updataTransferProgress(int progress, CopyTaskInfoBean copyTaskInfoBean);
}
