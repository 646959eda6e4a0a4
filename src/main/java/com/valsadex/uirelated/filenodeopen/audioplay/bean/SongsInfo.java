package com.valsadex.uirelated.filenodeopen.audioplay.bean;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

/**
 * One song of the song list table, with the list states that the song list screens keep on it:
 * checked in edit mode, check box shown, and its option row opened.
 */
public class SongsInfo {

    private int songId;
    private String songName;
    private String path;
    private String uuid;
    private FileNode fileNode;

    private boolean isChecked = false;
    private boolean showCb = false;
    private boolean isOpenMore = false;

    public SongsInfo(int songId, String songName, String path, String uuid, FileNode fileNode) {
        this.songId = songId;
        this.songName = songName;
        this.path = path;
        this.uuid = uuid;
        this.fileNode = fileNode;
    }

    public int getSongId() {
        return songId;
    }

    public String getSongName() {
        return songName;
    }

    public String getUuid() {
        return uuid;
    }

    public FileNode getFileNode() {
        return fileNode;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean getShowCb() {
        return showCb;
    }

    public void setShowCb(boolean showCb) {
        this.showCb = showCb;
    }

    public boolean isOpenMore() {
        return isOpenMore;
    }

    public void setIsOpenMore(boolean isOpenMore) {
        this.isOpenMore = isOpenMore;
    }
}
