package com.valsadex.uirelated.functionview.sdbackup;

import com.jni.UsbDiskDevice;
import com.valsadex.start.AppDriver;
import com.valsadex.start.ShadowRealSleep;
import com.valsadex.start.ShadowStorageAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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

/**
 * Through the app: with a USB disk of two cards, Card backup copies every file and folder
 * of the card in the slot (card1) into Backup/SD Backup on the disk's own storage (card0), counts
 * the items to copy and copied, and ends with its finish notice, whose button closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class SdBackupJobTest {

    @Test
    public void backUpTheCard() throws Exception {
        System.setProperty("wd.usbdisk.attached", "true");
        System.setProperty("wd.usbdisk.luns", "2");
        System.setProperty("wd.usbdisk.dir", "target/usbdisk-cardbackup"); // a disk of its own
        UsbDiskDevice.reset();
        for (File dir : new File[] {new File(UsbDiskDevice.lunDir(0), "Backup"), UsbDiskDevice.lunDir(1)}) {
            if (dir.exists()) { // left by an earlier run
                for (Path p : Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).toArray(Path[]::new)) {
                    Files.delete(p);
                }
            }
        }
        File card = UsbDiskDevice.lunDir(1);
        new File(card, "DCIM/100CAM").mkdirs();
        Files.write(new File(card, "DCIM/100CAM/P001.jpg").toPath(), "photo one".getBytes("UTF-8"));
        Files.write(new File(card, "readme.txt").toPath(), "card readme".getBytes("UTF-8"));

        AppDriver app = new AppDriver();
        app.launch();
        app.run("dialog OK");
        app.run("wait 4000");
        // the homepage shows the disk's two cards and no third: each card is announced once a plugging in
        assertFalse(app.screen(), app.screen().contains("Disk error"));
        app.run("item complex_homepage_function_gridview 8");
        for (int i = 0; i < 10 && !app.screen().contains("complete"); i++) {
            app.run("wait 1000");
        }
        assertTrue(app.screen(), app.screen().contains("Files to copy | 2 | Files copied | 2 | Done | The card backup is complete"));
        File saved = new File(UsbDiskDevice.lunDir(0), "Backup/SD Backup");
        assertArrayEquals("card readme".getBytes("UTF-8"), Files.readAllBytes(new File(saved, "readme.txt").toPath()));
        assertArrayEquals("photo one".getBytes("UTF-8"), Files.readAllBytes(new File(saved, "DCIM/100CAM/P001.jpg").toPath()));
        app.run("dialog OK");
        assertEquals("ComplexHomepageActivity", app.current().getClass().getSimpleName());
    }
}
