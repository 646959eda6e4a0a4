package com.valsadex.uirelated.filenodeopen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Opens a file node with the right viewer: pictures in the photo preview, videos in the video
 * player, songs in the music player, other files in an app of the phone. It holds the list that
 * the viewer pages through (the files of the same kind), the index of the opened file in it, and
 * whether the files are on the phone.
 */
public class FileNodeOpenInstance {

    private static FileNodeOpenInstance instance;

    private List<FileNode> mPicFileList = new ArrayList<FileNode>();
    private List<FileNode> mVideoFileList = new ArrayList<FileNode>();
    private List<FileNode> mAudioFileList = new ArrayList<FileNode>();
    private int mOpenIndex = 0;
    private boolean mIslocal = false;

    public static synchronized FileNodeOpenInstance getInstance() {
        if (instance == null) {
            instance = new FileNodeOpenInstance();
        }
        return instance;
    }

    /**
     * Opens fileNode with its viewer, paging through the files of its kind in fileList.
     *
     * @param position       position of fileNode in fileList
     * @param dataSourceType the list the file was chosen in (kept for the log)
     */
    public void openFile(Context context, int position, FileNode fileNode, int dataSourceType, List<FileNode> fileList) {
        LogWD.writeMsg(this, 2, "openFile position: " + position + " dataSourceType: " + dataSourceType
                + " typeMarked: " + fileNode.getmFileTypeMarked());
        int type = fileNode.getmFileTypeMarked();
        if (isPicture(type) || type == 2 || type == 3) {
            List<FileNode> list = fileList;
            int index = position;
            if (list == null || list.isEmpty()) {
                list = new ArrayList<FileNode>();
                list.add(fileNode);
                index = 0;
            } else if (index < 0 || index >= list.size() || list.get(index) != fileNode) {
                index = Math.max(0, list.indexOf(fileNode));
            }
            setOpenList(list, type, index, fileNode.isLocal());
            if (isPicture(type)) {
                MainFrameHandleInstance.getInstance().showPhotoPreviewActivity(context);
            } else if (type == 2) {
                MainFrameHandleInstance.getInstance().showVideoPlayerActivity(context);
            } else {
                MainFrameHandleInstance.getInstance().showAudioPlayActivity(context, true);
            }
        } else {
            openWithOtherApp(context, fileNode);
        }
    }

    /**
     * Takes list as the list to open at index, for the viewer of fileTypeMarked, and tells the
     * delegate, which then starts the viewer.
     */
    public void setOpenList2Explor(Context context, List<FileNode> list, int fileTypeMarked, int index,
                                   boolean isLocal, ISetOpenListFinishDelegate delegate) {
        LogWD.writeMsg(this, 2, "setOpenList2Explor fileType: " + fileTypeMarked + " index: " + index);
        setOpenList(list, fileTypeMarked, index, isLocal);
        if (delegate != null) {
            delegate.setOpenListFinish(fileTypeMarked);
        }
    }

    /** Keeps the files of list that are of the kind of fileTypeMarked, and the index of the opened one among them. */
    private void setOpenList(List<FileNode> list, int fileTypeMarked, int index, boolean isLocal) {
        mIslocal = isLocal;
        List<FileNode> target;
        if (isPicture(fileTypeMarked)) {
            target = mPicFileList;
        } else if (fileTypeMarked == 2) {
            target = mVideoFileList;
        } else if (fileTypeMarked == 3) {
            target = mAudioFileList;
        } else {
            return;
        }
        FileNode opened = (list != null && index >= 0 && index < list.size()) ? list.get(index) : null;
        List<FileNode> kept = new ArrayList<FileNode>();
        if (list != null) {
            for (FileNode node : list) {
                int type = node.getmFileTypeMarked();
                if (isPicture(fileTypeMarked) ? isPicture(type) : type == fileTypeMarked) {
                    kept.add(node);
                }
            }
        }
        target.clear();
        target.addAll(kept);
        int keptIndex = opened == null ? -1 : kept.indexOf(opened);
        mOpenIndex = keptIndex < 0 ? 0 : keptIndex;
    }

    private static boolean isPicture(int type) {
        return type == 1 || type == 6;
    }

    /** A file that no viewer of this app shows goes to an app of the phone. */
    private void openWithOtherApp(Context context, FileNode fileNode) {
        try {
            String name = fileNode.getmFileName() == null ? "" : fileNode.getmFileName();
            int dot = name.lastIndexOf('.');
            String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mime == null) {
                mime = "*/*";
            }
            Uri uri;
            if (fileNode.isLocal()) {
                uri = FileProvider.getUriForFile(context, FunctionSwitch.authorities, new File(fileNode.getmFileDevPath()));
            } else {
                uri = Uri.parse(fileNode.getmFilePath());
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mime);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            LogWD.writeMsg(e);
        }
    }

    public boolean ismIslocal() {
        return mIslocal;
    }

    public int getmOpenIndex() {
        return mOpenIndex;
    }

    public List<FileNode> getmPicFileList() {
        return mPicFileList;
    }

    public List<FileNode> getmVideoFileList() {
        return mVideoFileList;
    }

    public List<FileNode> getmAudioFileList() {
        return mAudioFileList;
    }
}
