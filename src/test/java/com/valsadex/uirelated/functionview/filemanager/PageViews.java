package com.valsadex.uirelated.functionview.filemanager;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.start.AppDriver;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * What the job tests look at beside AppDriver's steps: the view of an id that is on screen (the
 * homepage's pages share ids), a row's text, the names a file list shows, a tree of files to browse,
 * and a wait for a text on screen.
 */
public final class PageViews {

    private PageViews() {
    }

    /** The view with this id name that is shown and on screen, or null. */
    public static View onScreen(Activity activity, String idName) {
        return find(activity.getWindow().getDecorView(),
                activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    private static View find(View v, int id) {
        if (!v.isShown()) return null;
        if (v.getId() == id && v.getGlobalVisibleRect(new Rect())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = find(((ViewGroup) v).getChildAt(i), id);
            if (r != null) return r;
        }
        return null;
    }

    /** Whether v is, or holds, a text view showing text. */
    public static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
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

    public static List<String> sorted(File dir) {
        return sorted(Arrays.asList(dir.list()));
    }

    public static List<String> sorted(List<String> names) {
        List<String> copy = new ArrayList<String>(names);
        Collections.sort(copy);
        return copy;
    }

    /** Empties dir, then makes each "path=size@seconds" (a folder when the path ends with /). */
    public static void tree(File dir, String... entries) throws Exception {
        clear(dir);
        for (String entry : entries) {
            String[] parts = entry.split("[=@]");
            File f = new File(dir, parts[0]);
            f.getParentFile().mkdirs();
            if (parts[0].endsWith("/")) {
                f.mkdirs();
            } else {
                Files.write(f.toPath(), new byte[Integer.parseInt(parts[1])]);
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
        waitFor(app, text, 30, 1000);
    }

    /** Lets the app work until the screen shows text, looking again after each wait of stepMs, at most tries times. */
    public static void waitFor(AppDriver app, String text, int tries, int stepMs) throws Exception {
        for (int i = 0; i < tries && !app.screen().contains(text); i++) {
            app.run("wait " + stepMs);
        }
    }
}
