/*
 * Builds and holds the three parts behind one file list: a FileNodeArrayManager for the nodes, a
 * WebDAV command handler chosen by device type, and a data source handler chosen by both types.
 * The constructor makes the node manager first, gives it and the delegate to the command handler,
 * then gives all three to the data source handler, so every part shares one node list. Later calls
 * can swap the data source or move the current folder; the node manager and command handler last
 * as long as this object.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation;

import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.FileListDataSourceHandler;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.RecordFileListDataSourceHandler;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.dlna.LocalDlnaFileListDataSourceHandler;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.dlna.StroageDlnaFileListDataSourceHandler;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.dlna.WiFiDlnaFileListDataSourceHandler;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.explorer.LocalFileListDataSourceHandler;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.explorer.StorageExploreFileListDataSourceHandler;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.explorer.WiFiExploreFileListDataSourceHandler;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.FileListWebDavCommandHandle;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.LocalFileListWebDavCommandHandle;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.StroageFileListWebDavCommandHandle;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.WiFiFileListWebDavCommandHandle;

/**
 * 文件获取及操作: joins the shown nodes, the data source and the file operations of one list.
 * Device types: 1 WiFi disk, 2 USB storage, 3 the phone. Data source types: 1 audio, 2 video,
 * 3 photo, 4 document (category lists), 6 recent, 7 quick links, any other (5, 8) folders.
 */
public class FileDataAcceptAndOperation {

    private IExplorerManagerDelegate mDelegate;
    /**
     * Fixed in the constructor; setDataSourceType reuses it, so switching the data source never
     * switches the device.
     */
    private int mDeviceType;
    private int mDataSourceType;
    /**
     * Starts empty; the command handler is built with this empty path and learns a folder only
     * through setmCurrentPath.
     */
    private String mCurrentPath = "";

    /**
     * Shared by the command handler and by every data source handler made here, and never
     * replaced.
     */
    private FileNodeArrayManager mFileNodeArrayManager;
    private FileListWebDavCommandHandle mFileListWebDavCommandHandle;
    private FileListDataSourceHandler mFileListDataSourceHandler;

    public FileDataAcceptAndOperation(IExplorerManagerDelegate delegate, int deviceType, int dataSourceType) {
        this.mDelegate = delegate;
        this.mDeviceType = deviceType;
        this.mFileNodeArrayManager = new FileNodeArrayManager();
        // Any device type other than 1 or 2, for example 3 or 0, gets the local command handler.
        if (deviceType == 1) {
            mFileListWebDavCommandHandle = new WiFiFileListWebDavCommandHandle(mCurrentPath, mFileNodeArrayManager, delegate);
        } else if (deviceType == 2) {
            mFileListWebDavCommandHandle = new StroageFileListWebDavCommandHandle(mCurrentPath, mFileNodeArrayManager, delegate);
        } else {
            mFileListWebDavCommandHandle = new LocalFileListWebDavCommandHandle(mCurrentPath, mFileNodeArrayManager, delegate);
        }
        this.mDataSourceType = dataSourceType;
        // Must come after the command handler exists, because every data source handler is given
        // it.
        mFileListDataSourceHandler = creatDataSourceHandler(dataSourceType);
    }

    private FileListDataSourceHandler creatDataSourceHandler(int dataSourceType) {
        // Types 1 to 4 are passed through, so one handler class serves all four categories; device
        // 2 with type 3 gives a storage DLNA handler for photos.
        if (dataSourceType >= 1 && dataSourceType <= 4) {
            if (mDeviceType == 1) {
                return new WiFiDlnaFileListDataSourceHandler(dataSourceType, mFileNodeArrayManager, mFileListWebDavCommandHandle, mDelegate);
            } else if (mDeviceType == 2) {
                return new StroageDlnaFileListDataSourceHandler(dataSourceType, mFileNodeArrayManager, mFileListWebDavCommandHandle, mDelegate);
            }
            return new LocalDlnaFileListDataSourceHandler(dataSourceType, mFileNodeArrayManager, mFileListWebDavCommandHandle, mDelegate);
        }
        if (dataSourceType == 6 || dataSourceType == 7) {
            // One record handler covers both 6 and 7; the boolean is true only for 7.
            return new RecordFileListDataSourceHandler(dataSourceType == 7, mFileNodeArrayManager, mFileListWebDavCommandHandle, mDelegate);
        }
        // Everything else, including 0, 5, 8 or negative values, falls to the folder explorer
        // handler for the device.
        if (mDeviceType == 1) {
            return new WiFiExploreFileListDataSourceHandler(mFileNodeArrayManager, mFileListWebDavCommandHandle, mDelegate);
        } else if (mDeviceType == 2) {
            return new StorageExploreFileListDataSourceHandler(mFileNodeArrayManager, mFileListWebDavCommandHandle, mDelegate);
        }
        return new LocalFileListDataSourceHandler(mFileNodeArrayManager, mFileListWebDavCommandHandle, mDelegate);
    }

    /**
     * A different type gets a new data source (the shown nodes stay with the manager).
     */
    public void setDataSourceType(int dataSourceType) {
        // The same type keeps the current handler and its state; a new type replaces it with a
        // fresh one built on the same node manager and command handler.
        if (dataSourceType != mDataSourceType) {
            mDataSourceType = dataSourceType;
            mFileListDataSourceHandler = creatDataSourceHandler(dataSourceType);
        }
    }

    /**
     * The folder shown; file operations (create folder) act on it.
     */
    public void setmCurrentPath(String currentPath) {
        // This copy and the command handler's path change together; the data source handler is not
        // given the path here.
        this.mCurrentPath = currentPath;
        mFileListWebDavCommandHandle.setmCurFolderPath(currentPath);
    }

    public String getmCurrentPath() {
        return mCurrentPath;
    }

    public FileNodeArrayManager getmFileNodeArrayManager() {
        return mFileNodeArrayManager;
    }

    public FileListWebDavCommandHandle getmFileListWebDavCommandHandle() {
        return mFileListWebDavCommandHandle;
    }

    /**
     * Returns the handler current at the time of the call; after setDataSourceType with a new
     * type, an earlier reference is no longer the one in use.
     */
    public FileListDataSourceHandler getmFileListDataSourceHandler() {
        return mFileListDataSourceHandler;
    }
}
