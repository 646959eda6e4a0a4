package com.valsadex.start;

import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

/** TEMPORARY (job10 helper): seeds phone files, then runs -Dsteps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class Job10Explore {
    static File put(String rel, int size) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), rel);
        f.getParentFile().mkdirs();
        byte[] b = new byte[size];
        new Random(size).nextBytes(b);
        try (FileOutputStream o = new FileOutputStream(f)) { o.write(b); }
        return f;
    }
    static void media(android.net.Uri uri, File f, String mime) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DATA, f.getPath());
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, f.getName());
        v.put(MediaStore.MediaColumns.SIZE, f.length());
        v.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, v);
    }
    static android.view.View shown(android.view.View v, String key) {
        int id = v.getResources().getIdentifier(key, "id", "com.valsadex.onemodern");
        if (!v.isShown()) return null;
        if (v.getId() == id && v.getGlobalVisibleRect(new android.graphics.Rect())) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) { android.view.View r = shown(g.getChildAt(i), key); if (r != null) return r; }
        }
        return null;
    }
    static boolean hasText(android.view.View v, String t) {
        if (v instanceof android.widget.TextView && t.equals(((android.widget.TextView) v).getText().toString().trim())) return true;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (hasText(g.getChildAt(i), t)) return true;
        }
        return false;
    }
    @Test
    public void start() throws Exception {
        PhoneMediaStore.install();
        PhoneMediaStore.addImage("DCIM/Camera/IMG_0001.jpg", 0xff3050c0);
        PhoneMediaStore.addImage("DCIM/Camera/IMG_0002.jpg", 0xffc03030);
        media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, put("Music/song1.mp3", 40000), "audio/mpeg");
        media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, put("Movies/clip1.mp4", 90000), "video/mp4");
        put("Upload/one.bin", 200000);
        put("Upload/two.txt", 3333);
        put("Upload/Folder/three.dat", 77777);
        put("Upload/Folder/Inner/four.dat", 1234);
        if (Boolean.getBoolean("easy")) com.valsadex.uirelated.otherabout.function.FunctionSwitch.APP_EASY_MODE = true;
        AppDriver app = new AppDriver();
        app.launch();
        for (String line : java.nio.file.Files.readAllLines(new File(System.getProperty("steps")).toPath())) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("tap ")) {
                android.view.View v = shown(app.current().getWindow().getDecorView(), line.substring(4).trim());
                android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                if (d != null && d.isShowing()) { android.view.View w = shown(d.getWindow().getDecorView(), line.substring(4).trim()); if (w != null) v = w; }
                if (v == null) throw new AssertionError("no shown " + line);
                v.performClick();
                app.run("wait 300");
            } else if (line.equals("homepage")) {
                com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance.getInstance().showHomePageActivity(app.current());
                app.run("wait 1500");
            } else if (line.startsWith("long ")) {
                String[] w = line.split("\\s+", 3);
                android.widget.AdapterView<?> l = (android.widget.AdapterView<?>) shown(app.current().getWindow().getDecorView(), w[1]);
                int pos = -1;
                for (int i = 0; i < l.getChildCount(); i++) if (hasText(l.getChildAt(i), w[2])) pos = l.getFirstVisiblePosition() + i;
                if (pos < 0) throw new AssertionError("no item " + line);
                l.getOnItemLongClickListener().onItemLongClick(l, l.getChildAt(pos - l.getFirstVisiblePosition()), pos, 0);
                app.run("wait 300");
            } else if (line.startsWith("sel ")) {
                String[] w = line.split("\\s+", 3);
                android.widget.AdapterView<?> l = (android.widget.AdapterView<?>) shown(app.current().getWindow().getDecorView(), w[1]);
                int pos = -1;
                for (int i = 0; i < l.getChildCount(); i++) if (hasText(l.getChildAt(i), w[2])) pos = l.getFirstVisiblePosition() + i;
                if (pos < 0) throw new AssertionError("no item " + line);
                l.performItemClick(l.getChildAt(pos - l.getFirstVisiblePosition()), pos, 0);
                app.run("wait 300");
            } else {
                app.run(line);
            }
        }
        System.out.println("PHONE FILES:");
        java.nio.file.Files.walk(Environment.getExternalStorageDirectory().toPath()).forEach(p -> System.out.println("  " + p + " " + p.toFile().length()));
    }
}
