/*
 * Stand-in for the USB disk behind the maker's USB storage library (com.jni, com.jnibean,
 * com.filemanagersdk), which can not be had here: the device itself, doing its work on this
 * machine. Its disk is a folder; each logical unit (LUN, shown by the app as a card) is a
 * sub-folder "card0" / "card1" of it, reached by the device paths "/card0/...", "/card1/...".
 * Password, enrolled fingerprints, partition sizes and firmware info are held in memory.
 *
 * Settings (system properties, read at first use and again by reset()):
 *   wd.usbdisk.dir        the disk folder (default target/usbdisk under the working directory)
 *   wd.usbdisk.attached   true when the disk is plugged in (default false); setAttached changes it
 *   wd.usbdisk.kind       plain | password | fingerprint (default plain)
 *   wd.usbdisk.luns       logical units the device supports, 1 or 2 (default 1)
 *   wd.usbdisk.vendor     vendor type number the device reports (default 0)
 *   wd.usbdisk.model      model name in the firmware info (default "USB Disk")
 *   wd.usbdisk.fwversion  firmware version (default "1.00"); an installed firmware image (AOA
 *                         update) brings its own: the image's "version=" line
 *   wd.usbdisk.password   password already set on the disk (default none)
 *   wd.usbdisk.fingers    fingers already enrolled, by name: "Name0,Name1" enrols fingers 0 and 1
 *                         in slots 0 and 1 (an empty name leaves its slot free); default none
 *   wd.usbdisk.fpswitch   true when the disk's fingerprint unlock switch is on (default false)
 *   wd.usbdisk.hidden     PERCENT of the disk already given to the hidden part (default none)
 * A plain device with two LUNs has both from the start; a password or fingerprint device with two
 * LUNs starts unpartitioned (all space on LUN 0) until createHiddenPartition (or wd.usbdisk.hidden)
 * gives LUN 1 its part.
 * The secret LUN (LUN 1, or LUN 0 on a one-LUN device) of a password or fingerprint disk can not
 * be reached while a password is set and neither the password nor an enrolled finger opened it.
 * Tests put a finger on the sensor with putFinger(n) and take it away with liftFinger().
 */
package com.jni;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

public final class UsbDiskDevice {

    public static final int OK = 0;
    /** General failure: the device is not attached, or the request can not be done. */
    public static final int ERR_FAIL = -1;
    public static final int ERR_WRONG_PASSWORD = -2;
    public static final int ERR_NOT_FOUND = -3;
    public static final int ERR_EXISTS = -4;
    /** The LUN is locked by the password. */
    public static final int ERR_LOCKED = -5;
    public static final int ERR_IO = -6;
    /** Not enough free space; the app's transfer code knows this one. */
    public static final int ERR_NO_SPACE = -9;
    public static final int ERR_CANCELLED = -11;

    /** Enrolment results the app's enrolment screen tells apart. */
    public static final int ENROLL_SINGLE_FAIL = -189270010;
    public static final int ENROLL_MORE_NEEDED = -189270060;
    public static final int ENROLL_TOO_SIMILAR = -189270090;

    /** Fingerprint user slots of the device. */
    public static final int MAX_USERS = 10;
    public static final String SERIAL = "USBDISK-0001";
    /** USB major version the device reports. */
    public static final int USB_TYPE = 3;

    private static File dir;
    private static boolean attached;
    private static String kind;
    private static int luns;
    private static int vendor;
    private static String model;
    private static String fwVersion;

    private static final long[] lunSectors = new long[2];
    private static final boolean[] stopped = new boolean[2];
    private static final String[] labels = new String[2];
    private static boolean partitioned;

    private static String password;
    private static String remark = "";
    /** 0 locked, 2 opened by password, 3 opened by fingerprint. */
    private static int openedBy;

    private static final String[] userNames = new String[MAX_USERS];
    private static final int[] userTypes = new int[MAX_USERS];
    private static final byte[][] userTemplates = new byte[MAX_USERS][];
    private static boolean fpSwitch;
    private static boolean fpMode;
    private static int finger = -1;
    private static int enrollFinger = -1;
    private static int enrollCount;

    private static ByteArrayOutputStream updateImage;
    private static int firmwareImageSize;

    static {
        reset();
    }

    private UsbDiskDevice() {
    }

