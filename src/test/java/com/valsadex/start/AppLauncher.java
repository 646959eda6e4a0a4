package com.valsadex.start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;

/**
 * The start: mvn test -Dtest=AppLauncher -Dsteps=FILE runs the app with the device stand-ins and
 * the steps of FILE (see AppDriver); without -Dsteps it shows the first screen. The phone's
 * storage is target/phone, emptied first, so what the run leaves on the phone can be read after it.
 * With -Dwd.app.prefs=FILE the app's preferences are kept in FILE from one start to the next.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class AppLauncher {

    @Test
    public void start() throws Exception {
        File phone = new File("target/phone").getAbsoluteFile();
        if (phone.exists()) {
            for (Path p : Files.walk(phone.toPath()).sorted(Comparator.reverseOrder()).toArray(Path[]::new)) {
                Files.delete(p);
            }
        }
        phone.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(phone.toPath());
        AppDriver app = new AppDriver();
        app.launch();
        String steps = System.getProperty("steps");
        String prefs = System.getProperty("wd.app.prefs");
        try {
            if (steps != null && !steps.isEmpty()) {
                app.runFile(steps);
            }
        } finally {
            if (prefs != null && !prefs.isEmpty()) {
                AppDriver.savePrefs(new File(prefs));
            }
        }
    }
}
