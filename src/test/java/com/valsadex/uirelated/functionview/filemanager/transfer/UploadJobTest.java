package com.valsadex.uirelated.functionview.filemanager.transfer;

import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.transfer.transferinfobean.TransferHistoryInfoBean;
import com.valsadex.start.AppDriver;
import com.valsadex.start.ShadowRealSleep;
import com.valsadex.start.ShadowStorageAccess;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.wd.jni.device.WiFiDiskDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Phone files and a whole folder, picked on the phone-storage page, uploaded to a device
 * folder chosen in SelectPathActivity, where two of the names are already taken.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class UploadJobTest {

    @Test
    public void uploadsFilesAndAFolderWhole() throws Exception {
        File disk = Files.createTempDirectory("wifidisk").toFile();
        System.setProperty("wd.wifidisk.dir", disk.getPath());
        File one = TransferScreens.phoneFile("Upload/one.bin", 200000);
        File two = TransferScreens.phoneFile("Upload/two.txt", 3333);
        // names already on the device: another file, and the same file
        File oldOne = TransferScreens.write(new File(disk, "one.bin"), 10);
        Files.copy(two.toPath(), new File(disk, "two.txt").toPath());
        File three = TransferScreens.phoneFile("Upload/Folder/three.dat", 77777);
        File four = TransferScreens.phoneFile("Upload/Folder/Inner/four.dat", 1234);

        AppDriver app = new AppDriver();
        app.launch();
        app.run("dialog OK");
        app.run("wait 8000");
        app.run("click Phone storage");
        app.run("click localmanager_file_ll");
        app.run("wait 1000");
        app.run("item file_manager_file_list Internal storage");
        app.run("wait 1000");
        app.run("item file_manager_file_list Upload");
        app.run("wait 1000");
        app.run("longclick file_manager_file_list one.bin");
        app.run("item file_manager_file_list two.txt");
        app.run("item file_manager_file_list Folder");
        app.run("click file_bottom_download");
        app.run("wait 1000");
        assertEquals("SelectPathActivity", app.current().getClass().getSimpleName());
        app.run("item app_select_path_list Volume1");
        app.run("wait 1000");
        app.run("click app_select_path_ensure");
        app.run("wait 5000");

        File dest = WiFiDiskDevice.getInstance().getDiskDir();
        // another file of that name stays, the upload is kept beside it as a copy; the same file is skipped
        assertEquals(10, oldOne.length());
        assertTrue(TransferScreens.sameBytes(one, new File(dest, "one" + Constant.EXIST_COPY + ".bin")));
        assertTrue(TransferScreens.sameBytes(two, new File(dest, "two.txt")));
        assertEquals(4, dest.list().length);
        assertTrue(TransferScreens.sameBytes(three, new File(dest, "Folder/three.dat")));
        assertTrue(TransferScreens.sameBytes(four, new File(dest, "Folder/Inner/four.dat")));
        // The device folder is kept as an upload history path of this device.
        List<TransferHistoryInfoBean> history = DataBaseManager.getInstance().getmTransferDataBaseManager()
                .acceptTransferHistoryInfo(FunctionSwitch.CURRENT_DEVICE_SN, 1);
        assertEquals(WiFiDiskDevice.VOLUME_PATH, history.get(0).getHistoryPath());
    }
}
