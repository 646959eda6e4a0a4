package com.valsadex.start;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/** TEMPORARY (job14 helper): seeds phone media, then runs -Dsteps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class Job14Explore {
    static void add(Uri uri, String rel, String mime, String text) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), rel);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DATA, f.getPath());
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, f.getName());
        v.put(MediaStore.MediaColumns.SIZE, f.length());
        v.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, v);
    }

    @Test
    public void start() throws Exception {
        PhoneMediaStore.install();
        PhoneContacts.install();
        PhoneMediaStore.addImage("DCIM/Camera/IMG_0001.jpg", 0xff3050c0);
        add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/clip1.mp4", "video/mp4", "video one");
        add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/song1.mp3", "audio/mpeg", "song one");
        add(MediaStore.Files.getContentUri("external"), "Documents/notes.txt", "text/plain", "some notes");
        PhoneContacts.add("Alice Smith", android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "555-0101", "2");
        if (Boolean.getBoolean("broken")) {
            File dir = new File(com.wd.jni.device.WiFiDiskDevice.getInstance().getDiskDir(), "Backup/Video Backup/robolectric(020000000000)");
            dir.mkdirs();
            Files.createSymbolicLink(new File(dir, "broken.mp4").toPath(), new File(dir, "gone.mp4").toPath());
        }
        if (Boolean.getBoolean("sdfiles")) {
            File card = com.jni.UsbDiskDevice.lunDir(1);
            new File(card, "DCIM/100CAM").mkdirs();
            Files.write(new File(card, "DCIM/100CAM/P001.jpg").toPath(), "photo one".getBytes());
            Files.write(new File(card, "readme.txt").toPath(), "card readme".getBytes());
        }
        AppDriver app = new AppDriver();
        app.launch();
        for (String line : Files.readAllLines(new File(System.getProperty("steps")).toPath())) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.equals("open browse")) {
                com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance.getInstance().showBrowseBackupDataActivity(app.current());
                app.run("wait 1000");
            } else {
                app.run(line);
            }
        }
    }
}
