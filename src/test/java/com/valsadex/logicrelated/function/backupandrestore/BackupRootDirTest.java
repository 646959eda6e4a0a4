/*
 * Two Robolectric tests. The first gives AcceptRootDir a hand-built answer with three ACL roots
 * and checks what converDirList offers and which paths checkLastBackDirExist matches. The second
 * configures UsbDiskDevice through system properties, registers a device user and runs
 * SdBackupManager's environment check twice: once with LUN 0 stopped and once after a reset. Both
 * read their callback results from the shared queue through next().
 */
package com.valsadex.logicrelated.function.backupandrestore;

import android.os.Looper;

import com.jni.UsbDiskDevice;
import com.valsadex.logicrelated.function.sdbackup.SdBackDeletage;
import com.valsadex.logicrelated.function.sdbackup.SdBackupManager;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.RegistUserDeviceInfo;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.UserInfo;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.StorageCardInfoBean;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclPathInfo;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;
import com.wd.jnibean.tasksend.TaskSendInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device roots that backups choose from: read-only roots are not offered, the disk's own
 * storage (USB) is card type 0 and others 1, the first is preselected, and a saved backup root is
 * found only by its exact path. The card backup needs the disk's own storage (a root with 0) and
 * makes Backup/SD Backup there; without it the backup cannot start.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupRootDirTest {

    /**
     * Filled by the callbacks and drained by next(); each test waits for one result per action it
     * starts.
     */
    private final BlockingQueue<Boolean> results = new ArrayBlockingQueue<Boolean>(4);

    /** Runs the main looper until a result arrives. */
    private boolean next() throws InterruptedException {
        // Up to 100 rounds, each running the main looper's pending tasks and then waiting 50ms, so
        // a test fails after about 5 seconds. Results posted to the main thread and results from
        // other threads are both picked up.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Boolean r = results.poll(50, TimeUnit.MILLISECONDS);
            if (r != null) {
                return r;
            }
        }
        throw new AssertionError("no answer");
    }

    @Test
    public void offeredRootsAndTheSavedOne() throws Exception {
        AcceptRootDir roots = new AcceptRootDir(new AcceptRootDir.AcceptRootDirDelegate() {
            @Override
            public void acceptRootDirFinish(boolean isSuccess) {
                results.add(isSuccess);
            }
        });
        AclDirList list = new AclDirList();
        // One read-write USB root, one read-only ("r") USB root and one read-write SD root. The
        // test expects the read-only root to be dropped.
        list.getListAclInfo().add(new AclPathInfo("Disk", "/data/UsbDisk1/Volume1", "rw", "USB", "NTFS"));
        list.getListAclInfo().add(new AclPathInfo("Locked", "/data/UsbDisk1/Volume2", "r", "USB", "NTFS"));
        list.getListAclInfo().add(new AclPathInfo("Card", "/data/SD/Volume1", "rw", "SD", "exFAT"));
        TaskSendInfo info = new TaskSendInfo();
        info.setTaskTypeID(410);
        TaskSend send = new TaskSend();
        send.setTaskSendInfo(info);
        // The answer arrives as a successful TaskReceive carrying the ACL list, with the TaskSend
        // above as its request.
        roots.recallHandleSuccess(send, new TaskReceive(TaskReceive.RECALL_SUCCESS, list, null));
        assertTrue(next());

        List<StorageCardInfoBean> offered = roots.converDirList();
        // Two roots are offered: the read-only one is dropped and the order of the others is kept.
        assertEquals(2, offered.size());
        assertEquals("/data/UsbDisk1/Volume1", offered.get(0).getDefaultPath());
        // The USB root is card type 0, the SD root type 1, and only the first offered root starts
        // selected.
        assertEquals(0, offered.get(0).getCardType());
        assertTrue(offered.get(0).isSelect());
        assertEquals("/data/SD/Volume1", offered.get(1).getDefaultPath());
        assertEquals(1, offered.get(1).getCardType());
        assertFalse(offered.get(1).isSelect());
        assertTrue(roots.checkLastBackDirExist("/data/SD/Volume1"));
        // The match is exact: a path that differs only in letter case and an empty string are both
        // not found.
        assertFalse(roots.checkLastBackDirExist("/data/sd/Volume1"));
        assertFalse(roots.checkLastBackDirExist(""));
    }

    @Test
    public void cardBackupNeedsTheDisksOwnStorage() throws Exception {
        // Attaches a disk with two LUNs whose folders live under target/usbdisk-rootdir; LUN 0's
        // folder is where the backup folder is expected.
        System.setProperty("wd.usbdisk.attached", "true");
        System.setProperty("wd.usbdisk.luns", "2");
        System.setProperty("wd.usbdisk.dir", "target/usbdisk-rootdir");
        UsbDiskDevice.reset();
        // A static assignment that this test does not undo, so it stays in effect for later tests
        // in the same run.
        FunctionSwitch.CURRENT_DEVICE_TYPE = 2;
        RegistUserDeviceInfo usb = new RegistUserDeviceInfo(); // the USB disk as the start registers it
        usb.setDeviceInfoBean(new DeviceInfoBean());
        usb.setUserInfo(new UserInfo());
        usb.getUserInfo().setUserName("admin");
        // The registration goes into a singleton and also stays after the test.
        SearchAndRegistHandlerInstance.getInstance().setmRegistUserDeviceInfo(usb);
        // Only checkEnvironmentResult feeds the queue; the progress and finish callbacks are not
        // used in this test.
        SdBackDeletage delegate = new SdBackDeletage() {
            @Override
            public void checkEnvironmentResult(boolean flag) {
                results.add(flag);
            }

            @Override
            public void sdBackupProgress(int progress, CopyTaskInfoBean taskInfo) {
            }

            @Override
            public void sdBackupFinsih() {
            }

            @Override
            public void sdBackupStart(List<FileNode> fileList) {
            }

            @Override
            public void sdBackupSingleFinsih(int pos, int count, CopyTaskInfoBean taskInfo) {
            }
        };
        File made = new File(UsbDiskDevice.lunDir(0), "Backup/SD Backup");
        // Removes any Backup folder left from an earlier run, so the existence checks see only
        // what this run creates.
        UsbDiskDevice.deleteTree(new File(UsbDiskDevice.lunDir(0), "Backup"));

        // With LUN 0, the disk's own storage, stopped, the check must report false and create no
        // folder.
        UsbDiskDevice.stopLun(0);
        SdBackupManager.getInstance().checkSdBackEnvironment(RuntimeEnvironment.getApplication(), delegate);
        assertFalse(next());
        assertFalse(made.exists());

        // The test expects reset to bring LUN 0 back, after which the check reports true and has
        // created Backup/SD Backup.
        UsbDiskDevice.reset();
        SdBackupManager.getInstance().checkSdBackEnvironment(RuntimeEnvironment.getApplication(), delegate);
        assertTrue(next());
        assertTrue(made.isDirectory());
    }
}
