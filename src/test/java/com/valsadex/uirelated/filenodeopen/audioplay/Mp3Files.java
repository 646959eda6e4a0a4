/*
 * Builds an MP3 file in one pass. The three ID3v2.3 text frames are first written into a memory
 * buffer so their total length is known. The file then gets the ten-byte tag header, those frames,
 * whole silent audio frames for the asked length, and a 128-byte ID3v1 tag at the end.
 */
package com.valsadex.uirelated.filenodeopen.audioplay;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** Writes MP3 files for the music tests: an ID3v2.3 tag, silent MPEG-1 Layer III frames, an ID3v1 tag. */
final class Mp3Files {

    private Mp3Files() {
    }

    /**
     * A text frame: four-byte id, a plain (not sync-safe) 32-bit size that counts the encoding
     * byte plus the text, two zero flag bytes, encoding byte 0 for ISO-8859-1, then the text;
     * characters outside Latin-1 become '?'.
     */
    private static void frame(DataOutputStream d, String id, String text) throws Exception {
        byte[] t = text.getBytes(StandardCharsets.ISO_8859_1);
        d.write(id.getBytes(StandardCharsets.US_ASCII));
        d.writeInt(t.length + 1);
        d.writeShort(0);
        d.write(0);
        d.write(t);
    }

    /**
     * A 30-byte ID3v1 field: longer text is cut at 30 bytes, shorter text is padded with zeros.
     */
    private static byte[] v1(String s) {
        byte[] b = new byte[30];
        byte[] t = s.getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(t, 0, b, 0, Math.min(30, t.length));
        return b;
    }

    /** seconds of 128 kbit/s, 44.1 kHz frames, with title, artist and album in both tags. */
    static File write(File file, double seconds, String title, String artist, String album) throws Exception {
        ByteArrayOutputStream tags = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(tags);
        frame(d, "TIT2", title);
        frame(d, "TPE1", artist);
        frame(d, "TALB", album);
        int size = tags.size();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The header's size is sync-safe, seven bits per byte: 300 bytes of frames gives 0, 0,
            // 2, 44.
            out.write(new byte[]{'I', 'D', '3', 3, 0, 0, (byte) (size >> 21 & 127), (byte) (size >> 14 & 127),
                    (byte) (size >> 7 & 127), (byte) (size & 127)});
            out.write(tags.toByteArray());
            byte[] mpegFrame = new byte[417];
            mpegFrame[0] = (byte) 0xff;
            mpegFrame[1] = (byte) 0xfb;
            mpegFrame[2] = (byte) 0x90;
            // 1152 samples per frame at 44100 Hz: 30 seconds gives 1148 whole frames, 29.99 s and
            // 478,716 bytes of audio.
            for (int i = 0; i < (int) (seconds * 44100 / 1152); i++) {
                out.write(mpegFrame);
            }
            out.write("TAG".getBytes(StandardCharsets.US_ASCII));
            out.write(v1(title));
            out.write(v1(artist));
            out.write(v1(album));
            // Year, comment and genre stay zero, filling the ID3v1 tag to 128 bytes.
            out.write(new byte[35]);
        }
        return file;
    }
}
