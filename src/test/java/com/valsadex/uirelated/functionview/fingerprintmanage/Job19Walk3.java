package com.valsadex.uirelated.functionview.fingerprintmanage;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.widget.SeekBar;

import com.jni.UsbDiskDevice;
import com.valsadex.start.AppDriver;
import com.valsadex.start.ShadowRealSleep;
import com.valsadex.start.ShadowStorageAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.robolectric.Shadows.shadowOf;

/** Temporary walk through job 19 over OTG (helper's exploration). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class Job19Walk3 {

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
        System.setProperty("wd.usbdisk.luns", System.getProperty("luns", "2"));
        System.setProperty("wd.usbdisk.vendor", System.getProperty("vendor", "0"));
        UsbDiskDevice.reset();
        UsbDiskDevice.setAttached(true);
        UsbDevice dev = ReflectionHelpers.callConstructor(UsbDevice.class,
                ClassParameter.from(String.class, "/dev/bus/usb/001/002"),
                ClassParameter.from(int.class, 0x1234), ClassParameter.from(int.class, 0x5678),
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0),
                ClassParameter.from(String.class, "Stand-in"), ClassParameter.from(String.class, "USB Disk"),
                ClassParameter.from(String.class, "1.0"),
                ClassParameter.from(UsbConfiguration[].class, new UsbConfiguration[0]),
                ClassParameter.from(android.hardware.usb.IUsbSerialReader.class, new android.hardware.usb.IUsbSerialReader.Stub() { public String getSerial(String pkg) { return "0001"; } }),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false));
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        shadowOf(usb).addOrUpdateUsbDevice(dev, true);
        app = new AppDriver();
        app.launch();
        app.run("dialog OK");
        app.run("wait 8000");
        String[] steps = System.getProperty("walk", "").split(";");
        for (String s : steps) {
            s = s.trim();
            if (s.startsWith("press ")) press(Integer.parseInt(s.substring(6)));
            else if (s.startsWith("seek ")) {
                final int p = Integer.parseInt(s.substring(5));
                SeekBar sb = app.current().findViewById(com.valsadex.onemodern.R.id.partition_seekbar);
                sb.setProgress(p);
                app.run("wait 200");
            }
            else if (s.startsWith("toggle ")) {
                android.view.View v = app.current().findViewById(app.current().getResources().getIdentifier(s.substring(7), "id", app.current().getPackageName()));
                v.setPressed(true);
                v.performClick();
                v.setPressed(false);
                app.run("wait 300");
            }
            else if (!s.isEmpty()) app.run(s);
        }
        System.out.println("#### status " + UsbDiskDevice.encryptStatus() + " pw " + UsbDiskDevice.hasPassword()
                + " lun0 " + UsbDiskDevice.lunSectors(0) + " lun1 " + UsbDiskDevice.lunSectors(1) + " need " + UsbDiskDevice.needPartition());
    }
}
