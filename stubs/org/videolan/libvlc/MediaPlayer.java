/*
 * Stand-in for libVLC's MediaPlayer (org.videolan.libvlc). The real library's Java needs
 * Android-only native libraries, so this is a plain player that decodes nothing: it keeps the
 * media, the state, the time and the length (read from the media with Android's
 * MediaMetadataRetriever where it can, else from an MP4 file's movie header), its tracks
 * (MediaExtractor, else the MP4 header) and added subtitle files, and
 * reports each change to the listener on the main looper. Called members only.
 */
package org.videolan.libvlc;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * In this stub the player decodes and draws nothing, unlike libVLC, which plays the media. Here
 * play() opens the media on a background thread that only checks the media can be reached and
 * reads its length and tracks. That answer is posted back to the main looper and dropped if
 * mOpenSerial has moved on in the meantime. After opening, the time is mTimeAtBase plus the
 * wall-clock time since mClockBase, times the rate. A 250 ms ticker sends TimeChanged and
 * PositionChanged until pause, stop or the end. Every event is posted to the main looper and
 * skipped if the listener changed before delivery. The only tracks are those that Android's
 * readers or an MP4 movie header list.
 */
public class MediaPlayer {

    /** One change of the player, as the listener gets it. */
    public static class Event {
        public static final int MediaChanged = 0x100;
        public static final int Opening = 0x102;
        public static final int Buffering = 0x103;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;
        public static final int TimeChanged = 0x10b;
        public static final int PositionChanged = 0x10c;
        public static final int LengthChanged = 0x111;
        public static final int ESAdded = 0x114;

        public final int type;
        private final long mLongValue;
        private final float mFloatValue;

        Event(int type, long longValue, float floatValue) {
            this.type = type;
            mLongValue = longValue;
            mFloatValue = floatValue;
        }

        public long getTimeChanged() {
            return mLongValue;
        }

        public long getLengthChanged() {
            return mLongValue;
        }

        public float getPositionChanged() {
            return mFloatValue;
        }

