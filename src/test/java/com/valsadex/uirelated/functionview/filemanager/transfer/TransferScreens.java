package com.valsadex.uirelated.functionview.filemanager.transfer;

import android.graphics.Rect;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valsadex.start.AppDriver;


import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;


/**
 * What the transfer job tests look at beside AppDriver's steps: the view of an id that is on screen
 * (each homepage page has its own top bar and lists with the same ids), a row on screen, and files
 * with known bytes on the phone or the device.
 */
final class TransferScreens {

    private TransferScreens() {
    }

    /** The view of that id on screen, or null. */
    static View view(AppDriver app, String id) {
        return onScreen(app.current().getWindow().getDecorView(), id);
    }

    /** The row of the on-screen list that shows text. */
    static View row(AppDriver app, String listId, String text) {
        AdapterView<?> list = (AdapterView<?>) view(app, listId);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) return list.getChildAt(i);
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

    private static View onScreen(View v, String id) {
        int want = v.getResources().getIdentifier(id, "id", v.getContext().getPackageName());
        if (!v.isShown()) return null;
        if (v.getId() == want && v.getGlobalVisibleRect(new Rect())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = onScreen(g.getChildAt(i), id);
                if (r != null) return r;
            }
        }
        return null;
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (hasText(g.getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
