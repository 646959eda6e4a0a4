/*
 * Configures a locked fingerprint USB disk through system properties, resets the device and
 * launches into the fingerprint unlock screen. An unenrolled finger shows the error image and
 * leaves the disk shut, while finger 0 opens it and reaches the complex homepage. In Settings it
 * then turns the password off, sets admin password 1234 and enrolls a finger named Thumb with five
 * touches. The device's own password check and user list confirm the result.
 */
package com.valsadex.uirelated.functionview.fingerprintmanage;

import android.widget.ImageView;

import com.jni.UsbDiskDevice;
import com.jni.finger.fingerFp;
import com.valsadex.onemodern.R;
import com.valsadex.start.AppDriver;
import com.valsadex.start.ShadowRealSleep;
import com.valsadex.start.ShadowStorageAccess;
import com.valsadex.uirelated.functionview.fingerprintmanage.activity.FingerPrintValidationActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.ComplexHomepageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A fingerprint disk plugged in over AOA (the model name the registration recognises as a
 * fingerprint disk), locked, with finger 0 enrolled and its fingerprint unlock on: only that finger
 * opens it; then its password is turned off, and the admin password set and a finger enrolled
 * through the app's screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class FingerprintDiskJobTest {

    @Test
    public void unlocksByTheEnrolledFingerThenSetsAdminPasswordAndEnrollsAFinger() throws Exception {
        // All of the disk's properties are set before reset and launch, so the device starts up
        // locked with password 5678 and one finger enrolled.
        System.setProperty("wd.usbdisk.attached", "true");
        System.setProperty("wd.usbdisk.kind", "fingerprint");
        System.setProperty("wd.usbdisk.model", "M9 Pro");
        System.setProperty("wd.usbdisk.fwversion", "1.13");
        System.setProperty("wd.usbdisk.password", "5678");
        System.setProperty("wd.usbdisk.fingers", "Index");
        System.setProperty("wd.usbdisk.fpswitch", "true");
        // Must come after the properties and before launch.
        UsbDiskDevice.reset();
        AppDriver app = new AppDriver();
        app.launch();
        app.run("dialog OK");
        // Because the disk is locked with fingerprint unlock on, the app's start leads straight to
        // the validation screen.
        assertTrue(app.current() instanceof FingerPrintValidationActivity);
        UsbDiskDevice.putFinger(5);
        app.run("wait 300");
        ImageView print = app.current().findViewById(R.id.fingerprint_validation_img);
        // Finger 5 is not enrolled, so the screen shows the error drawable.
        assertEquals(R.drawable.ic_fingerprint_err, shadowOf(print.getDrawable()).getCreatedFromResId());
        UsbDiskDevice.liftFinger();
        // The finger is lifted before checking that the wrong finger did not open the disk.
        assertFalse(UsbDiskDevice.isOpened());
        // Finger 0 is the enrolled one and unlocks the disk.
        app.run("finger 0");
        assertTrue(app.current() instanceof ComplexHomepageActivity);
        assertTrue(UsbDiskDevice.isOpened());
        // Lets the homepage finish loading before Settings is opened.
        app.run("wait 8000");
        app.run("click Settings");
        app.run("item setting_listview Fingerprint management");
        // Turning the password switch off returns to the settings list, so Fingerprint management
        // is opened a second time.
        app.run("click fingerprint_pd_switch");
        app.run("item setting_listview Fingerprint management");
        app.run("click fingerprint_guide_confirm");
        // The admin password is typed twice, matching, then the same confirm button takes the
        // finger's name.
        app.run("type setting_admin_pd_edit 1234");
        app.run("type setting_admin_pd_again_edit 1234");
        app.run("click setting_admin_pd_confirm");
        app.run("type setting_admin_pd_edit Thumb");
        app.run("click setting_admin_pd_confirm");
        // Enrollment needs five placements of finger 1, each lifted again with a wait after every
        // touch and lift.
        for (int i = 0; i < 5; i++) {
            UsbDiskDevice.putFinger(1);
            app.run("wait 300");
            UsbDiskDevice.liftFinger();
            app.run("wait 300");
        }
        app.run("wait 1000");

        assertTrue(app.current() instanceof ComplexHomepageActivity);
        // The admin password now verifies on the device itself.
        assertEquals(UsbDiskDevice.OK, UsbDiskDevice.verifyPassword("1234"));
        fingerFp user = new fingerFp();
        // Slot 1 holds the finger enrolled above, under the name typed in.
        assertEquals(UsbDiskDevice.OK, UsbDiskDevice.listUser(1, user));
        assertEquals("Thumb", user.getname());
    }
}
