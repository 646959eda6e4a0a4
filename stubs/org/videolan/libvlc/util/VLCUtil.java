/*
 * Stand-in for libVLC's VLCUtil (org.videolan.libvlc.util). The real library's Java needs
 * Android-only native libraries; this stand-in takes the frame with Android's
 * MediaMetadataRetriever. Called members only.
 */
package org.videolan.libvlc.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.videolan.libvlc.LibVLC;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class VLCUtil {

    /**
     * A frame of the video at uri, scaled to width x height, as ARGB_8888 pixel bytes
     * (width * height * 4), or null when no frame can be read.
     */
    public static byte[] getThumbnail(LibVLC libVLC, Uri uri, int width, int height) {
        if (uri == null || width <= 0 || height <= 0) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            String scheme = uri.getScheme();
            if (scheme == null || "file".equals(scheme)) {
                retriever.setDataSource(scheme == null ? uri.toString() : uri.getPath());
            } else {
                retriever.setDataSource(uri.toString(), new HashMap<String, String>());
            }
            Bitmap frame = retriever.getFrameAtTime();
            if (frame == null) {
                return null;
            }
            Bitmap scaled = Bitmap.createScaledBitmap(frame, width, height, true);
            if (scaled.getConfig() != Bitmap.Config.ARGB_8888) {
                scaled = scaled.copy(Bitmap.Config.ARGB_8888, false);
            }
            ByteBuffer buffer = ByteBuffer.allocate(width * height * 4);
            scaled.copyPixelsToBuffer(buffer);
            return buffer.array();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
