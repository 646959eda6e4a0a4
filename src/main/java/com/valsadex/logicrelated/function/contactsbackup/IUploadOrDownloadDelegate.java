package com.valsadex.logicrelated.function.contactsbackup;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

/**
 * 联系人文件上传(0)或下载(1)的回调, and the check of the backup folder on the device.
 */
public interface IUploadOrDownloadDelegate {

    void checkContactsBackupEnvironment(boolean isSuccessful);

    void uploadOrDownloadSuccessful(int type, String filePath, FileNode fileNode);

    void uploadOrDownloadError(int type);
}
