/*
 * Stand-in for libVLC's Media (org.videolan.libvlc). The real library's Java needs Android-only
 * native libraries; this plain stand-in keeps the media's location and options. Called members
 * only.
 */
package org.videolan.libvlc;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A media to play: a local file path or a URI (file://, http://...).
 */
public class Media {

    /** Kinds of extra files that can be added to a playing media. */
    public static class Slave {
        public static class Type {
            public static final int Subtitle = 0;
            public static final int Audio = 1;
        }
    }

    private final LibVLC mLibVLC;
    private final Uri mUri;
    private final List<String> mOptions = new ArrayList<String>();

    public Media(LibVLC libVLC, Uri uri) {
        mLibVLC = libVLC;
        mUri = uri;
    }

    public Media(LibVLC libVLC, String path) {
        this(libVLC, Uri.fromFile(new File(path)));
    }

    public Uri getUri() {
        return mUri;
    }

    public LibVLC getLibVLC() {
        return mLibVLC;
    }

    /** Options such as ":subsdec-encoding=GBK"; kept, not acted on. */
    public void addOption(String option) {
        mOptions.add(option);
    }

    public List<String> getOptions() {
        return mOptions;
    }

    /** Drops the caller's hold on the media; a player it was set on keeps using it. */
    public void release() {
    }
}
