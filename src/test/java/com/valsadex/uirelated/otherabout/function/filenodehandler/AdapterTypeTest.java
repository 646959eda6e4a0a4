package com.valsadex.uirelated.otherabout.function.filenodehandler;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The type mark a listed file gets from its extension (icon, opener and media lists go by it). */
public class AdapterTypeTest {

    @Test
    public void typeMarksFromExtensionsInAnyCase() {
        assertEquals(AdapterType.TYPE_FOLDER, AdapterType.getFileTypeMarked("DIR"));
        assertEquals(AdapterType.TYPE_PICTURE, AdapterType.getFileTypeMarked("JPG"));
        assertEquals(AdapterType.TYPE_VIDEO, AdapterType.getFileTypeMarked("mkv"));
        assertEquals(AdapterType.TYPE_AUDIO, AdapterType.getFileTypeMarked("Mp3"));
        assertEquals(AdapterType.TYPE_DOC, AdapterType.getFileTypeMarked("vcf"));
        assertEquals(AdapterType.TYPE_OTHER, AdapterType.getFileTypeMarked("apk"));
        assertEquals(AdapterType.TYPE_OTHER, AdapterType.getFileTypeMarked(null));
    }

    @Test
    public void aDocumentIsJudgedByTheNamesOwnExtension() {
        assertTrue(AdapterType.checkFileIsDoc("/data/UsbDisk1/Volume1/report.PDF"));
        assertFalse(AdapterType.checkFileIsDoc("/data/v1.txt/readme"));
        assertFalse(AdapterType.checkFileIsDoc("/data/song.mp3"));
        assertFalse(AdapterType.checkFileIsDoc("notes"));
    }
}
