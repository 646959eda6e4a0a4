package com.valsadex.logicrelated.system.fwup;

import com.jni.UsbDiskDevice;
import com.valsadex.start.AppDriver;
import com.valsadex.start.ShadowRealSleep;
import com.valsadex.start.ShadowStorageAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A USB disk with older firmware is connected; the homepage offers the newer firmware
 * bundled with the app, and after OK the device runs it and reports the new version; About ->
 * Firmware upgrade then runs the image bundled for that chain and the disk reports its version.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class FirmwareUpgradeJobTest {

    @Test
    public void usbDiskIsUpgradedFromTheHomepage() throws Exception {
        System.setProperty("wd.usbdisk.attached", "true");
        System.setProperty("wd.usbdisk.model", "PI-907");
        System.setProperty("wd.usbdisk.fwversion", "4.000.040");
        UsbDiskDevice.reset();
        AppDriver app = new AppDriver();
        app.launch();
        app.run("dialog OK");
        app.run("wait 6000");
        assertTrue(app.screen(), app.screen().contains("New firmware: 4.000.050, current firmware: 4.000.040"));
        app.run("dialog OK");
        app.run("wait 1500");
        assertEquals("4.000.050", UsbDiskDevice.getFwVersion());
        assertTrue(app.screen(), app.screen().contains("Do not power off the device"));

        // About -> Firmware upgrade: the image bundled for it is downloaded, uploaded and run
        app.run("back"); // closes the finished upgrade's dialog
        app.run("click Settings");
        app.run("item setting_listview About");
        app.run("click upgrade_firmware");
        assertTrue(app.screen(), app.screen().contains("New firmware: 2.0.136, current firmware: 2.0.134"));
        app.run("dialog Upgrade");
        app.run("wait 3000");
        assertEquals("2.0.136", UsbDiskDevice.getFwVersion());
    }
}
