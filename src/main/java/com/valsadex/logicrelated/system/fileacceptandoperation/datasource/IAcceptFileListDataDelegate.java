package com.valsadex.logicrelated.system.fileacceptandoperation.datasource;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

import java.util.List;

/**
 * 文件列表获取结果回调
 */
public interface IAcceptFileListDataDelegate {

    /**
     * A page or a whole list arrived; the nodes shown are those of the FileNodeArrayManager.
     */
    void acceptFileListDataSuccful(List<FileNode> fileList);

    void acceptFileListDataError(int returncode);
}
