package com.valsadex.uirelated.functionview.filemanager.fileshow;

import com.valsadex.start.*;
import com.valsadex.uirelated.maincontrolpage.homepage.EasyHomepageActivity;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.wd.jni.device.WiFiDiskDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import static com.valsadex.uirelated.functionview.filemanager.PageViews.*;
import static org.junit.Assert.*;

/**
 * The easy file manager: its device side lists the WiFi disk and its folders, its phone
 * side the phone's restore folder. The easy variant (its setting) starts on the easy homepage.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class EasyFileManagerJobTest {

    static {
        System.setProperty("wd.app.easymode", "true"); // the variant setting, read when FunctionSwitch loads
    }

    @Test
    public void deviceAndPhoneSides() throws Exception {
        File disk = WiFiDiskDevice.getInstance().getDiskDir();
        tree(disk, "Docs/report.txt=40@1700000050", "Docs/@1700003000", "readme.txt=5@1700000500");
        AppDriver app = new AppDriver();
        app.launch();
        app.run("dialog OK");
        app.run("wait 3000");
        assertTrue(app.current() instanceof EasyHomepageActivity);
        // the first visit shows the disk's space once the disk has registered
        waitFor(app, "Capacity: ", 4, 1000);
        assertTrue(app.screen(), app.screen().contains("Available: ") && app.screen().contains("Capacity: "));
        tree(new File(AppPathInfo.getRestoreDataPath()), "restored.txt=3@1700000000");
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            // the easy homepage offers an automatic backup first
            app.run("dialog Cancel");
        }
        app.run("click easy_homepage_filelist");
        assertTrue(app.current() instanceof EasyFileManagerActivity);
        app.run("item file_manager_file_list Volume1");
        assertEquals(Arrays.asList("Docs", "readme.txt"), names(app.current(), "file_manager_file_list"));
        app.run("item file_manager_file_list Docs");
        assertEquals(Arrays.asList("report.txt"), names(app.current(), "file_manager_file_list"));
        app.run("back");
        app.run("wait 300");
        assertEquals(Arrays.asList("Docs", "readme.txt"), names(app.current(), "file_manager_file_list"));

        app.run("click bottom_bar_local");
        assertEquals(Arrays.asList("restored.txt"), names(app.current(), "file_manager_file_list"));
        app.run("click bottom_bar_device");
        assertEquals(Arrays.asList("Docs", "readme.txt"), names(app.current(), "file_manager_file_list"));
    }
}
