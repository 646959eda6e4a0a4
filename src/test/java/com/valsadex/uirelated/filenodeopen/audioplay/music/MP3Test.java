/*
 * Writes MP3 files byte by byte with ID3v2.3, ID3v2.4 and ID3v1 tags and checks what MP3 reads
 * from them. The cases cover text in Latin-1, UTF-16 and UTF-8, and the picture only when asked
 * for. ID3v1 must supply values the v2 tag lacks, and the tags must also read from a byte array
 * holding only the head of a file.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.music;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The tags the music player and the thumbnails read from MP3 files the test writes. */
public class MP3Test {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }

    /**
     * Sync-safe sizes keep seven bits per byte, plain ones are big-endian 32-bit: 211 gives 0, 0,
     * 1, 83 against 0, 0, 0, 211.
     */
    private static byte[] size(int v, boolean syncSafe) {
        return syncSafe ? new byte[]{(byte) (v >> 21 & 0x7F), (byte) (v >> 14 & 0x7F), (byte) (v >> 7 & 0x7F), (byte) (v & 0x7F)}
                : new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    /** A v2.3 (plain sizes) or v2.4 (sync-safe sizes) frame. */
    private static byte[] frame(String id, byte[] body, boolean v24) {
        // The body's first byte is the text encoding; the two zero bytes are the frame flags.
        return cat(id.getBytes(StandardCharsets.ISO_8859_1), size(body.length, v24), new byte[2], body);
    }

    private static byte[] tag(int version, byte[] frames) {
        // The header size is sync-safe in both versions and counts 20 zero bytes of padding after
        // the frames.
        return cat(new byte[]{'I', 'D', '3', (byte) version, 0, 0}, size(frames.length + 20, true), frames, new byte[20]);
    }

    private static byte[] v1(String title, String artist, String album) {
        byte[] b = new byte[128];
        System.arraycopy("TAG".getBytes(StandardCharsets.ISO_8859_1), 0, b, 0, 3);
        String[] fields = {title, artist, album};
        for (int i = 0; i < 3; i++) {
            byte[] f = fields[i].getBytes(StandardCharsets.ISO_8859_1);
            // Fields are not cut, so each must fit in 30 bytes.
            System.arraycopy(f, 0, b, 3 + 30 * i, f.length);
        }
        return b;
    }

    private String write(byte[] data) throws Exception {
        File f = dir.newFile();
        Files.write(f.toPath(), data);
        return f.getPath();
    }

    @Test
    public void id3v23TextAndPictureWithId3v1FillingTheGaps() throws Exception {
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 0, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        // Java's UTF_16 puts a big-endian byte-order mark first; the trailing NUL must not reach
        // the title.
        byte[] frames = cat(
                frame("TIT2", cat(new byte[]{1}, "Ünïcode Song\0".getBytes(StandardCharsets.UTF_16)), false),
                frame("TPE1", cat(new byte[]{0}, "Band".getBytes(StandardCharsets.ISO_8859_1)), false),
                frame("APIC", cat(new byte[]{0}, "image/jpeg\0".getBytes(StandardCharsets.ISO_8859_1), new byte[]{3},
                        "cover\0".getBytes(StandardCharsets.ISO_8859_1), jpeg), false));
        // 300 zero bytes lie between the tags; v2 gives title and artist, and the album, absent
        // there, must come from ID3v1.
        String path = write(cat(tag(3, frames), new byte[300], v1("Old title", "Old artist", "The Album")));

        MP3 mp3 = new MP3(path, true);
        assertEquals("Ünïcode Song", mp3.getTitle());
        assertEquals("Band", mp3.getArtist());
        assertEquals("The Album", mp3.getAlbum());
        assertArrayEquals(jpeg, mp3.getBitmapData());
        // With false as the second argument the picture is not read.
        assertNull(new MP3(path, false).getBitmapData());
    }

    @Test
    public void id3v24SyncSafeFramesAndTheHeadOfARemoteFile() throws Exception {
        char[] longTitle = new char[200];
        Arrays.fill(longTitle, 'x');
        String title = "日本語 " + new String(longTitle);
        byte[] frames = cat(
                frame("TIT2", cat(new byte[]{3}, title.getBytes(StandardCharsets.UTF_8)), true),
                frame("TALB", cat(new byte[]{3}, "Album 2".getBytes(StandardCharsets.UTF_8)), true));
        byte[] file = cat(tag(4, frames), new byte[200]);

        MP3 local = new MP3(write(file), false);
        assertEquals(title, local.getTitle());
        assertEquals("Album 2", local.getAlbum());
        assertEquals("", local.getArtist());
        // The tag ends at byte 269 (10 header, 239 of frames, 20 padding), so 400 bytes hold all
        // of it but not the 469-byte file.
        MP3 head = new MP3(Arrays.copyOf(file, 400), false);
        assertEquals(title, head.getTitle());
        assertEquals("Album 2", head.getAlbum());
    }
}
