package com.valsadex.uirelated.filenodeopen.audioplay.handler;

/**
 * A music player as MusicPlayerInstance drives it.
 */
public interface BasePlayer {

    /** Loads the song at path (a local path or an http address) and prepares it. */
    void prepare(String path);

    void play();

    void pause();

    void stop();

    /** Volume in percent, 0 to 100. */
    void setVolume(int percent);

    void seekTo(int msec);

    /** True while the song plays. */
    boolean getMusicStatus();

    int getDuration();

    int getCurrentPosition();
}
