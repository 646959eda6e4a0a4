/*
 * Runnable that asks an AudioPlayUILogic to lockDownlaodMusic for a path, but only when that path
 * equals the playing path captured at construction. The UI logic is held through a WeakReference,
 * so a queued task does not keep it alive.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.handler;

import com.valsadex.uirelated.filenodeopen.audioplay.bean.AudioPlayUILogic;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.lang.ref.WeakReference;

public class AudioPlayThreadHandle implements Runnable {
    protected WeakReference<AudioPlayUILogic> mAudioPlay;
    String mAudioPath;
    String mPlayingMuiscPath;
    String mSavePath;
    boolean mIsLocal;
    public AudioPlayThreadHandle(AudioPlayUILogic audioPlay,String audioPath,String muiscPath,boolean isLocal) {
        mAudioPlay = new WeakReference<AudioPlayUILogic>(audioPlay);
        mAudioPath=audioPath;
        mPlayingMuiscPath=muiscPath;
        mIsLocal=isLocal;
    }

    @Override
    public void run() {
        try {
            if(mAudioPath.equals(mPlayingMuiscPath)){
                // If the referent has been collected, get() returns null and the resulting
                // exception is caught and logged below.
                mAudioPlay.get().lockDownlaodMusic(mAudioPath,mIsLocal);
            }
        } catch (Exception e) {
            LogWD.writeMsg(e);
        }

    }
    
}
