package com.valsadex.start;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's all-files access switch (Settings' "manage all files" screen), which Robolectric's
 * Environment cannot answer: off until the user grants it.
 */
@Implements(Environment.class)
public class ShadowStorageAccess extends ShadowEnvironment {

    private static boolean granted;

    public static void grant() {
        granted = true;
    }

    @Implementation
    protected static boolean isExternalStorageManager() {
        return granted;
    }

    @Resetter
    public static void reset() {
        granted = false;
        ShadowEnvironment.reset();
    }
}
