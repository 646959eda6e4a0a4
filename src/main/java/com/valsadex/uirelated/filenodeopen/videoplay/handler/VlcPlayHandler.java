/*
 * Holds one LibVLC and one MediaPlayer for the screen's lifetime. The constructor attaches the
 * video and subtitle surfaces and opens the first URL; openVideo swaps in a new Media for each
 * later video; destory releases everything, after which the object must not be used. Player events
 * arrive in onEvent and are passed on as messages to the screen's Handler, so the screen reacts on
 * its own thread. The calls that keep a position build their preference key from mUrl, so they
 * always refer to the video most recently opened.
 */
package com.valsadex.uirelated.filenodeopen.videoplay.handler;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.valsadex.uirelated.filenodeopen.videoplay.bean.SubtitleOrAudioBean;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import java.util.ArrayList;

/**
 * VideoHandler over libVLC. It draws the video and its subtitles on the screen's surfaces and
 * reports to the screen's handler: 0 playing, 1 paused, 4 end reached, 5 error, 6/7 next/previous
 * video wanted, 8 buffering (arg1 percent), 11 position changed, 18 look for subtitle files beside
 * the video, 100 a kept position exists for the video. The position reached in a video is kept
 * in the preferences, under its URL.
 */
public class VlcPlayHandler extends VideoHandler implements MediaPlayer.EventListener {

    /**
     * What-codes of the messages sent to mHandler; the last two are taken from Constant so they
     * match what the screen's handler tests for.
     */
    private static final int MSG_PLAYING = 0;
    private static final int MSG_PAUSED = 1;
    private static final int MSG_END = 4;
    private static final int MSG_ERROR = 5;
    private static final int MSG_NEXT = 6;
    private static final int MSG_PREVIOUS = 7;
    private static final int MSG_BUFFERING = 8;
    private static final int MSG_PROGRESS = 11;
    private static final int MSG_FIND_SUBTITLE = Constant.VIDEO_SHOW_DEVICE_ADD_SUBTITLE;
    private static final int MSG_RECORD = Constant.VIDEO_REPLAYVIDEO;

    /**
     * The full key is this prefix followed by the URL exactly as given to openVideo, so the same
     * file reached through a different URL gets its own entry.
     */
    private static final String RECORD_KEY = "VIDEO_PLAY_RECORD_";
    /** A position this close to the end is not kept. */
    private static final long RECORD_END_MARGIN = 5000;

    private SurfaceView mSubtitlesSurface;
    private FrameLayout mSurfaceFrame;
    private SurfaceView mSurface;
    private Handler mHandler;
    private SpUtils mSpUtils;
    private String mUrl;

    private LibVLC mLibVLC;
    private MediaPlayer mMediaPlayer;
    /**
     * Set on the first Playing event of each video, so the subtitle search is asked for once per
     * video and not on every resume; openVideo clears it.
     */
    private boolean mSubtitleAsked = false;

    public VlcPlayHandler(SurfaceView subtitlesSurface, FrameLayout surfaceFrame, SurfaceView surface,
                          Handler handler, String url, Context context, SpUtils spUtils) {
        this.mSubtitlesSurface = subtitlesSurface;
        this.mSurfaceFrame = surfaceFrame;
        this.mSurface = surface;
        this.mHandler = handler;
        this.mSpUtils = spUtils;

        ArrayList<String> options = new ArrayList<String>();
        // "-vvv" is libVLC's most verbose logging option.
        options.add("-vvv");
        mLibVLC = new LibVLC(context, options);
        mMediaPlayer = new MediaPlayer(mLibVLC);
        mMediaPlayer.setEventListener(this);
        IVLCVout vout = mMediaPlayer.getVLCVout();
        vout.setVideoView(mSurface);
        vout.setSubtitlesView(mSubtitlesSurface);
        // attachViews runs after both surfaces are set, and openVideo runs last, so the first
        // video is drawn on surfaces that are already attached.
        vout.attachViews();
        openVideo(url);
    }

