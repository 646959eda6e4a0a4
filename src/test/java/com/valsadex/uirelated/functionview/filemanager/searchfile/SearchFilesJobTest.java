package com.valsadex.uirelated.functionview.filemanager.searchfile;


import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.start.*;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.wd.jni.device.WiFiDiskDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import static com.valsadex.uirelated.functionview.filemanager.PageViews.*;
import static org.junit.Assert.*;

/**
 * The file manager's search bar opens the search; a part of a name lists the files found
 * across the folders below in place of the history (a second search in the same screen as well);
 * the keys are kept per disk, newest first, searched again from the history and cleared.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class SearchFilesJobTest {

    /** The names the search screen lists, with each one's row shown on screen. */
    public static List<String> found(AppDriver app) throws Exception {
        List<String> names = names(app.current(), "search_file_list");
        for (String name : names) {
            assertTrue(app.screen(), app.screen().contains(name));
        }
        assertNull(onScreen(app.current(), "search_history_list"));
        return sorted(names);
    }

    /** Types key into the search field and sends it with the keyboard's search key. */
    public static void search(AppDriver app, String key) throws Exception {
        app.run("type action_search_file " + key);
        app.run("search action_search_file");
        app.run("wait 1500");
    }

    @Test
    public void searchAcrossFoldersWithHistory() throws Exception {
        tree(WiFiDiskDevice.getInstance().getDiskDir(), "Docs/report.txt=40@1700000050", "Docs/Old/prep.png=9@1700000060",
                "Photos/a1.png=300@1700000100", "readme.txt=5@1700000500", "movie.mp4=7000@1700000010");
        AppDriver app = new AppDriver();
        app.launch();
        app.run("dialog OK");
        waitFor(app, "Volume1");
        app.run("click Files");
        app.run("item file_manager_file_list Volume1");
        app.run("click iv_toobar_action_search");
        app.run("wait 300");
        assertTrue(app.current() instanceof SearchFileActivity);
        assertTrue(app.screen(), app.screen().contains("No search history"));

        search(app, "RE");
        assertEquals(Arrays.asList("prep.png", "readme.txt", "report.txt"), found(app));
        search(app, ".png");
        assertEquals(Arrays.asList("a1.png", "prep.png"), found(app));

        app.run("click search_back");
        app.run("click iv_toobar_action_search");
        app.run("wait 300");
        assertTrue(app.screen(), app.screen().contains("Search history | .png | RE"));
        app.run("item search_history_list RE");
        assertEquals(Arrays.asList("prep.png", "readme.txt", "report.txt"), found(app));

        app.run("click search_back");
        app.run("click iv_toobar_action_search");
        app.run("wait 300");
        app.run("click search_history_delete");
        assertTrue(app.screen(), app.screen().contains("No search history"));
        assertTrue(DataBaseManager.getInstance().acceptSearchKeyInfoBean(FunctionSwitch.CURRENT_DEVICE_SN).isEmpty());
    }
}
