package com.valsadex.uirelated.filenodeopen.audioplay.music;

import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

/**
 * Reads the tags of an MP3 file: title, artist and album, and the embedded cover picture.
 * The ID3v2 tag at the start of the file (versions 2.2, 2.3 and 2.4) is read first; the ID3v1
 * tag in the last 128 bytes fills what it leaves empty. A missing value is "".
 */
public class MP3 {

    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    private String mTitle = "";
    private String mArtist = "";
    private String mAlbum = "";
    private byte[] mBitmapData;
    private boolean mReadPicture;

    /**
     * @param path        local path of the MP3 file
     * @param readPicture whether the embedded cover picture is kept too
     */
    public MP3(String path, boolean readPicture) {
        mReadPicture = readPicture;
        RandomAccessFile file = null;
        try {
            File f = new File(path);
            if (!f.isFile()) {
                return;
            }
            file = new RandomAccessFile(f, "r");
            byte[] header = new byte[10];
            if (file.length() >= 10) {
                file.readFully(header);
                if (isId3v2(header)) {
                    int size = syncSafe(header, 6);
                    byte[] tag = new byte[(int) Math.min(size + 10, file.length())];
                    file.seek(0);
                    file.readFully(tag);
                    readId3v2(tag);
                }
            }
            if (file.length() >= 128) {
                byte[] v1 = new byte[128];
                file.seek(file.length() - 128);
                file.readFully(v1);
                readId3v1(v1);
            }
        } catch (Exception e) {
            LogWD.writeMsg(e);
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (Exception e) {
                    LogWD.writeMsg(e);
                }
            }
        }
    }

    /**
     * Reads the ID3v2 tag from the first bytes of an MP3 file (for a file that is not on the
     * phone, of which only the head was fetched).
     */
    public MP3(byte[] head, boolean readPicture) {
        mReadPicture = readPicture;
        try {
            if (head != null && head.length >= 10 && isId3v2(head)) {
                readId3v2(head);
            }
        } catch (Exception e) {
            LogWD.writeMsg(e);
        }
    }

    public String getTitle() {
        return mTitle;
    }

    public String getArtist() {
        return mArtist;
    }

    public String getAlbum() {
        return mAlbum;
    }

    /** The bytes of the embedded picture (JPEG or PNG), or null. */
    public byte[] getBitmapData() {
        return mBitmapData;
    }

    private static boolean isId3v2(byte[] b) {
        return b[0] == 'I' && b[1] == 'D' && b[2] == '3' && (b[3] & 0xFF) >= 2 && (b[3] & 0xFF) <= 4;
    }

    private static int syncSafe(byte[] b, int off) {
        return ((b[off] & 0x7F) << 21) | ((b[off + 1] & 0x7F) << 14) | ((b[off + 2] & 0x7F) << 7) | (b[off + 3] & 0x7F);
    }

    private static int plain(byte[] b, int off, int n) {
        int v = 0;
        for (int i = 0; i < n; i++) {
            v = (v << 8) | (b[off + i] & 0xFF);
        }
        return v;
    }

    /** Undoes the unsynchronisation scheme: each 0xFF 0x00 pair stands for 0xFF. */
    private static byte[] resync(byte[] b, int from, int to) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(to - from);
        for (int i = from; i < to; i++) {
            out.write(b[i]);
            if ((b[i] & 0xFF) == 0xFF && i + 1 < to && b[i + 1] == 0) {
                i++;
            }
        }
        return out.toByteArray();
    }

    private void readId3v2(byte[] data) {
        int version = data[3] & 0xFF;
        int flags = data[5] & 0xFF;
        int end = Math.min(data.length, syncSafe(data, 6) + 10);
        byte[] tag;
        int pos;
        if ((flags & 0x80) != 0 && version < 4) {
            tag = resync(data, 10, end);
            pos = 0;
        } else {
            tag = data;
            pos = 10;
        }
        int limit = (tag == data) ? end : tag.length;
        if ((flags & 0x40) != 0 && version >= 3 && pos + 4 <= limit) {
            // extended header: v2.3 gives its size without the 4 size bytes, v2.4 with them
            pos += (version == 3) ? plain(tag, pos, 4) + 4 : syncSafe(tag, pos);
        }
        int idLen = (version == 2) ? 3 : 4;
        int headLen = (version == 2) ? 6 : 10;
        while (pos + headLen <= limit) {
            String id = new String(tag, pos, idLen, LATIN1);
            if (tag[pos] == 0 || !id.matches("[A-Z0-9]+")) {
                break; // padding
            }
            int size;
            int frameFlags = 0;
            if (version == 2) {
                size = plain(tag, pos + 3, 3);
            } else if (version == 3) {
                size = plain(tag, pos + 4, 4);
                frameFlags = plain(tag, pos + 8, 2);
            } else {
                size = syncSafe(tag, pos + 4);
                frameFlags = plain(tag, pos + 8, 2);
            }
            int start = pos + headLen;
            if (size <= 0 || start + size > limit) {
                break;
            }
            byte[] body = new byte[size];
            System.arraycopy(tag, start, body, 0, size);
            if (version == 4 && (frameFlags & 0x0001) != 0 && body.length >= 4) {
                byte[] rest = new byte[body.length - 4];
                System.arraycopy(body, 4, rest, 0, rest.length);
                body = rest;
            }
            if (version == 4 && (frameFlags & 0x0002) != 0) {
                body = resync(body, 0, body.length);
            }
            boolean compressedOrEncrypted = (version == 3 && (frameFlags & 0x00C0) != 0)
                    || (version == 4 && (frameFlags & 0x000C) != 0);
            if (!compressedOrEncrypted) {
                readFrame(id, body);
            }
            pos = start + size;
        }
    }

    private void readFrame(String id, byte[] body) {
        if (id.equals("TIT2") || id.equals("TT2")) {
            if (mTitle.isEmpty()) mTitle = text(body);
        } else if (id.equals("TPE1") || id.equals("TP1")) {
            if (mArtist.isEmpty()) mArtist = text(body);
        } else if (id.equals("TALB") || id.equals("TAL")) {
            if (mAlbum.isEmpty()) mAlbum = text(body);
        } else if (mReadPicture && mBitmapData == null && (id.equals("APIC") || id.equals("PIC"))) {
            mBitmapData = picture(id, body);
        }
    }

    private static Charset charset(int encoding) {
        switch (encoding) {
            case 1:
                return Charset.forName("UTF-16");
            case 2:
                return Charset.forName("UTF-16BE");
            case 3:
                return Charset.forName("UTF-8");
            default:
                return LATIN1;
        }
    }

    /** A text frame: an encoding byte, then the text (several values are split by nulls). */
    private static String text(byte[] body) {
        if (body.length < 2) {
            return "";
        }
        int encoding = body[0] & 0xFF;
        int len = body.length - 1;
        // cut at the first terminator
        int unit = (encoding == 1 || encoding == 2) ? 2 : 1;
        for (int i = 1; i + unit - 1 < body.length; i += unit) {
            if (body[i] == 0 && (unit == 1 || body[i + 1] == 0)) {
                len = i - 1;
                break;
            }
        }
        return new String(body, 1, len, charset(encoding)).trim();
    }

    /** End (exclusive) of a null-terminated string that starts at from. */
    private static int skipString(byte[] b, int from, int encoding) {
        if (encoding == 1 || encoding == 2) {
            for (int i = from; i + 1 < b.length; i += 2) {
                if (b[i] == 0 && b[i + 1] == 0) return i + 2;
            }
        } else {
            for (int i = from; i < b.length; i++) {
                if (b[i] == 0) return i + 1;
            }
        }
        return b.length;
    }

    /**
     * APIC: encoding, MIME type (null-terminated), picture type, description, picture data.
     * PIC (v2.2): encoding, 3-character image format, picture type, description, picture data.
     */
    private static byte[] picture(String id, byte[] body) {
        if (body.length < 4) {
            return null;
        }
        int encoding = body[0] & 0xFF;
        int pos = id.equals("PIC") ? 4 : skipString(body, 1, LATIN1_ENCODING);
        pos += 1; // picture type
        pos = skipString(body, pos, encoding);
        if (pos >= body.length) {
            return null;
        }
        byte[] out = new byte[body.length - pos];
        System.arraycopy(body, pos, out, 0, out.length);
        return out;
    }

    private static final int LATIN1_ENCODING = 0;

    /** ID3v1: "TAG", title 30, artist 30, album 30, year 4, comment 30, genre 1. */
    private void readId3v1(byte[] b) {
        if (b[0] != 'T' || b[1] != 'A' || b[2] != 'G') {
            return;
        }
        if (mTitle.isEmpty()) mTitle = v1Field(b, 3);
        if (mArtist.isEmpty()) mArtist = v1Field(b, 33);
        if (mAlbum.isEmpty()) mAlbum = v1Field(b, 63);
    }

    private static String v1Field(byte[] b, int off) {
        int end = off;
        while (end < off + 30 && b[end] != 0) {
            end++;
        }
        return new String(b, off, end - off, LATIN1).trim();
    }
}
