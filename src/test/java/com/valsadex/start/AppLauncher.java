package com.valsadex.start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: mvn test -Dtest=AppLauncher -Dsteps=FILE runs the app with the device stand-ins and
 * the steps of FILE (see AppDriver); without -Dsteps it shows the first screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class AppLauncher {

    @Test
    public void start() throws Exception {
        AppDriver app = new AppDriver();
        app.launch();
        String steps = System.getProperty("steps");
        if (steps != null && !steps.isEmpty()) {
            app.runFile(steps);
        }
    }
}
