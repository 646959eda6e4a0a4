package com.valsadex.uirelated.functionview.filemanager.fileshow;

import com.valsadex.start.*;
import com.valsadex.uirelated.functionview.filemanager.PageViews;
import com.wd.jni.device.WiFiDiskDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class ExploreOpsTest {
    @Test
    public void explore() throws Exception {
        File disk = new File(System.getProperty("disk"));
        System.out.println("DISK " + disk);
        AppDriver app = new AppDriver();
        app.launch();
        app.run("dialog OK");
        app.run("wait 8000");
        app.run("click Files");
        app.run("item file_manager_file_list " + System.getProperty("root", "Volume1"));
        app.run("wait 1000");
        PageViews.longPress(app.current(), "file_manager_file_list", "readme.txt");
        app.run("wait 500");
        PageViews.click(app.current(), "file_bottom_more");
        app.run("wait 300");
        app.run("click more_action_bar_rename");
        app.run("type dialog_universal_edit notes");
        app.run("dialog OK");
        app.run("wait 500");
        app.run("type dialog_universal_edit hello");
        app.run("dialog OK");
        app.run("wait 1000");
        System.out.println("LS " + String.join(",", disk.list()));
        // delete several
        PageViews.click(app.current(), "app_topbar_right_text");
        app.run("wait 300");
        PageViews.longPress(app.current(), "file_manager_file_list", "hello.txt");
        app.run("wait 300");
        PageViews.tap(app.current(), "file_manager_file_list", "movie.mp4");
        app.run("wait 300");
        PageViews.click(app.current(), "file_bottom_delete");
        app.run("wait 300");
        app.run("dialog OK");
        app.run("wait 1500");
        System.out.println("LS " + String.join(",", disk.list()));
        // copy
        PageViews.click(app.current(), "app_topbar_right_text");
        app.run("wait 300");
        PageViews.longPress(app.current(), "file_manager_file_list", "Music");
        app.run("wait 300");
        PageViews.click(app.current(), "file_bottom_download");
        app.run("wait 300");
        app.run("click remove_music_delete");
        app.run("dialog OK");
        app.run("wait 2000");
        app.run("item app_select_path_list " + System.getProperty("root", "Volume1"));
        app.run("wait 1000");
        app.run("item app_select_path_list Docs");
        app.run("wait 1000");
        app.run("click app_select_path_ensure");
        app.run("wait 3000");
        app.run("wait 3000");
        System.out.println("LS " + String.join(",", new File(disk, "Docs").list()));
    }
}