    @Override
    public void openVideo(String url) {
        LogWD.writeMsg(this, 4, "openVideo() url = " + url);
        mUrl = url;
        mSubtitleAsked = false;
        // A video that is still playing is stopped before its Media is replaced.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        Media media;
        // A string with a scheme is parsed as a URI; anything else is handed to Media as a file
        // path.
        if (url.contains("://")) {
            media = new Media(mLibVLC, Uri.parse(url));
        } else {
            media = new Media(mLibVLC, url);
        }
        int encoding = mSpUtils.getInt(Constant.SUBTITLE_ENCOEDED_KEY, -1);
        // The stored encoding index defaults to -1, meaning none was chosen; an index outside
        // videoPlaySubtitleEncodeds is ignored too, and libVLC then decodes subtitles its own way.
        // The option belongs to this Media, so a new choice takes effect only when a video is
        // opened again.
        if (encoding >= 0 && encoding < Constant.videoPlaySubtitleEncodeds.length) {
            media.addOption(":subsdec-encoding=" + Constant.videoPlaySubtitleEncodeds[encoding]);
        }
        mMediaPlayer.setMedia(media);
        // The player keeps its own reference to the Media, so the local one is released at once.
        media.release();
        // The frame has a size only after layout; before that, no window size is passed here.
        if (mSurfaceFrame.getWidth() > 0 && mSurfaceFrame.getHeight() > 0) {
            mMediaPlayer.getVLCVout().setWindowSize(mSurfaceFrame.getWidth(), mSurfaceFrame.getHeight());
        }
        mMediaPlayer.play();
        // Playback has already started from the beginning; a kept position above zero only makes
        // the screen offer to resume, and breakpointPlay then seeks.
        if (getRecord() > 0) {
            mHandler.sendEmptyMessage(MSG_RECORD);
        }
    }

    @Override
    public void onEvent(MediaPlayer.Event event) {
        switch (event.type) {
            case MediaPlayer.Event.Playing:
                mHandler.sendEmptyMessage(MSG_PLAYING);
                if (!mSubtitleAsked) {
                    mSubtitleAsked = true;
                    mHandler.sendEmptyMessage(MSG_FIND_SUBTITLE);
                }
                break;
            case MediaPlayer.Event.Paused:
                mHandler.sendEmptyMessage(MSG_PAUSED);
                break;
            case MediaPlayer.Event.EndReached:
                // Reaching the end forgets the kept position, so the next opening of this video
                // starts at the beginning with no offer to resume.
                deletePlayRecording();
                mHandler.sendEmptyMessage(MSG_END);
                break;
            case MediaPlayer.Event.EncounteredError:
                mHandler.sendEmptyMessage(MSG_ERROR);
                break;
            case MediaPlayer.Event.TimeChanged:
                mHandler.sendEmptyMessage(MSG_PROGRESS);
                break;
            case MediaPlayer.Event.Buffering:
                Message msg = Message.obtain();
                msg.what = MSG_BUFFERING;
                // getBuffering is a float percentage and is truncated here, for example 57.8
                // becomes 57.
                msg.arg1 = (int) event.getBuffering();
                mHandler.sendMessage(msg);
                break;
            default:
                break;
        }
    }

    @Override
    public void play() {
        mMediaPlayer.play();
    }

    @Override
    public void pause() {
        mMediaPlayer.pause();
    }

    @Override
    public boolean canPause() {
        return mMediaPlayer.isPlaying();
    }

    @Override
    public void previous() {
        // The position is saved before the screen is asked for another video, because opening that
        // video changes mUrl and so the key.
        saveRecording();
        mHandler.sendEmptyMessage(MSG_PREVIOUS);
    }

    @Override
    public void next() {
        saveRecording();
        mHandler.sendEmptyMessage(MSG_NEXT);
    }

    @Override
    public void seekTo(long msec) {
        mMediaPlayer.setTime(msec);
    }

    @Override
    public long getCurrentPosition() {
        return mMediaPlayer.getTime();
    }

    @Override
    public long getDuration() {
        return mMediaPlayer.getLength();
    }

    @Override
    public void setRotationDegree(float rate) {
        mMediaPlayer.setRate(rate);
    }

