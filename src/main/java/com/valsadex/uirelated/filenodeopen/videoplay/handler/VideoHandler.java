package com.valsadex.uirelated.filenodeopen.videoplay.handler;

import com.valsadex.uirelated.filenodeopen.videoplay.bean.SubtitleOrAudioBean;

/**
 * A video player as the video player screen drives it. Times are in milliseconds; track ids are
 * the player's own.
 */
public abstract class VideoHandler {

    /** Opens url in place of the video that plays, and starts it. */
    public abstract void openVideo(String url);

    public abstract void play();

    public abstract void pause();

    /** True while the video plays (so that it can be paused). */
    public abstract boolean canPause();

    /** Asks the screen for the previous video of its list. */
    public abstract void previous();

    /** Asks the screen for the next video of its list. */
    public abstract void next();

    public abstract void seekTo(long msec);

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    /** Playback rate, 1.0 being normal speed. */
    public abstract void setRotationDegree(float rate);

    public abstract int getSubtitleCount();

    public abstract int getCurSubtitleIndex();

    public abstract SubtitleOrAudioBean getSubtitleInfo(int index);

    public abstract void setSubtitleIndex(int id);

    /** Adds a subtitle file (a path on the same device as the video, or a URL). */
    public abstract void addSubtitle(String path);

    public abstract int getAudioCount();

    public abstract int getCurAudioIndex();

    public abstract SubtitleOrAudioBean getAudioInfo(int index);

    public abstract void setAudioIndex(int id);

    /** Keeps the position reached in the current video. */
    public abstract void saveRecording();

    /** Forgets the position kept for the current video. */
    public abstract void deletePlayRecording();

    /** With true, plays the current video on from the position kept for it. */
    public abstract void breakpointPlay(boolean fromRecord);

    public abstract void destory();
}
