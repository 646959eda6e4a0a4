/*
 * Lists and changes folders on the WiFi disk through FileDataAcceptAndOperation. The test makes
 * each folder on disk, then launches the app and logs in through AppDriver. Results come back
 * through the delegate as strings queued in replies. reply() runs the main looper until one
 * arrives, so each request is followed by one reply() that takes its answer. The first test checks
 * paging, the folders-only listing and a missing folder. The second checks that a taken name or a
 * missing parent reaches operationError, with the list and the disk left as they were.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation;

import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.FileListDataSourceHandler;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.FileListWebDavCommandHandle;
import com.valsadex.start.*;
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
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.*;

/**
 * The WiFi disk's file list as the app joins it (FileDataAcceptAndOperation for device 1, logged
 * in as the app logs in) on folders the test made: the listing page by page, and the device's
 * refusals (a missing folder, a name that is taken) reaching the delegate with nothing changed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class WiFiFileListTest {

    private final List<String> replies = new ArrayList<String>();

    private final IExplorerManagerDelegate delegate = new IExplorerManagerDelegate() {
        public void acceptFileListDataSuccful(List<FileNode> fileList) { replies.add("list " + fileList.size()); }
        public void acceptFileListDataError(int returncode) { replies.add("list error " + returncode); }
        public void operationSuccful(int operationcode) { replies.add("done " + operationcode); }
        public void operationError(int operationcode, int returncode) { replies.add("error " + operationcode + " " + returncode); }
    };

    // Idles the main looper and sleeps 50 ms up to 200 times, about 10 seconds, so callbacks
    // posted to the main thread get to run. If nothing has arrived by then it returns "none",
    // which fails the caller's assertEquals with a readable value. Replies are taken oldest first.
    private String reply() throws InterruptedException {
        for (int i = 0; i < 200 && replies.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return replies.isEmpty() ? "none" : replies.remove(0);
    }

    /** A fresh folder on the disk, then the app started and logged in; returns the folder. */
    private static File folderAndLogin(String name) throws Exception {
        // Emptying an existing folder keeps files from an earlier run out of the counts below.
        File folder = new File(WiFiDiskDevice.getInstance().getDiskDir(), name);
        if (folder.exists()) {
            for (File f : folder.listFiles()) f.delete();
        }
        folder.mkdirs();
        AppDriver app = new AppDriver();
        app.launch();
        app.run("dialog OK");
        // Waits up to 30 seconds for "Volume1" on screen, taken as the sign that login has
        // finished.
        for (int i = 0; i < 30 && !app.screen().contains("Volume1"); i++) {
            app.run("wait 1000");
        }
        return folder;
    }

    private static List<String> shown(FileDataAcceptAndOperation files) {
        List<String> out = new ArrayList<String>();
        for (FileNode n : files.getmFileNodeArrayManager().getmFileList()) {
            // Each entry is name:type mark, then the device path and size for a file or "dir" for
            // a folder, so one string checks all four.
            out.add(n.getmFileName() + ":" + n.getmFileTypeMarked() + ":" + (n.isFile() ? n.getmFileDevPath() + ":" + n.getmFileSizeLong() : "dir"));
        }
        return out;
    }

    @Test
    public void aFolderIsListedPageByPageFoldersOnlyOnRequestAndAMissingOneIsAnError() throws Exception {
        File folder = folderAndLogin("Listing Tést");
        new File(folder, "Sub").mkdirs();
        Files.write(new File(folder, "b.txt").toPath(), "hello".getBytes());
        Files.write(new File(folder, "photo.JPG").toPath(), new byte[3]);
        // 102 files plus Sub, b.txt and photo.JPG make 105 entries: a first page of 100 and a
        // second of 5.
        for (int i = 0; i < 102; i++) {
            Files.write(new File(folder, String.format("f%03d.dat", i)).toPath(), new byte[0]);
        }
        String path = WiFiDiskDevice.VOLUME_PATH + "/" + folder.getName();
        FileDataAcceptAndOperation files = new FileDataAcceptAndOperation(delegate, 1, 5);
        files.setmCurrentPath(path);
        FileListDataSourceHandler source = files.getmFileListDataSourceHandler();
        // as the file list starts: the saved sort (here by name) is the one later pages use
        DataContants.CURRENT_SORT_TYPE = 204;
        source.queryAcceptFileListForFolderPath(path, DataContants.CURRENT_SORT_TYPE, false);
        assertEquals("list 100", reply());
        assertTrue(source.isLoadMoreAble());
        source.queryAcceptNextPageFileList();
        assertEquals("list 5", reply());
        assertFalse(source.isLoadMoreAble());
        List<String> seen = shown(files);
        // 105 distinct strings, so the two pages repeat no entry.
        assertEquals(105, new HashSet<String>(seen).size());
        // Type marks as the list gives them: 5 for a folder, 4 for .txt, 1 for .JPG despite the
        // capitals, 0 for .dat.
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("Sub:5:dir", "b.txt:4:" + path + "/b.txt:5",
                "photo.JPG:1:" + path + "/photo.JPG:3", "f101.dat:0:" + path + "/f101.dat:0")));

        FileDataAcceptAndOperation dirs = new FileDataAcceptAndOperation(delegate, 1, 5);
        // With the last argument true, only folders are listed.
        dirs.getmFileListDataSourceHandler().queryAcceptFileListForFolderPath(path, 204, true);
        assertEquals("list 1", reply());
        assertEquals("[Sub:5:dir]", shown(dirs).toString());

        FileDataAcceptAndOperation missing = new FileDataAcceptAndOperation(delegate, 1, 5);
        missing.getmFileListDataSourceHandler().queryAcceptFileListForFolderPath(path + "/Gone", 204, false);
        assertEquals("list error " + WiFiDiskDevice.ERR_NOT_FOUND, reply());
        assertEquals("[]", shown(missing).toString());
    }

    @Test
    public void aTakenNameOrAMissingFolderIsTheOperationsErrorAndChangesNothing() throws Exception {
        File folder = folderAndLogin("Refusals");
        Files.write(new File(folder, "a.txt").toPath(), "first".getBytes());
        Files.write(new File(folder, "b.txt").toPath(), "second".getBytes());
        String path = WiFiDiskDevice.VOLUME_PATH + "/Refusals";
        FileDataAcceptAndOperation files = new FileDataAcceptAndOperation(delegate, 1, 5);
        files.setmCurrentPath(path);
        files.getmFileListDataSourceHandler().queryAcceptFileListForFolderPath(path, 204, false);
        assertEquals("list 2", reply());
        List<FileNode> nodes = files.getmFileNodeArrayManager().getmFileList();
        // The list order is not relied on; a.txt is picked out by name.
        FileNode a = nodes.get(0).getmFileName().equals("a.txt") ? nodes.get(0) : nodes.get(1);
        FileListWebDavCommandHandle commands = files.getmFileListWebDavCommandHandle();

        commands.tryCreatFolder("b.txt");
        assertEquals("error 0 " + WiFiDiskDevice.ERR_EXISTS, reply());
        commands.tryRenameFileName(a, "b.txt");
        assertEquals("error 1 " + WiFiDiskDevice.ERR_DEST_EXISTS, reply());
        // Points the commands at a folder that does not exist, so creating a folder inside it is
        // refused.
        commands.setmCurFolderPath(path + "/Gone");
        commands.tryCreatFolder("New");
        assertEquals("error 0 " + WiFiDiskDevice.ERR_CONFLICT, reply());
        // Both the shown list and the disk still hold just the two files, with their sizes and
        // contents unchanged.
        assertEquals("[a.txt:4:" + path + "/a.txt:5, b.txt:4:" + path + "/b.txt:6]", shown(files).toString());
        assertEquals("first", new String(Files.readAllBytes(new File(folder, "a.txt").toPath())));
        assertEquals("second", new String(Files.readAllBytes(new File(folder, "b.txt").toPath())));
        assertEquals(2, folder.list().length);
    }
}
