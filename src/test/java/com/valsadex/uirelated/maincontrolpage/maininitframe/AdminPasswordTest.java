package com.valsadex.uirelated.maincontrolpage.maininitframe;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.start.AppDriver;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.start.ShadowRealSleep;
import com.valsadex.start.ShadowStorageAccess;
import com.valsadex.uirelated.maincontrolpage.guidepage.GuidePermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 1's branch for a device with an admin password: a wrong one is refused, the right one logs in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class AdminPasswordTest {

    @Test
    public void wrongAdminPasswordIsRefusedAndTheRightOneLogsIn() throws Exception {
        System.setProperty("wd.wifidisk.password", "secret");
        AppDriver app = new AppDriver();
        app.launch();
        // what agreeing to the notice sets up, then the device search as the homepage starts it,
        // while the start screen is still up
        WDApplication.getInstance().init();
        SearchAndRegistHandlerInstance.getInstance().startSearhDeviceList(app.current());
        StartAndConnectTest.waitFor(app, "Remember password");
        assertFalse(app.screen(), app.screen().contains("Wrong password"));
        app.run("type et_loginView_inputPwdComponent nope");
        app.run("click tv_loginView_connectBtn");
        StartAndConnectTest.waitFor(app, "Wrong password");
        assertTrue(app.screen(), app.screen().contains("Wrong password"));
        assertTrue(app.current() instanceof InitFrameActivity);
        assertFalse(SearchAndRegistHandlerInstance.getInstance().ismIsOnline());
        app.run("type et_loginView_inputPwdComponent secret");
        app.run("click tv_loginView_connectBtn");
        for (int i = 0; i < 20 && !SearchAndRegistHandlerInstance.getInstance().ismIsOnline(); i++) {
            app.run("wait 1000");
        }
        assertTrue(SearchAndRegistHandlerInstance.getInstance().ismIsOnline());
        // logged in: the start screen moves on (to the permission guide, the runtime permissions
        // not being granted yet)
        assertTrue(app.current() instanceof GuidePermissionActivity);
    }
}
