package com.valsadex.uirelated.functionview.filemanager.transfer;

import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.transfer.transferinfobean.TransferHistoryInfoBean;
import com.valsadex.start.AppDriver;
import com.valsadex.start.ShadowRealSleep;
import com.valsadex.start.ShadowStorageAccess;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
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

/** Job 5: phone files and a whole folder, picked on the phone-storage page, uploaded to a device folder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class UploadJobTest {

    @Test
    public void uploadsFilesAndAFolderWhole() throws Exception {
        System.setProperty("wd.wifidisk.dir", Files.createTempDirectory("wifidisk").toString());
        File one = TransferScreens.phoneFile("Upload/one.bin", 200000);
        File two = TransferScreens.phoneFile("Upload/two.txt", 3333);
        File three = TransferScreens.phoneFile("Upload/Folder/three.dat", 77777);
        File four = TransferScreens.phoneFile("Upload/Folder/Inner/four.dat", 1234);

        AppDriver app = new AppDriver();
        app.launch();
        app.run("dialog OK");
        app.run("wait 8000");
        app.run("click Phone storage");
        TransferScreens.tap(app, "localmanager_file_ll");
        app.run("wait 1000");
        TransferScreens.item(app, "file_manager_file_list", "Internal storage", false);
        app.run("wait 1000");
        TransferScreens.item(app, "file_manager_file_list", "Upload", false);
        app.run("wait 1000");
        TransferScreens.item(app, "file_manager_file_list", "one.bin", true);
        TransferScreens.item(app, "file_manager_file_list", "one.bin", false);
        TransferScreens.item(app, "file_manager_file_list", "two.txt", false);
        TransferScreens.item(app, "file_manager_file_list", "Folder", false);
        TransferScreens.tap(app, "file_bottom_download");
        app.run("wait 1000");
        assertEquals("SelectPathActivity", app.current().getClass().getSimpleName());
        app.run("item app_select_path_list Volume1");
        app.run("wait 1000");
        app.run("click app_select_path_ensure");
        app.run("wait 5000");

        File dest = WiFiDiskDevice.getInstance().getDiskDir();
        assertTrue(TransferScreens.sameBytes(one, new File(dest, "one.bin")));
        assertTrue(TransferScreens.sameBytes(two, new File(dest, "two.txt")));
        assertTrue(TransferScreens.sameBytes(three, new File(dest, "Folder/three.dat")));
        assertTrue(TransferScreens.sameBytes(four, new File(dest, "Folder/Inner/four.dat")));
        // The device folder is kept as an upload history path of this device.
        List<TransferHistoryInfoBean> history = DataBaseManager.getInstance().getmTransferDataBaseManager()
                .acceptTransferHistoryInfo(FunctionSwitch.CURRENT_DEVICE_SN, 1);
        assertEquals(WiFiDiskDevice.VOLUME_PATH, history.get(0).getHistoryPath());
    }
}
