package com.valsadex.uirelated.functionview.filemanager.fileshow;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

/**
 * Edit operations that a file list view carries out on its own list.
 */
public interface IEditAction {

    void deleteFile();

    void renameFile(FileNode fileNode, String newFileName);

    void creatFolder(String folderName);

    void copyFile();

    void selectOrUnSelectAll(boolean isSelectAll);

    void changeSortMode();
}
