package com.valsadex.start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** TEMPORARY (job11 helper): the phone's media player for Robolectric, then runs -Dsteps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class Job11Explore {
    @Test
    public void start() throws Exception {
        PhoneMediaPlayer.install();
        AppDriver app = new AppDriver();
        app.launch();
        app.runFile(System.getProperty("steps"));
    }
}