        /** Percent of the media buffered, 0 to 100. */
        public float getBuffering() {
            return mFloatValue;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    /** One audio or subtitle track: its id (-1 for "Disable") and its name. */
    public static class TrackDescription {
        public final int id;
        public final String name;

        public TrackDescription(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_OPENING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSED = 3;
    private static final int STATE_STOPPED = 4;
    private static final int STATE_ENDED = 5;
    private static final int STATE_ERROR = 6;

    private static final int TICK_MS = 250;
    private static final int SLAVE_ID_BASE = 1000;

    private final LibVLC mLibVLC;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Vout mVout = new Vout();
    private EventListener mListener;

    private Media mMedia;
    private int mState = STATE_IDLE;
    /** Counts opens, so that a late answer of an earlier open is dropped. */
    private int mOpenSerial;
    private boolean mOpened;
    private long mLength;
    /** Time at mClockBase (ms), and the clock then; the time runs on while playing. */
    private long mTimeAtBase;
    private long mClockBase;
    private float mRate = 1f;

    private final List<TrackDescription> mAudioTracks = new ArrayList<TrackDescription>();
    private final List<TrackDescription> mSpuTracks = new ArrayList<TrackDescription>();
    private int mAudioTrack = -1;
    private int mSpuTrack = -1;
    private int mSlaveCount;

    public MediaPlayer(LibVLC libVLC) {
        mLibVLC = libVLC;
    }

    public void setEventListener(EventListener listener) {
        mListener = listener;
    }

    public IVLCVout getVLCVout() {
        return mVout;
    }

    public void setMedia(Media media) {
        stopInternal(false);
        mMedia = media;
        mState = STATE_IDLE;
        mOpened = false;
        mLength = 0;
        mTimeAtBase = 0;
        mAudioTracks.clear();
        mSpuTracks.clear();
        mAudioTrack = -1;
        mSpuTrack = -1;
        mSlaveCount = 0;
        send(Event.MediaChanged, 0, 0);
    }

    public Media getMedia() {
        return mMedia;
    }

    public void play() {
        if (mMedia == null) {
            return;
        }
        switch (mState) {
            case STATE_PLAYING:
            case STATE_OPENING:
                return;
            case STATE_PAUSED:
                mClockBase = SystemClock.elapsedRealtime();
                mState = STATE_PLAYING;
                send(Event.Playing, 0, 0);
                tick();
                return;
            case STATE_ENDED:
            case STATE_STOPPED:
            case STATE_ERROR:
                mTimeAtBase = 0;
                break;
            default:
                break;
        }
        open();
    }

    public void pause() {
        if (mState != STATE_PLAYING) {
            return;
        }
        mTimeAtBase = getTime();
        mState = STATE_PAUSED;
        mHandler.removeCallbacks(mTicker);
        send(Event.Paused, 0, 0);
    }

    public void stop() {
        stopInternal(true);
    }

    private void stopInternal(boolean report) {
        mOpenSerial++;
        mHandler.removeCallbacks(mTicker);
        boolean wasActive = mState == STATE_PLAYING || mState == STATE_PAUSED || mState == STATE_OPENING;
        if (mState != STATE_IDLE) {
            mState = STATE_STOPPED;
        }
        mTimeAtBase = 0;
        if (report && wasActive) {
            send(Event.Stopped, 0, 0);
        }
    }

    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }

    public boolean isSeekable() {
        return mOpened;
    }

    public long getTime() {
        if (mState == STATE_PLAYING) {
            long time = mTimeAtBase + (long) ((SystemClock.elapsedRealtime() - mClockBase) * mRate);
            return mLength > 0 ? Math.min(time, mLength) : time;
        }
        return mTimeAtBase;
    }

    public void setTime(long time) {
        long target = Math.max(0, time);
        if (mLength > 0) {
            target = Math.min(target, mLength);
        }
        mTimeAtBase = target;
        mClockBase = SystemClock.elapsedRealtime();
        if (mOpened) {
            send(Event.TimeChanged, target, 0);
        }
    }

    /** The media's length in ms, 0 while it is not known. */
    public long getLength() {
        return mLength;
    }

    public void setRate(float rate) {
        if (rate <= 0) {
            return;
        }
        if (mState == STATE_PLAYING) {
            mTimeAtBase = getTime();
            mClockBase = SystemClock.elapsedRealtime();
        }
        mRate = rate;
    }

    public float getRate() {
        return mRate;
    }

    public TrackDescription[] getSpuTracks() {
        return mSpuTracks.isEmpty() ? null : mSpuTracks.toArray(new TrackDescription[0]);
    }

    public int getSpuTracksCount() {
        return mSpuTracks.size();
    }

    public int getSpuTrack() {
        return mSpuTrack;
    }

    /**
     * This only records the id, unlike libVLC, where it switches the shown subtitle; nothing is
     * decoded here, so nothing changes on screen.
     */
    public boolean setSpuTrack(int id) {
        if (!hasTrack(mSpuTracks, id)) {
            return false;
        }
        mSpuTrack = id;
        return true;
    }

    public TrackDescription[] getAudioTracks() {
        return mAudioTracks.isEmpty() ? null : mAudioTracks.toArray(new TrackDescription[0]);
    }

    public int getAudioTracksCount() {
        return mAudioTracks.size();
    }

    public int getAudioTrack() {
        return mAudioTrack;
    }

    public boolean setAudioTrack(int id) {
        if (!hasTrack(mAudioTracks, id)) {
            return false;
        }
        mAudioTrack = id;
        return true;
    }

    /**
     * Adds a subtitle (or audio) file to the current media; it shows in the track list under its
     * file name. A local file must exist.
     */
    public boolean addSlave(int type, Uri uri, boolean select) {
        if (mMedia == null || uri == null) {
            return false;
        }
        if ("file".equals(uri.getScheme()) && !new File(uri.getPath()).isFile()) {
            return false;
        }
        List<TrackDescription> tracks = type == Media.Slave.Type.Audio ? mAudioTracks : mSpuTracks;
        if (tracks.isEmpty()) {
            tracks.add(new TrackDescription(-1, "Disable"));
        }
        int id = SLAVE_ID_BASE + (mSlaveCount++);
        String name = uri.getLastPathSegment();
        tracks.add(new TrackDescription(id, name == null ? uri.toString() : name));
        if (select) {
            if (type == Media.Slave.Type.Audio) {
                mAudioTrack = id;
            } else {
                mSpuTrack = id;
            }
        }
        send(Event.ESAdded, 0, 0);
        return true;
    }

    public void release() {
        stopInternal(false);
        mListener = null;
        mMedia = null;
        mVout.detachViews();
    }

    private static boolean hasTrack(List<TrackDescription> tracks, int id) {
        for (TrackDescription track : tracks) {
            if (track.id == id) {
                return true;
            }
        }
        return false;
    }

    /** Checks the media can be reached and reads its length and tracks off the main thread. */
    private void open() {
        final int serial = ++mOpenSerial;
        final Uri uri = mMedia.getUri();
        mState = STATE_OPENING;
        send(Event.Opening, 0, 0);
        send(Event.Buffering, 0, 0f);
        new Thread("vlc-standin-open") {
            @Override
            public void run() {
                final MediaInfo info = readMediaInfo(uri);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (serial != mOpenSerial) {
                            return;
                        }
                        opened(info);
                    }
                });
            }
        }.start();
    }

