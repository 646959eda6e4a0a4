/*
 * Opens Remote management from Settings and checks the price list the remote-access service
 * returns and that remote access shows as off. Redeeming a coupon code and turning access on
 * without payment must each fail with a toast. Throughout, the screen stays on "Remote access is
 * off".
 */
package com.valsadex.uirelated.functionview.appsystem.activity;

import android.widget.ListView;

import com.valsadex.onemodern.R;
import com.valsadex.start.AppDriver;
import com.valsadex.start.ShadowRealSleep;
import com.valsadex.start.ShadowStorageAccess;
import com.valsadex.uirelated.otherabout.bean.PriceInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The remote-access screen, opened from the settings of the WiFi disk, against the
 * remote-access service's stand-in: the price list is what the service sells, remote access stays
 * off, a coupon code and turning it on without payment are both refused.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class OpenRemoteJobTest {

    @Test
    public void remoteAccessIsShownAndRefusedUnpaid() throws Exception {
        AppDriver app = new AppDriver();
        app.launch();
        app.run("dialog OK");
        app.run("wait 6000");
        app.run("click Settings");
        app.run("item setting_listview Remote management");
        app.run("wait 1500");
        assertTrue(app.current() instanceof OpenRemoteActivity);
        ListView prices = (ListView) app.current().findViewById(R.id.lv_openRemoteView_payList);
        assertEquals(3, prices.getAdapter().getCount());
        // The list holds three offers; the one at index 1 has a listTime of 12 and a discounted
        // price of 150.
        PriceInfoBean year = (PriceInfoBean) prices.getAdapter().getItem(1);
        assertEquals(12, year.getListTime());
        assertEquals(150, year.getDiscountPrice());
        assertTrue(app.screen(), app.screen().contains("Remote access is off"));

        app.run("type et_openRemoteView_inputCDKEY ABCD1234");
        app.run("click tv_openRemoteView_NowExchange_btn");
        app.run("wait 1500");
        // ABCD1234 is refused; the toast is read after a 1.5-second wait.
        assertEquals("Enter the correct code", ShadowToast.getTextOfLatestToast());
        app.run("click tv_openRemoteView_Open_btn");
        app.run("wait 1500");
        assertEquals("Could not turn on remote access", ShadowToast.getTextOfLatestToast());
        // Both failures leave the screen still reporting remote access as off.
        assertTrue(app.screen(), app.screen().contains("Remote access is off"));
    }
}
