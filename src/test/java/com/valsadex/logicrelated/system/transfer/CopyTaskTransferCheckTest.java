/*
 * Routes existence and capacity checks through CopyTaskTransferCheck to a transfer handle whose
 * finishJudgeHandle is overridden to record only the status. Five checks are sent, three on the
 * local side and two on side 0, and exactly three verdicts are expected in call order, so the
 * side-0 checks must produce no answer at all.
 */
package com.valsadex.logicrelated.system.transfer;

import android.os.Environment;

import com.valsadex.logicrelated.system.transfer.judge.CopyTaskJudgeHandle;
import com.valsadex.logicrelated.system.transfer.judgeenum.JudgeType;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Where each check before a transfer goes: the phone's own judge, or nowhere for an unknown side. */
@RunWith(RobolectricTestRunner.class)
public class CopyTaskTransferCheckTest {

    /**
     * Collects statuses in the order the judges answer; the judge type is ignored.
     */
    private final List<Integer> verdicts = new ArrayList<>();

    /**
     * The handle is built with an empty task and a null delegate; only the overridden callback is
     * exercised.
     */
    private final CopyTaskTransferHandle handle = new CopyTaskTransferHandle(new CopyTaskInfoBean(), null) {
        @Override
        public void finishJudgeHandle(JudgeType judgeType, int status) {
            verdicts.add(status);
        }
    };

    /**
     * Creates the folder if needed and writes size bytes, each equal to (byte) size, so the file's
     * length matches the size passed in.
     */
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
    public void eachCheckGoesToTheJudgeOfItsSideAndAnUnknownSideGetsNoAnswer() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Dest");
        // A 100-byte file whose size equals the "100" claimed below, which is the case where an
        // existing name is skipped.
        file(dir, "same.bin", 100);
        CopyTaskTransferCheck check = new CopyTaskTransferCheck(handle);
        int local = CopyTaskTransferHandle.JUDGE_HANDLE_TYPE_LOCAL;
        JudgeType exist = JudgeType.JUDGE_TYPE_DEST_COPY_FILE_IS_EXIST;
        JudgeType space = JudgeType.JUDGE_TYPE_DEST_Capacity_Is_Enough;
        check.judgeCopyFileIsExistHandle(exist, local, dir.getPath(), "same.bin", "100");
        // Side 0 is not the local side; no verdict is expected for it.
        check.judgeCopyFileIsExistHandle(exist, 0, dir.getPath(), "same.bin", "100");
        check.judgeCapacityIsEnough(space, local, 100, dir.getPath(), "absent.bin");
        // A claimed size of -1 is expected to fail the capacity check, giving the third verdict.
        check.judgeCapacityIsEnough(space, local, -1, dir.getPath(), "absent.bin");
        check.judgeCapacityIsEnough(space, 0, 100, dir.getPath(), "absent.bin");
        // Three verdicts for five calls: skip for the same-size name, success for 100 bytes,
        // failure for -1.
        assertEquals(Arrays.asList(CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_SKIP, CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_SUCCESS,
                CopyTaskJudgeHandle.COPYTASKJUDGE_STATUS_FAILED), verdicts);
    }
}