    private void opened(MediaInfo info) {
        if (!info.reachable) {
            mState = STATE_ERROR;
            send(Event.EncounteredError, 0, 0);
            return;
        }
        mOpened = true;
        mLength = info.length;
        for (TrackDescription track : info.audioTracks) {
            mAudioTracks.add(track);
        }
        if (!info.audioTracks.isEmpty()) {
            mAudioTracks.add(0, new TrackDescription(-1, "Disable"));
            mAudioTrack = info.audioTracks.get(0).id;
        }
        if (!info.spuTracks.isEmpty()) {
            if (mSpuTracks.isEmpty()) {
                mSpuTracks.add(new TrackDescription(-1, "Disable"));
            }
            mSpuTracks.addAll(1, info.spuTracks);
        }
        if (mLength > 0) {
            send(Event.LengthChanged, mLength, 0);
        }
        send(Event.Buffering, 0, 100f);
        mClockBase = SystemClock.elapsedRealtime();
        mState = STATE_PLAYING;
        send(Event.Playing, 0, 0);
        tick();
    }

    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    private void tick() {
        mHandler.removeCallbacks(mTicker);
        if (mState != STATE_PLAYING) {
            return;
        }
        long time = getTime();
        send(Event.TimeChanged, time, 0);
        send(Event.PositionChanged, 0, mLength > 0 ? (float) time / mLength : 0f);
        // libVLC sends EndReached when playback hits the end of the stream. Here it comes only
        // once the clock time reaches a known length, so a media whose length stays 0 keeps
        // reporting Playing until it is stopped.
        if (mLength > 0 && time >= mLength) {
            mTimeAtBase = mLength;
            mState = STATE_ENDED;
            send(Event.EndReached, 0, 0);
            return;
        }
        mHandler.postDelayed(mTicker, TICK_MS);
    }

