package com.valsadex.start;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.AudioManager;
import android.os.Environment;
import android.provider.ContactsContract.CommonDataKinds;

import com.jni.UsbDiskDevice;
import com.wd.jni.device.WiFiDiskDevice;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the device stand-ins: starts the WiFi disk (folder wd.wifidisk.dir, HTTP on
 * 127.0.0.1) before the app reads its address, and, with -Dwd.usbdisk.attached=true, plugs the USB
 * disk in as an accessory (AOA), or with -Dwd.usbdisk.otg=true as a USB device (OTG), that
 * Android's UsbManager lists with permission granted; pullOutUsb and plugInUsb are the user
 * pulling it out and plugging it in again. The phone's side: its media and contacts
 * providers (PhoneMediaStore, PhoneContacts), the files of wd.phone.dir on its storage and in its
 * media store, the contacts of wd.phone.contacts ("Name,number[,email]" a line), its music volume
 * at a middle level, a screen lock and an enrolled finger; its media player learns each song's
 * length from the file (PhoneMediaPlayer).
 */
public final class DeviceStandIns {

    private DeviceStandIns() {
    }

    public static void start() throws Exception {
        WiFiDiskDevice.getInstance();
        PhoneMediaPlayer.install();
        PhoneMediaStore.install();
        PhoneContacts.install();
        Context app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        FingerprintManager fingers = (FingerprintManager) app.getSystemService(Context.FINGERPRINT_SERVICE);
        ShadowFingerprintManager sensor = Shadow.extract(fingers);
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        String phoneDir = System.getProperty("wd.phone.dir");
        if (phoneDir != null && !phoneDir.isEmpty()) {
            copyToPhone(new File(phoneDir), Environment.getExternalStorageDirectory());
        }
        String contacts = System.getProperty("wd.phone.contacts");
        if (contacts != null && !contacts.isEmpty()) {
            for (String line : Files.readAllLines(new File(contacts).toPath(), StandardCharsets.UTF_8)) {
                String[] f = line.split(",");
                if (f.length < 2) continue;
                if (f.length > 2) {
                    PhoneContacts.add(f[0].trim(), CommonDataKinds.Phone.CONTENT_ITEM_TYPE, f[1].trim(), "2",
                            CommonDataKinds.Email.CONTENT_ITEM_TYPE, f[2].trim(), "1");
                } else {
                    PhoneContacts.add(f[0].trim(), CommonDataKinds.Phone.CONTENT_ITEM_TYPE, f[1].trim(), "2");
                }
            }
        }
        if (Boolean.getBoolean("wd.usbdisk.otg")) {
            attachOtg();
        } else if (Boolean.getBoolean("wd.usbdisk.attached")) {
            attachUsb();
        }
    }

    /** Copies the files of from onto the phone's storage at to, each entered as the media scanner would. */
    private static void copyToPhone(File from, File to) throws Exception {
        File[] files = from.listFiles();
        if (files == null) return;
        for (File f : files) {
            File target = new File(to, f.getName());
            if (f.isDirectory()) {
                target.mkdirs();
                copyToPhone(f, target);
            } else {
                Files.copy(f.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                PhoneMediaStore.scan(target);
            }
        }
    }

    public static void attachUsb() {
        UsbDiskDevice.setAttached(true);
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        UsbAccessory accessory = new UsbAccessory("UStorage", "UsbDisk", "USB disk", "1.0", null, "0001");
        shadowOf(usb).setAttachedUsbAccessory(accessory);
        shadowOf(usb).grantPermission(accessory);
    }

    /** Plugs the USB disk in on the phone's USB port (OTG): a mass-storage device with permission granted. */
    public static void attachOtg() {
        UsbDiskDevice.setAttached(true);
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        shadowOf(usb).addOrUpdateUsbDevice(otgDevice(), true);
    }

    private static UsbDevice otgDevice() {
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5678, 8, 6, 80,
                "UStorage", "USB disk", "1.00", new UsbConfiguration[0], UsbDiskDevice.SERIAL, false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return UsbDiskDevice.SERIAL;
                    }
                });
    }

    /**
     * The user pulls the USB disk out, the way the start plugged it in (wd.usbdisk.otg): the phone
     * drops it and tells the apps that listen (OTG: ACTION_USB_DEVICE_DETACHED; AOA:
     * ACTION_USB_ACCESSORY_DETACHED), then the disk, without power, is locked again.
     */
    public static void pullOutUsb() {
        Context app = RuntimeEnvironment.getApplication();
        UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        if (Boolean.getBoolean("wd.usbdisk.otg")) {
            UsbDevice device = otgDevice();
            shadowOf(usb).removeUsbDevice(device);
            app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        } else {
            UsbAccessory[] attached = usb.getAccessoryList();
            shadowOf(usb).setAttachedUsbAccessory(null);
            if (attached != null) {
                app.sendBroadcast(new Intent(UsbManager.ACTION_USB_ACCESSORY_DETACHED).putExtra(UsbManager.EXTRA_ACCESSORY, attached[0]));
            }
        }
        ShadowLooper.idleMainLooper();
        UsbDiskDevice.setAttached(false);
    }

    /** The user plugs the USB disk in again (OTG: the phone tells the apps, ACTION_USB_DEVICE_ATTACHED). */
    public static void plugInUsb() {
        if (Boolean.getBoolean("wd.usbdisk.otg")) {
            attachOtg();
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                    .putExtra(UsbManager.EXTRA_DEVICE, otgDevice()));
        } else {
            attachUsb();
        }
    }
}
