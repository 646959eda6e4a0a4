/*
 * Callbacks through which SdBackupManager reports the environment check, the start of copying with
 * the scanned file list, per-file progress and completion, and the end of all copies.
 */
package com.valsadex.logicrelated.function.sdbackup;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;

import java.util.List;

public interface SdBackDeletage {
    
    void checkEnvironmentResult(boolean flag);
    
    void sdBackupProgress(int progress, CopyTaskInfoBean taskInfo);
    
    void sdBackupFinsih();
    
    void sdBackupStart(List<FileNode> fileList);
    
    void sdBackupSingleFinsih(int pos, int count, CopyTaskInfoBean taskInfo);

}
