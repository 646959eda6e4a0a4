package com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd;

import com.valsadex.logicrelated.system.fileacceptandoperation.FileDataAcceptAndOperation;
import com.valsadex.logicrelated.system.fileacceptandoperation.IExplorerManagerDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.start.AppDriver;
import com.valsadex.start.ShadowRealSleep;
import com.valsadex.start.ShadowStorageAccess;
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
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The WiFi file commands (WiFiFileListWebDavCommandHandle, as the file list joins it, logged in as
 * the app logs in) when the disk refuses them: the operation's error reaches the delegate with the
 * device's code, and neither the disk nor the shown nodes change.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class WiFiCommandRefusalsTest {

    private final List<String> replies = new ArrayList<String>();

    private final IExplorerManagerDelegate delegate = new IExplorerManagerDelegate() {
        public void acceptFileListDataSuccful(List<FileNode> fileList) { replies.add("list " + fileList.size()); }
        public void acceptFileListDataError(int returncode) { replies.add("list error " + returncode); }
        public void operationSuccful(int operationcode) { replies.add("done " + operationcode); }
        public void operationError(int operationcode, int returncode) { replies.add("error " + operationcode + " " + returncode); }
    };

    private String reply() throws InterruptedException {
        for (int i = 0; i < 200 && replies.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return replies.isEmpty() ? "none" : replies.remove(0);
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    @Test
    public void aTakenNameOrAMissingFolderIsReportedAsTheOperationsError() throws Exception {
        File folder = new File(WiFiDiskDevice.getInstance().getDiskDir(), "Refusals");
        if (folder.exists()) {
            for (File f : folder.listFiles()) f.delete();
        }
        folder.mkdirs();
        Files.write(new File(folder, "a.txt").toPath(), "first".getBytes("UTF-8"));
        Files.write(new File(folder, "b.txt").toPath(), "second".getBytes("UTF-8"));
        AppDriver app = new AppDriver();
        app.launch();
        app.run("dialog OK");
        for (int i = 0; i < 30 && !app.screen().contains("Volume1"); i++) {
            app.run("wait 1000");
        }
        String path = WiFiDiskDevice.VOLUME_PATH + "/Refusals";
        FileDataAcceptAndOperation files = new FileDataAcceptAndOperation(delegate, 1, 5);
        files.setmCurrentPath(path);
        files.getmFileListDataSourceHandler().queryAcceptFileListForFolderPath(path, 204, false);
        assertEquals("list 2", reply());
        List<FileNode> shown = files.getmFileNodeArrayManager().getmFileList();
        FileNode a = shown.get(0).getmFileName().equals("a.txt") ? shown.get(0) : shown.get(1);
        FileListWebDavCommandHandle commands = files.getmFileListWebDavCommandHandle();

        // a folder under the name of a file
        commands.tryCreatFolder("b.txt");
        assertEquals("error 0 " + WiFiDiskDevice.ERR_EXISTS, reply());
        // a rename onto a name that is taken
        commands.tryRenameFileName(a, "b.txt");
        assertEquals("error 1 " + WiFiDiskDevice.ERR_DEST_EXISTS, reply());
        assertEquals("a.txt", a.getmFileName());
        assertEquals(path + "/a.txt", a.getmFileDevPath());
        assertEquals("first", read(new File(folder, "a.txt")));
        assertEquals("second", read(new File(folder, "b.txt")));
        // a folder in a folder that is gone
        commands.setmCurFolderPath(path + "/Gone");
        commands.tryCreatFolder("New");
        assertEquals("error 0 " + WiFiDiskDevice.ERR_CONFLICT, reply());
        assertEquals(2, shown.size());
        assertEquals(2, folder.list().length);
    }
}
