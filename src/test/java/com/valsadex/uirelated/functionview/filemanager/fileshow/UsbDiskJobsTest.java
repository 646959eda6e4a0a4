/*
 * Builds a small file tree on the first USB disk directory, launches the app through AppDriver,
 * and drives it with text commands to rename, create and delete there. After each step it checks
 * the toast, the directory on disk and the list on screen. It then reuses search and found from
 * SearchFilesJobTest on the same data. The steps share one directory and one app, so each check
 * depends on the ones before it.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow;


import com.jni.UsbDiskDevice;
import com.valsadex.start.*;
import com.valsadex.uirelated.functionview.filemanager.searchfile.SearchFilesJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static com.valsadex.uirelated.functionview.filemanager.PageViews.*;
import static org.junit.Assert.*;

/**
 * On the USB disk, where the rename dialog asks the disk itself whether the new name
 * is taken: a taken name refused by the dialog, then a rename, a new folder and a delete; then two
 * searches in a row on the search screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class UsbDiskJobsTest {

    @Test
    public void operationsAndSearchOnTheUsbDisk() throws Exception {
        // Set before the AppDriver is created, so it is already in place when the app launches.
        System.setProperty("wd.usbdisk.attached", "true");
        File card = UsbDiskDevice.lunDir(0);
        // Docs holds report.txt, which the second search has to reach one folder down.
        tree(card, "readme.txt=5@1700000500", "notes.txt=10@1700000450", "Docs/report.txt=4@1700000400", "Docs/@1700003000");
        AppDriver app = new AppDriver();
        app.launch();
        app.run("dialog OK");
        waitFor(app, "All files( 1 )");
        app.run("click Files");
        app.run("item file_manager_file_list Internal storage");

        app.run("longclick file_manager_file_list readme.txt");
        app.run("click file_bottom_more");
        app.run("click more_action_bar_rename");
        // Renaming keeps the extension (readme.txt typed as hello becomes hello.txt), so typing
        // notes collides with the existing notes.txt.
        app.run("type dialog_universal_edit notes");
        app.run("dialog OK");
        assertEquals("A file with this name already exists", ShadowToast.getTextOfLatestToast());
        // The dialog stays open after the refusal, so a second name goes into the same field.
        app.run("type dialog_universal_edit hello");
        app.run("dialog OK");
        assertEquals("Renamed", ShadowToast.getTextOfLatestToast());
        app.run("click app_topbar_right_text");

        app.run("click file_tool_creat");
        app.run("type dialog_universal_edit Fresh");
        app.run("dialog OK");
        // Checked on the disk directory itself, not on the list.
        assertTrue(new File(card, "Fresh").isDirectory());

        app.run("longclick file_manager_file_list notes.txt");
        app.run("click file_bottom_delete");
        app.run("dialog OK");
        app.run("click app_topbar_right_text");
        // Docs is untouched, Fresh was just made, readme.txt became hello.txt and notes.txt is
        // gone, giving three sorted names.
        assertEquals(Arrays.asList("Docs", "Fresh", "hello.txt"), sorted(card));
        // The list on screen must show exactly the names on disk.
        assertEquals(sorted(card), sorted(names(app.current(), "file_manager_file_list")));

        app.run("click iv_toobar_action_search");
        app.run("wait 300");
        SearchFilesJobTest.search(app, "hello");
        assertEquals(Arrays.asList("hello.txt"), SearchFilesJobTest.found(app));
        SearchFilesJobTest.search(app, "RE");
        // The match ignores case and spans subfolders: RE hits Fresh and Docs/report.txt but not
        // hello.txt.
        assertEquals(Arrays.asList("Fresh", "report.txt"), SearchFilesJobTest.found(app));
    }
}
