package com.valsadex.logicrelated.system.fileacceptandoperation.datasource.explorer;

import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileDataAcceptAndOperation;
import com.valsadex.logicrelated.system.fileacceptandoperation.IExplorerManagerDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.FileListDataSourceHandler;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A folder the test made on the WiFi disk, listed through the app's own file list (the WiFi data
 * source of FileDataAcceptAndOperation, logged in as the app logs in): page by page, folders only,
 * and a folder that is not there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class WiFiFolderListingTest {

    private final List<String> replies = new ArrayList<String>();

    private final IExplorerManagerDelegate delegate = new IExplorerManagerDelegate() {
        public void acceptFileListDataSuccful(List<FileNode> fileList) { replies.add("list " + fileList.size()); }
        public void acceptFileListDataError(int returncode) { replies.add("error " + returncode); }
        public void operationSuccful(int operationcode) { }
        public void operationError(int operationcode, int returncode) { }
    };

    private String reply() throws InterruptedException {
        for (int i = 0; i < 200 && replies.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return replies.isEmpty() ? "none" : replies.remove(0);
    }

    private static String show(FileNode n) {
        return n.getmFileName() + ":" + n.getmFileTypeMarked() + ":" + (n.isFile() ? n.getmFileSizeLong() : "dir");
    }

    @Test
    public void aFolderIsListedPageByPageFoldersOnlyOnRequestAndAMissingOneIsAnError() throws Exception {
        File folder = new File(WiFiDiskDevice.getInstance().getDiskDir(), "Listing Tést");
        if (folder.exists()) {
            for (File f : folder.listFiles()) f.delete();
        }
        new File(folder, "Sub").mkdirs();
        Files.write(new File(folder, "b.txt").toPath(), "hello".getBytes());
        Files.write(new File(folder, "photo.JPG").toPath(), new byte[3]);
        for (int i = 0; i < 102; i++) {
            Files.write(new File(folder, String.format("f%03d.dat", i)).toPath(), new byte[0]);
        }
        AppDriver app = new AppDriver();
        app.launch();
        app.run("dialog OK");
        for (int i = 0; i < 30 && !app.screen().contains("Volume1"); i++) {
            app.run("wait 1000");
        }
        String path = WiFiDiskDevice.VOLUME_PATH + "/Listing Tést";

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
        List<FileNode> shown = files.getmFileNodeArrayManager().getmFileList();
        List<String> seen = new ArrayList<String>();
        for (FileNode n : shown) seen.add(show(n));
        assertEquals(105, seen.size());
        assertTrue(seen.toString(), seen.contains("Sub:5:dir"));
        assertTrue(seen.toString(), seen.contains("b.txt:4:5"));
        assertTrue(seen.toString(), seen.contains("photo.JPG:1:3"));
        assertTrue(seen.toString(), seen.contains("f000.dat:0:0") && seen.contains("f101.dat:0:0"));
        for (FileNode n : shown) {
            if (n.getmFileName().equals("b.txt")) assertEquals(path + "/b.txt", n.getmFileDevPath());
        }

        FileDataAcceptAndOperation dirs = new FileDataAcceptAndOperation(delegate, 1, 5);
        dirs.getmFileListDataSourceHandler().queryAcceptFileListForFolderPath(path, 204, true);
        assertEquals("list 1", reply());
        assertEquals("Sub:5:dir", show(dirs.getmFileNodeArrayManager().getmFileList().get(0)));

        FileDataAcceptAndOperation missing = new FileDataAcceptAndOperation(delegate, 1, 5);
        missing.getmFileListDataSourceHandler().queryAcceptFileListForFolderPath(path + "/Gone", 204, false);
        assertEquals("error " + WiFiDiskDevice.ERR_NOT_FOUND, reply());
        assertTrue(missing.getmFileNodeArrayManager().getmFileList().isEmpty());
    }
}
