/*
 * Browses storage on an attached device through UStorageDeviceCommandAPI. The root view is built
 * from each card's partition list. Folder views are paged by the device, or fetched whole; search
 * results are paged by type. FileInfo entries are converted to FileNode objects, appended to the
 * shared mFileList and registered with the FileNodeArrayManager before the delegate is told.
 * Paging offsets combine the node count the manager holds with mHiddenSize, so dropped dot-files
 * do not shift later pages. mLastAcceptPath lets next-page and refresh calls continue the last
 * folder listing. Partition-query and search failures go to acceptFileListDataError.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.datasource.explorer;

import android.text.TextUtils;

import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.filemanagersdk.bean.FileInfo;
import com.filemanagersdk.utils.Constants;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.conversionutil.StorageConversionUtil;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.FileListDataSourceHandler;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.IAcceptFileListDataDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.FileListWebDavCommandHandle;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.jni.AOADeviceHandle.AOADevicePartInfo;
import com.jni.UstorageDevice.UstorageSearchInfo;

import java.util.ArrayList;
import java.util.List;

public class StorageExploreFileListDataSourceHandler extends FileListDataSourceHandler {

    // Hidden entries dropped from the pages held so far; the device pages over all entries.
    private int mHiddenSize = 0;

    public StorageExploreFileListDataSourceHandler(FileNodeArrayManager pFileNodeArrayManager, FileListWebDavCommandHandle pFileListWebDavCommandHandle, IAcceptFileListDataDelegate pIAcceptFileListDataDelegate) {
        super(pFileNodeArrayManager,pFileListWebDavCommandHandle,pIAcceptFileListDataDelegate);
    }

    @Override
    public void acceptRootFileList(boolean pIsOnlyGetDir) {
        getRootFileListHandler(pIsOnlyGetDir);
    }

    @Override
    public void acceptFileListForFolderPath(String pPath, int pSortMode, boolean pIsOnlyGetDir) {
        getFileListForFolderPathHandler(pPath,pSortMode,pIsOnlyGetDir);
    }

    @Override
    public void acceptSearchFileList(String pKey, String pPath, int pSearchType, int pSortMode) {
        // The search type argument is dropped; the handler uses its own fixed type.
        getSearchFileListHandler(pKey, pPath,pSortMode);
    }

    @Override
    protected void acceptNextPageFileList() {
        this.acceptFileListForFolderPath(mLastAcceptPath, DataContants.CURRENT_SORT_TYPE,false);
    }

    @Override
    protected void reflashFileList() {
        // 刷新重置 有缓冲列表
        mFileNodeArrayManager.clearFileNodeList();
        this.acceptFileListForFolderPath(mLastAcceptPath, DataContants.CURRENT_SORT_TYPE,false);
    }

    @Override
    public void acceptFileListForFolderPath2All(String pPath, int pSortMode, boolean pIsOnlyGetDir) {
        getFileListForFolderPathHandler2All(pPath, pIsOnlyGetDir);
    }

    /**
     * ACCEPT_ROOTDIR_CURRENT_MODE 2 walks cards 0 to Constants.CARD minus one, while 0 or 1 reads
     * only that card. Any other value reads no card and delivers mFileList as it stands.
     */
    private void getRootFileListHandler(boolean pIsOnlyGetDir) {
        LogWD.writeMsg(this, 2,"acceptRootFileList()");
        int l_HomeEnd = Constants.CARD;
        if(DataContants.ACCEPT_ROOTDIR_CURRENT_MODE == 2) {
            for (int i = 0; i < l_HomeEnd; i++) {
                // With a single card, the index is moved to the card that is online. If card 1 is
                // online and card 0 is not, i becomes 1, card 1 is read, and the increment to 2
                // ends the loop. If neither card is online, card 0 is read.
                if (l_HomeEnd == 1) {
                    // 只有一张卡时取在线的那张
                    if(Constants.CARD0_IS_ONLINE) {
                        i = 0;
                        LogWD.writeMsg(this, 2,"CARD0_IS_ONLINE-----：" + i);
                    } else if (Constants.CARD1_IS_ONLINE) {
                        i = 1;
                        LogWD.writeMsg(this, 2,"CARD1_IS_ONLINE-----：" + i);                    }
                }
                // A failing card stops the walk, and later cards are not read. The delegate gets
                // only the error, not the partitions added from earlier cards.
                if(accetRootDir(i)) {
                    return;
                }
            }
        }  else if (DataContants.ACCEPT_ROOTDIR_CURRENT_MODE == 0) {
            if(accetRootDir(0)) return;
        }  else if (DataContants.ACCEPT_ROOTDIR_CURRENT_MODE == 1) {
            if(accetRootDir(1)) return;
        }

        // 如果跟目录只有一个就 直接进目录
        if(mFileList.size() == 1 && FunctionSwitch.ROOTDIR_ONLYONE_AND_ACCEPT_NEXT && mFileList.get(0).getmReadOnly() == 0) {
            LogWD.writeMsg(this, 2,"根目录只有一个 直接获取子目录");
            // A single partition is entered directly only when it is not read-only (getmReadOnly()
            // is 0). A read-only partition stays listed as a root.
            String l_path = mFileList.get(0).getmFileDevPath();
            mFileListWebDavCommandHandle.setmCurFolderPath(l_path);
            queryAcceptFileListForFolderPath(l_path,DataContants.CURRENT_SORT_TYPE, pIsOnlyGetDir);
        } else {
            isLoadMoreAble = false;
            isRootDir = true;
            mFileNodeArrayManager.addFileNodeList(mFileList, false);
            iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);
        }
    }

    /**
     * Appends one folder node per partition of the card and returns false. On a non-zero code it
     * reports the error to the delegate and returns true, so the caller stops. Card 0 gets the
     * internal-storage label and any other card the external one. The volume name is appended only
     * when the card has more than one partition: two named A and B on card 1 give "external/A" and
     * "external/B".
     */
    private boolean accetRootDir(int pCard) {
        ArrayList<AOADevicePartInfo> l_storageInfoList = new ArrayList<>();
        FileNode l_FileNode;
        int l_ReError = UStorageDeviceCommandAPI.getInstance().getPartInfoList(pCard,l_storageInfoList,0);
        if(l_ReError == 0) {

            for (AOADevicePartInfo info : l_storageInfoList) {
                LogWD.writeMsg(this, 2, info.toString());
                l_FileNode = new FileNode();
                l_FileNode.setLocal(false);
                l_FileNode.setmFileType("DIR");
                l_FileNode.setmFileDevPath(info.mountDir);    // 获取分区接口找到的挂载目录
                l_FileNode.setmFileTypeMarked(5);
                l_FileNode.setmReadOnly(info.readonly);
                if(pCard == 0) {
                    if (!TextUtils.isEmpty(info.volumeName) && l_storageInfoList.size() > 1) {
                        l_FileNode.setmFileName(Strings.getString(R.string.App_Storage_Internal, WDApplication.getInstance()) + "/" + info.volumeName);
                    } else {
                        l_FileNode.setmFileName(Strings.getString(R.string.App_Storage_Internal, WDApplication.getInstance()));
                    }
                } else {
                    if (!TextUtils.isEmpty(info.volumeName) && l_storageInfoList.size() > 1) {
                        l_FileNode.setmFileName(Strings.getString(R.string.App_Storage_Extraposition, WDApplication.getInstance()) + "/" + info.volumeName);
                    } else {
                        l_FileNode.setmFileName(Strings.getString(R.string.App_Storage_Extraposition, WDApplication.getInstance()));
                    }
                }
                mFileList.add(l_FileNode);
            }
        } else {
            LogWD.writeMsg(this, 2,"根目录只有一个 error: " + l_ReError);
            iAcceptFileListDataDelegate.acceptFileListDataError(l_ReError);
            return true;
        }
        return false;
    }

    private void getFileListForFolderPathHandler(String pFilePath, int pSortMode, boolean pIsOnlyGetDir){
        LogWD.writeMsg(this, 2,"acceptFileListForFolderPath() filePath = " + pFilePath + "---sortMode: " + pSortMode + "---isOnlyGetDir: " + pIsOnlyGetDir);
        FileNode l_FileNode;
        int l_get_model_result = StorageConversionUtil.getSortTypeModel(pSortMode);
        // The count of nodes already held, plus the hidden entries dropped from them, is passed as
        // the offset of the next page.
        int l_alreadyGetSize = mFileNodeArrayManager.getmFileList().size();
        // Hidden counts carry over only while paging the same folder. Example: a first raw page of
        // 50 with 3 dot-files gives 47 nodes. If the manager holds those 47, the next request
        // starts at 47 + 3 = 50.
        if(!mLastAcceptPath.equals(pFilePath) || l_alreadyGetSize == 0) {
            mHiddenSize = 0;
        }
        List<FileInfo> l_infoList;
        if(pIsOnlyGetDir) {  // 获取目录接口
            // The directory-only call takes no offset or count, so each call returns the whole
            // folder. Its dot-files still raise mHiddenSize.
            l_infoList = UStorageDeviceCommandAPI.getInstance().getFileDirListForPath(pFilePath);
        } else {    // 获取文件目录接口 分页方式
            l_infoList = UStorageDeviceCommandAPI.getInstance().getFileListForPath(pFilePath, l_alreadyGetSize + mHiddenSize, ACCEPT_SIZE,l_get_model_result, false);
        }

        boolean isClear = true;
        if(l_infoList != null) {
            // Checked before hidden entries and files are dropped. A full raw page of the paged call
            // therefore sets it even when fewer nodes are shown; the dir-only call never sets it.
            isLoadMoreAble = !pIsOnlyGetDir && l_infoList.size() >= ACCEPT_SIZE;
            for (FileInfo info : l_infoList) {
                if(info.getFileName().startsWith(".")) { mHiddenSize++; continue; }   //	隐藏文件去掉
                if(pIsOnlyGetDir && !info.isFolder()) continue;
                l_FileNode = new FileNode();
                StorageConversionUtil.fileInfo2FileNode(info,l_FileNode);
                mFileList.add(l_FileNode);
                // Every shown node is registered with addDlnaList, folders included.
                mFileNodeArrayManager.addDlnaList(l_FileNode);
            }
        } else {
            isLoadMoreAble = false;
        }
        isRootDir = false;
        // The list is appended, not replaced, only when continuing the same folder with nodes
        // already held. A new path or an empty manager replaces it.
        if(mLastAcceptPath.equals(pFilePath) && l_alreadyGetSize != 0) {
            isClear = false;
        }
        LogWD.writeMsg(this, 2,"acceptFileListForFolderPath() end isClear: " + isClear);
        mFileNodeArrayManager.addFileNodeList(mFileList, isClear);
        mLastAcceptPath = pFilePath;
        iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);

    }

    /**
     * 获取所有文件
     */
    private void getFileListForFolderPathHandler2All(String pFilePath, boolean pIsOnlyGetDir){
        LogWD.writeMsg(this, 2,"acceptFileListForFolderPath() filePath = " + pFilePath +  "---isOnlyGetDir: " + pIsOnlyGetDir);
        FileNode l_FileNode;
        // The full listing ignores the caller's sort and always uses mode 201.
        int l_get_model_result = StorageConversionUtil.getSortTypeModel(201);
        List<FileInfo> l_infoList;
        if(pIsOnlyGetDir) {  // 获取目录接口
            l_infoList = UStorageDeviceCommandAPI.getInstance().getFileDirListForPath(pFilePath);
        } else {    // 获取文件目录接口 分页方式
            // One request from offset 0 for up to 100000 entries; anything beyond that count is
            // not fetched. mHiddenSize is neither read nor changed.
            l_infoList = UStorageDeviceCommandAPI.getInstance().getFileListForPath(pFilePath, 0, 100000,l_get_model_result, false);
        }
        if(l_infoList != null) {
            isLoadMoreAble = false;  // 所有文件只获取一次 不需要获取下一页
            for (FileInfo info : l_infoList) {
                if(info.getFileName().startsWith(".")) continue;   //	隐藏文件去掉
                if(pIsOnlyGetDir && !info.isFolder()) continue;
                l_FileNode = new FileNode();
                StorageConversionUtil.fileInfo2FileNode(info,l_FileNode);
                mFileList.add(l_FileNode);
                mFileNodeArrayManager.addDlnaList(l_FileNode);
            }
        } else {
            isLoadMoreAble = false;
        }
        isRootDir = false;
        mFileNodeArrayManager.addFileNodeList(mFileList, true);
        // Unlike the local full listing, this records the path, so a later next page or refresh
        // pages this folder.
        mLastAcceptPath = pFilePath;
        iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);

    }

    /**
     * 搜索数据接口
     */
    private void getSearchFileListHandler(String pKey, String pPath, int pSortMode) {
        int l_searchTypeModel ;
        FileNode l_FileNode;
        int l_get_model_result = StorageConversionUtil.getSortTypeModel(pSortMode);
        l_searchTypeModel = 5;
        LogWD.writeMsg(this, 2,"搜索数据 searchTypeModel: " + l_searchTypeModel + "--path: " + pKey + "--searchKey: " + pPath);
        int l_alreadyGetSize = mFileNodeArrayManager.getmFileList().size();
        UstorageSearchInfo searchInfo = new UstorageSearchInfo();
        // The search runs first on the device. Its results are then read in pages by type, with
        // the held-node count as offset. Dot-files are not dropped and mHiddenSize is not used.
        int l_ReError = UStorageDeviceCommandAPI.getInstance().vsSearch(pPath, l_searchTypeModel, pKey, searchInfo);
        if (l_ReError == 0) {    // 获取文件目录接口 分页方式
            List<FileInfo> l_infoList = UStorageDeviceCommandAPI.getInstance().getFileListForType(l_searchTypeModel, l_alreadyGetSize, ACCEPT_SIZE, l_get_model_result, false);
            if(l_infoList != null) {
                isLoadMoreAble = l_infoList.size() >= ACCEPT_SIZE;
                for (FileInfo info : l_infoList) {
                    l_FileNode = new FileNode();
                    StorageConversionUtil.fileInfo2FileNode(info,l_FileNode);
                    mFileList.add(l_FileNode);
                    mFileNodeArrayManager.addDlnaList(l_FileNode);
                }
            } else {
                isLoadMoreAble = false;
            }
            LogWD.writeMsg(this, 2,"acceptSearchFileList() end ");
            // The new results are added without replacing what the manager holds, and
            // mLastAcceptPath is left unchanged.
            mFileNodeArrayManager.addFileNodeList(mFileList, false);
            iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);
        } else {
            LogWD.writeMsg(this, 2,"acceptSearchFileList() error: " + l_ReError);
            // On a search error no node list is passed on, and isLoadMoreAble keeps its earlier
            // value.
            iAcceptFileListDataDelegate.acceptFileListDataError(l_ReError);
        }
    }
}
