/*
 * Builds a small tree on the WiFi disk, opens it in the file manager and runs four operations
 * through the app's dialogs. Each is checked by the latest toast and then by the disk folder:
 * creating a folder, renaming a file, deleting two files in one selection, and copying a folder
 * with the path picker. The steps build on each other, so the final listing expects Fresh added,
 * the renamed and deleted files gone, and Music still in place.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow;

import com.valsadex.start.*;
import com.valsadex.uirelated.functionview.filemanager.transfer.ShowCopyFileActivity;
import com.wd.jni.device.WiFiDiskDevice;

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
 * On the WiFi disk: a new folder (the names the dialog refuses first), a rename (a taken
 * name refused), two files deleted at once, a folder copied into another one through the path
 * picker (its own folder refused); the disk's folder then holds what the list shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class FileOperationsJobTest {

    // Types name into the dialog's edit box and confirms. The name doubles as the assertion
    // message, and an empty name checks a refusal with nothing typed.
    private static void ok(AppDriver app, String name, String toast) throws Exception {
        app.run("type dialog_universal_edit " + name);
        app.run("dialog OK");
        assertEquals(name, toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newFolderRenameDeleteAndCopy() throws Exception {
        File disk = WiFiDiskDevice.getInstance().getDiskDir();
        tree(disk, "Music/song.mp3=900@1700000300", "Music/@1700004000", "Docs/@1700003000",
                "readme.txt=5@1700000500", "notes.txt=10@1700000450", "movie.mp4=7000@1700000010");
        AppDriver app = new AppDriver();
        app.launch();
        app.run("dialog OK");
        waitFor(app, "Volume1");
        app.run("click Files");
        app.run("item file_manager_file_list Volume1");

        app.run("click file_tool_creat");
        // Refused names go first, since the dialog stays open for the next try; Docs is already
        // taken by the seeded folder.
        ok(app, "", "The name cannot be empty");
        ok(app, ".hidden", "A name cannot start with a dot");
        ok(app, "a*b", "Up to 200 characters, without emoji or these: \\ / : * ? \"< > |");
        ok(app, "Docs", "A file with this name already exists");
        ok(app, "Fresh", "Folder created");
        assertTrue(new File(disk, "Fresh").isDirectory());

        app.run("longclick file_manager_file_list readme.txt");
        app.run("click file_bottom_more");
        app.run("click more_action_bar_rename");
        // The rename keeps the extension: notes clashes with notes.txt, and hello becomes
        // hello.txt.
        ok(app, "notes", "A file with this name already exists");
        ok(app, "hello", "Renamed");
        assertTrue(new File(disk, "hello.txt").isFile());
        assertFalse(new File(disk, "readme.txt").exists());
        app.run("click app_topbar_right_text");

        app.run("longclick file_manager_file_list hello.txt");
        // With hello.txt selected by the long press, this tap adds movie.mp4, so one delete
        // removes both.
        app.run("item file_manager_file_list movie.mp4");
        app.run("click file_bottom_delete");
        app.run("dialog OK");
        app.run("wait 500");
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        app.run("click app_topbar_right_text");

        app.run("longclick file_manager_file_list Music");
        app.run("click file_bottom_download");
        app.run("click remove_music_delete");
        app.run("dialog OK");
        app.run("item app_select_path_list Volume1");
        app.run("item app_select_path_list Music");
        // Choosing Music as the target of its own copy is refused; back then climbs to Volume1 so
        // Docs can be picked.
        app.run("click app_select_path_ensure");
        assertEquals("A folder cannot be copied into itself", ShadowToast.getTextOfLatestToast());
        app.run("back");
        app.run("wait 500");
        app.run("item app_select_path_list Docs");
        app.run("click app_select_path_ensure");
        waitFor(app, "Docs (");
        assertTrue(app.current() instanceof ShowCopyFileActivity);
        assertTrue(new File(disk, "Docs/Music/song.mp3").isFile());
        // The copy leaves the source folder in place.
        assertTrue(new File(disk, "Music/song.mp3").isFile());
        app.run("back");
        app.run("wait 500");

        app.run("click app_topbar_right_text");
        // readme.txt was renamed, hello.txt and movie.mp4 were deleted, and Fresh was added.
        assertEquals(Arrays.asList("Docs", "Fresh", "Music", "notes.txt"), sorted(names(app.current(), "file_manager_file_list")));
        assertEquals(sorted(disk), sorted(names(app.current(), "file_manager_file_list")));
    }
}
