package com.valsadex.uirelated.filenodeopen.audioplay.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.uirelated.filenodeopen.audioplay.AudioPlayerActivity;
import com.valsadex.uirelated.filenodeopen.audioplay.handler.AudioPlayThreadHandle;
import com.valsadex.uirelated.filenodeopen.audioplay.music.MP3;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.InputStream;

/**
 * Song information for the music player screen: the title, singer and album of the song that
 * plays (read from its MP3 tags, for a device song from the head of the file fetched over HTTP),
 * and the album info bean (Aib) that the screen shows and plays from. When a device song's tags
 * arrive, the screen is told to show them (AUDIO_UPDATE_LOCAL_UI, with the song's address).
 */
public class AudioPlayUILogic {

    /** False stops a running download of song information (the screen sets it when the song changes). */
    public static boolean isContinueDown = false;

    /** Cover picture of the playing song, when its tags hold one. */
    public static Bitmap mAlbumsPic;

    private Handler mHandler;
    private String mPlayingMuiscPath = "";
    private AlbumInfoBean mAib;

    /** Tags read last, and the path they were read from. */
    private String mInfoPath = "";
    private String mInfoSinger = "";
    private String mInfoAlbum = "";

    public AudioPlayUILogic(Handler handler) {
        this.mHandler = handler;
    }

    public void setPlayingMuiscPath(String path) {
        this.mPlayingMuiscPath = path;
    }

    /** A new info bean for the playing song, holding the tags already read for it. */
    public void initAib() {
        mAib = new AlbumInfoBean();
        synchronized (this) {
            if (mInfoPath.equals(mPlayingMuiscPath)) {
                mAib.setmSinger(mInfoSinger);
                mAib.setmAlbum(mInfoAlbum);
            }
        }
    }

    public AlbumInfoBean getAib() {
        return mAib;
    }

    /** Reads the tags of a song on the phone, at once. */
    public void loadLocalMusicInfo(String path) {
        MP3 mp3 = new MP3(path, true);
        setInfo(path, mp3);
    }

    /**
     * Fetches the tags of a device song on its own thread; they are kept only if the song still
     * plays when they arrive.
     */
    public void downloadMuiscInfo(String path, boolean isLocal) {
        isContinueDown = true;
        new Thread(new AudioPlayThreadHandle(this, path, mPlayingMuiscPath, isLocal)).start();
    }

    /** Reads the song information, one song at a time. */
    public synchronized void lockDownlaodMusic(String path, boolean isLocal) {
        if (isLocal) {
            loadLocalMusicInfo(path);
            return;
        }
        if (!isContinueDown) {
            return;
        }
        HttpClientDao dao = new HttpClientDao(mHandler, false);
        try {
            String url = path;
            if (!url.startsWith("http")) {
                DeviceInfoBean device = SearchAndRegistHandlerInstance.getInstance()
                        .getmRegistUserDeviceInfo().getDeviceInfoBean();
                url = "http://" + device.getmDeviceIP() + ":" + device.getmDevicePort() + path;
            }
            InputStream in = dao.getHttpEntity(url, false);
            if (in == null) {
                return;
            }
            byte[] head = dao.readByte(in);
            if (!isContinueDown || !path.equals(mPlayingMuiscPath)) {
                return;
            }
            setInfo(path, new MP3(head, true));
            // the screen may have shown the song before its tags arrived: it shows them now
            Message msg = mHandler.obtainMessage(AudioPlayerActivity.AUDIO_UPDATE_LOCAL_UI);
            msg.getData().putString("playPath", url);
            msg.sendToTarget();
        } catch (Exception e) {
            LogWD.writeMsg(e);
        } finally {
            dao.httpShutdown();
        }
    }

    private synchronized void setInfo(String path, MP3 mp3) {
        mInfoPath = path;
        mInfoSinger = mp3.getArtist();
        mInfoAlbum = mp3.getAlbum();
        byte[] picture = mp3.getBitmapData();
        if (picture != null) {
            mAlbumsPic = BitmapFactory.decodeByteArray(picture, 0, picture.length);
        }
        // the bean already shown for this song gets the tags too
        if (mAib != null && path.equals(mPlayingMuiscPath)) {
            mAib.setmSinger(mInfoSinger);
            mAib.setmAlbum(mInfoAlbum);
        }
    }

    /** What the screen shows and plays of the current song. */
    public static class AlbumInfoBean {
        private String mFilePath = "";
        private String mSinger = "";
        private String mAlbum = "";

        public String getmFilePath() {
            return mFilePath;
        }

        public void setmFilePath(String mFilePath) {
            this.mFilePath = mFilePath;
        }

        public String getmSinger() {
            return mSinger;
        }

        public void setmSinger(String mSinger) {
            this.mSinger = mSinger == null ? "" : mSinger;
        }

        public String getmAlbum() {
            return mAlbum;
        }

        public void setmAlbum(String mAlbum) {
            this.mAlbum = mAlbum == null ? "" : mAlbum;
        }
    }
}
