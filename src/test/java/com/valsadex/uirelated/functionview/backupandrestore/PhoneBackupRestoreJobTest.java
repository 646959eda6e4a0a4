package com.valsadex.uirelated.functionview.backupandrestore;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.MediaStore;

import com.valsadex.start.AppDriver;
import com.valsadex.uirelated.functionview.filemanager.PageViews;
import com.valsadex.start.PhoneContacts;
import com.valsadex.start.PhoneMediaStore;
import com.valsadex.start.ShadowRealSleep;
import com.valsadex.start.ShadowStorageAccess;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.GetPhoneMac;
import com.wd.jni.device.WiFiDiskDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Through the app, in the easy variant (the only homepage that opens the backup browser):
 * from a fresh start Restore brings this phone's earlier backup on the WiFi disk back into the
 * app's Restore folder, asking for the contacts permission from its progress page, adds back a
 * contact that is missing and does not double one that is there; an item that cannot be restored
 * is listed among the failed files, offered once. Backup then copies the phone's videos, music, documents, photos
 * and contacts into Backup/{Video,Audio,Doc} Backup/MODEL(MAC), Backup/Phone Backup/MODEL(MAC)/ALBUM
 * and Backup/Contacts Backup/MODEL(MAC).vcf; the backup browser lists the backed-up files.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class PhoneBackupRestoreJobTest {

    static {
        System.setProperty("wd.app.easymode", "true"); // the variant setting, read when FunctionSwitch loads
    }

    private static void addMedia(Uri uri, String relPath, String mime) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), relPath);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), relPath.getBytes("UTF-8"));
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DATA, f.getPath());
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, f.getName());
        v.put(MediaStore.MediaColumns.SIZE, f.length());
        v.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, v);
    }

    /** Lets the app work until the screen shows text, for at most seconds. */
    private static void waitFor(AppDriver app, String text, int seconds) throws Exception {
        PageViews.waitFor(app, text, seconds, 1000);
        assertTrue(app.screen(), app.screen().contains(text));
    }

    @Test
    public void restoreFromTheStartThenBackUpAndBrowse() throws Exception {
        System.setProperty("wd.wifidisk.dir", "target/wifidisk-restore"); // a disk of its own
        PhoneMediaStore.install();
        PhoneContacts.install();
        PhoneMediaStore.addImage("DCIM/Camera/IMG_0001.jpg", 0);
        addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/clip1.mp4", "video/mp4");
        addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/song1.mp3", "audio/mpeg");
        addMedia(MediaStore.Files.getContentUri("external"), "Documents/notes.txt", "text/plain");
        long alice = PhoneContacts.add("Alice Smith", CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "555-0101", "2");
        File backup = new File(WiFiDiskDevice.getInstance().getDiskDir(), "Backup");
        if (backup.exists()) { // left by an earlier run
            for (Path p : Files.walk(backup.toPath()).sorted(Comparator.reverseOrder()).toArray(Path[]::new)) {
                Files.delete(p);
            }
        }
        String phone = Build.MODEL + "(" + GetPhoneMac.recupAdresseMAC(WDApplication.getInstance()).replace(":", "") + ")";
        // this phone's earlier backup: a video, one that the device cannot hand back (its link
        // points nowhere), and its contacts as the app writes them (UID is the phone's contact id)
        File videos = new File(backup, "Video Backup/" + phone);
        videos.mkdirs();
        Files.write(new File(videos, "old.mp4").toPath(), "old".getBytes("UTF-8"));
        Files.createSymbolicLink(new File(videos, "broken.mp4").toPath(), new File(videos, "gone.mp4").toPath());
        File vcf = new File(backup, "Contacts Backup/" + phone + ".vcf");
        vcf.getParentFile().mkdirs();
        Files.write(vcf.toPath(), ("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Alice Smith\r\nTEL;TYPE=CELL:5550101\r\nUID:" + alice
                + "\r\nEND:VCARD\r\nBEGIN:VCARD\r\nVERSION:3.0\r\nFN:Bob Jones\r\nTEL;TYPE=CELL:5550202\r\nUID:"
                + (alice + 1) + "\r\nEND:VCARD\r\n").getBytes("UTF-8"));

        AppDriver app = new AppDriver();
        app.launch();
        app.run("dialog OK");
        waitFor(app, "Start backup", 10); // the easy homepage offers a backup
        assertTrue(FunctionSwitch.APP_EASY_MODE);
        assertEquals("EasyHomepageActivity", app.current().getClass().getSimpleName());
        app.run("dialog Cancel");
        app.run("wait 2000");
        app.run("click phone_restore");
        waitFor(app, "Choose a phone backup | " + phone, 30);
        app.run("click restore_phone_next");
        assertTrue(app.screen(), app.screen().contains("/Backup/Contacts Backup/" + phone + ".vcf"));
        assertEquals(PackageManager.PERMISSION_DENIED,
                RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.WRITE_CONTACTS));
        app.run("click restore_phone_next");
        waitFor(app, "Some files failed", 20);
        String restored = AppPathInfo.getRestoreDataPath();
        assertTrue(new File(restored, "Video Backup/old.mp4").isFile());
        assertEquals(1, PhoneContacts.count("Alice Smith"));
        assertEquals(1, PhoneContacts.count("Bob Jones"));
        app.run("dialog OK");
        assertEquals("TransferErrorShowActivity", app.current().getClass().getSimpleName());
        app.run("click error_video_ll");
        assertTrue(app.screen(), app.screen().contains("broken.mp4"));
        app.run("back");
        // the failures were offered once: no second offer waits behind the error screen
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof GeneralDialog && shown.isShowing());
        }
        app.run("click progress_bottom_btn"); // Finished: back to the homepage

        app.run("click phone_backup");
        app.run("click progress_bottom_btn");
        waitFor(app, "Backed up Contacts", 20);
        assertTrue(new File(videos, "clip1.mp4").isFile());
        assertTrue(new File(backup, "Audio Backup/" + phone + "/song1.mp3").isFile());
        assertTrue(new File(backup, "Doc Backup/" + phone + "/notes.txt").isFile());
        assertTrue(new File(backup, "Phone Backup/" + phone + "/Camera/IMG_0001.jpg").isFile());
        String card = new String(Files.readAllBytes(vcf.toPath()), "UTF-8");
        assertTrue(card, card.contains("FN:Bob Jones"));
        app.run("click progress_bottom_btn");

        app.run("click phone_browse");
        app.run("wait 1500");
        app.run("click browse_doc");
        assertTrue(app.screen(), app.screen().contains("notes.txt"));
    }
}
