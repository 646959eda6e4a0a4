package com.valsadex.uirelated.functionview.filemanager;

import android.app.Activity;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.start.AppDriver;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * What a user does that AppDriver's steps do not reach: the homepage's four pages each carry a top
 * bar with the same ids, so these find the view that is on screen; a long press on a list row; the
 * back key as the host delivers it (to onKeyDown). Also the names a file list shows, and a tree of
 * files to browse.
 */
public final class PageViews {

    private PageViews() {
    }

    /** The view with this id name that is shown and on screen, or null. */
    public static View onScreen(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        return find(activity.getWindow().getDecorView(), id);
    }

    private static View find(View v, int id) {
        if (!v.isShown()) {
            return null;
        }
        if (v.getId() == id && v.getGlobalVisibleRect(new Rect())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = find(g.getChildAt(i), id);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    public static void click(Activity activity, String idName) {
        View v = onScreen(activity, idName);
        if (v == null) {
            throw new AssertionError("no view on screen " + idName);
        }
        v.performClick();
    }

    /** A long press on the row showing this text; as on a device, an unhandled press ends in a click. */
    @SuppressWarnings("unchecked")
    public static void longPress(Activity activity, String listIdName, String text) {
        AdapterView<?> list = (AdapterView<?>) onScreen(activity, listIdName);
        if (list == null) {
            throw new AssertionError("no list on screen " + listIdName);
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (hasText(row, text)) {
                int pos = list.getFirstVisiblePosition() + i;
                boolean handled = list.getOnItemLongClickListener().onItemLongClick(list, row, pos, list.getItemIdAtPosition(pos));
                if (!handled) {
                    org.robolectric.shadows.ShadowLooper.idleMainLooper();
                    list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
                }
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps the row showing this text in the list on screen. */
    public static void tap(Activity activity, String listIdName, String text) {
        AdapterView<?> list = (AdapterView<?>) onScreen(activity, listIdName);
        if (list == null) {
            throw new AssertionError("no list on screen " + listIdName);
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (hasText(row, text)) {
                int pos = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The back key, as the host hands it to the activity on top. */
    public static void backKey(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (hasText(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The names of the entries in the file list on screen, in the order shown. */
    public static List<String> names(Activity activity, String listIdName) {
        AdapterView<?> list = (AdapterView<?>) onScreen(activity, listIdName);
        List<String> names = new ArrayList<String>();
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add(((FileNode) list.getAdapter().getItem(i)).getmFileName());
        }
        return names;
    }

    /** The names in a folder, sorted. */
    public static List<String> sorted(File dir) {
        List<String> names = new ArrayList<String>(Arrays.asList(dir.list()));
        Collections.sort(names);
        return names;
    }

    public static List<String> sorted(List<String> names) {
        List<String> copy = new ArrayList<String>(names);
        Collections.sort(copy);
        return copy;
    }

    /** Empties dir, then makes each "path=size@time" (a folder when it ends with /; time in seconds). */
    public static void tree(File dir, String... entries) throws Exception {
        clear(dir);
        dir.mkdirs();
        for (String entry : entries) {
            String[] parts = entry.split("[=@]");
            File f = new File(dir, parts[0]);
            f.getParentFile().mkdirs();
            if (parts[0].endsWith("/")) {
                f.mkdirs();
            } else {
                byte[] data = new byte[Integer.parseInt(parts[1])];
                Arrays.fill(data, (byte) 'x');
                Files.write(f.toPath(), data);
            }
            f.setLastModified(Long.parseLong(parts[parts.length - 1]) * 1000L);
        }
    }

    private static void clear(File dir) {
        File[] children = dir.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            clear(children[i]);
            children[i].delete();
        }
    }

    /** Waits up to 30 s for a text on screen. */
    public static void waitFor(AppDriver app, String text) throws Exception {
        for (int i = 0; i < 30 && !app.screen().contains(text); i++) {
            app.run("wait 1000");
        }
    }
}