    private static SubtitleOrAudioBean toBean(MediaPlayer.TrackDescription[] tracks, int index) {
        SubtitleOrAudioBean bean = new SubtitleOrAudioBean();
        // For a null track array or an index out of range, the bean keeps id 0 and empty text, but
        // its index is still set.
        if (tracks != null && index >= 0 && index < tracks.length) {
            bean.setId(tracks[index].id);
            bean.setShowContent(tracks[index].name);
        }
        bean.setIndex(index);
        return bean;
    }

    @Override
    public int getSubtitleCount() {
        // A negative count from the player is reported as zero.
        return Math.max(0, mMediaPlayer.getSpuTracksCount());
    }

    @Override
    public int getCurSubtitleIndex() {
        // Gives the player's id of the current track, the same kind of value setSubtitleIndex
        // takes, not a position in the list.
        return mMediaPlayer.getSpuTrack();
    }

    @Override
    public SubtitleOrAudioBean getSubtitleInfo(int index) {
        return toBean(mMediaPlayer.getSpuTracks(), index);
    }

    @Override
    public void setSubtitleIndex(int id) {
        mMediaPlayer.setSpuTrack(id);
    }

    @Override
    public void addSubtitle(String path) {
        Uri uri;
        // A path with a scheme is used as it is; a bare path next to a video served over HTTP is
        // put under the video's scheme and authority; any other path is treated as a local file.
        if (path.contains("://")) {
            uri = Uri.parse(path);
        } else if (mUrl != null && mUrl.startsWith("http")) {
            // a file on the device that serves the video
            Uri video = Uri.parse(mUrl);
            // Uri.encode keeps the slashes and percent-encodes the rest of each segment, so "/a
            // b.srt" becomes "/a%20b.srt".
            uri = Uri.parse(video.getScheme() + "://" + video.getEncodedAuthority() + Uri.encode(path, "/"));
        } else {
            uri = Uri.fromFile(new java.io.File(path));
        }
        // The subtitle is added to the player without being selected.
        mMediaPlayer.addSlave(Media.Slave.Type.Subtitle, uri, false);
    }

    @Override
    public int getAudioCount() {
        return Math.max(0, mMediaPlayer.getAudioTracksCount());
    }

    @Override
    public int getCurAudioIndex() {
        return mMediaPlayer.getAudioTrack();
    }

    @Override
    public SubtitleOrAudioBean getAudioInfo(int index) {
        return toBean(mMediaPlayer.getAudioTracks(), index);
    }

    @Override
    public void setAudioIndex(int id) {
        mMediaPlayer.setAudioTrack(id);
    }

    private String recordKey() {
        return RECORD_KEY + mUrl;
    }

    private int getRecord() {
        return mSpUtils.getInt(recordKey(), 0);
    }

    @Override
    public void saveRecording() {
        long position = mMediaPlayer.getTime();
        long length = mMediaPlayer.getLength();
        // Example with a 3,600,000 ms video: a position of 60,000 is kept, while 3,597,000 (three
        // seconds before the end) is not, and neither is 0. When the length is unknown (0 or
        // less), any positive position is kept.
        if (position > 0 && (length <= 0 || position < length - RECORD_END_MARGIN)) {
            mSpUtils.putInt(recordKey(), (int) position);
        }
    }

    @Override
    public void deletePlayRecording() {
        // Stores 0 instead of removing the entry; getRecord reads 0 as "nothing kept".
        mSpUtils.putInt(recordKey(), 0);
    }

    @Override
    public void breakpointPlay(boolean fromRecord) {
        int record = getRecord();
        // Seeks before playing so that playback resumes at the kept position. With false, or with
        // nothing kept, playback just goes on from where it is.
        if (fromRecord && record > 0) {
            mMediaPlayer.setTime(record);
        }
        mMediaPlayer.play();
    }

    @Override
    public void destory() {
        // The listener is removed first so that no event reaches the handler during teardown.
        // Views are detached before the player is released, and LibVLC is released last because
        // the player was created from it.
        mMediaPlayer.setEventListener(null);
        mMediaPlayer.stop();
        mMediaPlayer.getVLCVout().detachViews();
        mMediaPlayer.release();
        mLibVLC.release();
    }
}
