/*
 * Writes three files of known sizes into a temporary device directory and fills the phone's
 * download folder with 500 small files. It then selects two files and a subfolder in Docs and
 * copies them to the phone through the download dialog. Finally it checks the screen that opens
 * and compares each copy byte for byte with its source.
 */
package com.valsadex.uirelated.functionview.filemanager.transfer;

import com.valsadex.start.AppDriver;
import com.valsadex.start.ShadowRealSleep;
import com.valsadex.start.ShadowStorageAccess;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Device files and a folder, picked on the files page, copied to this phone, whose folder is then shown whole. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class DownloadJobTest {

    @Test
    public void downloadsFilesAndAFolderWhole() throws Exception {
        File disk = Files.createTempDirectory("wifidisk").toFile();
        // The directory is given before launch, so the app opens this tree as its device storage.
        System.setProperty("wd.wifidisk.dir", disk.getPath());
        // The sizes differ so that a copy swapped with another file would fail the byte
        // comparison.
        File a = TransferScreens.write(new File(disk, "Docs/a.bin"), 300000);
        File b = TransferScreens.write(new File(disk, "Docs/b.txt"), 123457);
        File c = TransferScreens.write(new File(disk, "Docs/Sub/c.dat"), 5000);

        AppDriver app = new AppDriver();
        app.launch();
        app.run("dialog OK");
        // A long wait lets the home screen finish loading before the Files tab is clicked.
        app.run("wait 8000");
        app.run("click Files");
        app.run("item file_manager_file_list Volume1");
        app.run("wait 1000");
        app.run("item file_manager_file_list Docs");
        app.run("wait 1000");
        // Turns on selection, so the item clicks that follow pick rows instead of opening them.
        app.run("click app_topbar_right_image");
        app.run("item file_manager_file_list a.bin");
        app.run("item file_manager_file_list b.txt");
        app.run("item file_manager_file_list Sub");
        // The files are written after the selection but before the download, so the target folder
        // already holds 500 entries when the copy starts.
        File earlier = new File(AppPathInfo.getTransferDownloadPath());
        for (int i = 0; i < 500; i++) {
            TransferScreens.write(new File(earlier, "earlier" + i + ".txt"), 10);
        }
        app.run("click file_bottom_download");
        app.run("dialog Copy to this phone");
        app.run("dialog OK");
        app.run("wait 4000");

        assertEquals("ShowCopyFileActivity", app.current().getClass().getSimpleName());
        // the phone's folder is shown whole, past 500 entries
        assertTrue(app.screen(), app.screen().startsWith("Download (503) |"));
        File dest = new File(AppPathInfo.getTransferDownloadPath());
        assertTrue(TransferScreens.sameBytes(a, new File(dest, "a.bin")));
        assertTrue(TransferScreens.sameBytes(b, new File(dest, "b.txt")));
        // Sub arrives as a folder with its contents, not as a single file.
        assertTrue(TransferScreens.sameBytes(c, new File(dest, "Sub/c.dat")));
    }
}
