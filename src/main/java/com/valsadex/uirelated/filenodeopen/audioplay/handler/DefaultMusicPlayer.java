/*
 * Wraps one MediaPlayer, set up for the music stream in the constructor, whose callbacks pass
 * through fixed inner listeners that track mIsPrepared and then forward to the listeners given by
 * the setters. mIsPrepared is true only between the prepared callback and the next error, prepare
 * or stop. Play, pause, seekTo and the status, position and duration getters act only while it
 * holds, so calls made too early are ignored or return 0 or false. stop releases the MediaPlayer,
 * which ends this object's playback.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.handler;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.valsadex.uirelated.otherabout.logmanage.LogWD;

/**
 * BasePlayer over android.media.MediaPlayer. prepare() prepares asynchronously; the prepared
 * listener starts the song.
 */
public class DefaultMusicPlayer implements BasePlayer {

    private MediaPlayer mMediaPlayer;
    private boolean mIsPrepared = false;

    private MediaPlayer.OnPreparedListener mPreparedListener;
    private MediaPlayer.OnCompletionListener mCompletionListener;
    private MediaPlayer.OnErrorListener mErrorListener;
    private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener;

    public DefaultMusicPlayer() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The inner listeners are set once here and read the fields at call time, so listeners
        // passed to the setters at any point, even after prepare, are the ones called.
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mIsPrepared = true;
                if (mPreparedListener != null) {
                    mPreparedListener.onPrepared(mp);
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mCompletionListener != null) {
                    mCompletionListener.onCompletion(mp);
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false, as happens when no listener is set, lets MediaPlayer go on to
                // call the completion listener.
                mIsPrepared = false;
                if (mErrorListener != null) {
                    return mErrorListener.onError(mp, what, extra);
                }
                return false;
            }
        });
        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (mBufferingUpdateListener != null) {
                    mBufferingUpdateListener.onBufferingUpdate(mp, percent);
                }
            }
        });
    }

    public void setPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.mPreparedListener = listener;
    }

    public void setCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.mCompletionListener = listener;
    }

    public void setErrorListener(MediaPlayer.OnErrorListener listener) {
        this.mErrorListener = listener;
    }

    public void setBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        this.mBufferingUpdateListener = listener;
    }

    @Override
    public void prepare(String path) {
        try {
            mIsPrepared = false;
            // reset returns the player to idle, so a new source can be set after an earlier song.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogWD.writeMsg(e);
            // A failed setDataSource or prepareAsync is reported through the error listener with
            // MEDIA_ERROR_UNKNOWN and extra 0, so callers handle it like an asynchronous error.
            if (mErrorListener != null) {
                mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    @Override
    public void play() {
        if (mIsPrepared && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        if (mIsPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    @Override
    public void stop() {
        try {
            if (mIsPrepared) {
                mMediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            LogWD.writeMsg(e);
        }
        mIsPrepared = false;
        mMediaPlayer.release();
    }

    @Override
    public void setVolume(int percent) {
        // The percent is clamped to 0..100 and scaled, for example 150 gives 1.0f, -5 gives 0f and
        // 40 gives 0.4f; both channels get the same level.
        float volume = Math.max(0, Math.min(100, percent)) / 100f;
        mMediaPlayer.setVolume(volume, volume);
    }

    @Override
    public void seekTo(int msec) {
        if (mIsPrepared) {
            mMediaPlayer.seekTo(msec);
        }
    }

    @Override
    public boolean getMusicStatus() {
        return mIsPrepared && mMediaPlayer.isPlaying();
    }

    @Override
    public int getDuration() {
        return mIsPrepared ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return mIsPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }
}
