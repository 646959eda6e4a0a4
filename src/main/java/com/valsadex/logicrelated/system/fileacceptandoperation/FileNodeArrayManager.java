package com.valsadex.logicrelated.system.fileacceptandoperation;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.bean.AlbumCamera;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 文件节点管理: the nodes shown by one file list view. mFileList is one list for the life of the
 * manager, so views holding it see every change.
 */
public class FileNodeArrayManager {

    // 当前显示的节点
    private final List<FileNode> mFileList = new ArrayList<>();
    // 列表中的文件(非文件夹)节点
    private final List<FileNode> mDlnaList = new ArrayList<>();
    // 按天分组的节点, key is the day of FileNode.getTimtTag()
    private LinkedHashMap<String, LinkedList<FileNode>> mTimeTagArrays = new LinkedHashMap<>();

    public List<FileNode> getmFileList() {
        return mFileList;
    }

    /**
     * With isClear the list is replaced by fileList, otherwise fileList is appended (next page).
     */
    public void addFileNodeList(List<FileNode> fileList, boolean isClear) {
        if (isClear) {
            mFileList.clear();
        }
        mFileList.addAll(fileList);
    }

    public void addDlnaList(FileNode fileNode) {
        mDlnaList.add(fileNode);
    }

    /**
     * A new node (a created folder) goes to the top of the list.
     */
    public void addFileNode(FileNode fileNode, boolean isSelected) {
        fileNode.setmFileIsSelected(isSelected);
        mFileList.add(0, fileNode);
    }

    public void removeFileNode(FileNode fileNode) {
        mFileList.remove(fileNode);
        mDlnaList.remove(fileNode);
    }

    public void clearFileNodeList() {
        mFileList.clear();
        mDlnaList.clear();
        mTimeTagArrays = new LinkedHashMap<>();
    }

    public List<FileNode> getAllSelectedFileNode() {
        List<FileNode> selectedList = new ArrayList<>();
        for (FileNode fileNode : mFileList) {
            if (fileNode.ismFileIsSelected()) {
                selectedList.add(fileNode);
            }
        }
        return selectedList;
    }

    /**
     * Groups the nodes by day for the photo timeline: nodes of one day share a head id, in the
     * order the days first appear in the list.
     */
    public void selectHeadIdDay() {
        LinkedHashMap<String, LinkedList<FileNode>> timeTagArrays = new LinkedHashMap<>();
        for (FileNode fileNode : mFileList) {
            String timeTag = fileNode.getTimtTag();
            LinkedList<FileNode> dayList = timeTagArrays.get(timeTag);
            if (dayList == null) {
                dayList = new LinkedList<>();
                timeTagArrays.put(timeTag, dayList);
                fileNode.setHeadId(timeTagArrays.size());
            } else {
                fileNode.setHeadId(dayList.getFirst().getHeadId());
            }
            dayList.add(fileNode);
        }
        mTimeTagArrays = timeTagArrays;
    }

    public LinkedHashMap<String, LinkedList<FileNode>> getTimeTagArrays() {
        return mTimeTagArrays;
    }

    /**
     * The phone's photo albums: one per folder holding images, with its newest image as cover.
     * Whether an album is backed up is kept in spUtils under the album path (read by the caller).
     */
    public LinkedList<AlbumCamera> getAllPhotoAlbum(SpUtils spUtils) {
        LinkedHashMap<String, AlbumCamera> albums = new LinkedHashMap<>();
        ContentResolver contentResolver = WDApplication.getInstance().getContentResolver();
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                File folder = new File(path).getParentFile();
                if (folder == null || albums.containsKey(folder.getPath())) {
                    continue;
                }
                AlbumCamera albumCamera = new AlbumCamera();
                albumCamera.setmAlbumName(folder.getName());
                albumCamera.setmAlbumPath(folder.getPath());
                albumCamera.setmFilePath(path);
                albums.put(folder.getPath(), albumCamera);
            }
            cursor.close();
        }
        return new LinkedList<>(albums.values());
    }
}
