package com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd;

/**
 * 文件操作结果回调. Operation codes: 0 create folder, 1 rename, 2 delete, 3 exists, 4 copy,
 * -1 only a selection change.
 */
public interface IFileListWebDavCommandDelegate {

    void operationSuccful(int operationcode);

    void operationError(int operationcode, int returncode);
}
