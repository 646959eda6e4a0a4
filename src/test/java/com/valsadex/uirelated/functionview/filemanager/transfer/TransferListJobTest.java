package com.valsadex.uirelated.functionview.filemanager.transfer;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.valsadex.onemodern.R;
import com.valsadex.start.AppDriver;
import com.valsadex.uirelated.functionview.filemanager.PageViews;
import com.valsadex.start.ShadowRealSleep;
import com.valsadex.start.ShadowStorageAccess;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the start, in the variant whose HomepageActivity has the Transfers tab: a download
 * from the Files tab and an upload from the add menu are listed in progress, then on the
 * Downloaded and Uploaded pages; a device file gone before its turn stays listed as failed; each
 * page's delete icon clears its records.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class TransferListJobTest {

    static {
        // read when FunctionSwitch is loaded, before the app starts
        System.setProperty("wd.app.easymode", "true");
    }

    @Test
    public void listsTheUsersTransfers() throws Exception {
        assertTrue(FunctionSwitch.APP_EASY_MODE);
        File disk = Files.createTempDirectory("wifidisk").toFile();
        System.setProperty("wd.wifidisk.dir", disk.getPath());
        File kept = TransferScreens.write(new File(disk, "Docs/kept.bin"), 65000);
        File gone = TransferScreens.write(new File(disk, "Docs/gone.bin"), 1000);
        File up = TransferScreens.phoneFile("Upload/up.bin", 20000000);

        AppDriver app = new AppDriver();
        app.launch();
        app.run("dialog OK");
        app.run("wait 5000");
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            app.run("dialog Cancel"); // the easy homepage's backup offer
        }
        app.run("wait 2000");
        app.run("click Mode");
        assertEquals("HomepageActivity", app.current().getClass().getSimpleName());
        Activity home = app.current();

        // Files tab: two device files copied to this phone; one is removed from the device first
        app.run("item file_manager_file_list Volume1");
        app.run("wait 1000");
        app.run("item file_manager_file_list Docs");
        app.run("wait 1000");
        app.run("click app_topbar_right_image");
        app.run("item file_manager_file_list gone.bin");
        app.run("item file_manager_file_list kept.bin");
        assertTrue(gone.delete());
        app.run("click file_bottom_download");
        app.run("dialog Copy to this phone");
        app.run("dialog OK");
        app.run("back");
        app.run("wait 2000");
        app.run("click app_homepage_transfer");
        assertTrue(TransferScreens.sameBytes(kept, new File(AppPathInfo.getTransferDownloadPath(), "kept.bin")));
        View failed = TransferScreens.row(app, "transfer_transfering_list", "gone.bin");
        assertTrue(failed.findViewById(R.id.transfer_item_state).isShown());
        assertFalse(PageViews.hasText(home.findViewById(R.id.transfer_transfering_list), "kept.bin"));
        app.run("click app_transfer_download");
        TransferScreens.row(app, "transfer_transfer_download_upload", "kept.bin");

        // Add menu, Documents: a phone file uploaded to the device, watched from the Transfers tab
        app.run("click app_transfer_transfering");
        app.run("click app_homepage_add");
        app.run("click Documents");
        assertEquals("AddFileListActivity", app.current().getClass().getSimpleName());
        app.run("wait 1000");
        app.run("item file_list_lv Internal storage");
        app.run("wait 1000");
        app.run("item file_list_lv Upload");
        app.run("wait 1000");
        app.run("item file_list_lv up.bin");
        app.run("click select_path_content");
        app.run("item app_select_path_list Volume1");
        app.run("wait 1000");
        app.run("click app_select_path_ensure");
        View upload = app.current().findViewById(R.id.select_path_action);
        assertTrue(upload.isEnabled());
        upload.performClick();
        // the homepage comes back on top; its In progress list holds the upload while it runs
        // (the screen is looked at after each message, the stand-in's disk being fast)
        ListView running = home.findViewById(R.id.transfer_transfering_list);
        boolean listed = false;
        int rows = running.getAdapter().getCount();
        for (long end = System.currentTimeMillis() + 3000; !listed && System.currentTimeMillis() < end; ) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(1);
                continue;
            }
            ShadowLooper.runMainLooperOneTask();
            for (int i = 0; rows != running.getAdapter().getCount() && i < running.getAdapter().getCount() && !listed; i++) {
                listed = PageViews.hasText(running.getAdapter().getView(i, null, running), "up.bin");
            }
            rows = running.getAdapter().getCount();
        }
        assertTrue("upload listed in progress", listed);
        app.run("wait 3000");
        assertEquals("HomepageActivity", app.current().getClass().getSimpleName());
        assertTrue(TransferScreens.sameBytes(up, new File(disk, "up.bin")));
        app.run("click app_transfer_upload");
        TransferScreens.row(app, "transfer_transfer_download_upload", "up.bin");

        // each delete icon clears its page's records; the failed task stays in progress
        app.run("click app_topbar_right_image");
        assertFalse(app.screen().contains("up.bin"));
        app.run("click app_transfer_download");
        app.run("click app_topbar_right_image");
        assertFalse(app.screen().contains("kept.bin"));
        app.run("click app_transfer_transfering");
        TransferScreens.row(app, "transfer_transfering_list", "gone.bin");
    }
}
