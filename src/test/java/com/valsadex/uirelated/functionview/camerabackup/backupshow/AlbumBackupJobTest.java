package com.valsadex.uirelated.functionview.camerabackup.backupshow;

import android.Manifest;
import android.os.Build;
import android.widget.Switch;

import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.onemodern.R;
import com.valsadex.start.AppDriver;
import com.valsadex.start.PhoneMediaStore;
import com.valsadex.start.ShadowRealSleep;
import com.valsadex.start.ShadowStorageAccess;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.wd.jni.device.WiFiDiskDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Through the app: the backup folder is set in the backup settings (and a switch kept),
 * the album backup copies the phone's photos into Backup/Phone Backup/MODEL(MAC)/ALBUM on the WiFi
 * disk and then counts none as not backed up; clearing the records counts them again, and deleting
 * the backup data removes this phone's folder and leaves another phone's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class AlbumBackupJobTest {

    @Test
    public void backUpAlbumsThenClearRecordsAndDeleteBackups() throws Exception {
        PhoneMediaStore.install();
        File cam1 = PhoneMediaStore.addImage("DCIM/Camera/IMG_0001.jpg", 0xff3050c0);
        PhoneMediaStore.addImage("DCIM/Camera/IMG_0002.jpg", 0xffc03030);
        File shot = PhoneMediaStore.addImage("Pictures/Screenshots/Shot_1.jpg", 0xff30c050);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        File phones = new File(WiFiDiskDevice.getInstance().getDiskDir(), "Backup/Phone Backup");
        File other = new File(phones, "Other(0a0b0c0d0e0f)/Camera");
        other.mkdirs();
        Files.write(new File(other, "x.jpg").toPath(), new byte[] {1, 2, 3});
        File mine = new File(phones, Build.MODEL + "(020000000000)");
        if (mine.exists()) { // left by an earlier run in the same folder
            for (File f : Files.walk(mine.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).toArray(File[]::new)) {
                f.delete();
            }
        }

        AppDriver app = new AppDriver();
        app.launch();
        app.run("dialog OK");
        app.run("wait 5000");

        // Settings: the backup folder, and a switch that is kept.
        app.run("click Settings");
        app.run("item setting_listview Phone backup");
        app.run("click backup_type_video_switch");
        app.run("click backup_setting_change_path");
        app.run("wait 1500");
        app.run("item select_backup_path 0");
        assertEquals("/data/UsbDisk1/Volume1",
                new SpUtils(app.current()).getString(Constant.DEFAULT_BACKUP_PATH, ""));
        app.run("back");
        app.run("back");
        app.run("item setting_listview Phone backup");
        assertFalse(((Switch) app.current().findViewById(R.id.backup_type_video_switch)).isChecked());
        assertTrue(((Switch) app.current().findViewById(R.id.backup_type_photo_switch)).isChecked());
        app.run("back");

        // Album backup: 3 photos in 2 albums, both chosen; the folder is set, so no chooser.
        app.run("click Home");
        app.run("item complex_homepage_function_gridview Album backup");
        app.run("wait 3000");
        assertTrue(app.screen(), app.screen().contains("Album scan finished | (3)"));
        app.run("click Select all");
        app.run("click Back up now");
        app.run("wait 3000");
        assertArrayEquals(Files.readAllBytes(cam1.toPath()),
                Files.readAllBytes(new File(mine, "Camera/IMG_0001.jpg").toPath()));
        assertTrue(new File(mine, "Camera/IMG_0002.jpg").isFile());
        assertArrayEquals(Files.readAllBytes(shot.toPath()),
                Files.readAllBytes(new File(mine, "Screenshots/Shot_1.jpg").toPath()));
        assertTrue(app.screen(), app.screen().contains("Backed up on phone(3)"));

        // A new scan counts nothing as not backed up.
        app.run("back");
        app.run("item complex_homepage_function_gridview Album backup");
        app.run("wait 3000");
        assertEquals(0, PhoneBackupDataInstance.getInstance().getmNoBackupData().size());
        assertFalse(app.screen(), app.screen().contains("Album scan finished"));
        app.run("back");

        // Clear the backup records, then delete the backups on the device.
        app.run("click Settings");
        app.run("item setting_listview Phone backup");
        app.run("click bacup_setting_clearrecord");
        app.run("click clear_backup_cache_title");
        assertEquals(0, DataBaseManager.getInstance().getmBackupDataBaseManager()
                .acceptRecentBeanFromSn(FunctionSwitch.CURRENT_DEVICE_SN).size());
        app.run("click setting_delete_backup_data");
        app.run("click delete_backup_data_ok");
        app.run("click delete_backup_data_ok");
        app.run("wait 2000");
        assertFalse(mine.exists());
        assertTrue(new File(other, "x.jpg").isFile());
        app.run("back");

        // With the records gone, all 3 photos count as not backed up again.
        app.run("click Home");
        app.run("item complex_homepage_function_gridview Album backup");
        app.run("wait 3000");
        assertEquals(3, PhoneBackupDataInstance.getInstance().getmNoBackupData().size());
    }
}
