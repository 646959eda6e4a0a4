package com.valsadex.logicrelated.system.transfer;

import android.os.Environment;

import com.valsadex.logicrelated.system.transfer.judge.CopyTaskJudgeHandle;
import com.valsadex.logicrelated.system.transfer.judgeenum.JudgeType;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.logicrelated.system.transfer.transferthreadpool.TransferQueueTaskManager;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The checks before a transfer: a name that already exists at the destination, and where each check goes. */
@RunWith(RobolectricTestRunner.class)
public class CopyTaskTransferCheckTest {

    private final List<Integer> verdicts = new ArrayList<>();

    private final CopyTaskTransferHandle handle = new CopyTaskTransferHandle(new CopyTaskInfoBean(), null) {
        @Override
        public void finishJudgeHandle(JudgeType judgeType, int status) {
            verdicts.add(status);
        }
    };

    private static File file(File dir, String name, int size) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        byte[] data = new byte[size];
        Arrays.fill(data, (byte) size);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    @Test
    public void phoneDestinationIsJudgedByNameAndSize() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Dest");
        file(dir, "same.bin", 100);
        new File(dir, "folder.bin").mkdirs();
        CopyTaskTransferCheck check = new CopyTaskTransferCheck(handle);
        int local = CopyTaskTransferHandle.JUDGE_HANDLE_TYPE_LOCAL;
        JudgeType exist = JudgeType.JUDGE_TYPE_DEST_COPY_FILE_IS_EXIST;
        check.judgeCopyFileIsExistHandle(exist, local, dir.getPath(), "absent.bin", "100");
        check.judgeCopyFileIsExistHandle(exist, local, dir.getPath(), "same.bin", "100");
        check.judgeCopyFileIsExistHandle(exist, local, dir.getPath(), "same.bin", "99");
        check.judgeCopyFileIsExistHandle(exist, local, dir.getPath(), "folder.bin", "100");
        // a judge type with no handle type is dropped
        check.judgeCopyFileIsExistHandle(exist, 0, dir.getPath(), "absent.bin", "100");
        check.judgeCapacityIsEnough(JudgeType.JUDGE_TYPE_DEST_Capacity_Is_Enough, local, 100, dir.getPath(), "absent.bin");
        check.judgeCapacityIsEnough(JudgeType.JUDGE_TYPE_DEST_Capacity_Is_Enough, local, -1, dir.getPath(), "absent.bin");
        assertEquals(Arrays.asList(CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_SUCCESS, CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_SKIP,
                CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_FAILED, CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_SUCCESS,
                CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_SUCCESS, CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_FAILED), verdicts);
    }

    @Test
    public void aNameThatExistsIsKeptAsACopyOrSkippedWhenTheSame() throws Exception {
        File from = new File(Environment.getExternalStorageDirectory(), "From");
        File to = new File(Environment.getExternalStorageDirectory(), "To");
        File other = file(from, "a.txt", 300);
        File same = file(from, "b.txt", 200);
        File old = file(to, "a.txt", 10);
        file(to, "b.txt", 200);
        LinkedList<CopyTaskInfoBean> tasks = new LinkedList<>();
        for (File f : new File[] {other, same}) {
            CopyTaskInfoBean t = new CopyTaskInfoBean();
            t.setTaskType(7);
            t.setOperateType(1);
            t.setFileFolder(from.getPath());
            t.setFileName(f.getName());
            t.setSaveFolder(to.getPath());
            t.setSaveName(f.getName());
            t.setFileSize(String.valueOf(f.length()));
            t.setStatus(1);
            tasks.add(t);
        }
        final List<String> done = new ArrayList<>();
        new TransferQueueTaskManager(tasks, 5, new ReentrantLock(), new ITransferTaskDelegate() {
            public void finishAllCopyTaskCommandHandle() {
                done.add("all");
            }

            public void finishSngleCopyTaskCommandHandle(int errorCode, CopyTaskInfoBean bean) {
            }

            public void updataTransferProgress(int progress, CopyTaskInfoBean bean) {
            }
        }).initTransferQuneueWorkRun();
        for (int i = 0; i < 100 && !done.contains("all"); i++) {
            Thread.sleep(100);
        }
        assertEquals(Arrays.asList("all"), done);
        assertEquals(10, old.length());
        assertArrayEquals(Files.readAllBytes(other.toPath()), Files.readAllBytes(new File(to, "a" + Constant.EXIST_COPY + ".txt").toPath()));
        assertEquals("a" + Constant.EXIST_COPY + ".txt", tasks.get(0).getSaveName());
        // the same file is not copied again: done, with the skip code
        assertEquals(5, tasks.get(1).getStatus());
        assertEquals(51, tasks.get(1).getErrorCode());
        assertEquals(2, to.list().length);
        assertTrue(new File(to, "b.txt").isFile());
    }
}
