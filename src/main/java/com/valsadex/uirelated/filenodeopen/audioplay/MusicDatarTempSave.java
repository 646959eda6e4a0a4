/*
 * A process-wide store of the current song's display data, shared between the player screen and
 * the detail screen through getInstance(). It only holds values: nothing is copied or checked on
 * the way in or out. The two handlers stay referenced until they are replaced with other values,
 * including null.
 */
package com.valsadex.uirelated.filenodeopen.audioplay;

import android.graphics.Bitmap;
import android.os.Handler;

/**
 * What the player screen shows of the current song, kept for the detail screen: names, cover,
 * times and progress, the player screen's handler (for play controls from the detail screen) and
 * the detail screen's handler (for updates from the player screen).
 */
public class MusicDatarTempSave {

    private static MusicDatarTempSave instance;

    /**
     * Names start as empty strings, not null.
     */
    private String mSongName = "";
    private String mSingerName = "";
    private String mAlbumName = "";
    private String mArtName = "";
    /**
     * mThumb is null until setmThumb is called.
     */
    private Bitmap mThumb;
    /**
     * Both times start as "00:00", so a screen that reads before anything is written shows zero
     * rather than null.
     */
    private String mUsed = "00:00";
    private String mAllTime = "00:00";
    /**
     * process starts at 0, and no range is enforced.
     */
    private int process = 0;
    private Handler mHandler;
    private Handler mAudioHandle;

    public static synchronized MusicDatarTempSave getInstance() {
        if (instance == null) {
            instance = new MusicDatarTempSave();
        }
        return instance;
    }

    public String getmSongName() {
        return mSongName;
    }

    public void setmSongName(String mSongName) {
        this.mSongName = mSongName;
    }

    public String getmSingerName() {
        return mSingerName;
    }

    public String getmAlbumName() {
        return mAlbumName;
    }

    /**
     * Singer and album are set together by this one setter, so each call replaces both.
     */
    public void setmSingerName(String singerName, String albumName) {
        this.mSingerName = singerName;
        this.mAlbumName = albumName;
    }

    public String getmArtName() {
        return mArtName;
    }

    public void setmArtName(String mArtName) {
        this.mArtName = mArtName;
    }

    public Bitmap getmThumb() {
        return mThumb;
    }

    public void setmThumb(Bitmap mThumb) {
        this.mThumb = mThumb;
    }

    public String getmUsed() {
        return mUsed;
    }

    public void setmUsed(String mUsed) {
        this.mUsed = mUsed;
    }

    public String getmAllTime() {
        return mAllTime;
    }

    public void setmAllTime(String mAllTime) {
        this.mAllTime = mAllTime;
    }

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public Handler getmAudioHandle() {
        return mAudioHandle;
    }

    public void setmAudioHandle(Handler mAudioHandle) {
        this.mAudioHandle = mAudioHandle;
    }
}