    /** Reads the settings again and forgets everything held in memory. */
    public static synchronized void reset() {
        dir = new File(System.getProperty("wd.usbdisk.dir", "target/usbdisk")).getAbsoluteFile();
        attached = Boolean.parseBoolean(System.getProperty("wd.usbdisk.attached", "false"));
        kind = System.getProperty("wd.usbdisk.kind", "plain");
        luns = Integer.getInteger("wd.usbdisk.luns", 1) >= 2 ? 2 : 1;
        vendor = Integer.getInteger("wd.usbdisk.vendor", 0);
        model = System.getProperty("wd.usbdisk.model", "USB Disk");
        fwVersion = System.getProperty("wd.usbdisk.fwversion", "1.00");
        String pw = System.getProperty("wd.usbdisk.password", "");
        password = pw.isEmpty() || isPlain() ? null : pw;
        remark = "";
        openedBy = 0;
        Arrays.fill(userNames, null);
        Arrays.fill(userTypes, 0);
        Arrays.fill(userTemplates, null);
        String[] fingers = System.getProperty("wd.usbdisk.fingers", "").split(",");
        for (int i = 0; i < fingers.length && i < MAX_USERS; i++) {
            userNames[i] = fingers[i].isEmpty() ? null : fingers[i];
            userTemplates[i] = fingers[i].isEmpty() ? null : template(i);
        }
        fpSwitch = Boolean.getBoolean("wd.usbdisk.fpswitch");
        fpMode = false;
        finger = -1;
        enrollFinger = -1;
        enrollCount = 0;
        updateImage = null;
        firmwareImageSize = 0;
        Arrays.fill(stopped, false);
        labels[0] = "";
        labels[1] = "";
        long total = totalSectors();
        if (luns == 1) {
            lunSectors[0] = total;
            lunSectors[1] = 0;
            partitioned = isPlain();
        } else if (isPlain()) {
            lunSectors[0] = total / 2;
            lunSectors[1] = total - total / 2;
            partitioned = true;
        } else {
            lunSectors[0] = total;
            lunSectors[1] = 0;
            partitioned = false;
        }
        int hidden = Integer.getInteger("wd.usbdisk.hidden", 0);
        if (hidden > 0 && !isPlain()) {
            hide(total * Math.min(hidden, 100) / 100);
        }
    }

    // ------------------------------------------------------------------ plugging

    public static synchronized boolean isAttached() {
        return attached;
    }

    /**
     * Plugs the disk in or pulls it out. Pulling it out while the app has the module started sends
     * the pull-out events through the module's callback; the disk is locked again.
     */
    public static void setAttached(boolean value) {
        boolean pulled;
        synchronized (UsbDiskDevice.class) {
            pulled = attached && !value;
            attached = value;
            if (pulled) {
                openedBy = 0;
                fpMode = false;
                Arrays.fill(stopped, false);
            }
        }
        if (pulled) {
            UStorageDeviceModule.getInstance().devicePulledOut();
        }
    }

    /** LUNs present on the plugged-in disk (a LUN with no space is not there). */
    public static synchronized boolean isLunPresent(int lun) {
        return attached && lun >= 0 && lun < luns && lunSectors[lun] > 0;
    }

    /** OK when files of the LUN can be reached, else the error code. */
    public static synchronized int checkLun(int lun) {
        if (!attached) {
            return ERR_FAIL;
        }
        if (lun < 0 || lun >= luns || lunSectors[lun] <= 0 || stopped[lun]) {
            return ERR_NOT_FOUND;
        }
        if (isLocked(lun)) {
            return ERR_LOCKED;
        }
        return OK;
    }

    private static boolean isLocked(int lun) {
        return lun == secretLun() && password != null && openedBy == 0;
    }

    private static int secretLun() {
        if (isPlain()) {
            return -1;
        }
        return luns == 1 ? 0 : 1;
    }

    private static boolean isPlain() {
        return !"password".equals(kind) && !"fingerprint".equals(kind);
    }

    // ------------------------------------------------------------------ the disk folder

    public static synchronized File getDir() {
        dir.mkdirs();
        return dir;
    }

    public static File lunDir(int lun) {
        File f = new File(getDir(), "card" + lun);
        f.mkdirs();
        return f;
    }

    /** Device path of a LUN's root, e.g. "/card0". */
    public static String lunPath(int lun) {
        return "/card" + lun;
    }

    /** The LUN a device path lies on, or -1 when the path names none. */
    public static int lunOf(String devPath) {
        String[] parts = split(devPath);
        if (parts == null || parts.length == 0 || !parts[0].matches("card[01]")) {
            return -1;
        }
        return parts[0].charAt(4) - '0';
    }

