package com.valsadex.uirelated.otherabout.bean;

/**
 * One photo album of the phone: its folder name, its folder path and the path of one of its files
 * (shown as the album's cover).
 */
public class AlbumCamera {

    private String mAlbumName;
    private String mAlbumPath;
    private String mFilePath;

    public String getmAlbumName() {
        return mAlbumName;
    }

    public void setmAlbumName(String mAlbumName) {
        this.mAlbumName = mAlbumName;
    }

    public String getmAlbumPath() {
        return mAlbumPath;
    }

    public void setmAlbumPath(String mAlbumPath) {
        this.mAlbumPath = mAlbumPath;
    }

    public String getmFilePath() {
        return mFilePath;
    }

    public void setmFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }
}
