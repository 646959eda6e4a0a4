/*
 * Launches the app from nothing and checks that it opens on InitFrameActivity. It dismisses the
 * first dialog and waits for ComplexHomepageActivity. It then reads the disk's total size from the
 * screen and compares it with the total space of the simulated disk's folder.
 */
package com.valsadex.uirelated.maincontrolpage.maininitframe;

import com.valsadex.start.AppDriver;
import com.valsadex.start.ShadowRealSleep;
import com.valsadex.start.ShadowStorageAccess;
import com.valsadex.uirelated.maincontrolpage.homepage.ComplexHomepageActivity;
import com.wd.jni.device.WiFiDiskDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.valsadex.uirelated.functionview.filemanager.PageViews.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** First start, the WiFi disk found and registered, the homepage with its disk. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class StartAndConnectTest {

    @Test
    public void firstStartReachesHomepageWithTheDisksSpace() throws Exception {
        AppDriver app = new AppDriver();
        app.launch();
        assertTrue(app.screen(), app.current() instanceof InitFrameActivity);
        app.run("dialog OK");
        waitFor(app, "Volume1");
        assertTrue(app.current() instanceof ComplexHomepageActivity);
        String screen = app.screen();
        assertTrue(screen, screen.contains("Volume1"));
        // Takes the number with two decimals between a slash and GB, as in 12.34/465.76GB giving
        // 465.76.
        Matcher total = Pattern.compile("/(\\d+\\.\\d\\d)GB").matcher(screen);
        assertTrue(screen, total.find());
        File disk = WiFiDiskDevice.getInstance().getDiskDir();
        // Bytes become GB by dividing by 1024 three times, so 500107862016 bytes is 465.76. The
        // 0.02 tolerance allows for the two-decimal rounding on screen.
        assertEquals(disk.getTotalSpace() / (1024.0 * 1024 * 1024), Double.parseDouble(total.group(1)), 0.02);
    }
}
