/*
 * Gives every file-list data source the same call flow. Each query* call replaces mFileList with a
 * new list and then runs the matching accept* method, which the platform subclass implements.
 * Subclasses share the manager, the command handle and the delegate passed in here. They also set
 * isRootDir and isLoadMoreAble, which callers read back through the two getters once a result is
 * reported. mLastAcceptPath carries the folder path from a folder request to later next-page and
 * refresh calls.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.datasource;

import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.FileListWebDavCommandHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件列表数据源基类. Callers use the query* methods; each one starts a new result list
 * (mFileList) and hands the request to the platform's accept* method, which fills mFileList,
 * passes it to the FileNodeArrayManager and reports it to the delegate.
 */
public abstract class FileListDataSourceHandler {

    // 每页获取的数量
    protected final int ACCEPT_SIZE = 100;

    protected FileNodeArrayManager mFileNodeArrayManager;
    protected FileListWebDavCommandHandle mFileListWebDavCommandHandle;
    protected IAcceptFileListDataDelegate iAcceptFileListDataDelegate;

    // 本次获取的结果
    protected List<FileNode> mFileList = new ArrayList<>();
    // 最后一次获取完成的路径, used by next page and refresh
    protected String mLastAcceptPath = "";
    /**
     * Set by the subclass after each fetch; callers read it to decide whether to ask for another
     * page.
     */
    protected boolean isLoadMoreAble = false;
    /**
     * Set by the subclass when the result is a root listing; stays false until a subclass sets it.
     */
    protected boolean isRootDir = false;

    public FileListDataSourceHandler(FileNodeArrayManager fileNodeArrayManager, FileListWebDavCommandHandle fileListWebDavCommandHandle,
                                     IAcceptFileListDataDelegate iAcceptFileListDataDelegate) {
        this.mFileNodeArrayManager = fileNodeArrayManager;
        this.mFileListWebDavCommandHandle = fileListWebDavCommandHandle;
        this.iAcceptFileListDataDelegate = iAcceptFileListDataDelegate;
    }

    public abstract void acceptRootFileList(boolean isOnlyGetDir);

    public abstract void acceptFileListForFolderPath(String path, int sortMode, boolean isOnlyGetDir);

    public abstract void acceptFileListForFolderPath2All(String path, int sortMode, boolean isOnlyGetDir);

    protected abstract void acceptSearchFileList(String path, String searchKey, int searchType, int sortMode);

    protected abstract void acceptNextPageFileList();

    protected abstract void reflashFileList();

    public void queryAcceptRootFileList(boolean isOnlyGetDir) {
        // A new list rather than mFileList.clear(), because the delegate was handed the previous
        // list object and may still hold it; clearing would empty that earlier result under it.
        mFileList = new ArrayList<>();
        acceptRootFileList(isOnlyGetDir);
    }

    public void queryAcceptFileListForFolderPath(String path, int sortMode, boolean isOnlyGetDir) {
        mFileList = new ArrayList<>();
        acceptFileListForFolderPath(path, sortMode, isOnlyGetDir);
    }

    public void queryAcceptFileListForFolderPath2All(String path, int sortMode, boolean isOnlyGetDir) {
        mFileList = new ArrayList<>();
        acceptFileListForFolderPath2All(path, sortMode, isOnlyGetDir);
    }

    public void queryAcceptSearchFileList(String path, String searchKey, int searchType, int sortMode) {
        mFileList = new ArrayList<>();
        acceptSearchFileList(path, searchKey, searchType, sortMode);
    }

    /**
     * The new list holds only the rows of the next page, not the pages already shown, which stay
     * in the manager.
     */
    public void queryAcceptNextPageFileList() {
        mFileList = new ArrayList<>();
        acceptNextPageFileList();
    }

    public void queryReflashFileList() {
        // Refresh also starts from an empty result; subclasses decide whether the manager's nodes
        // are cleared as well.
        mFileList = new ArrayList<>();
        reflashFileList();
    }

    public boolean isRootDir() {
        return isRootDir;
    }

    public boolean isLoadMoreAble() {
        return isLoadMoreAble;
    }
}
