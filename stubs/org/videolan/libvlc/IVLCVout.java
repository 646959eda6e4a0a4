/*
 * Stand-in for libVLC's IVLCVout (org.videolan.libvlc): the video output of a MediaPlayer. Called
 * members only. The stand-in decodes no video, so it only keeps the views and the window size.
 */
package org.videolan.libvlc;

import android.view.SurfaceView;

public interface IVLCVout {

    void setVideoView(SurfaceView videoSurfaceView);

    void setSubtitlesView(SurfaceView subtitlesSurfaceView);

    void attachViews();

    void detachViews();

    boolean areViewsAttached();

    void setWindowSize(int width, int height);
}
