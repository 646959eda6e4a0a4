/*
 * Turns every list request into a category fetch for mDlanType. A root request sorts by the global
 * CURRENT_SORT_TYPE, while a folder request uses its own sortMode and marks the view as not root.
 * Subclasses supply the two fetch methods that do the actual reading.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.datasource.dlna;

import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.FileListDataSourceHandler;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.IAcceptFileListDataDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.FileListWebDavCommandHandle;

/**
 * 分类(Dlna)数据源基类: a category list (1 audio, 2 video, 3 photo, 4 document) has no folders,
 * so every folder request becomes a category request of mDlanType.
 */
public abstract class DlnaDataSourceHandler extends FileListDataSourceHandler {

    protected int mDlanType;

    public DlnaDataSourceHandler(int dlanType, FileNodeArrayManager fileNodeArrayManager, FileListWebDavCommandHandle fileListWebDavCommandHandle,
                                 IAcceptFileListDataDelegate iAcceptFileListDataDelegate) {
        super(fileNodeArrayManager, fileListWebDavCommandHandle, iAcceptFileListDataDelegate);
        this.mDlanType = dlanType;
    }

    protected abstract void acceptDlnaFileList(int sortType);

    protected abstract void acceptDlnaFileList2All(int sortType);

    @Override
    public void acceptRootFileList(boolean isOnlyGetDir) {
        // Unlike the folder requests below, a root request leaves isRootDir and mLastAcceptPath as
        // they were.
        acceptDlnaFileList(DataContants.CURRENT_SORT_TYPE);
    }

    @Override
    public void acceptFileListForFolderPath(String path, int sortMode, boolean isOnlyGetDir) {
        // The path plays no part in the fetch; it is kept in mLastAcceptPath only for later
        // next-page and refresh calls.
        mLastAcceptPath = path;
        isRootDir = false;
        acceptDlnaFileList(sortMode);
    }

    @Override
    public void acceptFileListForFolderPath2All(String path, int sortMode, boolean isOnlyGetDir) {
        mLastAcceptPath = path;
        isRootDir = false;
        acceptDlnaFileList2All(sortMode);
    }
}
