package com.valsadex.logicrelated.function.backupandrestore.backup.mediabackup;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;

import java.util.LinkedList;

/**
 * 媒体文件备份回调: progress and end of the backup of one media type, and not enough room.
 */
public interface IMediaFileUpload {

    void mediaBackupFinish(int successfulNum, int errorNum, int backupOrRetoreType, LinkedList<CopyTaskInfoBean> errTaskBean);

    void disketteCapacity();

    void updataMediaBackupProcess(int backupNum, int totalNum, int allBackupProcess, int singleFileProcess,
                                  FileNode currentBackupFileNode, int backupOrRetoreType);
}
