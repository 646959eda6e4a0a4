/*
 * Lists folders on the device's own file system through java.io.File for a file browser. The root
 * view is built from the mount directories reported by GetFinalStorageForLocal. A folder view
 * reads its entries in pages of LOCAL_ACCEPT_SIZE, resuming after as many visible entries as the
 * FileNodeArrayManager already holds. Each result is merged into the shared mFileList, sorted,
 * handed to the manager and then reported to the delegate. mLastAcceptPath ties the next-page and
 * refresh calls to the last paged folder.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.datasource.explorer;

import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.conversionutil.LocalConversionUtil;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.FileListDataSourceHandler;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.IAcceptFileListDataDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.ShowSortStyle;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.explorer.localfilemanage.GetFinalStorageForLocal;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.explorer.localfilemanage.MountFileBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.FileListWebDavCommandHandle;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class LocalFileListDataSourceHandler extends FileListDataSourceHandler {

    /**
     * Cap on the nodes one paged call collects. Example with 1200 visible entries, if the manager
     * keeps each merged list: the first call adds 500 with more to load, the second skips 500 and
     * adds 500, and the third skips 1000, adds 200 and clears isLoadMoreAble. With exactly 1000
     * entries, the second call still reports more, and the third returns nothing new.
     */
    protected int LOCAL_ACCEPT_SIZE = 500;
    public LocalFileListDataSourceHandler(FileNodeArrayManager pFileNodeArrayManager, FileListWebDavCommandHandle pFileListWebDavCommandHandle, IAcceptFileListDataDelegate pIAcceptFileListDataDelegate) {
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

    /**
     * Local search does nothing: no listing is read and the delegate gets no callback.
     */
    @Override
    public void acceptSearchFileList(String pKey, String pPath, int pSearchType, int pSortMode) {

    }

    @Override
    protected void acceptNextPageFileList() {
        // Re-lists the last paged folder with files included. Progress comes only from the
        // held-node count used as the skip offset, so the same path is simply read again.
        this.acceptFileListForFolderPath(mLastAcceptPath, DataContants.CURRENT_SORT_TYPE,false);
    }

    @Override
    protected void reflashFileList() {
        // 刷新重置 有缓冲列表
        mFileNodeArrayManager.clearFileNodeList();
        // The re-list reads its resume offset from the manager, so it must come after the clear.
        // Otherwise it would skip the entries already held rather than start from the first one.
        this.acceptFileListForFolderPath(mLastAcceptPath, DataContants.CURRENT_SORT_TYPE,false);
    }

    @Override
    public void acceptFileListForFolderPath2All(String pPath, int pSortMode, boolean pIsOnlyGetDir) {
        // The sort mode passed in is not used; the full listing applies its own fixed mode.
        getFileListForFolderPathHandler2All(pPath, pIsOnlyGetDir);
    }

    private void getRootFileListHandler(boolean pIsOnlyGetDir)  {
        LogWD.writeMsg(this, 2,"acceptRootFileList");
        MountFileBean l_MountFileBean;
        FileNode l_FileNode;
        // The mount list is refreshed before it is read, so the roots reflect the current mounts.
        GetFinalStorageForLocal.getInstance().acceptMountDir();
        List<MountFileBean> l_StorageList = GetFinalStorageForLocal.getInstance().getStorageDirList();
        for (int i = 0; i < l_StorageList.size(); i++) {
            l_MountFileBean = l_StorageList.get(i);
            l_FileNode = new FileNode();
            LocalConversionUtil.rootDir2FileNode(l_MountFileBean, l_FileNode);
            mFileList.add(l_FileNode);
        }
        LogWD.writeMsg(this, 2,"acceptRootFileList end");
        // 如果跟目录只有一个就 直接进目录
        if(mFileList.size() == 1 && FunctionSwitch.ROOTDIR_ONLYONE_AND_ACCEPT_NEXT) {
            LogWD.writeMsg(this, 2,"根目录只有一个 直接获取子目录");
            // With exactly one root and the switch on, that root becomes the current folder and
            // its contents are listed instead. The root list itself is never delivered on this
            // path.
            String l_path = mFileList.get(0).getmFileDevPath();
            mFileListWebDavCommandHandle.setmCurFolderPath(l_path);
            queryAcceptFileListForFolderPath(l_path, DataContants.CURRENT_SORT_TYPE, pIsOnlyGetDir);
        } else {
            // The root list is never paged, so further loading is switched off.
            isRootDir = true;
            isLoadMoreAble = false;
            mFileNodeArrayManager.addFileNodeList(mFileList, true);
            iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);
        }
    }

    private void getFileListForFolderPathHandler(String pFilePath, int pSortMode, boolean pIsOnlyGetDir){
        LogWD.writeMsg(this, 2,"acceptFileListForFolderPath() path = " +pFilePath + "---sortMode: " + pSortMode + "---isOnlyGetDir: " + pIsOnlyGetDir);
        int l_alreadyGetSize = 0;
        File l_TopFolderPath = null;
        File[] l_walkArray = null;
        LinkedList<FileNode> l_addArray = new LinkedList<>();
        // The number of nodes already held is used as a resume offset. That many visible entries
        // are skipped; hidden and filtered entries are not counted.
        l_alreadyGetSize = mFileNodeArrayManager.getmFileList().size();
        int l_skippedSize = 0;
        mFileList.addAll(mFileNodeArrayManager.getmFileList());
        l_TopFolderPath = new File(pFilePath);
        FileNode l_walkFileNode ;
        // listFiles returns null when the path is not a readable directory. Nothing new is then
        // added, but the held nodes are still sorted and delivered.
        l_walkArray = l_TopFolderPath.listFiles();
        if(l_walkArray != null && l_walkArray.length > 0) {
            for (int i = 0; i < l_walkArray.length; i++) {
                if(l_walkArray[i].getName().startsWith(".")) continue;
                if(pIsOnlyGetDir && l_walkArray[i].isFile()) continue;
                if(l_skippedSize < l_alreadyGetSize) { l_skippedSize++; continue; }

                l_walkFileNode = new FileNode();
                LocalConversionUtil.file2FileNode(l_walkArray[i], l_walkFileNode);
                // Files go to the tail and are registered with addDlnaList; folders go to the
                // head. The order within the page is replaced by the sort over the merged list.
                if(l_walkArray[i].isFile()) {
                    l_addArray.addLast(l_walkFileNode);
                    mFileNodeArrayManager.addDlnaList(l_walkFileNode);
                } else {
                    l_addArray.addFirst(l_walkFileNode);
                }
                // The cap counts folders and files together, and the rest of the listing is left
                // for the next page.
                if (l_addArray.size() >= LOCAL_ACCEPT_SIZE) {
                    break;
                }
            }
        }
        // New entries are added after the held nodes copied in earlier, and the sort then runs
        // over the whole combined list.
        mFileList.addAll(l_addArray);
        ShowSortStyle.doSortForFileNode(mFileList,pSortMode);
        isRootDir = false;
        // A page that reached the cap is taken to mean more may follow, even if nothing remains.
        isLoadMoreAble = (l_addArray.size() >= LOCAL_ACCEPT_SIZE);
        LogWD.writeMsg(this, 2,"acceptFileListForFolderPath end");
        mFileNodeArrayManager.addFileNodeList(mFileList, true);
        // Recorded only after a paged listing, so that next page and refresh reopen this folder.
        mLastAcceptPath = pFilePath;
        iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);

    }

    /**
     * 获取全部文件列表
     */
    private void getFileListForFolderPathHandler2All(String pFilePath, boolean pIsOnlyGetDir){
        // Nothing already held is skipped or merged, and every visible entry is read, since there
        // is no next page. The sort mode is fixed and isLoadMoreAble is always false.
        // mLastAcceptPath is left unchanged, so a later next page or refresh uses the last paged
        // path.
        LogWD.writeMsg(this, 2,"acceptFileListForFolderPath() path = " +pFilePath + "---sortMode: " + "" + "---isOnlyGetDir: " + pIsOnlyGetDir);
        File l_TopFolderPath = null;
        File[] l_walkArray = null;
        LinkedList<FileNode> l_addArray = new LinkedList<>();
        l_TopFolderPath = new File(pFilePath);
        FileNode l_walkFileNode ;
        l_walkArray = l_TopFolderPath.listFiles();
        if(l_walkArray != null && l_walkArray.length > 0) {
            for (int i = 0; i < l_walkArray.length; i++) {
                if(l_walkArray[i].getName().startsWith(".")) continue;
                if(pIsOnlyGetDir && l_walkArray[i].isFile()) continue;

                l_walkFileNode = new FileNode();
                LocalConversionUtil.file2FileNode(l_walkArray[i], l_walkFileNode);
                if(l_walkArray[i].isFile()) {
                    l_addArray.addLast(l_walkFileNode);
                    mFileNodeArrayManager.addDlnaList(l_walkFileNode);
                } else {
                    l_addArray.addFirst(l_walkFileNode);
                }
            }
        }
        mFileList.addAll(l_addArray);
        // Sorting always uses the fixed mode 206, whatever the caller asked for.
        ShowSortStyle.doSortForFileNode(mFileList,206);
        isRootDir = false;
        isLoadMoreAble = false;
        LogWD.writeMsg(this, 2,"acceptFileListForFolderPath end");
        mFileNodeArrayManager.addFileNodeList(mFileList, true);
        iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);

    }
}
