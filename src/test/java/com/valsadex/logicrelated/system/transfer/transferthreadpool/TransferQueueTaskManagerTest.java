/*
 * Drives TransferQueueTaskManager over a list of CopyTaskInfoBean with a lock and a Recorder
 * delegate. The tests use status 1 for a waiting task, 3 for a running one, and 4 and 5 for tasks
 * that no longer wait. The first test calls hasNeedWorkTaskInfo directly to see which task comes
 * next and when the queue counts as finished. The second cancels, then reports a finished task.
 * The third runs real phone-to-phone copies and checks the order of the callbacks, the final
 * statuses and the copied bytes.
 */
package com.valsadex.logicrelated.system.transfer.transferthreadpool;

import android.os.Environment;

import com.valsadex.logicrelated.system.transfer.ITransferTaskDelegate;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CheckTransferTaskInfoBean;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The transfer queue: which task runs next, one after another, and what a cancel stops. */
@RunWith(RobolectricTestRunner.class)
public class TransferQueueTaskManagerTest {

    /** Records what the queue reports: "name:code" per task, "all" at the end. */
    static class Recorder implements ITransferTaskDelegate {
        /**
         * Synchronized because the third test reads it while the queue's work reports from
         * elsewhere.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());

        public void finishAllCopyTaskCommandHandle() {
            events.add("all");
        }

        public void finishSngleCopyTaskCommandHandle(int errorCode, CopyTaskInfoBean bean) {
            // One entry per finished task, e.g. "one.bin:0".
            events.add(bean.getFileName() + ":" + errorCode);
        }

        public void updataTransferProgress(int progress, CopyTaskInfoBean bean) {
        }
    }

    /**
     * The save name equals the file name, so a copy keeps the source's name.
     */
    private static CopyTaskInfoBean task(String name, int status) {
        CopyTaskInfoBean t = new CopyTaskInfoBean();
        t.setFileName(name);
        t.setSaveName(name);
        t.setStatus(status);
        return t;
    }

    @Test
    public void nextTaskIsTheFirstWaitingOneAndTheQueueEndsWhenNoneWaitsOrRuns() {
        LinkedList<CopyTaskInfoBean> tasks = new LinkedList<>(Arrays.asList(
                task("done", 5), task("running", 3), null, task("first", 1), task("second", 1)));
        TransferQueueTaskManager queue = new TransferQueueTaskManager(tasks, 5, new ReentrantLock(), new Recorder());
        // The first waiting task is at index 3, after done (5), running (3) and null.
        CheckTransferTaskInfoBean next = queue.hasNeedWorkTaskInfo();
        assertTrue(next.ismIsHasWorkTask());
        assertSame(tasks.get(3), next.getCopyTaskInfoBean());

        // With neither remaining task waiting, there is no work, but the task still at status 3
        // keeps the queue from counting as finished.
        tasks.get(3).setStatus(5);
        tasks.get(4).setStatus(4);
        next = queue.hasNeedWorkTaskInfo();
        assertFalse(next.ismIsHasWorkTask());
        assertFalse("a running task keeps the queue open", next.ismIsFinishAll());
        tasks.get(1).setStatus(5);
        // Once the running task reaches 5, no task waits or runs and the queue counts as finished.
        assertTrue(queue.hasNeedWorkTaskInfo().ismIsFinishAll());
    }

    @Test
    public void afterCancelAFinishedTaskStartsNoOtherAndTheQueueDoesNotEnd() {
        LinkedList<CopyTaskInfoBean> tasks = new LinkedList<>(Arrays.asList(task("a", 3), task("b", 1)));
        Recorder recorder = new Recorder();
        TransferQueueTaskManager queue = new TransferQueueTaskManager(tasks, 5, new ReentrantLock(), recorder);
        // Cancel comes before the finish report, so the report must not start task b.
        queue.cancelAllTansferTaskHandler();
        queue.finishCopyTaskCommandHandle(4, tasks.get(0));
        // The finished task takes the reported code 4 as its status; b stays at 1 and only "a:4"
        // is recorded, with no "all".
        assertEquals(4, tasks.get(0).getStatus());
        assertEquals(1, tasks.get(1).getStatus());
        assertEquals(Arrays.asList("a:4"), recorder.events);
    }

    @Test
    public void tasksRunOneAfterAnotherInQueueOrder() throws Exception {
        File from = new File(Environment.getExternalStorageDirectory(), "From");
        File to = new File(Environment.getExternalStorageDirectory(), "To");
        from.mkdirs();
        to.mkdirs();
        LinkedList<CopyTaskInfoBean> tasks = new LinkedList<>();
        for (String name : new String[] {"one.bin", "two.bin", "three.bin"}) {
            // Sizes 4103, 4103 and 4105 bytes, each filled with the name's first letter, so each
            // file differs in size or content.
            byte[] data = new byte[4096 + name.length()];
            Arrays.fill(data, (byte) name.charAt(0));
            try (FileOutputStream out = new FileOutputStream(new File(from, name))) {
                out.write(data);
            }
            CopyTaskInfoBean t = task(name, 1);
            t.setTaskType(7); // phone to phone
            // The file folder and save folder, together with the name, locate the source and the
            // target of each copy.
            t.setOperateType(1);
            t.setFileFolder(from.getPath());
            t.setSaveFolder(to.getPath());
            t.setFileSize(String.valueOf(data.length));
            tasks.add(t);
        }
        Recorder recorder = new Recorder();
        // Starts the queue's own run; the loop below waits up to 100 × 100 ms for "all".
        new TransferQueueTaskManager(tasks, 5, new ReentrantLock(), recorder).initTransferQuneueWorkRun();
        for (int i = 0; i < 100 && !recorder.events.contains("all"); i++) {
            Thread.sleep(100);
        }
        // One callback per task in list order and then "all", showing the tasks finished one after
        // another.
        assertEquals(Arrays.asList("one.bin:0", "two.bin:0", "three.bin:0", "all"), recorder.events);
        for (CopyTaskInfoBean t : tasks) {
            assertEquals(5, t.getStatus());
            // Each target must hold exactly the bytes of its source.
            assertArrayEquals(Files.readAllBytes(new File(from, t.getFileName()).toPath()),
                    Files.readAllBytes(new File(to, t.getFileName()).toPath()));
        }
    }
}
