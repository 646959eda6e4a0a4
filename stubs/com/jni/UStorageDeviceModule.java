/*
 * Stand-in for the maker's USB storage library (not available here): the module that starts the
 * USB disk over AOA, OTG or as a virtual disk and reports its plug events. The disk is the
 * stand-in device com.jni.UsbDiskDevice (a folder on this machine); starting fails while it is
 * not attached. The commands go through gStorageCommandHandle.
 */
package com.jni;

import android.content.Context;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;

import com.filemanagersdk.utils.Constants;
import com.jni.AOADeviceHandle.AOADevicePlugHandle;
import com.jni.logmanage.LogWD;

public class UStorageDeviceModule {

    private static final int DEVICE_INPUT = 0;
    private static final int DEVICE_INPUT_END = 1;
    private static final int DEVICE_OUTPUT = 2;
    private static final int DEVICE_OUTPUT_END = 3;
    private static final int CARD_INPUT = 4;
    private static final int CARD_INPUT_END = 5;
    private static final int CARD_OUTPUT = 6;
    private static final int CARD_OUTPUT_END = 7;

    private static final int TYPE_OTG = 0;
    private static final int TYPE_AOA = 1;
    private static final int TYPE_VIRTUAL = 2;

    /** 1 lets the module log its events (through com.jni.logmanage.LogWD, type 4). */
    public static int sdk_switch = 0;
    /** File system used when a disk is formatted. */
    public static int fstype_switch = 0;

    private static UStorageDeviceModule instance;

    public final UStorageCommandHandle gStorageCommandHandle = new UStorageCommandHandle();
    /** USB major version of the started disk, 0 when none is started. */
    public int usbtype;

    private AOADevicePlugHandle.IFileSystemInitSucc callback;
    private int deviceType = -1;
    /** LUNs reported as cards at plug-in, reported as gone when the disk is pulled out. */
    private final boolean[] reported = new boolean[2];
    private boolean keepScsi;
    private String databasePath;
    private final int[] defaultSortTypes = new int[4];

    public static synchronized UStorageDeviceModule getInstance() {
        if (instance == null) {
            instance = new UStorageDeviceModule();
        }
        return instance;
    }

    public void setDefaultParameters(String dbPath, int photoSort, int musicSort, int videoSort, int explorerSort) {
        databasePath = dbPath;
        defaultSortTypes[0] = photoSort;
        defaultSortTypes[1] = musicSort;
        defaultSortTypes[2] = videoSort;
        defaultSortTypes[3] = explorerSort;
    }

    /**
     * Starts the disk on an OTG device. The plug events are sent before this returns. Returns 0,
     * or -2 when no disk is attached.
     */
    public int initUStorageDeviceModuleWithOTG(Context context, UsbDevice device, AOADevicePlugHandle.IFileSystemInitSucc succ) {
        if (!start(TYPE_OTG, succ)) {
            return -2;
        }
        Constants.loginDeviceType = Constants.LoginDdevice.USTORAGE_OTGDEVICE;
        sendPlugIn();
        return 0;
    }

    /** Starts the disk on an AOA accessory; the plug events come on their own thread. */
    public void initUStorageDeviceModuleWithAOA(Context context, UsbAccessory accessory, AOADevicePlugHandle.IFileSystemInitSucc succ) {
        final boolean started = start(TYPE_AOA, succ);
        if (started) {
            Constants.loginDeviceType = Constants.LoginDdevice.USTORAGE_AOADEVICE;
        }
        new Thread("usbdisk-events") {
            @Override
            public void run() {
                if (started) {
                    sendPlugIn();
                } else {
                    send(DEVICE_INPUT_END, -2);
                }
            }
        }.start();
    }

    /** Starts the disk as a virtual disk; the caller sends the plug events itself. */
    public int initUStorageDeviceModuleWithVirtualDisk() {
        if (!start(TYPE_VIRTUAL, null)) {
            return -2;
        }
        Constants.loginDeviceType = Constants.LoginDdevice.DEFAULTDEVICE;
        return 0;
    }

    public void destoryUStorageDeviceModule() {
        synchronized (this) {
            callback = null;
            deviceType = -1;
            usbtype = 0;
            keepScsi = false;
            reported[0] = reported[1] = false;
        }
        Constants.loginDeviceType = Constants.LoginDdevice.DEFAULTDEVICE;
    }

    public synchronized void enablekeepScsi() {
        keepScsi = true;
    }

    public synchronized void disablekeepScsi() {
        keepScsi = false;
    }

    private synchronized boolean start(int type, AOADevicePlugHandle.IFileSystemInitSucc succ) {
        if (!UsbDiskDevice.isAttached()) {
            callback = succ;
            deviceType = type;
            return false;
        }
        callback = succ;
        deviceType = type;
        usbtype = UsbDiskDevice.USB_TYPE;
        return true;
    }

    /**
     * Device in, then each LUN that is there as a card, then the number of cards: once per plugging
     * in, so a start of the module that is already running announces nothing again.
     */
    private void sendPlugIn() {
        // checked and marked at once, so two starts at the same time announce the cards once
        boolean[] present = new boolean[2];
        synchronized (this) {
            if (reported[0] || reported[1]) {
                return;
            }
            for (int lun = 0; lun < 2; lun++) {
                present[lun] = reported[lun] = UsbDiskDevice.isLunPresent(lun);
            }
        }
        send(DEVICE_INPUT, 0);
        int cards = 0;
        for (int lun = 0; lun < 2; lun++) {
            if (present[lun]) {
                send(CARD_INPUT, lun);
                send(CARD_INPUT_END, 0);
                cards++;
            }
        }
        send(DEVICE_INPUT_END, cards);
    }

    /** Called by UsbDiskDevice when the disk is pulled out. */
    void devicePulledOut() {
        if (callback == null) {
            return;
        }
        new Thread("usbdisk-events") {
            @Override
            public void run() {
                for (int lun = 0; lun < 2; lun++) {
                    boolean was;
                    synchronized (UStorageDeviceModule.this) {
                        was = reported[lun];
                        reported[lun] = false;
                    }
                    if (was) {
                        send(CARD_OUTPUT, lun);
                    }
                }
                send(CARD_OUTPUT_END, 0);
                send(DEVICE_OUTPUT, 0);
                send(DEVICE_OUTPUT_END, 0);
            }
        }.start();
    }

    private void send(int type, int rec) {
        AOADevicePlugHandle.IFileSystemInitSucc cb;
        int dt;
        synchronized (this) {
            cb = callback;
            dt = deviceType;
        }
        if (sdk_switch != 0) {
            LogWD.writeMsg(this, 4, "event type=" + type + " rec=" + rec + " deviceType=" + dt);
        }
        if (cb != null) {
            cb.fileSystemInitType(type, rec, dt);
        }
    }
}
