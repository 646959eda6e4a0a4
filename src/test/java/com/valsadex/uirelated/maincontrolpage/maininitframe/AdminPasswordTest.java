/*
 * Gives the simulated WiFi disk a password through a system property, launches the app and waits
 * past the first-start dialog for the login view. A wrong password must bring Wrong password
 * without reaching the homepage. The right one must open ComplexHomepageActivity, showing Volume1
 * and Eject with the login view gone.
 */
package com.valsadex.uirelated.maincontrolpage.maininitframe;

import com.valsadex.start.AppDriver;
import com.valsadex.start.ShadowRealSleep;
import com.valsadex.start.ShadowStorageAccess;
import com.valsadex.uirelated.maincontrolpage.homepage.ComplexHomepageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.valsadex.uirelated.functionview.filemanager.PageViews.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * From the start, with a device that has an admin password: the refused login asks for it, a
 * wrong one is refused, the right one logs in and the homepage shows the disk.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class AdminPasswordTest {

    @Test
    public void wrongAdminPasswordIsRefusedAndTheRightOneLogsIn() throws Exception {
        // Set before launch, ahead of any connection the app makes.
        System.setProperty("wd.wifidisk.password", "secret");
        AppDriver app = new AppDriver();
        app.launch();
        app.run("dialog OK");
        waitFor(app, "Remember password");
        assertTrue(app.screen(), app.screen().contains("Remember password"));
        // No error is shown yet; only a typed wrong password should bring Wrong password.
        assertFalse(app.screen(), app.screen().contains("Wrong password"));
        app.run("type et_loginView_inputPwdComponent nope");
        app.run("click tv_loginView_connectBtn");
        waitFor(app, "Wrong password");
        assertTrue(app.screen(), app.screen().contains("Wrong password"));
        // Volume1 being absent shows the homepage was not reached after the refusal.
        assertFalse(app.screen(), app.screen().contains("Volume1"));
        app.run("type et_loginView_inputPwdComponent secret");
        app.run("click tv_loginView_connectBtn");
        waitFor(app, "Volume1");
        assertTrue(app.current() instanceof ComplexHomepageActivity);
        String screen = app.screen();
        assertTrue(screen, screen.contains("Volume1") && screen.contains("Eject") && !screen.contains("Remember password"));
    }
}
