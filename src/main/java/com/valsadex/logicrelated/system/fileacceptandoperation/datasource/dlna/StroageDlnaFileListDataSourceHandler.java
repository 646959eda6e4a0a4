/*
 * Loads DLNA-style file lists and search results from a UStorage device through
 * UStorageDeviceCommandAPI, one page at a time, and converts each FileInfo into a FileNode. Both
 * fetches take their start index from the size of the FileNodeArrayManager list and ask for
 * ACCEPT_SIZE items. They add each node to mFileList and to the manager's DLNA list, then hand
 * mFileList to the manager and report it to iAcceptFileListDataDelegate. The device calls return
 * their data directly, so results are reported before the method returns. Paging and refresh reuse
 * the inherited folder fetch with the last path.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.datasource.dlna;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.filemanagersdk.bean.FileInfo;
import com.filemanagersdk.utils.Constants;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.conversionutil.StorageConversionUtil;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.IAcceptFileListDataDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.FileListWebDavCommandHandle;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.jni.UstorageDevice.UstorageSearchInfo;

import java.util.Iterator;
import java.util.List;

/**
 * UStorage 平台Dlna数据获取及处理类
 */
public class StroageDlnaFileListDataSourceHandler extends DlnaDataSourceHandler {

    public StroageDlnaFileListDataSourceHandler(int dlanType, FileNodeArrayManager fileNodeArrayManager, FileListWebDavCommandHandle fileListWebDavCommandHandle, IAcceptFileListDataDelegate iAcceptFileListDataDelegate) {
        super(dlanType, fileNodeArrayManager, fileListWebDavCommandHandle, iAcceptFileListDataDelegate);

    }

    @Override
    protected void acceptDlnaFileList(int currentSortType) {
        getDlnaFileListHandler(currentSortType);
    }

    @Override
    protected void acceptSearchFileList(String lastAcceptPath, String searchKey, int searchType, int currentSortType) {
        getDlnaSearchFileListHandler(lastAcceptPath, searchKey, searchType, currentSortType);
    }

    /**
     * 上拉加载
     */
    @Override
    protected void acceptNextPageFileList() {
        // Uses the global DataContants.CURRENT_SORT_TYPE, not a sort type passed in by the caller.
        acceptFileListForFolderPath(mLastAcceptPath, DataContants.CURRENT_SORT_TYPE, false);
    }

    /**
     * 刷新
     */
    @Override
    protected void reflashFileList() {
        // Clears the manager's list before reloading; the fetch methods in this class take their
        // start index from its size, so after clearing they start from 0.
        mFileNodeArrayManager.clearFileNodeList();
        acceptFileListForFolderPath(mLastAcceptPath, DataContants.CURRENT_SORT_TYPE, false);
    }

    private void getDlnaFileListHandler(int sortType) {
        LogWD.writeMsg(this, 2, "acceptDlnaFileList() dlanType = " + mDlanType + "---sortMode: " + sortType );

        // Converts the app's sort code and the handler's DLNA type into the SDK's sort model and
        // file type; for pictures the sort model is then forced to time descending, whatever was
        // asked.
        int sortTypeModel = StorageConversionUtil.getSortTypeModel(sortType);
        int fileType = StorageConversionUtil.getFileType(mDlanType);
        // 图片固定按时间降序
        sortTypeModel = fileType == Constants.FileClassifiesType.FileTypeWithPic.getFileType()
                ? Constants.FileListSortType.FileListSortTypeWithTimeDescending.getSortType() : sortTypeModel;
        // Continues after the items already held: with 40 nodes in the manager's list, the request
        // starts at index 40.
        int startIndex = mFileNodeArrayManager.getmFileList().size();
        List<FileInfo> fileInfoList = UStorageDeviceCommandAPI.getInstance().getFileListForType(fileType, startIndex, ACCEPT_SIZE, sortTypeModel, false);
        if (fileInfoList != null)
        {
            // A full page means more may follow; a shorter page, or a null list below, turns
            // paging off.
            isLoadMoreAble = (fileInfoList.size() >= ACCEPT_SIZE);
            Iterator<FileInfo> iterator = fileInfoList.iterator();
            FileNode fileNode;
            while (iterator.hasNext()){
                FileInfo fileInfo = iterator.next();
                fileNode = new FileNode();
                StorageConversionUtil.fileInfo2FileNode(fileInfo,fileNode);
                // Each node is kept in two places: this handler's mFileList and the manager's DLNA
                // list.
                mFileList.add(fileNode);
                mFileNodeArrayManager.addDlnaList(fileNode);
            }
        }
        else
        {
            isLoadMoreAble = false;
        }
        LogWD.writeMsg(this, 2, "acceptDlnaFileList() end ");
        // This also runs on the null path, so the delegate still gets a success call with whatever
        // mFileList holds.
        mFileNodeArrayManager.addFileNodeList(mFileList, false);
        iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);
    }

    /***
     * DLNA搜索数据
     * @param acceptPath 查询文件夹
     * @param searchKey 查询关键字
     * @param searchType 查询类型
     * @param sortType 排序
     */
    private void getDlnaSearchFileListHandler(String acceptPath, String searchKey, int searchType, int sortType) {
        int sortTypeModel = StorageConversionUtil.getSortTypeModel(sortType);
        int searchTypeModel = StorageConversionUtil.getSearchType(searchType);
        LogWD.writeMsg(this, 2, "搜索数据 searchTypeModel: " + searchTypeModel + "--path: " + acceptPath +"--searchKey: " +searchKey);
        int startIndex = mFileNodeArrayManager.getmFileList().size();

        UstorageSearchInfo ustorageSearchInfo = new UstorageSearchInfo();
        // vsSearch runs the search first and returns a status; only 0 goes on to read the results,
        // and any other value is passed unchanged to acceptFileListDataError.
        int delayNum = UStorageDeviceCommandAPI.getInstance().vsSearch(searchKey, searchTypeModel,acceptPath, ustorageSearchInfo);

        if (delayNum == 0){
            // Results are read with a fixed type argument of 5 rather than the converted search
            // type, using the same paging start and page size as the plain list.
            List<FileInfo> fileInfoList = UStorageDeviceCommandAPI.getInstance().getFileListForType(5,
                    startIndex, ACCEPT_SIZE, sortTypeModel, false);
            if (fileInfoList != null) {
                isLoadMoreAble = (fileInfoList.size() >= ACCEPT_SIZE);
                Iterator<FileInfo> iterator = fileInfoList.iterator();
                FileNode fileNode;
                while (iterator.hasNext()){
                    FileInfo fileInfo = iterator.next();
                    fileNode = new FileNode();
                    StorageConversionUtil.fileInfo2FileNode(fileInfo, fileNode);
                    mFileList.add(fileNode);
                    mFileNodeArrayManager.addDlnaList(fileNode);
                }
            } else {
                isLoadMoreAble = false;
            }

            LogWD.writeMsg(this, 2, "acceptSearchFileList() end ");
            mFileNodeArrayManager.addFileNodeList(mFileList, false);
            iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);
        }else {
            LogWD.writeMsg(this, 2, "acceptSearchFileList() error: " + delayNum);
            iAcceptFileListDataDelegate.acceptFileListDataError(delayNum);
        }
    }

    /**
     * 不支持同时获取全部文件列表
     * @param sortType
     */
    @Override
    protected void acceptDlnaFileList2All(int sortType) {

    }


}
