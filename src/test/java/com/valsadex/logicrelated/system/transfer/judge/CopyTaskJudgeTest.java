/*
 * Checks the judges that run before a copy, using tasks built from FileNode objects by
 * TransferConversionUtil as the paste screen builds them. copy turns one node into one task, then
 * runs it either as the phone's copy runnable, which judges and copies, or as a
 * CopyTaskTransferHandle whose startCopyTaskCommand is overridden to record "start", so towards
 * the WiFi disk only the judges run. Each outcome is "result/errorCode" from the delegate or
 * "start"; copy pumps the main looper until one appears. The tests cover a taken name (skip when
 * sizes match, otherwise save under an EXIST_COPY name, or merge for folders), the source's own
 * folder and too little space.
 */
package com.valsadex.logicrelated.system.transfer.judge;

import com.valsadex.logicrelated.conversionutil.TransferConversionUtil;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.CopyTaskTransferHandle;
import com.valsadex.logicrelated.system.transfer.ISingleTaskTransferDelegate;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.start.*;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.wd.jni.device.WiFiDiskDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/**
 * The checks before a copy (CopyTaskJudge*), on tasks made as the paste screen makes them
 * (TransferConversionUtil): a name that is taken, the source's own folder, too little space; on
 * the phone (the local judge, with the copy itself) and towards the WiFi disk (its judge, the
 * upload left out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class CopyTaskJudgeTest {

    // on the phone's card as the app knows it (outside it a copy goes through the card's grant)
    private final File root = new File(AppPathInfo.app_sdcard, "judge" + System.nanoTime());
    // Both folders sit under a root named with System.nanoTime, so each run starts with empty
    // folders.
    private final File from = new File(root, "from");
    private final File to = new File(root, "to");
    // Shared by all calls; copy removes the first entry, so each call consumes exactly one
    // outcome.
    private final List<String> outcomes = new ArrayList<String>();
    // The last task built, kept so a test can read the save name the judges chose.
    private CopyTaskInfoBean task;

    private final ISingleTaskTransferDelegate delegate = new ISingleTaskTransferDelegate() {
        // Records the result and the task's error code; progress updates are ignored.
        public void finishCopyTaskCommandHandle(int r, CopyTaskInfoBean t) { outcomes.add(r + "/" + t.getErrorCode()); }
        public void updataTransferProgress(int progress, CopyTaskInfoBean t) { }
    };

    private static File write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        // Creates missing parent folders and overwrites an existing file.
        return Files.write(f.toPath(), text.getBytes("UTF-8")).toFile();
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /** Copies the phone's file f into folder (on the phone, or on the disk with only its checks run). */
    private String copy(File f, String folder, boolean toPhone, String claimedSize) throws Exception {
        FileNode node = new FileNode();
        node.setLocal(true);
        node.setmFileDevPath(f.getPath());
        node.setmFileName(f.getName());
        // 5 marks a folder and 4 a file, following the node's own type codes.
        node.setmFileTypeMarked(f.isDirectory() ? 5 : 4);
        // A claimed size replaces the real length, so a space check can fail without writing a
        // large file.
        node.setmFileSizeLong(claimedSize != null ? claimedSize : String.valueOf(f.length()));
        // A single node yields a single task, hence get(0).
        task = TransferConversionUtil.fileNode2TaskInfo(Arrays.asList(node), folder, toPhone).get(0);
        (toPhone ? TransferConversionUtil.copyTask2CopyTaskRunnable(task, delegate) : new CopyTaskTransferHandle(task, delegate) {
            @Override
            public void startCopyTaskCommand() {
                outcomes.add("start");
            }
        }).run();
        // Up to 200 rounds of 50 ms, about ten seconds, for the first outcome; "none" is returned
        // when nothing is reported.
        for (int i = 0; i < 200 && outcomes.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return outcomes.isEmpty() ? "none" : outcomes.remove(0);
    }

    @Test
    public void onThePhoneATakenNameIsSkippedWhenTheSameSizeElseSavedAsACopy() throws Exception {
        File src = write(new File(from, "note.txt"), "new!");
        write(new File(to, "note.txt"), "old.");
        // "new!" and "old." are both 4 bytes, so the taken name is skipped with error 51 and the
        // target keeps its text.
        assertEquals("0/51", copy(src, to.getPath(), true, null));
        assertEquals("old.", read(new File(to, "note.txt")));

        // Ten bytes now against four, so the copy succeeds under the EXIST_COPY name and the
        // original is left as it was.
        write(src, "newer text");
        assertEquals("0/0", copy(src, to.getPath(), true, null));
        assertEquals("old.", read(new File(to, "note.txt")));
        assertEquals("newer text", read(new File(to, "note" + Constant.EXIST_COPY + ".txt")));
    }

    @Test
    public void onThePhoneAFolderWhoseNameIsTakenIsMergedIntoThatFolder() throws Exception {
        write(new File(from, "Docs/a.txt"), "a");
        write(new File(to, "Docs/other.txt"), "o");
        // The folder goes into the existing Docs, keeping other.txt, and nothing lands loose in
        // the target folder.
        assertEquals("0/0", copy(new File(from, "Docs"), to.getPath(), true, null));
        assertEquals("a", read(new File(to, "Docs/a.txt")));
        assertEquals("o", read(new File(to, "Docs/other.txt")));
        assertFalse(new File(to, "a.txt").exists());
    }

    @Test
    public void onThePhoneTheSourcesOwnFolderAndTooLittleSpaceFail() throws Exception {
        write(new File(from, "Docs/a.txt"), "a");
        // Copying Docs into the folder that already holds it is expected to fail with result 1,
        // leaving its contents unchanged.
        assertEquals("1/0", copy(new File(from, "Docs"), from.getPath(), true, null));
        assertArrayEquals(new String[]{"a.txt"}, new File(from, "Docs").list());

        File big = write(new File(from, "big.bin"), "0123456789");
        // Half of Long.MAX_VALUE exceeds any free space, so the result is 1 with error 60 and no
        // file is written.
        assertEquals("1/60", copy(big, to.getPath(), true, String.valueOf(Long.MAX_VALUE / 2)));
        assertFalse(new File(to, "big.bin").exists());
    }

    @Test
    public void towardsTheWiFiDiskAFreeNameGoesOnATakenOneIsSkippedOrRenamedAndTooLargeFails() throws Exception {
        // Removes files left in the disk folder by earlier runs, then sets up a 4-byte same.txt
        // and a 3-byte other.txt.
        File folder = new File(WiFiDiskDevice.getInstance().getDiskDir(), "JudgeWiFi");
        for (File f : folder.exists() ? folder.listFiles() : new File[0]) f.delete();
        write(new File(folder, "same.txt"), "1234");
        write(new File(folder, "other.txt"), "123");
        AppDriver app = new AppDriver();
        app.launch();
        app.run("dialog OK");
        // Waits up to about 30 steps of one second until the disk's volume shows, so the disk
        // judges can see its folders.
        for (int i = 0; i < 30 && !app.screen().contains("Volume1"); i++) {
            app.run("wait 1000");
        }
        String disk = WiFiDiskDevice.VOLUME_PATH + "/JudgeWiFi";

        File free = write(new File(from, "free.txt"), "1234");
        // A free name reaches the start of the upload with its name unchanged.
        assertEquals("start", copy(free, disk, false, null));
        assertEquals("free.txt", task.getSaveName());
        // Four bytes against the disk's four bytes, so the taken name is skipped.
        assertEquals("0/51", copy(write(new File(from, "same.txt"), "abcd"), disk, false, null));
        // Four bytes against three, so the upload starts under a name carrying the URL-encoded
        // EXIST_COPY.
        assertEquals("start", copy(write(new File(from, "other.txt"), "abcd"), disk, false, null));
        assertEquals("other" + UtilTools.getURLCodeInfoFromUTF8(Constant.EXIST_COPY) + ".txt", task.getSaveName());
        // The oversized claim fails the capacity judge before any upload starts.
        assertEquals("1/60", copy(free, disk, false, String.valueOf(Long.MAX_VALUE / 2)));
    }
}
