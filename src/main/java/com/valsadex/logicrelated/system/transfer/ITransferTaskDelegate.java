package com.valsadex.logicrelated.system.transfer;

import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;

/**
 * 传输队列的回调: each finished task, each progress change, and the end of the queue.
 */
public interface ITransferTaskDelegate {

    void finishAllCopyTaskCommandHandle();

    void finishSngleCopyTaskCommandHandle(int errorCode, CopyTaskInfoBean copyTaskInfoBean);

    void updataTransferProgress(int progress, CopyTaskInfoBean copyTaskInfoBean);
}
