package com.valsadex.start;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The phone's media player, as far as Robolectric's MediaPlayer needs the host for it: the length
 * of each song it is given (a local path or an http address), read from the MP3 file itself (its
 * ID3 tags skipped, the first MPEG audio frame's bit rate). A file that is no MP3 fails to open,
 * as on a phone.
 */
public final class PhoneMediaPlayer {

    private static final int[] BITRATES_V1_L3 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0};
    private static final int[] RATES_V1 = {44100, 48000, 32000, 0};

    private PhoneMediaPlayer() {
    }

    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                long ms = lengthMs(location(source));
                return ms > 0 ? new ShadowMediaPlayer.MediaInfo((int) ms, 0) : null;
            }
        });
    }

    private static String location(DataSource source) {
        try {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            return (String) f.get(source);
        } catch (Exception e) {
            return "";
        }
    }

    /** The length of an MP3 file in ms (constant bit rate), 0 where it is no MP3 or can't be read. */
    static long lengthMs(String location) {
        long[] total = new long[1];
        byte[] head = readHead(location, 64 * 1024, total);
        int pos = 0;
        if (head.length >= 10 && head[0] == 'I' && head[1] == 'D' && head[2] == '3') {
            pos = 10 + (((head[6] & 0x7f) << 21) | ((head[7] & 0x7f) << 14) | ((head[8] & 0x7f) << 7) | (head[9] & 0x7f));
        }
        for (; pos + 4 <= head.length; pos++) {
            if ((head[pos] & 0xff) == 0xff && (head[pos + 1] & 0xfe) == 0xfa) {
                int bitrate = BITRATES_V1_L3[(head[pos + 2] >> 4) & 15];
                int rate = RATES_V1[(head[pos + 2] >> 2) & 3];
                if (bitrate > 0 && rate > 0) {
                    long audioBytes = total[0] - pos;
                    return audioBytes * 8 / bitrate;
                }
            }
        }
        return 0;
    }

    private static byte[] readHead(String location, int max, long[] total) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            if (location.startsWith("http")) {
                connection = (HttpURLConnection) new URL(location).openConnection();
                connection.setRequestProperty("Range", "bytes=0-" + (max - 1));
                String range = connection.getHeaderField("Content-Range");
                total[0] = range != null && range.contains("/")
                        ? Long.parseLong(range.substring(range.indexOf('/') + 1).trim()) : connection.getContentLengthLong();
                in = connection.getInputStream();
            } else {
                total[0] = new java.io.File(location).length();
                in = new FileInputStream(location);
            }
            byte[] buffer = new byte[8192];
            int n;
            while (out.size() < max && (n = in.read(buffer, 0, Math.min(buffer.length, max - out.size()))) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception ignored) {
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
            if (connection != null) connection.disconnect();
        }
        return out.toByteArray();
    }
}
