/*
 * Lays out a known tree in the WiFi disk's folder, then walks the homepage file manager through
 * it. It checks the first listing and its order, each sort's order, a subfolder and the way back,
 * the Videos list from the title's type picker, and the photo timeline's grouping by day. Names
 * are read from the list adapter, and the disk folder itself is the reference for what should be
 * listed.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow;

import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.valsadex.start.*;
import com.wd.jni.device.WiFiDiskDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import static com.valsadex.uirelated.functionview.filemanager.PageViews.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The WiFi disk's files in the homepage's file manager as its folder holds them, a folder
 * opened and left, the four sorts, a file-type list picked from the title and the photo timeline.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class BrowseFilesJobTest {

    @Test
    public void browseSortTypeListAndTimeline() throws Exception {
        File disk = WiFiDiskDevice.getInstance().getDiskDir();
        // Each entry is path=size@seconds. A folder's own entry comes after its files, because
        // writing a file inside would change the folder's time. c3.png is 1700259300 - 1700000100
        // = 259200 s, three days, after a1.png, which gives the timeline its two days.
        tree(disk, "Photos/a1.png=300@1700000100", "Photos/c3.png=200@1700259300", "Photos/Trip/@1700001000",
                "Photos/@1700002000", "Docs/report.txt=40@1700000050", "Docs/@1700003000",
                "readme.txt=5@1700000500", "movie.mp4=7000@1700000010", "song.mp3=900@1700000300");
        AppDriver app = new AppDriver();
        app.launch();
        app.run("dialog OK");
        waitFor(app, "Volume1");
        app.run("click Files");
        app.run("item file_manager_file_list Volume1");
        // newest first, folders before files
        assertEquals(Arrays.asList("Docs", "Photos", "readme.txt", "song.mp3", "movie.mp4"),
                names(app.current(), "file_manager_file_list"));
        // Order aside, the list holds exactly what the disk folder holds.
        assertEquals(sorted(disk), sorted(names(app.current(), "file_manager_file_list")));

        // Folders stay ahead of files in every sort. By size, Photos, whose files total 300 + 200
        // = 500 bytes, comes before Docs with 40. By time up the oldest comes first, so movie.mp4
        // at ...010 precedes readme.txt at ...500.
        String[][] sorts = {
            {"sort_name_up", "Docs Photos movie.mp4 readme.txt song.mp3"},
            {"sort_size_down", "Photos Docs movie.mp4 song.mp3 readme.txt"},
            {"sort_type_up", "Docs Photos song.mp3 movie.mp4 readme.txt"},
            {"sort_time_up", "Photos Docs movie.mp4 song.mp3 readme.txt"}};
        for (String[] sort : sorts) {
            app.run("click file_tool_sort");
            app.run("click " + sort[0]);
            app.run("wait 500");
            // The sort id is the assertion message, so a failure names the sort.
            assertEquals(sort[0], sort[1], String.join(" ", names(app.current(), "file_manager_file_list")));
        }

        app.run("item file_manager_file_list Photos");
        app.run("wait 1000");
        assertEquals(sorted(new File(disk, "Photos")), sorted(names(app.current(), "file_manager_file_list")));
        app.run("back");
        app.run("wait 500");
        assertEquals(sorted(disk), sorted(names(app.current(), "file_manager_file_list")));
        app.run("back");
        app.run("wait 500");

        // the title's type picker: Videos
        app.run("click app_topbar_left_text2");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView types = (GridView) popup.getContentView().findViewById(
                app.current().getResources().getIdentifier("popupwindow_select_gv", "id", app.current().getPackageName()));
        // Position 1 of the picker grid is the Videos entry, after which only movie.mp4 remains in
        // the list.
        types.performItemClick(null, 1, 1);
        app.run("wait 1000");
        assertEquals(Arrays.asList("movie.mp4"), names(app.current(), "file_manager_file_list"));

        // the photo timeline: one header a day, newest day first, each on its own row
        app.run("click Home");
        app.run("item complex_homepage_function_gridview 0");
        app.run("wait 1000");
        assertTrue(app.screen(), app.screen().contains("Photos( 2 )"));
        // Children 0, 4 and 8 are taken as the newer day's header, its photo and the older day's
        // header. The checks below hold that each lies fully below the one before.
        GridView grid = (GridView) onScreen(app.current(), "file_manager_pic_timeline");
        View header17 = grid.getChildAt(0);
        View photo17 = grid.getChildAt(4);
        View header14 = grid.getChildAt(8);
        assertTrue(app.screen(), app.screen().indexOf("2023-11-17") < app.screen().indexOf("2023-11-14"));
        assertTrue(header17.getBottom() <= photo17.getTop() && photo17.getBottom() <= header14.getTop());
        assertTrue(photo17.getHeight() > header17.getHeight());
    }
}
