package com.valsadex.logicrelated.system.transfer.judge;

import com.valsadex.logicrelated.conversionutil.TransferConversionUtil;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.ISingleTaskTransferDelegate;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * A copy on the phone, as the paste screen starts it (TransferConversionUtil's task and handle):
 * the local judges decide what happens when the name is taken, the target is the source's own
 * folder, or the space is short.
 */
@RunWith(RobolectricTestRunner.class)
public class CopyTaskJudgeLocalTest {

    // on the phone's card, as the app knows it (outside it the copy goes through the card's grant)
    private final File root = new File(AppPathInfo.app_sdcard, "judge" + System.nanoTime());
    private final File from = new File(root, "from");
    private final File to = new File(root, "to");
    private int result = -1;

    private final ISingleTaskTransferDelegate delegate = new ISingleTaskTransferDelegate() {
        public void finishCopyTaskCommandHandle(int r, CopyTaskInfoBean task) { result = r; }
        public void updataTransferProgress(int progress, CopyTaskInfoBean task) { }
    };

    private static File write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /** Copies f into folder as one task of the paste; returns the finished task. */
    private CopyTaskInfoBean copy(File f, File folder, String claimedSize) {
        FileNode node = new FileNode();
        node.setLocal(true);
        node.setmFileDevPath(f.getPath());
        node.setmFileName(f.getName());
        node.setmFileTypeMarked(f.isDirectory() ? 5 : 4);
        node.setmFileSizeLong(claimedSize != null ? claimedSize : String.valueOf(f.length()));
        CopyTaskInfoBean task = TransferConversionUtil.fileNode2TaskInfo(Arrays.asList(node), folder.getPath(), true).get(0);
        result = -1;
        TransferConversionUtil.copyTask2CopyTaskRunnable(task, delegate).run();
        return task;
    }

    @Test
    public void aTakenNameIsSkippedWhenTheSameSizeElseSavedAsACopy() throws Exception {
        File src = write(new File(from, "note.txt"), "new!");
        write(new File(to, "note.txt"), "old.");
        CopyTaskInfoBean task = copy(src, to, null);
        assertEquals(0, result);
        assertEquals(51, task.getErrorCode());
        assertEquals("old.", read(new File(to, "note.txt")));

        write(src, "newer text");
        copy(src, to, null);
        assertEquals(0, result);
        assertEquals("old.", read(new File(to, "note.txt")));
        assertEquals("newer text", read(new File(to, "note" + Constant.EXIST_COPY + ".txt")));
    }

    @Test
    public void aFolderWhoseNameIsTakenIsMergedIntoThatFolder() throws Exception {
        write(new File(from, "Docs/a.txt"), "a");
        write(new File(to, "Docs/other.txt"), "o");
        copy(new File(from, "Docs"), to, null);
        assertEquals(0, result);
        assertEquals("a", read(new File(to, "Docs/a.txt")));
        assertEquals("o", read(new File(to, "Docs/other.txt")));
        assertFalse(new File(to, "a.txt").exists());
    }

    @Test
    public void theSourcesOwnFolderAndTooLittleSpaceFail() throws Exception {
        write(new File(from, "Docs/a.txt"), "a");
        copy(new File(from, "Docs"), from, null);
        assertEquals(1, result);
        assertArrayEquals(new String[]{"a.txt"}, new File(from, "Docs").list());

        File big = write(new File(from, "big.bin"), "0123456789");
        CopyTaskInfoBean task = copy(big, to, String.valueOf(Long.MAX_VALUE / 2));
        assertEquals(1, result);
        assertEquals(60, task.getErrorCode());
        assertFalse(new File(to, "big.bin").exists());
    }
}
