/*
 * Checks the password screen's refusal messages by filling both fields directly and pressing save,
 * with only that activity running. save returns the toast each attempt produces. It also asserts
 * the screen is not finishing, so no refused password closes it.
 */
package com.valsadex.uirelated.functionview.appsystem.activity;

import android.widget.EditText;

import com.valsadex.onemodern.R;
import com.valsadex.start.ShadowRealSleep;
import com.valsadex.start.ShadowStorageAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The device password screen's rules: no spaces, 5 to 32 printable ASCII characters, both entries
 * the same; a refused password is never sent (the screen stays open).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class WsUseSettingRulesTest {

    private static String save(WsUseSettingActivity screen, String first, String second) {
        ((EditText) screen.findViewById(R.id.et_useSetView_firstInput)).setText(first);
        ((EditText) screen.findViewById(R.id.et_useSetView_secondInput)).setText(second);
        // Resetting first makes the returned text belong to this click alone, not an earlier
        // attempt.
        ShadowToast.reset();
        screen.findViewById(R.id.ctv_useSetView_saveBtn).performClick();
        // Runs the main looper's queued work so the click's toast exists before it is read.
        ShadowLooper.idleMainLooper();
        assertFalse(first, screen.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void refusedPasswordsSayWhy() {
        WsUseSettingActivity screen = Robolectric.buildActivity(WsUseSettingActivity.class).setup().get();
        String length = "The password must have 5 to 32 characters";
        assertEquals("The password cannot contain spaces", save(screen, "pass 1234", "pass 1234"));
        assertEquals(length, save(screen, "abcd", "abcd"));
        // This password has 33 characters, one over the limit; "abcd" above has 4, one under.
        assertEquals(length, save(screen, "a23456789012345678901234567890123", "a23456789012345678901234567890123"));
        // "pässwort" has eight characters but one is not ASCII, and it gets the length message.
        assertEquals(length, save(screen, "pässwort", "pässwort"));
        assertEquals("The two passwords differ", save(screen, "pass1234", "pass4321"));
        // A blank first entry with a filled second counts as a mismatch; only two blanks give
        // "Enter a new password".
        assertEquals("The two passwords differ", save(screen, "", "pass1234"));
        assertEquals("Enter a new password", save(screen, "", ""));
    }
}
