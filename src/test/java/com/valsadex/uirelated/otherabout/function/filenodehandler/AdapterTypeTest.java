package com.valsadex.uirelated.otherabout.function.filenodehandler;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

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
}