    private void send(final int type, final long longValue, final float floatValue) {
        final EventListener listener = mListener;
        if (listener == null) {
            return;
        }
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                if (mListener == listener) {
                    listener.onEvent(new Event(type, longValue, floatValue));
                }
            }
        };
        mHandler.post(delivery);
    }

    /** What opening a media found out. */
    private static class MediaInfo {
        boolean reachable;
        long length;
        final List<TrackDescription> audioTracks = new ArrayList<TrackDescription>();
        final List<TrackDescription> spuTracks = new ArrayList<TrackDescription>();
    }

    private static MediaInfo readMediaInfo(Uri uri) {
        MediaInfo info = new MediaInfo();
        String scheme = uri.getScheme();
        boolean local = scheme == null || "file".equals(scheme);
        String location = local ? (scheme == null ? uri.toString() : uri.getPath()) : uri.toString();

        // Reachability is decided only by a file check or a one-byte HTTP range request with
        // 5-second timeouts. A stream libVLC could open over another scheme, such as rtsp, fails
        // here: new URL throws, isReachable returns false, and the player reports
        // EncounteredError.
        info.reachable = local ? new File(location).isFile() : isReachable(location);
        if (!info.reachable) {
            return info;
        }

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (local) {
                retriever.setDataSource(location);
            } else {
                retriever.setDataSource(location, new HashMap<String, String>());
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                info.length = Long.parseLong(duration.trim());
            }
        } catch (RuntimeException ignored) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }

        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(location);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                String language = format.containsKey(MediaFormat.KEY_LANGUAGE)
                        ? format.getString(MediaFormat.KEY_LANGUAGE) : null;
                if (mime == null) {
                    continue;
                }
                if (mime.startsWith("audio/")) {
                    info.audioTracks.add(new TrackDescription(i, trackName(info.audioTracks.size() + 1, language)));
                } else if (mime.startsWith("text/") || mime.contains("subrip") || mime.contains("subtitle")) {
                    info.spuTracks.add(new TrackDescription(i, trackName(info.spuTracks.size() + 1, language)));
                }
                if (info.length <= 0 && format.containsKey(MediaFormat.KEY_DURATION)) {
                    info.length = Math.max(info.length, format.getLong(MediaFormat.KEY_DURATION) / 1000);
                }
            }
        } catch (Exception ignored) {
        } finally {
            extractor.release();
        }
        if (info.length <= 0 && info.audioTracks.isEmpty() && info.spuTracks.isEmpty()) {
            readMp4Header(location, local, info);
        }
        return info;
    }

    /**
     * Where Android's readers give nothing (as under a test host), reads the length and the
     * tracks from an MP4/MOV file's movie box (moov: mvhd, and each trak's mdhd language and hdlr
     * kind) in the first 64 KB of the file.
     */
    private static void readMp4Header(String location, boolean local, MediaInfo info) {
        byte[] head = readHead(location, local, 64 * 1024);
        int[] moov = findBox(head, 0, head.length, "moov");
        if (moov == null) {
            return;
        }
        int[] mvhd = findBox(head, moov[0], moov[1], "mvhd");
        if (mvhd != null) {
            int v = mvhd[0];
            boolean wide = head[v] == 1;
            long timescale = u32(head, v + (wide ? 20 : 12));
            long duration = wide ? (u32(head, v + 24) << 32 | u32(head, v + 28)) : u32(head, v + 16);
            if (timescale > 0) {
                info.length = duration * 1000 / timescale;
            }
        }
        int trackIndex = 0;
        int at = moov[0];
        int[] trak;
        while ((trak = findBox(head, at, moov[1], "trak")) != null) {
            at = trak[1];
            int[] mdia = findBox(head, trak[0], trak[1], "mdia");
            int[] hdlr = mdia == null ? null : findBox(head, mdia[0], mdia[1], "hdlr");
            if (hdlr == null || hdlr[0] + 12 > hdlr[1]) {
                continue;
            }
            String kind = new String(head, hdlr[0] + 8, 4, java.nio.charset.StandardCharsets.US_ASCII);
            String language = null;
            int[] mdhd = findBox(head, mdia[0], mdia[1], "mdhd");
            if (mdhd != null) {
                int l = mdhd[0] + (head[mdhd[0]] == 1 ? 32 : 20);
                if (l + 2 <= mdhd[1]) {
                    int packed = ((head[l] & 0xff) << 8) | (head[l + 1] & 0xff);
                    language = "" + (char) (((packed >> 10) & 31) + 0x60) + (char) (((packed >> 5) & 31) + 0x60)
                            + (char) ((packed & 31) + 0x60);
                }
            }
            if ("soun".equals(kind)) {
                info.audioTracks.add(new TrackDescription(trackIndex, trackName(info.audioTracks.size() + 1, language)));
            } else if ("sbtl".equals(kind) || "text".equals(kind) || "subt".equals(kind)) {
                info.spuTracks.add(new TrackDescription(trackIndex, trackName(info.spuTracks.size() + 1, language)));
            }
            trackIndex++;
        }
    }

    /** The content (start, end) of the first box of that type among the boxes in [from, to), or null. */
    private static int[] findBox(byte[] data, int from, int to, String type) {
        int at = from;
        while (at + 8 <= to) {
            long size = u32(data, at);
            if (size < 8 || at + size > to) {
                return null;
            }
            if (type.equals(new String(data, at + 4, 4, java.nio.charset.StandardCharsets.US_ASCII))) {
                return new int[] {at + 8, (int) (at + size)};
            }
            at += (int) size;
        }
        return null;
    }

    private static long u32(byte[] data, int at) {
        if (at < 0 || at + 4 > data.length) {
            return 0;
        }
        return ((data[at] & 0xffL) << 24) | ((data[at + 1] & 0xffL) << 16) | ((data[at + 2] & 0xffL) << 8) | (data[at + 3] & 0xffL);
    }

    /** Up to max bytes from the start of a local file or an http(s) URL. */
    private static byte[] readHead(String location, boolean local, int max) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        HttpURLConnection connection = null;
        java.io.InputStream in = null;
        try {
            if (local) {
                in = new java.io.FileInputStream(location);
            } else {
                connection = (HttpURLConnection) new URL(location).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.setRequestProperty("Range", "bytes=0-" + (max - 1));
                in = connection.getInputStream();
            }
            byte[] buffer = new byte[8192];
            int n;
            while (out.size() < max && (n = in.read(buffer, 0, Math.min(buffer.length, max - out.size()))) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception ignored) {
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignored) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return out.toByteArray();
    }

    private static String trackName(int number, String language) {
        String name = "Track " + number;
        if (language != null && language.length() > 0 && !"und".equals(language)) {
            name += " - [" + language + "]";
        }
        return name;
    }

    /** Asks an http(s) server for the first byte of url. */
    private static boolean isReachable(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestProperty("Range", "bytes=0-0");
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The video output: keeps the views and the window size; nothing is drawn. */
    private static class Vout implements IVLCVout {
        private SurfaceView mVideoView;
        private SurfaceView mSubtitlesView;
        private boolean mAttached;
        private int mWidth;
        private int mHeight;

        @Override
        public void setVideoView(SurfaceView videoSurfaceView) {
            mVideoView = videoSurfaceView;
        }

        @Override
        public void setSubtitlesView(SurfaceView subtitlesSurfaceView) {
            mSubtitlesView = subtitlesSurfaceView;
        }

        @Override
        public void attachViews() {
            mAttached = mVideoView != null;
        }

        @Override
        public void detachViews() {
            mAttached = false;
        }

        @Override
        public boolean areViewsAttached() {
            return mAttached;
        }

        @Override
        public void setWindowSize(int width, int height) {
            mWidth = width;
            mHeight = height;
        }
    }
}
