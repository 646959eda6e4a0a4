/*
 * Walks the app's Settings screens to change the WiFi disk's network name, LAN address and mask,
 * host name and password. Each change is checked on screen and again by asking the device
 * directly. ask sends one command through WiFiDiskDevice and blocks until its reply arrives.
 * refused types a value the screen must reject, then dismisses the message. Screens are left
 * through the top bar's back image, so the order of steps matters, and leaving Wi-Fi settings
 * brings up a restart prompt before the homepage returns. The test also checks the firmware offer
 * and that the privacy policy comes from the app's assets.
 */
package com.valsadex.uirelated.functionview.appsystem;

import android.webkit.WebView;

import com.valsadex.onemodern.R;
import com.valsadex.start.AppDriver;
import com.valsadex.start.ShadowRealSleep;
import com.valsadex.start.ShadowStorageAccess;
import com.valsadex.uirelated.functionview.appsystem.activity.WsLoadWebActivity;
import com.valsadex.uirelated.functionview.appsystem.activity.WsWifiSettingCVActivity;
import com.valsadex.uirelated.functionview.appsystem.handler.WiFiApInfoHandle;
import com.valsadex.uirelated.functionview.appsystem.handler.WiFiLanInfoHandle;
import com.valsadex.uirelated.maincontrolpage.homepage.ComplexHomepageActivity;
import com.wd.jni.device.WiFiDiskDevice;
import com.wd.jnibean.receivestruct.receivesystemstruct.HostName;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiInfo;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiLanIP;
import com.wd.jnibean.registerinfo.RegisterInfo;
import com.wd.jnibean.sendstruct.sendwifinetstruct.GetWifiInfo;
import com.wd.jnibean.sendstruct.sendwifinetstruct.GetWifiLanIP;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;
import com.wd.jnibean.tasksend.TaskSendInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device's settings through Settings, Wi-Fi: its network name (bad names refused),
 * its LAN address and mask (bad ones refused), host name and password, then the WiFi restart that
 * applies them; each value set is what the device then reports. The privacy policy opens the page
 * that ships with the app. Firmware upgrade there offers the firmware.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class DeviceSettingsJobTest {

    /** What the device answers to one command, asked as the app asks it. */
    private static Object ask(int type, Object data) throws Exception {
        // The type chooses which command the device answers; data is the command's body and may be
        // null, as for command 141 below.
        TaskSendInfo info = new TaskSendInfo();
        info.setTaskTypeID(type);
        TaskSend send = new TaskSend();
        send.setTaskSendInfo(info);
        send.setSendData(data);
        // A one-element array holds the reply because the anonymous callback can only use
        // effectively final locals.
        final Object[] answer = new Object[1];
        // The latch makes the caller wait for the callback, which may run on another thread. Its
        // countDown happens before await returns, so answer[0] is visible afterwards.
        final CountDownLatch done = new CountDownLatch(1);
        WiFiDiskDevice.getInstance().sendTask(DeviceSettingsJobTest.class, send, new WiFiDiskDevice.TaskRecall() {
            @Override
            public void onRecall(TaskSend taskSend, TaskReceive taskReceive) {
                answer[0] = taskReceive.getReceiveData();
                done.countDown();
            }
        });
        // Fails the test when no reply comes within 5 seconds, instead of returning null.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return answer[0];
    }

    // Types value into the edit field and presses OK, expects message on screen, then dismisses
    // its dialog so the field can take the next value.
    private static void refused(AppDriver app, String value, String message) throws Exception {
        app.run("type ws_modify_ll_modifyet " + value);
        app.run("click ws_modify_ll02_okbtn");
        assertTrue(app.screen(), app.screen().contains(message));
        app.run("dialog OK");
    }

    @Test
    public void settingsSetAreWhatTheDeviceReports() throws Exception {
        AppDriver app = new AppDriver();
        app.launch();
        app.run("dialog OK");
        // Polls up to 20 times, 500 ms apart (about 10 seconds in all), until Volume1 appears on
        // the homepage.
        for (int i = 0; i < 20 && !app.screen().contains("Volume1"); i++) {
            app.run("wait 500");
        }
        app.run("click Settings");
        // Firmware upgrade offers the firmware, as the about screen's upgrade row does
        app.run("item setting_listview Firmware upgrade");
        assertTrue(app.screen(), app.screen().contains("New firmware available"));
        // Dismissing the firmware offer returns control to the settings list.
        app.run("dialog Ignore");
        app.run("item setting_listview Wi-Fi");
        app.run("wait 1000");
        assertTrue(app.current() instanceof WsWifiSettingCVActivity);

        // network name: '&' and more than 31 characters are refused on the screen
        app.run("item setting_listview Wi-Fi settings");
        app.run("wait 500");
        app.run("item setting_listview Network name (SSID)");
        refused(app, "Home&Disk", "Invalid network name");
        // This name has 32 characters, one more than 31; the "Home&Disk" above is refused for its
        // '&'.
        refused(app, "ABCDEFGHIJKLMNOPQRSTUVWXYZ012345", "Invalid network name");
        app.run("type ws_modify_ll_modifyet MyDisk-Home");
        app.run("click ws_modify_ll02_okbtn");
        app.run("wait 500");
        assertTrue(app.screen(), app.screen().contains("Network name (SSID) | MyDisk-Home"));
        // Reading the SSID back from the device confirms the value was sent, not only shown.
        assertEquals("MyDisk-Home", ((WifiInfo) ask(WiFiApInfoHandle.CMD_GET_WIFI_AP, new GetWifiInfo(0, "", 0))).getSSID());
        app.run("click app_topbar_left_image");

        // LAN address and mask
        app.run("item setting_listview LAN settings");
        app.run("wait 500");
        app.run("item setting_listview IP address");
        refused(app, "10.10.10.0", "Invalid IP address");
        app.run("type ws_modify_ll_modifyet 192.168.8.1");
        app.run("click ws_modify_ll02_okbtn");
        app.run("wait 500");
        app.run("item setting_listview Subnet mask");
        refused(app, "255.0.255.0", "Invalid subnet mask");
        app.run("type ws_modify_ll_modifyet 255.255.0.0");
        app.run("click ws_modify_ll02_okbtn");
        app.run("wait 500");
        // The screen text must show each label next to its new value, address first, then mask.
        assertTrue(app.screen(), app.screen().contains("IP address | 192.168.8.1 | Subnet mask | 255.255.0.0"));
        WifiLanIP lan = (WifiLanIP) ask(WiFiLanInfoHandle.CMD_GET_LAN_IP, new GetWifiLanIP("", 0));
        assertEquals("192.168.8.1", lan.getIP());
        assertEquals("255.255.0.0", lan.getMask());
        app.run("click app_topbar_left_image");

        // host name and the device password
        app.run("item setting_listview System settings");
        app.run("item setting_listview Enter the host name");
        app.run("wait 500");
        refused(app, "A", "The host name cannot be empty");
        app.run("type ws_modify_ll_modifyet MyDisk");
        app.run("click ws_modify_ll02_okbtn");
        app.run("wait 500");
        // The reply to command 141 is read as a HostName.
        assertEquals("MyDisk", ((HostName) ask(141, null)).getName());
        app.run("item setting_listview Password settings");
        app.run("type et_useSetView_firstInput pass1234");
        app.run("type et_useSetView_secondInput pass1234");
        app.run("click ctv_useSetView_saveBtn");
        app.run("wait 500");
        assertEquals("The password was changed", ShadowToast.getTextOfLatestToast());
        TaskReceive login = new TaskReceive();
        WiFiDiskDevice.getInstance().register(new RegisterInfo("", "127.0.0.1", "admin", "pass1234", null, 0, 0, 0), login);
        assertEquals(TaskReceive.RECALL_SUCCESS, login.getRecallType());

        // leaving asks to restart the device's WiFi, which applies the settings
        app.run("click app_topbar_left_image");
        app.run("click app_topbar_left_image");
        assertTrue(app.screen(), app.screen().contains("The device restarts to apply the settings"));
        app.run("dialog OK");
        app.run("wait 500");
        assertTrue(app.current() instanceof ComplexHomepageActivity);
        // After the restart, the device's search answer carries the SSID set earlier.
        assertEquals("MyDisk-Home", WiFiDiskDevice.getInstance().answerSearch().getSSID());

        // the privacy policy is the page shipped in the app's assets
        app.run("item setting_listview Privacy policy");
        assertTrue(app.current() instanceof WsLoadWebActivity);
        WebView page = (WebView) app.current().findViewById(R.id.wv_loadWeb_content);
        // The WebView's last URL points into the packaged assets, not the network.
        assertEquals("file:///android_asset/privacy/privacy_en.html", shadowOf(page).getLastLoadedUrl());
        java.io.InputStream html = app.current().getAssets().open("privacy/privacy_en.html");
        // The \A delimiter makes Scanner return the whole stream as one token, so the check
        // searches the entire page.
        assertTrue(new java.util.Scanner(html, "UTF-8").useDelimiter("\\A").next().contains("Privacy policy"));
    }
}
