/*
 * Stand-in for libVLC's LibVLC (org.videolan.libvlc). The real library's Java needs Android-only
 * native libraries, so this plain stand-in only keeps what the app gives it. Called members only.
 */
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The player library instance that Media and MediaPlayer are made with.
 */
public class LibVLC {

    private final Context mContext;
    private final List<String> mOptions;
    private boolean mReleased;

    public LibVLC(Context context, ArrayList<String> options) {
        mContext = context == null ? null : context.getApplicationContext();
        mOptions = options == null ? new ArrayList<String>() : new ArrayList<String>(options);
    }

    public Context getAppContext() {
        return mContext;
    }

    public List<String> getOptions() {
        return mOptions;
    }

    public void release() {
        mReleased = true;
    }

    public boolean isReleased() {
        return mReleased;
    }
}
