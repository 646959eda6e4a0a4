package com.valsadex.uirelated.functionview.fingerprintmanage;

import com.jni.UsbDiskDevice;
import com.jni.finger.EnrollNewUser;
import com.valsadex.start.AppDriver;
import com.valsadex.start.ShadowRealSleep;
import com.valsadex.start.ShadowStorageAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Temporary walk through job 19, locked disk (helper's exploration). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class Job19Walk2 {

    private AppDriver app;

    private void press(int finger) throws Exception {
        UsbDiskDevice.putFinger(finger);
        app.run("wait 400");
        UsbDiskDevice.liftFinger();
        app.run("wait 400");
    }

    @Test
    public void walk() throws Exception {
        System.setProperty("wd.usbdisk.kind", System.getProperty("kind", "fingerprint"));
        System.setProperty("wd.usbdisk.model", System.getProperty("model", "M9 Pro"));
        System.setProperty("wd.usbdisk.fwversion", System.getProperty("fw", "1.13"));
        UsbDiskDevice.reset();
        UsbDiskDevice.setAttached(true);
        UsbDiskDevice.createPassword("1234", "hint");
        if (UsbDiskDevice.hasFingerSensor()) {
            UsbDiskDevice.enterFingerMode();
            UsbDiskDevice.putFinger(0);
            EnrollNewUser u = new EnrollNewUser();
            for (int i = 0; i < 5; i++) UsbDiskDevice.enroll(5, u);
            UsbDiskDevice.addUser(u.Getid(), 0, "Thumb", u.getmd5());
            UsbDiskDevice.liftFinger();
            UsbDiskDevice.exitFingerMode();
            UsbDiskDevice.setFingerSwitch(Boolean.parseBoolean(System.getProperty("fpswitch", "true")));
        }
        UsbDiskDevice.setAttached(false);
        System.setProperty("wd.usbdisk.attached", "true");
        System.out.println("#### locked " + UsbDiskDevice.encryptStatus());
        app = new AppDriver();
        app.launch();
        app.run("dialog OK");
        app.run("wait 8000");
        String[] steps = System.getProperty("walk", "").split(";");
        for (String s : steps) {
            s = s.trim();
            if (s.startsWith("press ")) press(Integer.parseInt(s.substring(6)));
            else if (!s.isEmpty()) app.run(s);
        }
        System.out.println("#### status " + UsbDiskDevice.encryptStatus() + " pw " + UsbDiskDevice.hasPassword());
    }
}
