/*
 * Writes a small tree into the shared storage folder, then launches the whole app through
 * AppDriver on a 360x640dp screen with shadows for storage access and sleeping. It opens the phone
 * storage page and walks down Internal storage, Trips and Rome. It then goes up with the back key
 * and with the top bar's left image, comparing each list's names with the expected folder
 * contents.
 */
package com.valsadex.uirelated.functionview.localmanager;

import android.os.Environment;

import com.valsadex.start.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;

import static com.valsadex.uirelated.functionview.filemanager.PageViews.*;
import static org.junit.Assert.*;

/**
 * The homepage's phone storage page lists the phone's storage volumes, the shared storage
 * as it holds its files, opens folders and goes back up with the back key and the top bar.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class PhoneFilesJobTest {

    @Test
    public void phoneStorageFoldersOpenAndClose() throws Exception {
        File phone = Environment.getExternalStorageDirectory();
        tree(phone, "Trips/Rome/plan.txt=4@1700000000", "Trips/list.txt=4@1700000100", "Trips/Rome/@1700000200",
                "Trips/@1700000300", "memo.txt=4@1700000400");
        AppDriver app = new AppDriver();
        app.launch();
        // Dismisses the first-start dialog, then waits for Volume1 to appear on the homepage.
        app.run("dialog OK");
        waitFor(app, "Volume1");
        app.run("click Phone storage");
        app.run("click localmanager_file_ll");
        // The volume list must include Internal storage; the screen dump serves as the failure
        // message.
        assertTrue(app.screen(), names(app.current(), "file_manager_file_list").contains("Internal storage"));
        app.run("item file_manager_file_list Internal storage");
        // A 500 ms wait follows each open before the list is read.
        app.run("wait 500");
        assertEquals(sorted(phone), sorted(names(app.current(), "file_manager_file_list")));
        app.run("item file_manager_file_list Trips");
        app.run("wait 500");
        // The folder Rome comes ahead of list.txt even though l sorts before R by name, so folders
        // are listed first.
        assertEquals(Arrays.asList("Rome", "list.txt"), names(app.current(), "file_manager_file_list"));
        app.run("item file_manager_file_list Rome");
        app.run("wait 500");
        assertEquals(Arrays.asList("plan.txt"), names(app.current(), "file_manager_file_list"));

        // back returns one level, from Rome to Trips, not to the root.
        app.run("back");
        app.run("wait 500");
        assertEquals(Arrays.asList("Rome", "list.txt"), names(app.current(), "file_manager_file_list"));
        // From Trips, the top bar's left image leads back to the storage root listing.
        app.run("click app_topbar_left_image");
        app.run("wait 500");
        assertEquals(sorted(phone), sorted(names(app.current(), "file_manager_file_list")));
    }
}
