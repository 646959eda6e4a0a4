/*
 * Starts the app with a disk on the phone's port and no Wi-Fi disk, then uses the AppDriver
 * commands usb out and usb in. It waits on the homepage's file count through each change and
 * checks that the disk is listed again after the replug.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow;

import com.valsadex.start.AppDriver;
import com.valsadex.start.ShadowRealSleep;
import com.valsadex.start.ShadowStorageAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.valsadex.uirelated.functionview.filemanager.PageViews.waitFor;
import static org.junit.Assert.assertTrue;

/** A USB disk on the phone's port (OTG) pulled out and plugged in again: the homepage shows it again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class UsbDiskReplugJobTest {

    @Test
    public void theDiskPluggedInAgainIsShownAgain() throws Exception {
        // Both properties are set before launch, so one disk is counted at start.
        System.setProperty("wd.usbdisk.otg", "true");
        System.setProperty("wd.wifidisk.off", "true");
        AppDriver app = new AppDriver();
        app.launch();
        app.run("dialog OK");
        waitFor(app, "All files( 1 )");
        app.run("usb out");
        // Waiting for No files makes sure the unplug has been handled before the count of zero is
        // checked.
        waitFor(app, "No files");
        assertTrue(app.screen(), app.screen().contains("All files( 0 )"));
        app.run("usb in");
        waitFor(app, "All files( 1 )");
        // The full header line shows the disk's row is back in place under the count.
        assertTrue(app.screen(), app.screen().contains("All files( 1 ) | Search files | Pull down to refresh | Internal storage"));
    }
}
