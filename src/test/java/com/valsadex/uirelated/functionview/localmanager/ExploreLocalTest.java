package com.valsadex.uirelated.functionview.localmanager;

import android.os.Environment;

import com.valsadex.start.*;
import com.valsadex.uirelated.functionview.filemanager.PageViews;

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
public class ExploreLocalTest {
    @Test
    public void explore() throws Exception {
        File phone = Environment.getExternalStorageDirectory();
        System.out.println("PHONE " + phone);
        new File(phone, "Trips/Rome").mkdirs();
        Files.write(new File(phone, "Trips/Rome/plan.txt").toPath(), "plan".getBytes());
        Files.write(new File(phone, "Trips/list.txt").toPath(), "list".getBytes());
        Files.write(new File(phone, "memo.txt").toPath(), "memo".getBytes());
        AppDriver app = new AppDriver();
        app.launch();
        app.run("dialog OK");
        app.run("wait 8000");
        app.run("click Phone storage");
        app.run("click localmanager_file_ll");
        app.run("wait 1000");
        PageViews.tap(app.current(), "file_manager_file_list", "Internal storage");
        app.run("wait 1000");
        PageViews.tap(app.current(), "file_manager_file_list", "Trips");
        app.run("wait 1000");
        PageViews.tap(app.current(), "file_manager_file_list", "Rome");
        app.run("wait 1000");
        PageViews.backKey(app.current());
        app.run("wait 1000");
        PageViews.click(app.current(), "app_topbar_left_image");
        app.run("wait 1000");
        PageViews.click(app.current(), "file_tool_sort");
        app.run("click sort_name_down");
        app.run("wait 1000");
        PageViews.click(app.current(), "file_tool_creat");
        app.run("type dialog_universal_edit Fresh");
        app.run("dialog OK");
        app.run("wait 1000");
        System.out.println("LS " + String.join(",", phone.list()));
        PageViews.click(app.current(), "app_topbar_left_image");
        app.run("wait 1000");
        PageViews.click(app.current(), "app_topbar_left_image");
        app.run("wait 1000");
    }
}
