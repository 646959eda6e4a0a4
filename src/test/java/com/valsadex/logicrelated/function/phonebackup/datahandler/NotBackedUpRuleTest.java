/*
 * Lists five phone photos from a Robolectric media store and saves backup records for four of
 * them, each differing from a full match in at most one field. It then asks
 * PhoneBackupDataInstance to split the photos into backed-up and not backed-up against the folder
 * VOLUME, and to group the rest by album. The singleton keeps the photo lists between calls. So
 * getAllPicData must run before distinguishBetweenIsBackup, and that before acceptAlbumBackupData.
 */
package com.valsadex.logicrelated.function.phonebackup.datahandler;

import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.start.PhoneMediaStore;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.bean.PhoneBackupInfo;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * What the album backup counts as not yet backed up: a phone photo is backed up only when a
 * record of this device's serial number, its name, size and time, and the current backup folder
 * exists; the photos left over are grouped by album, Camera first and preselected.
 */
@RunWith(RobolectricTestRunner.class)
public class NotBackedUpRuleTest {

    private static final String VOLUME = "/data/UsbDisk1/Volume1";

    /**
     * Saves a record with the node's own name, its time through UtilTools.getPaserTime and its
     * device path, but with the serial number, size and folder passed in, so a test can spoil just
     * one of them.
     */
    private static void record(FileNode n, String sn, String size, String path) {
        // As PhoneBackupTransferInstanse saves a file that it has uploaded.
        PhoneBackupInfo info = new PhoneBackupInfo();
        info.setSn(sn);
        info.setName(n.getmFileName());
        info.setSize(size);
        info.setTime("" + UtilTools.getPaserTime(n.getmFileTime()));
        info.setDefaultpath(path);
        info.setSourcePath(n.getmFileDevPath());
        DataBaseManager.getInstance().getmBackupDataBaseManager().savePhoneBackupInfo(info);
    }

    private static FileNode named(List<FileNode> list, String name) {
        for (FileNode n : list) {
            if (n.getmFileName().equals(name)) return n;
        }
        throw new AssertionError("no " + name);
    }

    private static String names(List<FileNode> list) {
        List<String> out = new ArrayList<>();
        for (FileNode n : list) out.add(n.getmFileName());
        java.util.Collections.sort(out);
        return out.toString();
    }

    @Test
    public void onlyAFullRecordForThisDeviceAndFolderCountsAsBackedUp() throws Exception {
        PhoneMediaStore.install();
        PhoneMediaStore.addImage("Pictures/Screenshots/s1.jpg", 0);
        PhoneMediaStore.addImage("DCIM/Camera/done.jpg", 0);
        PhoneMediaStore.addImage("DCIM/Camera/otherfolder.jpg", 0);
        PhoneMediaStore.addImage("DCIM/Camera/otherdevice.jpg", 0);
        PhoneMediaStore.addImage("DCIM/Camera/changed.jpg", 0);
        // The device's serial number is global state; setting SN-A makes records with SN-A belong
        // to this device.
        FunctionSwitch.CURRENT_DEVICE_TYPE = 1;
        FunctionSwitch.CURRENT_DEVICE_SN = "SN-A";

        PhoneBackupDataInstance data = PhoneBackupDataInstance.getInstance();
        data.getAllPicData(RuntimeEnvironment.getApplication());
        List<FileNode> all = data.getmAllBackupData();
        assertEquals(5, all.size());
        FileNode done = named(all, "done.jpg");
        // done.jpg matches in every field. Each of the three records below changes one field: the
        // folder, the serial number, or the size ("1" instead of the real size).
        record(done, "SN-A", done.getmFileSizeLong(), VOLUME);
        FileNode otherFolder = named(all, "otherfolder.jpg");
        record(otherFolder, "SN-A", otherFolder.getmFileSizeLong(), "/data/UsbDisk2/Volume1");
        FileNode otherDevice = named(all, "otherdevice.jpg");
        record(otherDevice, "SN-B", otherDevice.getmFileSizeLong(), VOLUME);
        FileNode changed = named(all, "changed.jpg");
        record(changed, "SN-A", "1", VOLUME);

        data.distinguishBetweenIsBackup(null, VOLUME);
        // Only the complete match counts; a record that differs in a single field leaves the photo
        // not backed up.
        assertEquals("[done.jpg]", names(data.getmHasBackupData()));
        assertEquals("[changed.jpg, otherdevice.jpg, otherfolder.jpg, s1.jpg]", names(data.getmNoBackupData()));

        data.acceptAlbumBackupData();
        List<FileNode> albums = data.getmNoBackupAlbumList();
        // Camera holds changed, otherdevice and otherfolder, and Screenshots holds only s1: albums
        // are named by the photo's parent folder, and only Camera comes preselected.
        assertEquals(2, albums.size());
        assertEquals("Camera", albums.get(0).getmFileName());
        assertTrue(albums.get(0).ismFileIsSelected());
        assertEquals(3, albums.get(0).getmNoBackupList().size());
        assertEquals("Screenshots", albums.get(1).getmFileName());
        assertEquals(false, albums.get(1).ismFileIsSelected());
    }
}
