/*
 * Serves the recent-files list or the quick-access list from the local database, chosen once by
 * the constructor flag. Every folder request and every refresh reads the whole record list for the
 * current device. That one read fills mFileList, replaces the manager's nodes and is reported to
 * the delegate, and paging stays off.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.datasource;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.FileListWebDavCommandHandle;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;

import java.util.List;

/**
 * 最近打开(6)及快速访问(7)列表: the records saved in the database for the current device, read
 * in one go. The device serial is chosen as where the records are saved.
 */
public class RecordFileListDataSourceHandler extends FileListDataSourceHandler {

    private boolean mIsQuickLink;

    public RecordFileListDataSourceHandler(boolean isQuickLink, FileNodeArrayManager fileNodeArrayManager,
                                           FileListWebDavCommandHandle fileListWebDavCommandHandle,
                                           IAcceptFileListDataDelegate iAcceptFileListDataDelegate) {
        super(fileNodeArrayManager, fileListWebDavCommandHandle, iAcceptFileListDataDelegate);
        this.mIsQuickLink = isQuickLink;
    }

    @Override
    public void acceptRootFileList(boolean isOnlyGetDir) {
        // When CURRENT_DEVICE_TYPE is 2 the serial is asked from UStorageDeviceCommandAPI at call
        // time; for any other type the stored CURRENT_DEVICE_SN is used.
        String deviceSN = FunctionSwitch.CURRENT_DEVICE_TYPE == 2 ? UStorageDeviceCommandAPI.getInstance().getDeviceSN() : FunctionSwitch.CURRENT_DEVICE_SN;
        List<FileNode> recordList = mIsQuickLink ? DataBaseManager.getInstance().acceptQuickLinkBeanFromSn(deviceSN)
                : DataBaseManager.getInstance().acceptRecentBeanFromSn(deviceSN);
        // A null result leaves the list empty, and the delegate is still told of success with zero
        // nodes.
        if (recordList != null) {
            mFileList.addAll(recordList);
        }
        isRootDir = false;
        isLoadMoreAble = false;
        // isClear is true, so the records replace whatever the manager showed before instead of
        // being appended.
        mFileNodeArrayManager.addFileNodeList(mFileList, true);
        iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);
    }

    @Override
    public void acceptFileListForFolderPath(String path, int sortMode, boolean isOnlyGetDir) {
        // path and sortMode are ignored: the records come back as one flat list in the order the
        // database returns them.
        acceptRootFileList(isOnlyGetDir);
    }

    @Override
    public void acceptFileListForFolderPath2All(String path, int sortMode, boolean isOnlyGetDir) {
        acceptRootFileList(isOnlyGetDir);
    }

    @Override
    protected void acceptSearchFileList(String path, String searchKey, int searchType, int sortMode) {
    }

    @Override
    protected void acceptNextPageFileList() {
    }

    @Override
    protected void reflashFileList() {
        // clearFileNodeList also drops the manager's file-only list and day groups, which
        // addFileNodeList alone would leave in place.
        mFileNodeArrayManager.clearFileNodeList();
        acceptRootFileList(false);
    }
}
