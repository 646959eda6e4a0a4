/*
 * Reads one category of the phone's files from the MediaStore content provider. The type picks the
 * table to query and the type mark given to each node. Each row's DATA path is checked on disk and
 * turned into a FileNode, which goes into both mFileList and the manager's file-only list. The
 * result is sorted, replaces the manager's nodes and is reported to the delegate, with paging off.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.datasource.dlna;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.conversionutil.LocalConversionUtil;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.IAcceptFileListDataDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.ShowSortStyle;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.FileListWebDavCommandHandle;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.function.filenodehandler.AdapterType;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.File;

/**
 * 手机本地分类数据: the phone's audio (1), video (2), photos (3) and documents (4) from the
 * MediaStore, read in one go and sorted here.
 */
public class LocalDlnaFileListDataSourceHandler extends DlnaDataSourceHandler {

    public LocalDlnaFileListDataSourceHandler(int dlanType, FileNodeArrayManager fileNodeArrayManager, FileListWebDavCommandHandle fileListWebDavCommandHandle, IAcceptFileListDataDelegate iAcceptFileListDataDelegate) {
        super(dlanType, fileNodeArrayManager, fileListWebDavCommandHandle, iAcceptFileListDataDelegate);
    }

    @Override
    protected void acceptDlnaFileList(int sortType) {
        // Both fetch methods run the same full read, since this local query returns every row at
        // once.
        acceptDlnaFileList2All(sortType);
    }

    @Override
    protected void acceptDlnaFileList2All(int sortType) {
        LogWD.writeMsg(this, 2, "acceptDlnaFileList() dlanType = " + mDlanType + "---sortMode: " + sortType);
        Uri uri;
        int fileTypeMarked;
        // Type 1 reads the audio table with mark 3, 2 the video table with mark 2, 3 the images
        // table with mark 1, and any other value, e.g. 4, the whole files table with mark 4.
        if (mDlanType == 1) {
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            fileTypeMarked = 3;
        } else if (mDlanType == 2) {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            fileTypeMarked = 2;
        } else if (mDlanType == 3) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            fileTypeMarked = 1;
        } else {
            uri = MediaStore.Files.getContentUri("external");
            fileTypeMarked = 4;
        }
        // Only the DATA column is asked for, with no selection and no order; sorting happens after
        // the read.
        Cursor cursor = WDApplication.getInstance().getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a path are skipped.
                if (path == null) {
                    continue;
                }
                File file = new File(path);
                // Rows whose file is gone or is a folder fail isFile() and are skipped. The files
                // table holds every kind of file, so for mark 4 only paths that
                // AdapterType.checkFileIsDoc accepts are kept.
                if (!file.isFile() || (fileTypeMarked == 4 && !AdapterType.checkFileIsDoc(path))) {
                    continue;
                }
                FileNode fileNode = new FileNode();
                // The size is passed as the byte count in text form, e.g. a 2048-byte file gives
                // "2048".
                LocalConversionUtil.dlanFile2FileNode(path, file.getName(), file.lastModified(), fileTypeMarked, file.length() + "", fileNode);
                mFileList.add(fileNode);
                // The manager's file-only list is not reset here; reflashFileList empties it
                // through clearFileNodeList before reading again.
                mFileNodeArrayManager.addDlnaList(fileNode);
            }
            cursor.close();
        }
        // 图片固定按时间降序
        ShowSortStyle.doSortForFileNode(mFileList, mDlanType == 3 ? 201 : sortType);
        // isRootDir is left as the caller's path set it; only paging is switched off.
        isLoadMoreAble = false;
        // isClear is true, so the sorted result replaces the manager's shown nodes instead of
        // being appended.
        mFileNodeArrayManager.addFileNodeList(mFileList, true);
        iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);
    }

    @Override
    protected void acceptSearchFileList(String path, String searchKey, int searchType, int sortType) {
    }

    @Override
    protected void acceptNextPageFileList() {
    }

    @Override
    protected void reflashFileList() {
        // Clearing first keeps the file-only list from collecting a second copy of every node on
        // the new read.
        mFileNodeArrayManager.clearFileNodeList();
        acceptDlnaFileList(DataContants.CURRENT_SORT_TYPE);
    }
}
