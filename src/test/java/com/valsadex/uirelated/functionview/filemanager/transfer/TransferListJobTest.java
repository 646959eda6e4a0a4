package com.valsadex.uirelated.functionview.filemanager.transfer;

import com.valsadex.logicrelated.function.copypaste.CopyPasteInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.start.AppDriver;
import com.valsadex.start.ShadowRealSleep;
import com.valsadex.start.ShadowStorageAccess;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.wd.jni.device.WiFiDiskDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 7: the transfer tab of HomepageActivity lists the tasks that CopyPasteInstance runs (as the
 * album screen's download starts them): one that arrives, and one whose source was removed before
 * it ran, which fails.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class TransferListJobTest {

    private static FileNode deviceFile(File f) {
        FileNode node = new FileNode();
        node.setLocal(false);
        node.setFile(true);
        node.setmFileName(f.getName());
        node.setmFileDevPath(WiFiDiskDevice.VOLUME_PATH + "/" + f.getName());
        node.setmFileSizeLong(String.valueOf(f.length()));
        node.setmFileTime("2024-01-02 03:04:05");
        node.setmFileTypeMarked(4);
        node.setmFileIsSelected(true);
        return node;
    }

    @Test
    public void listsDownloadedAndFailedTasks() throws Exception {
        File disk = Files.createTempDirectory("wifidisk").toFile();
        System.setProperty("wd.wifidisk.dir", disk.getPath());
        File kept = TransferScreens.write(new File(disk, "kept.bin"), 65000);
        File gone = TransferScreens.write(new File(disk, "gone.bin"), 1000);

        AppDriver app = new AppDriver();
        app.launch();
        app.run("dialog OK");
        app.run("wait 8000");
        MainFrameHandleInstance.getInstance().showHomePageActivity(app.current());
        app.run("wait 1000");
        TransferScreens.tap(app, "app_homepage_transfer");

        CopyPasteInstance.getInstance().setCopyListData(Arrays.asList(deviceFile(kept), deviceFile(gone)));
        assertTrue(gone.delete());
        CopyPasteInstance.getInstance().beginCopyTaskFileHandle(AppPathInfo.getTransferDownloadPath(), true);
        app.run("wait 3000");

        assertTrue(TransferScreens.sameBytes(kept, new File(AppPathInfo.getTransferDownloadPath(), "kept.bin")));
        TransferScreens.tap(app, "app_transfer_download");
        app.run("wait 1000");
        assertTrue(app.screen().contains("Downloaded | kept.bin"));
        TransferScreens.tap(app, "app_transfer_transfering");
        app.run("wait 1000");
        assertTrue(app.screen().contains("gone.bin"));
        for (CopyTaskInfoBean task : CopyPasteInstance.getInstance().getmCopyTasks()) {
            // 5 done, 4 failed
            assertEquals(task.getFileName(), task.getFileName().equals("kept.bin") ? 5 : 4, task.getStatus());
        }
    }
}
