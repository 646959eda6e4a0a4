/*
 * Reports a transfer's total at start, its progress, then success or failure.
 */
package com.valsadex.logicrelated.system.fwupdata;

/**
 * 固件下载、上传、升级的进度回调
 */
public interface ProgressCallBackInterface {

    void startTransmission(int sum);

    void inTransmission(int progress);

    void transmissionEnd(boolean isSuccess);
}
