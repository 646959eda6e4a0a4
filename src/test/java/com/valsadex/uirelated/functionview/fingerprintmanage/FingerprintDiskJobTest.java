package com.valsadex.uirelated.functionview.fingerprintmanage;

import com.jni.UsbDiskDevice;
import com.jni.finger.fingerFp;
import com.valsadex.start.AppDriver;
import com.valsadex.start.ShadowRealSleep;
import com.valsadex.start.ShadowStorageAccess;
import com.valsadex.uirelated.maincontrolpage.homepage.ComplexHomepageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 19: a fingerprint disk plugged in over AOA (the model name the registration recognises as a
 * fingerprint disk), the admin password set and a finger enrolled through the app's screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class FingerprintDiskJobTest {

    @Test
    public void setsAdminPasswordAndEnrollsAFinger() throws Exception {
        System.setProperty("wd.usbdisk.attached", "true");
        System.setProperty("wd.usbdisk.kind", "fingerprint");
        System.setProperty("wd.usbdisk.model", "M9 Pro");
        System.setProperty("wd.usbdisk.fwversion", "1.13");
        UsbDiskDevice.reset();
        AppDriver app = new AppDriver();
        app.launch();
        app.run("dialog OK");
        app.run("wait 8000");
        app.run("click Settings");
        app.run("item setting_listview Fingerprint management");
        app.run("click fingerprint_guide_confirm");
        app.run("type setting_admin_pd_edit 1234");
        app.run("type setting_admin_pd_again_edit 1234");
        app.run("click setting_admin_pd_confirm");
        app.run("type setting_admin_pd_edit Thumb");
        app.run("click setting_admin_pd_confirm");
        for (int i = 0; i < 5; i++) {
            UsbDiskDevice.putFinger(0);
            app.run("wait 300");
            UsbDiskDevice.liftFinger();
            app.run("wait 300");
        }
        app.run("wait 1000");

        assertTrue(app.current() instanceof ComplexHomepageActivity);
        assertEquals(UsbDiskDevice.OK, UsbDiskDevice.verifyPassword("1234"));
        fingerFp user = new fingerFp();
        assertEquals(UsbDiskDevice.OK, UsbDiskDevice.listUser(0, user));
        assertEquals("Thumb", user.getname());
        // The enrolled finger opens the disk; another one does not.
        UsbDiskDevice.enterFingerMode();
        UsbDiskDevice.putFinger(1);
        assertEquals(UsbDiskDevice.ERR_WRONG_PASSWORD, UsbDiskDevice.matchFinger());
        UsbDiskDevice.putFinger(0);
        assertEquals(UsbDiskDevice.OK, UsbDiskDevice.matchFinger());
    }
}
