package com.valsadex.uirelated.functionview.filemanager.transfer;

import android.graphics.Rect;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valsadex.start.AppDriver;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the transfer job tests do beside AppDriver's steps: a tap on the view of an id that is on
 * screen (each homepage page has its own top bar and lists with the same ids), a long press on a
 * list item, a row on screen, a tap in the add menu, and files with known bytes on the phone or the device.
 */
final class TransferScreens {

    private TransferScreens() {
    }

    static void tap(AppDriver app, String id) throws Exception {
        View v = onScreen(app.current().getWindow().getDecorView(), id);
        if (v == null) throw new AssertionError("no view on screen " + id);
        v.performClick();
        app.run("wait 300");
    }

    static void item(AppDriver app, String listId, String text, boolean longPress) throws Exception {
        AdapterView<?> list = (AdapterView<?>) onScreen(app.current().getWindow().getDecorView(), listId);
        if (list == null) throw new AssertionError("no list on screen " + listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                int pos = list.getFirstVisiblePosition() + i;
                if (longPress) {
                    list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(i), pos, 0);
                } else {
                    list.performItemClick(list.getChildAt(i), pos, 0);
                }
                app.run("wait 300");
                return;
            }
        }
        throw new AssertionError("no item " + text + " in " + listId);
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

    /** Taps the item showing text in the popup menu that is open (the homepage's add menu). */
    static void popupItem(AppDriver app, String text) throws Exception {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) throw new AssertionError("no popup menu");
        ViewGroup menu = (ViewGroup) popup.getContentView();
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (hasText(menu.getChildAt(i), text)) {
                menu.getChildAt(i).performClick();
                app.run("wait 300");
                return;
            }
        }
        throw new AssertionError("no menu item " + text);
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
