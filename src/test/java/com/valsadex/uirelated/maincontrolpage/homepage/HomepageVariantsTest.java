package com.valsadex.uirelated.maincontrolpage.homepage;

import android.app.Activity;

import com.valsadex.start.AppDriver;
import com.valsadex.start.ShadowRealSleep;
import com.valsadex.start.ShadowStorageAccess;
import com.valsadex.uirelated.zeibaoui.ZeibaoComplexHomepageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** Every homepage the app can pick comes up on a logged-in WiFi disk. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class HomepageVariantsTest {

    @Test
    public void eachHomepageVariantOpens() throws Exception {
        AppDriver app = new AppDriver();
        app.launch();
        app.run("dialog OK");
        for (int i = 0; i < 30 && !app.screen().contains("Volume1"); i++) {
            app.run("wait 1000");
        }
        List<Class<? extends Activity>> variants = Arrays.asList(EasyHomepageActivity.class,
                FingerprintHomepageActivity.class, ZeibaoComplexHomepageActivity.class, HomepageActivity.class);
        for (Class<? extends Activity> variant : variants) {
            Activity page = Robolectric.buildActivity(variant).setup().get();
            ShadowLooper.idleMainLooper();
            assertTrue(variant.getSimpleName(), page.getWindow().getDecorView().isShown());
        }
    }
}