    /** The file a device path names on this machine, or null for a path outside the LUNs. */
    public static File fileOf(String devPath) {
        String[] parts = split(devPath);
        int lun = lunOf(devPath);
        if (lun < 0) {
            return null;
        }
        File f = lunDir(lun);
        for (int i = 1; i < parts.length; i++) {
            f = new File(f, parts[i]);
        }
        return f;
    }

    /** Device path of a file inside a LUN folder. */
    public static String devPathOf(int lun, File file) {
        String root = lunDir(lun).getAbsolutePath();
        String path = file.getAbsolutePath();
        String rest = path.length() > root.length() ? path.substring(root.length()).replace(File.separatorChar, '/') : "";
        return lunPath(lun) + rest;
    }

    private static String[] split(String devPath) {
        if (devPath == null) {
            return null;
        }
        String[] raw = devPath.replace('\\', '/').split("/");
        int n = 0;
        String[] parts = new String[raw.length];
        for (String p : raw) {
            if (p.isEmpty() || p.equals(".")) {
                continue;
            }
            if (p.equals("..")) {
                return null;
            }
            parts[n++] = p;
        }
        return Arrays.copyOf(parts, n);
    }

    private static long totalSectors() {
        dir.mkdirs();
        return dir.getTotalSpace() / 512L;
    }

    /** Size of a LUN in 512-byte sectors, 0 when it is not there. */
    public static synchronized long lunSectors(int lun) {
        return attached && lun >= 0 && lun < luns ? lunSectors[lun] : 0;
    }

    /** Bytes used by the files of a LUN. */
    public static long usedBytes(int lun) {
        return sizeOf(lunDir(lun));
    }

    /** Free bytes of a LUN: its own size less what is used, at most what the folder's disk has. */
    public static long availBytes(int lun) {
        long all = lunSectors(lun) * 512L;
        long free = Math.max(0, all - usedBytes(lun));
        return Math.min(free, getDir().getUsableSpace());
    }

