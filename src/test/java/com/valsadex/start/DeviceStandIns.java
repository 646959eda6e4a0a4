package com.valsadex.start;

import android.content.Context;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;

import com.jni.UsbDiskDevice;
import com.wd.jni.device.WiFiDiskDevice;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the device stand-ins: starts the WiFi disk (folder wd.wifidisk.dir, HTTP on
 * 127.0.0.1) before the app reads its address, and, with -Dwd.usbdisk.attached=true, plugs the USB
 * disk in as an accessory that Android's UsbManager lists with permission granted. The phone's
 * media player learns each song's length from the file (PhoneMediaPlayer).
 */
public final class DeviceStandIns {

    private DeviceStandIns() {
    }

    public static void start() {
        WiFiDiskDevice.getInstance();
        PhoneMediaPlayer.install();
        if (Boolean.getBoolean("wd.usbdisk.attached")) {
            attachUsb();
        }
    }

    public static void attachUsb() {
        UsbDiskDevice.setAttached(true);
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        UsbAccessory accessory = new UsbAccessory("UStorage", "UsbDisk", "USB disk", "1.0", null, "0001");
        shadowOf(usb).setAttachedUsbAccessory(accessory);
        shadowOf(usb).grantPermission(accessory);
    }
}
