package com.valsadex.uirelated.functionview.filemanager.transfer;

import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import com.valsadex.start.AppDriver;
import com.valsadex.uirelated.functionview.filemanager.PageViews;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;

/**
 * What the transfer job tests look at beside AppDriver's steps: a row of a list on screen (each
 * homepage page has its own top bar and lists with the same ids), and files with known bytes on the
 * phone or the device.
 */
final class TransferScreens {

    private TransferScreens() {
    }

    /** The row of the on-screen list that shows text. */
    static View row(AppDriver app, String listId, String text) {
        AdapterView<?> list = (AdapterView<?>) PageViews.onScreen(app.current(), listId);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (PageViews.hasText(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + listId);
    }

    /** A file of size random bytes under the phone's storage. */
    static File phoneFile(String rel, int size) throws Exception {
        return write(new File(Environment.getExternalStorageDirectory(), rel), size);
    }

    static File write(File f, int size) throws Exception {
        f.getParentFile().mkdirs();
        byte[] b = new byte[size];
        new Random(size * 31L + f.getName().hashCode()).nextBytes(b);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b);
        }
        return f;
    }

    static boolean sameBytes(File a, File b) throws Exception {
        return a.isFile() && b.isFile() && java.util.Arrays.equals(Files.readAllBytes(a.toPath()), Files.readAllBytes(b.toPath()));
    }
}