    private static long sizeOf(File f) {
        if (f.isFile()) {
            return f.length();
        }
        long sum = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                sum += sizeOf(c);
            }
        }
        return sum;
    }

    public static synchronized String label(int lun) {
        return lun >= 0 && lun < 2 ? labels[lun] : "";
    }

    /** Stops the file system of a LUN; its files can not be reached until it is formatted. */
    public static synchronized int stopLun(int lun) {
        if (!attached || lun < 0 || lun >= luns) {
            return ERR_FAIL;
        }
        stopped[lun] = true;
        return OK;
    }

    /** Erases every file of a LUN, names it and starts its file system again. */
    public static int formatLun(int lun, String label) {
        synchronized (UsbDiskDevice.class) {
            if (!attached || lun < 0 || lun >= luns || lunSectors[lun] <= 0) {
                return ERR_FAIL;
            }
            if (isLocked(lun)) {
                return ERR_LOCKED;
            }
        }
        File[] children = lunDir(lun).listFiles();
        if (children != null) {
            for (File c : children) {
                if (!deleteTree(c)) {
                    return ERR_IO;
                }
            }
        }
        synchronized (UsbDiskDevice.class) {
            labels[lun] = label == null ? "" : label;
            stopped[lun] = false;
        }
        return OK;
    }

    public static boolean deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        return f.delete() || !f.exists();
    }

    /**
     * Gives the hidden (secret) part of the disk the given number of sectors: on a one-LUN device
     * LUN 0 becomes that part, on a two-LUN device LUN 1 takes them and LUN 0 keeps the rest.
     */
    public static synchronized int createHiddenPartition(long sectors) {
        if (!attached || sectors <= 0) {
            return ERR_FAIL;
        }
        hide(sectors);
        return OK;
    }

    private static void hide(long sectors) {
        long total = totalSectors();
        long hidden = Math.min(sectors, total);
        if (luns == 1) {
            lunSectors[0] = hidden;
        } else {
            lunSectors[1] = hidden;
            lunSectors[0] = total - hidden;
        }
        partitioned = true;
    }

    /** 0 when the disk is partitioned, 1 when it still needs it. */
    public static synchronized int needPartition() {
        if (!attached) {
            return ERR_FAIL;
        }
        return partitioned ? 0 : 1;
    }

    // ------------------------------------------------------------------ device info

    public static synchronized int getVendor() {
        return vendor;
    }

    public static synchronized int getLuns() {
        return luns;
    }

    public static synchronized boolean supportsPassword() {
        return !isPlain();
    }

    public static synchronized boolean hasFingerSensor() {
        return "fingerprint".equals(kind);
    }

    public static synchronized String getModel() {
        return model;
    }

    public static String getManufacturer() {
        return "Stand-in";
    }

    public static synchronized String getFwVersion() {
        return fwVersion;
    }

    // ------------------------------------------------------------------ password

    public static synchronized boolean hasPassword() {
        return password != null;
    }

    /** 0 no password, 1 locked, 2 opened by the password, 3 opened by a finger. */
    public static synchronized int encryptStatus() {
        if (password == null) {
            return 0;
        }
        return openedBy == 0 ? 1 : openedBy;
    }

    public static synchronized boolean isOpened() {
        return password != null && openedBy != 0;
    }

    public static synchronized int verifyPassword(String pwd) {
        if (!attached || password == null || isPlain()) {
            return ERR_FAIL;
        }
        if (!password.equals(pwd)) {
            return ERR_WRONG_PASSWORD;
        }
        openedBy = 2;
        return OK;
    }

    /** Sets the first password; a disk that has one already refuses. */
    public static synchronized int createPassword(String pwd, String hint) {
        if (!attached || isPlain() || pwd == null || pwd.isEmpty()) {
            return ERR_FAIL;
        }
        if (password != null) {
            return ERR_EXISTS;
        }
        password = pwd;
        remark = hint == null ? "" : hint;
        openedBy = 2;
        return OK;
    }

    /**
     * Sets the password. With oldPwd null or empty the disk must be open (or have no password);
     * otherwise oldPwd must be the current password.
     */
    public static synchronized int changePassword(String oldPwd, String pwd, String hint) {
        if (!attached || isPlain() || pwd == null || pwd.isEmpty()) {
            return ERR_FAIL;
        }
        if (password != null) {
            if (oldPwd == null || oldPwd.isEmpty()) {
                if (openedBy == 0) {
                    return ERR_LOCKED;
                }
            } else if (!password.equals(oldPwd)) {
                return ERR_WRONG_PASSWORD;
            }
        }
        password = pwd;
        if (hint != null) {
            remark = hint;
        }
        if (openedBy == 0) {
            openedBy = 2;
        }
        return OK;
    }

    /** Takes the password off an open disk. */
    public static synchronized int clearPassword() {
        if (!attached || password == null) {
            return ERR_FAIL;
        }
        if (openedBy == 0) {
            return ERR_LOCKED;
        }
        password = null;
        remark = "";
        openedBy = 0;
        return OK;
    }

    /** The password hint, or null when no password is set. */
    public static synchronized String getRemark() {
        return password == null ? null : remark;
    }

    // ------------------------------------------------------------------ fingerprints

    /** Puts finger number n (0, 1, 2 ...) on the sensor. */
    public static synchronized void putFinger(int n) {
        finger = n;
    }

    public static synchronized void liftFinger() {
        finger = -1;
    }

    public static synchronized int enterFingerMode() {
        if (!attached || !hasFingerSensor()) {
            return ERR_FAIL;
        }
        fpMode = true;
        return OK;
    }

    public static synchronized int exitFingerMode() {
        if (!attached) {
            return ERR_FAIL;
        }
        fpMode = false;
        enrollFinger = -1;
        enrollCount = 0;
        return OK;
    }

    /** 1 while a finger lies on the sensor in fingerprint mode, else 0. */
    public static synchronized int fingerOnSensor() {
        return attached && fpMode && finger >= 0 ? 1 : 0;
    }

    /**
     * One capture of an enrolment that needs `times` captures. Fills the capture count, and once
     * enough were taken the free slot and the finger's template.
     */
    public static synchronized int enroll(int times, com.jni.finger.EnrollNewUser user) {
        if (!attached || !fpMode) {
            return ERR_FAIL;
        }
        if (finger < 0) {
            return ENROLL_SINGLE_FAIL;
        }
        byte[] template = template(finger);
        if (findUser(template) >= 0) {
            return ENROLL_TOO_SIMILAR;
        }
        if (enrollFinger != finger) {
            enrollFinger = finger;
            enrollCount = 0;
        }
        enrollCount++;
        if (enrollCount < Math.max(1, times)) {
            user.set(-1, enrollCount, null);
            return ENROLL_MORE_NEEDED;
        }
        int slot = -1;
        for (int i = 0; i < MAX_USERS && slot < 0; i++) {
            if (userNames[i] == null) {
                slot = i;
            }
        }
        user.set(slot, enrollCount, template);
        enrollFinger = -1;
        enrollCount = 0;
        return slot < 0 ? ERR_FAIL : OK;
    }

    public static synchronized int addUser(int index, int type, String name, byte[] template) {
        if (!attached || index < 0 || index >= MAX_USERS || name == null || name.isEmpty() || template == null) {
            return ERR_FAIL;
        }
        if (userNames[index] != null || findUser(template) >= 0) {
            return ERR_EXISTS;
        }
        userNames[index] = name;
        userTypes[index] = type;
        userTemplates[index] = template.clone();
        return OK;
    }

    public static synchronized int deleteUser(int index) {
        if (!attached || index < 0 || index >= MAX_USERS) {
            return ERR_FAIL;
        }
        if (userNames[index] == null) {
            return ERR_NOT_FOUND;
        }
        userNames[index] = null;
        userTypes[index] = 0;
        userTemplates[index] = null;
        return OK;
    }

    public static synchronized int renameUser(int index, int type, String name) {
        if (!attached || index < 0 || index >= MAX_USERS || name == null || name.isEmpty()) {
            return ERR_FAIL;
        }
        if (userNames[index] == null) {
            return ERR_NOT_FOUND;
        }
        userNames[index] = name;
        userTypes[index] = type;
        return OK;
    }

    /** Removes every fingerprint and the password. */
    public static synchronized int clearAll() {
        if (!attached) {
            return ERR_FAIL;
        }
        Arrays.fill(userNames, null);
        Arrays.fill(userTypes, 0);
        Arrays.fill(userTemplates, null);
        password = null;
        remark = "";
        openedBy = 0;
        fpSwitch = false;
        return OK;
    }

    /** Fills user with slot index; an empty slot leaves the name empty and gives ERR_NOT_FOUND. */
    public static synchronized int listUser(int index, com.jni.finger.fingerFp user) {
        if (!attached || index < 0 || index >= MAX_USERS) {
            return ERR_FAIL;
        }
        if (userNames[index] == null) {
            user.set(-1, 0, "");
            return ERR_NOT_FOUND;
        }
        user.set(index, userTypes[index], userNames[index]);
        return OK;
    }

    /** Matches the finger on the sensor against the enrolled ones; a match opens the disk. */
    public static synchronized int matchFinger() {
        if (!attached || !fpMode || finger < 0) {
            return ERR_FAIL;
        }
        if (findUser(template(finger)) < 0) {
            return ERR_WRONG_PASSWORD;
        }
        if (password != null && openedBy == 0) {
            openedBy = 3;
        }
        return OK;
    }

    public static synchronized void setFingerSwitch(boolean on) {
        fpSwitch = on;
    }

    public static synchronized boolean isFingerSwitchOn() {
        return fpSwitch;
    }

    private static int findUser(byte[] template) {
        for (int i = 0; i < MAX_USERS; i++) {
            if (userTemplates[i] != null && Arrays.equals(userTemplates[i], template)) {
                return i;
            }
        }
        return -1;
    }

    private static byte[] template(int n) {
        try {
            return MessageDigest.getInstance("MD5").digest(("finger-" + n).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ firmware update

    public static synchronized int updateStart() {
        if (!attached) {
            return ERR_FAIL;
        }
        updateImage = new ByteArrayOutputStream();
        return OK;
    }

    /** Takes len bytes of the new firmware image; returns the count taken. */
    public static synchronized int updateData(byte[] data, int len) {
        if (!attached || updateImage == null || data == null || len < 0 || len > data.length) {
            return ERR_FAIL;
        }
        updateImage.write(data, 0, len);
        return len;
    }

    public static synchronized int updateEnd() {
        if (!attached || updateImage == null || updateImage.size() == 0) {
            return ERR_FAIL;
        }
        // the device runs the image it took: its "version=" line is the version reported from now on
        byte[] bytes = updateImage.toByteArray();
        String image = new String(bytes, StandardCharsets.UTF_8);
        updateImage = null;
        int at = image.indexOf("\nversion=");
        if (at < 0) {
            return ERR_FAIL;
        }
        int end = image.indexOf('\n', at + 1);
        fwVersion = image.substring(at + 9, end < 0 ? image.length() : end).trim();
        firmwareImageSize = bytes.length;
        return OK;
    }

    /** Size of the last firmware image the device took, 0 when none. */
    public static synchronized int getFirmwareImageSize() {
        return firmwareImageSize;
    }
}
